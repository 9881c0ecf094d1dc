package com.zenvivel.hgame.sdk.plugin.core;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * One call from the page: the result goes back to the page function named by setCallbackName.
 */
public class HGamePluginCallbackContext {

	private final WebView webView;

	private String callbackName;

	public HGamePluginCallbackContext(WebView webView) {
		this.webView = webView;
	}

	public void setCallbackName(String callbackName) {
		this.callbackName = callbackName;
	}

	/**
	 * Calls the page function with the message as its one string argument, on the UI thread.
	 */
	public void sendResult(String message) {
		final String script = callbackName + "(" + JSONObject.quote(message) + ")";
		webView.post(new Runnable() {

			@Override
			public void run() {
				webView.evaluateJavascript(script, null);
			}
		});
	}
}
