/*
 * Posts a pay order's name-value parameters to the address stored under key "311" in the address
 * settings, or to a built-in address when none is stored, and returns the parsed reply.
 * switchFailUrl marks an order ID so that its next sendRequest swaps the URL host for a fixed
 * backup host once. A reply body of exactly "timeout" becomes a BaseException.
 */
package com.telmerio.ysdk.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalrezo.pay.base.BaseException;
import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.util.LogUtil;
import com.zalrezo.pay.util.NetAddressUriSetting;
import com.telmerio.ysdk.CLog;
import com.kaopu.supersdk.model.params.PayParams;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class UploadOrderRequest extends BaseRequest<String> {

	private String urlKey = "311";
	private PayParams payInfo;

	private static String TAG = "request";

	/**
	 * Static flag per order ID, shared by all requests: true means the next request for that order
	 * uses the backup host.
	 */
	private static HashMap<String, Boolean> urlSwitcher = new HashMap<>();

	public static void switchFailUrl(String orderid) {
		CLog.d(TAG, "修改下次订单请求url:" + orderid);
		// Only absent IDs are added, so once the flag has been used and set to false, later calls
		// leave it false and each order switches host at most once.
		if (!urlSwitcher.containsKey(orderid)) {
			urlSwitcher.put(orderid, true);
		}
	}

	public UploadOrderRequest(Context context, PayParams info) {
		super(context);
		payInfo = info;
	}

	@Override
	public String setData(Object object) throws BaseException {
		super.setData(object);
		@SuppressWarnings("unchecked")
		List<NameValuePair> listData = (List<NameValuePair>) object;
		params.addAll(listData);
		return sendRequest();
	}

	@Override
	public String sendRequest() throws BaseException {
		super.sendRequest();
		Log.d("csl_uploadOrder", "进入:sendRequest");
		String fileUrl = NetAddressUriSetting.getInstance(mContext).loadKey(urlKey);
		if (TextUtils.isEmpty(fileUrl)) {
			fileUrl = "https://203.0.113.10:8088/api/TencentPay";
		}

		if (payInfo != null) {
			boolean needChange = false;
			if (urlSwitcher.containsKey(payInfo.getOrderid())) {
				needChange = urlSwitcher.get(payInfo.getOrderid());
			}
			CLog.d(TAG, "判断是否需要修改url:" + payInfo.getOrderid() + "->" + needChange);
			if (needChange) {
				try {
					URL url = new URL(fileUrl);
					CLog.d(TAG, "原域名:" + url.getHost());
					fileUrl = fileUrl.replace(url.getHost(), "backup.pay.example");
					CLog.d(TAG, "新域名:" + fileUrl);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				// The flag is cleared even when the URL could not be parsed, in which case the
				// original address is used.
				urlSwitcher.put(payInfo.getOrderid(), false);
			}
		}

		Log.e("csl_ysdk", "接口号:" + urlKey + "---->" + fileUrl);
		CLog.d("test_pay", "接口号:" + urlKey + "---->" + fileUrl);
		Log.d("csl_request", "url:" + fileUrl);
		LogUtil.d("csl_request", "url:" + fileUrl);
		String temp = HttpToolkit.getInstance().doPost(fileUrl, params);
		// Only the exact body "timeout" counts as a network failure; empty and other bodies go to
		// parserJson.
		if (!TextUtils.isEmpty(temp) && temp.equals("timeout")) {
			throw new BaseException("您的网络不稳定，请确认网络环境后再尝试");
		} else {
			return parserJson(temp);
		}
	}
}
