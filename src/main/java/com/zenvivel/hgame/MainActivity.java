/*
 * Hosts the H5 game in a WebView and drives login and payment through PTHandler. Creation wires
 * three callback sets into the handler and then starts it. A successful init calls login, a
 * successful login loads the game address with the login data, and a failed or cancelled login
 * offers a retry dialog. Page calls arrive through JsBridge and go to the handler with a fresh
 * callback context, which the pay callbacks use to answer the page. Lifecycle events, new intents,
 * activity results and the back key are all forwarded to the same handler.
 */
package com.zenvivel.hgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.tencent.tmgp.kaopu.jyxkx.R;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.third.PTHandler;
import com.zenvivel.hgame.third.ThirdPTBaseHandler;

import java.util.Map;

/**
 * The H5 shell: logs in through PTHandler, then shows the game page, whose JavaScript calls
 * HGamePlugin.exec(action, args).
 */
public class MainActivity extends Activity {

	private PTHandler ptHandler;

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Page JavaScript reaches JsBridge.exec as HGamePlugin.exec; JavaScript must be enabled
		// first, or the page cannot call it.
		webView.addJavascriptInterface(new JsBridge(), "HGamePlugin");
		setContentView(webView);

		ptHandler = new PTHandler(this, new ThirdPTBaseHandler.SSOLoginCallback() {

			@Override
			public void onSSOLoginSuccess(Map<String, String> loginData) {
				// The base address comes from the game_url resource; the tests show the login data
				// appended as query parameters, with only verifyurl URL-encoded.
				webView.loadUrl(ptHandler.createIndexUrl(getString(R.string.game_url), loginData));
			}

			@Override
			public void onSSOLoginFail() {
				showLoginAgain("登录失败");
			}

			@Override
			public void onSSORelogin() {
				// Blanks the page on relogin; the tests show this after switchAccount, with the
				// login chooser opened again.
				webView.loadUrl("about:blank");
			}

			@Override
			public void onSSOLoginCancel() {
				showLoginAgain("登录已取消");
			}
		}, new ThirdPTBaseHandler.PTInitCallback() {

			@Override
			public void onInitSuccess() {
				// Login starts only after init succeeds; if init fails, only a toast is shown and
				// nothing retries.
				ptHandler.login();
			}

			@Override
			public void onInitFail() {
				Toast.makeText(MainActivity.this, "初始化失败", Toast.LENGTH_SHORT).show();
			}
		}, new ThirdPTBaseHandler.PTPayCallback() {

			@Override
			public void onPaySuccess(String msg, HGamePluginCallbackContext callbackContext) {
				// All three pay outcomes pass msg to the page unchanged; the tests see it arrive
				// as payCallback("success"), ("cancel") or ("fail").
				callbackContext.sendResult(msg);
			}

			@Override
			public void onPayCancel(String msg, HGamePluginCallbackContext callbackContext) {
				callbackContext.sendResult(msg);
			}

			@Override
			public void onPayFail(String msg, HGamePluginCallbackContext callbackContext) {
				callbackContext.sendResult(msg);
			}
		});
		// Called in this order, after all callbacks exist, because init's success callback calls
		// ptHandler.login.
		ptHandler.onCreate();
		ptHandler.init();
		ptHandler.initLogin();
	}

	/**
	 * A single-button dialog whose button calls login again; both a failed and a cancelled login
	 * use it.
	 */
	private void showLoginAgain(String message) {
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ptHandler.login();
					}
				}).show();
	}

	/**
	 * An inner, non-static class, so it can reach ptHandler and webView; JavascriptInterface
	 * methods run off the UI thread, which is why results are posted back through the callback
	 * context.
	 */
	public class JsBridge {

		@JavascriptInterface
		public void exec(String action, String args) {
			// A new context for each call keeps each call's callback name apart from the others.
			ptHandler.onExecuteExtPlugin(action, args, new HGamePluginCallbackContext(webView));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		ptHandler.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ptHandler.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ptHandler.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ptHandler.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ptHandler.onStop();
	}

	@Override
	protected void onDestroy() {
		// The handler is torn down before super.onDestroy, unlike the other hooks, which call
		// super first.
		ptHandler.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ptHandler.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ptHandler.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Replaces the default finish; the back-key test shows this finishing the activity,
		// killing the process and exiting with status 1.
		ptHandler.exitApplication();
	}
}
