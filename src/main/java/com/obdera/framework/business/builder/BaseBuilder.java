package com.obdera.framework.business.builder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.business.factory.BaseType;
import com.obdera.framework.business.provider.BaseProvider;
import com.obdera.framework.business.provider.ProviderCallBack;
import com.obdera.framework.business.provider.ProviderVar;
import com.obdera.framework.log.Logger;
import com.obdera.framework.threadwork.ThreadManager;
import com.obdera.framework.utils.MyToast;

/**
 * BaseBuilder 业务构建基类
 * 		完成线程管理，子类只需要通过继承业务基类，实现几个重要抽象方法，即可实现业务独立构建
 * 			1.创建业务订单{@link BuilderOrder},可以通过{@link Order}获得不同形式的基本数据类型，
 * 			  并添加构建时的基本参数
 * 			2.业务生产者{@link BaseProvider}，使用它可以进行生产业务数据，并在子类中实现它的方法
 * 				网络请求-使用系统提供的基类{@link JsonPostRequest} 或{@link JsonGetRequest}
 * 				实现抽象方法，或者不通过继承，直接使用{@link NormalProvider}实现对网络请求的业务封装，此方法为
 * 				比较常用的业务请求，可以直接指定url,以及post的参数，然后通过该类实现的抽象方法，获得数据或错误
 * 				
 *
 * @param <S>
 */
public abstract class BaseBuilder<S> implements ProviderCallBack<S>, Runnable {

	/**
	 * 单任务队列 多任务队列 新开线程执行
	 */
	public static final int SINGLE_THREAD = 1;
	public static final int MULTI_THREAD = 2;
	public static final int NEW_THREAD = 3;

	/**
	 * isRun gates dispatch in run(). It is cleared when an order is handed to the provider and set
	 * again by dataCallBack, so only one order is outstanding at a time.
	 */
	private volatile boolean isRun = true;// 控制线程开关
	private volatile boolean stopped = false;
	private String TAG = "BaseBuilder";// 输出日志的时候使用

	protected int threadMode = MULTI_THREAD;// 默认使用短任务队列

	protected BuilderCallBack<S> builderCallBack;// 业务数据获取完成回调接口
	protected ThreadManager.ThreadPoolProxy threadPool;// 线程池
	protected Thread workThread;
	protected Context context;
	protected Handler mainHandler = new Handler(Looper.getMainLooper());// 主线程Handler,如果需要用到
	protected boolean callBackOnMain = true;// 默认情况下通过Handler转到主线程发送
	protected BaseProvider<S> provider;// 数据生产者
	protected Order<S> currentOrder;// 当前Order
	protected BuilderOrder<S> builderOrder;// 构建Order
	protected BaseType baseType;
	protected int orderType;

	/**
	 * 
	 * @param baseType
	 *            业务身份
	 * @param builderCallBack
	 *            回调接口
	 */
	public BaseBuilder(BaseType baseType, BuilderCallBack<S> builderCallBack) {
		this.baseType = baseType;
		this.builderCallBack = builderCallBack;
		context = BaseVolleyApplication.mContext;
		// createBuilderOrder and createProvider run inside this constructor, before subclass field
		// initializers, so their implementations must not rely on subclass instance fields.
		builderOrder = createBuilderOrder();
		provider = createProvider();
	}

	public BaseBuilder(BaseType baseType, BuilderCallBack<S> builderCallBack, int orderType) {
		this.baseType = baseType;
		this.orderType = orderType;
		this.builderCallBack = builderCallBack;
		context = BaseVolleyApplication.mContext;
		builderOrder = createBuilderOrder();
		provider = createProvider();
	}

	/**
	 * 
	 * @param baseType
	 *            业务身份
	 * @param builderCallBack
	 *            回调接口
	 * @param callBackOnMain
	 *            是否在Handler中转到主线程发送数据，如果为false则在原Order处理线程 发送数据 内部已封装try catch
	 */
	public BaseBuilder(BaseType baseType, BuilderCallBack<S> builderCallBack, boolean callBackOnMain) {
		this.baseType = baseType;
		this.builderCallBack = builderCallBack;
		context = BaseVolleyApplication.mContext;
		builderOrder = createBuilderOrder();
		provider = createProvider();
		this.callBackOnMain = callBackOnMain;

	}


	public boolean isRun() {
		return isRun;
	}

	/**
	 * 启动线程
	 */
	public void start() {
		if (provider == null) {
			MyToast
					.showDebugHint(context, "未设置mProvider");
			return;
		} else {
			// A fresh request is created on every start and replaces the previous one.
			provider.mRequest = provider.createRequest();
		}
		if (builderOrder == null) {
			MyToast
					.showDebugHint(context, "未设置mBuilderOrder");
			return;
		} else {
			// Rewinding lets the same order list be replayed by a repeated start.
			builderOrder.moveToFirst();
		}
		stopped = false;
		isRun = true;
		// 分类
		switch (threadMode) {
			case SINGLE_THREAD:
				threadPool = ThreadManager.getSinglePool();
				workThread = null;
				break;
			case MULTI_THREAD:

				threadPool = ThreadManager.getShortPool();
				workThread = null;
				break;
			case NEW_THREAD:
				threadPool = null;
				break;
			// An unrecognised mode leaves threadPool as the previous start set it. If none was
			// ever set, a new thread is used.
			default:
				break;
		}
		if (null != threadPool) {

			threadPool.execute(this);
		} else {
			workThread = new Thread(this);
			workThread.start();
		}

	}

	/**
	 * 终止线程
	 */
	public void stop() {
		// Setting stopped ends the loop and clearing isRun blocks further dispatch. A task still
		// queued in the pool is also cancelled, and a dedicated thread is interrupted.
		stopped = true;
		isRun = false;
		if (null != threadPool) {
			// 确定threadPool中的线程是否在执行
			if (threadPool.contains(this)) {
				isRun = false;
				threadPool.cancel(this);
			}
		} else {
			if (null != workThread) {
				workThread.interrupt();
			}
		}
	}

	/**
	 * 更换业务类型
	 * 
	 * @param baseType
	 */
	public void changeBaseType(BaseType baseType) {
		// After the list is cleared, hasNext is false and run() ends, so orders must be added
		// again before the next start.
		this.baseType = baseType;
		// 清除其它的订单类型 即重置订单
		builderOrder.clear();
		//终止业务任务队列，清空已经加入执行队列的消息
		stop();
		provider.changeBaseType(baseType);
	}

	/**
	 * 指定数据获取时使用的线程模式
	 * 
	 * @param threadMode
	 *            {@link BaseBuilder#SINGLE_THREAD} {@link BaseBuilder#MULTI_THREAD}
	 *            {@link BaseBuilder#NEW_THREAD}
	 */
	public void runOn(int threadMode) {
		this.threadMode = threadMode;
	}

	/**
	 * 根据网络、数据库、缓存的顺序添加订单
	 * 
	 * @param orderType
	 */
	public void addBuilderOrderByType(int... orderType) {
		if (orderType != null)
			builderOrder.addOrder(orderType);
	}

	/**
	 * 重置订单
	 * 
	 * @param orderType
	 */
	public void resetBuilderOrderByType(int... orderType) {
		if (orderType != null)
			builderOrder.resetOrder(orderType);
	}

	@Override
	public synchronized void run() {
		Logger.i(TAG, "baseBuilder is start");
		// The loop ends as soon as the last order is dispatched, while its result still arrives
		// later through dataCallBack. Example with NET then DATABASE: NET is sent, DATABASE goes
		// out on the first 300 ms tick after NET's callback, then the loop exits. A start made
		// while a loop still runs waits for it to end: that loop has taken up the rewound orders.
		while (!stopped && builderOrder.hasNext()) {
			try {
				if (isRun) {
					Order<S> order = builderOrder.getNextOrder();
					if (order != null) {
						// Every provider path must end in dataCallBack. Otherwise isRun stays
						// false and later orders are never sent.
						isRun = false;
						if (order.getType() == ProviderVar.NET_TYPE) {
							provider.requestDataFromNet();
						} else if (order.getType() == ProviderVar.DATABASE_TYPE) {
							provider.requestDataFromDataBase(order);
						} else {
							provider.requestDataFromCache();
						}
					} else {
						// Only a null entry in the list reaches here, since getNextOrder otherwise
						// never returns null. It rewinds and stops dispatch.
						builderOrder.moveToFirst();
						this.stop();
					}
				}
				Thread.sleep(300);
			} catch (Exception e) {
				Logger.e(TAG, e.toString());
				if (!stopped) {
					isRun = true;
				}
			}
		}
	}

	/**
	 * 业务数据获取完成的回调函数
	 */
	@Override
	public void dataCallBack(final Order<S> order) {
		// Unless stopped, isRun is reopened before delivery, so the next order can be dispatched
		// while the main-thread delivery is still pending.
		if (!stopped) {
			this.isRun = true;
		}
		this.currentOrder = order;
		if (callBackOnMain) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (builderCallBack != null) {
						try {
							builderCallBack.buildDataCallBack(order);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		} else if (builderCallBack != null) {
			try {
				builderCallBack.buildDataCallBack(order);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public BaseType getBaseType() {
		return this.baseType;
	}

	/**
	 * This reads currentOrder when it runs on the main thread, not when it is posted, so it
	 * delivers whichever order was stored last.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (builderCallBack != null) {
				try {
					builderCallBack.buildDataCallBack(currentOrder);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 子类实现该抽象方法 以获得生产者，其中需自定义生产者
	 * 
	 * @return
	 */
	public abstract BaseProvider<S> createProvider();

	/**
	 * 子类实现该抽象方法 以获得订单管理，可通过此实现类添加排除性订单
	 * 
	 * @return
	 */
	public abstract BuilderOrder<S> createBuilderOrder();
	
	public BuilderCallBack<S> getBuilderCallBack() {
		return builderCallBack;
	}

	public void setBuilderCallBack(BuilderCallBack<S> builderCallBack) {
		this.builderCallBack = builderCallBack;
	}


}
