package com.telmerio.ysdk.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalrezo.pay.base.BaseException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * One request to the pay server: setData takes the request's parameters, sendRequest posts them
 * and parserJson turns the answer into the result.
 */
public abstract class BaseRequest<T> {

	protected Context mContext;

	protected List<NameValuePair> params = new ArrayList<NameValuePair>();

	public BaseRequest(Context context) {
		mContext = context;
	}

	/**
	 * Starts the request over; subclasses add the data to params and send it.
	 */
	public T setData(Object object) throws BaseException {
		params.clear();
		return null;
	}

	/**
	 * Subclasses post params; the base has nothing to send.
	 */
	public T sendRequest() throws BaseException {
		return null;
	}

	/**
	 * An answer with no body means the server could not be reached.
	 */
	@SuppressWarnings("unchecked")
	protected T parserJson(String json) throws BaseException {
		if (TextUtils.isEmpty(json)) {
			throw new BaseException("服务器无响应");
		}
		return (T) json;
	}
}
