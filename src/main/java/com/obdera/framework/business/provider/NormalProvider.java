/*
 * Sends one network request outside the order flow and hands the raw text to successCallBack or
 * failCallBack. The constructor picks GET or POST and registers this object as the request's
 * callback, and Start queues it.
 */
package com.obdera.framework.business.provider;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.business.provider.net.BaseJsonRequest;
import com.obdera.framework.business.provider.net.JsonGetRequest;
import com.obdera.framework.business.provider.net.JsonPostRequest;
import com.obdera.framework.business.provider.net.RequestCallBack;
import com.obdera.framework.log.Logger;

import java.util.Map;

/**
 * 普通数据获取处理者，方便通过指定URL和参数，完成数据获取
 *
 */
public abstract class NormalProvider implements RequestCallBack{

	BaseJsonRequest request;
	private String Tag="NormalProvider";
	public NormalProvider(int Type ,String url, final Map<String, String> params) {
		
		// Type 1 makes a POST whose body map is the given params; 0 and any other value make a
		// GET.
		if(Type==0){
			request=new JsonGetRequest(url);
		}else if(Type==1){
			request=new JsonPostRequest(url){
				@Override
				public Map<String,String> setMap()
				{
					// A null params map is only logged and still returned.
					if(params==null){
						Logger.e(Tag,"未设置params");
					}
					return params;
				}
			};
		}else{
			request=new JsonGetRequest(url);
		}
		
		request.setRequestCallBack(this);
	}

	public void Start() {
		BaseVolleyApplication.getInstance().addToRequestQueue(request);
	}

	@Override
	public void netSuccessCallBack(String value) {
		successCallBack(value);
	}

	@Override
	public void netFailCallBack(String message) {
		failCallBack(message);
	}
	
	
	/**
	 * 请求成功的回调
	 * @param value 返回的json数据
	 */
	public abstract void successCallBack(String value);
	
	/**
	 * 请求失败的回调
	 * @param message 错误信息
	 */
	public abstract void failCallBack(String message);

}
