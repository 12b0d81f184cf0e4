package com.quavivex.smspaysdk.open;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 模型的入口<br>
 */
public interface IPayOpenFunction {

	/**
	 * 开始请求
	 * 
	 * @param requestParams
	 *            请求参数
	 * @return
	 */
	void startRequest(String requestParams);

	/**
	 * 当带有list属性（请求的参数为NameValuePair列表）时需要调用此方法，会自动帮你实现转化
	 * 
	 * @param pairs
	 *            列表属性参数
	 * @return
	 */
	public void startRequest(List<NameValuePair> pairs);

	/**
	 * 取消请求
	 */
	void cancel();
}
