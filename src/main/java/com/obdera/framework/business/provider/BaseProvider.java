/*
 * Fetches data for one BaseType from the network, a local database or a file cache, parses it into
 * a list, and reports the outcome as an Order through ProviderCallBack. BaseBuilder sets mRequest
 * from createRequest before it calls requestDataFromNet, while the query and cache request are
 * built anew on each call. Each source has its own callback object that turns success or failure
 * into a new Order with baseType, data, state and error message; a network result is also written
 * to the URL cache that the cache path reads back.
 */
package com.obdera.framework.business.provider;

import android.content.Context;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.business.builder.Order;
import com.obdera.framework.business.factory.BaseType;
import com.obdera.framework.business.provider.cache.BaseCacheRequest;
import com.obdera.framework.business.provider.database.DataBaseQuery;
import com.obdera.framework.business.provider.database.LocalCallBack;
import com.obdera.framework.business.provider.net.BaseJsonRequest;
import com.obdera.framework.business.provider.net.BaseParser;
import com.obdera.framework.business.provider.net.RequestCallBack;
import com.obdera.framework.cache.CacheUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.threadwork.SynchronizedThread;
import com.obdera.framework.threadwork.SynchronizedWork;
import com.obdera.framework.utils.MyToast;
import com.obdera.framework.utils.NetUtil;
import com.obdera.framework.utils.StringUtil;

import java.util.List;

/**
 * 
 * 业务参数封装基类，子类继承此类，需要实现四个抽象方法
 * 
 * createRequest() 新建网络请求 createQuery() 新建数据库请求 createCacheRequest()
 * 建立缓存请求 createParser() 创建解析器
 * 
 *
 * @param <S>
 */
public abstract class BaseProvider<S>
{
	// 请求身份
	protected BaseType baseType;
	// 数据已经混合操作类
	protected ProviderCallBack<S> providerCallBack;
	protected Context context;
	protected BaseCacheRequest cacheRequest;
	protected DataBaseQuery<S> dataBaseQuery;
	protected BaseParser<S> parser;
	public BaseJsonRequest mRequest;

	protected String tag = getClass().getSimpleName();

	/**
	 * 默认构造不需要改动
	 * 
	 * @param baseType
	 *            业务身份
	 * @param domain
	 *            获得数据状态之后的回调函数
	 */
	public BaseProvider(BaseType baseType, ProviderCallBack<S> domain)
	{
		this.baseType = baseType;
		this.providerCallBack = domain;
		context = BaseVolleyApplication.mContext;
		// createParser runs inside this constructor, before subclass field initializers have run,
		// so it must not rely on subclass fields.
		parser = createParser();
		if (parser != null)
		{
			parser.setBaseType(baseType);
		}
	}

	/**
	 * 从网络获得数据
	 */
	public void requestDataFromNet()
	{
		try
		{
			Logger
					.i(tag,
							"requestDataFromNet:" + (baseType == null ? "mBaseType is null" : baseType.getDesc()));
			// Without a network the failure path runs at once on this thread with the message
			// below; with a network but no mRequest, nothing is queued and no callback follows.
			if (NetUtil.detectAvailable(context))
			{
				if (mRequest != null)
				{
					// 新建订单并保存此次请求的参数
					tempOrder = new Order<S>(ProviderVar.NET_TYPE);
					if (mRequest != null)
					{
						// The request's parameters are copied into the order so the receiver can
						// see what was sent.
						tempOrder.setParams(mRequest.getMaps());
					}

					mRequest.setRequestCallBack(requestCallBack);
					BaseVolleyApplication.getInstance().addToRequestQueue(
							mRequest);
				}
			} else
			{
				requestCallBack.netFailCallBack("请连接网络");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Shared between requestDataFromNet and netSuccessCallBack: the success callback fills and
	 * delivers whichever order this field holds when it runs.
	 */
	private Order tempOrder;
	private RequestCallBack requestCallBack = new RequestCallBack()
	{

		@Override
		public void netSuccessCallBack(final String result)
		{
			try
			{
				Logger
						.i(tag,
								"netSuccessCallBack:" + (baseType == null ? "mBaseType is null" : baseType.getDesc()));

				tempOrder.setBaseType(baseType);
				// dataCallBack passes on tempOrder itself, so the data and state the added thread
				// writes land in that same object the receiver gets.
				new SynchronizedWork(1)
				{

					@Override
					public void work()
					{
						providerCallBack.dataCallBack(tempOrder);
					}
				}.addThread(new SynchronizedThread()
				{

					@Override
					public void work()
					{
						if (StringUtil.isNotNull(result))
						{
							// 网络结果写入缓存，BaseCacheRequest按getTempUrl()读取
							CacheUtil.setUrlCache(result, baseType.getTempUrl());
							// With no parser the debug hint shows and state is never set, so
							// receivers see getState() return null, not false.
							if (parser != null)
							{
								tempOrder.setData(parser.parser(tempOrder,
										result));
								tempOrder.setState(true);
							} else
							{
								MyToast
										.showDebugHint(context, "未设置mBaseParser");
							}

						} else
						{
							tempOrder.setState(false);
						}
					}
				});

			} catch (Exception e)
			{
				e.printStackTrace();
				Logger.e("BaseProvider", e.toString());
			}
		}

		@Override
		public void netFailCallBack(String message)
		{
			Order<S> mOrder = new Order<S>(ProviderVar.NET_TYPE);
			mOrder.setBaseType(baseType);
			mOrder.setState(false);
			mOrder.setErrorMessage(message);
			providerCallBack.dataCallBack(mOrder);
		}

	};

	/**
	 * 从本地获得数据
	 */
	public void requestDataFromDataBase(Order<S> order)
	{
		try
		{
			Logger
					.i(tag,
							"requestDataFromDataBase:" + (baseType == null ? "mBaseType is null" : baseType.getDesc()));
			// A new query is built for each call; if createQuery returns null, no callback
			// follows.
			dataBaseQuery = createQuery();
			if (dataBaseQuery != null)
			{
				dataBaseQuery.setRequestCallBack(localCallBack);
				dataBaseQuery.query(order);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private LocalCallBack<S> localCallBack = new LocalCallBack<S>()
	{

		@Override
		public void localSuccessCallBack(List<S> list)
		{
			Order<S> mOrder = new Order<S>(ProviderVar.DATABASE_TYPE);
			mOrder.setBaseType(baseType);
			// A null or empty list still yields a callback, but with no data and state left null.
			if (list != null && list.size() > 0)
			{
				mOrder.setData(list);
				mOrder.setState(true);
			}
			providerCallBack.dataCallBack(mOrder);
		}

		@Override
		public void localFailCallBack(String message)
		{
			Order<S> mOrder = new Order<S>(ProviderVar.DATABASE_TYPE);
			mOrder.setBaseType(baseType);
			mOrder.setState(false);
			mOrder.setErrorMessage(message);
			providerCallBack.dataCallBack(mOrder);
		}

	};

	/**
	 * 从文件缓存获得数据
	 */
	public void requestDataFromCache()
	{
		try
		{
			Logger
					.i(tag,
							"requestDataFromCache:" + (baseType == null ? "mBaseType is null" : baseType.getDesc()));
			// A new cache request is built for each call and answers through cacheCallBack.
			cacheRequest = createCacheRequest();
			if (cacheRequest != null)
			{
				cacheRequest.setRequestCallBack(cacheCallBack);
				cacheRequest.getCache();
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private RequestCallBack cacheCallBack = new RequestCallBack()
	{

		// RequestCallBack is reused for cache reads, so netSuccessCallBack here carries the cached
		// text; the parsing rules match the network path.
		@Override
		public void netSuccessCallBack(final String result)
		{
			try
			{
				Order<S> mOrder = new Order<S>(ProviderVar.CACHE_TYPE);
				mOrder.setBaseType(baseType);
				if (StringUtil.isNotNull(result))
				{
					if (parser != null)
					{
						mOrder.setData(parser.parser(mOrder, result));
						mOrder.setState(true);
					} else
					{
						MyToast.showDebugHint(context, "未设置mBaseParser");
					}

				} else
				{
					mOrder.setState(false);
				}
				// If parsing throws, the catch below logs it and this delivery is skipped.
				providerCallBack.dataCallBack(mOrder);
			} catch (Exception e)
			{
				e.printStackTrace();
				Logger.e("BaseProvider", e.toString());
			}
		}

		@Override
		public void netFailCallBack(String message)
		{
			Order<S> mOrder = new Order<S>(ProviderVar.CACHE_TYPE);
			mOrder.setBaseType(baseType);
			mOrder.setState(false);
			mOrder.setErrorMessage(message);
			providerCallBack.dataCallBack(mOrder);
		}

	};

	/**
	 * 切换provider的业务类型
	 * 
	 * @param baseType
	 */
	public void changeBaseType(BaseType baseType)
	{
		// The parser is switched too so it parses for the new type; mRequest is only rebuilt when
		// BaseBuilder.start calls createRequest again.
		this.baseType = baseType;
		if (this.parser != null)
			parser.setBaseType(baseType);
	}

	public abstract BaseJsonRequest createRequest();

	/**
	 * 子类中实现这个Query;
	 * 
	 * @return
	 */
	public abstract DataBaseQuery<S> createQuery();

	/**
	 * 子类中实现这个缓存请求;
	 * 
	 * @return
	 */
	public abstract BaseCacheRequest createCacheRequest();

	/**
	 * 返回了BaseParser
	 * 
	 * @return
	 */
	public abstract BaseParser<S> createParser();
}
