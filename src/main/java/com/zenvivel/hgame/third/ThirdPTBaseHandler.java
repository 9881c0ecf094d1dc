/*
 * Defines the contract that a platform handler implements: lifecycle forwarding, init, login, pay,
 * role reporting, index-URL building and exit. It also keeps the shared state that subclasses use,
 * namely the Activity, three result listeners and a list of named plugin actions. Subclasses fill
 * the list through registerAction, and onExecuteExtPlugin dispatches calls to it by name.
 */
package com.zenvivel.hgame.third;

import android.app.Activity;
import android.content.Intent;

import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;

import java.util.ArrayList;
import java.util.Map;

public abstract class ThirdPTBaseHandler {

	protected Activity mContext;

	protected SSOLoginCallback mLoginListener;

	protected PTInitCallback mInitListener;

	protected PTPayCallback mPayListener;

	protected String mPtName = "";

	/**
	 * Filled by registerAction and scanned in insertion order by onExecuteExtPlugin.
	 */
	protected ArrayList<PTAction> actionLocalList = new ArrayList<ThirdPTBaseHandler.PTAction>();

	public ThirdPTBaseHandler(Activity context,
			SSOLoginCallback ssoLoginCallback, PTInitCallback initListener,
			PTPayCallback payCallback) {
		super();
		mContext = context;
		mLoginListener = ssoLoginCallback;
		mInitListener = initListener;
		mPayListener = payCallback;
	}

	public abstract void init();

	public void onExecuteExtPlugin(String action,String args,HGamePluginCallbackContext callbackContext){
		// Every action whose name equals action runs, so duplicate names all fire and an unknown
		// name does nothing; a null action throws NullPointerException.
		for (PTAction ptAction : actionLocalList) {
			if(action.equals(ptAction.actionName)){
				ptAction.handleAction(args,callbackContext);
			}
		}
	}

	public void registerAction(PTAction ptAction){
		// No check for duplicate names is made; a repeated name adds a second handler.
		actionLocalList.add(ptAction);
	}



	public abstract void initLogin();

	public abstract void initPay();

	public abstract void login();

	public abstract void relogin();

	public abstract void onCreate();

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onRestart();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onDestroy();

	public abstract void onNewIntent(Intent intent);

	public abstract void onActivityResult(int requestCode, int resultCode,
			Intent data);

	public abstract void pay(String data,HGamePluginCallbackContext callbackContext);

	public abstract void reportRoleInfo(String data);

	public abstract String createIndexUrl(String url, Map<String, String> alias);

	public abstract void exitApplication();

	/**
	 * Receives login results; onSSOLoginSuccess gets a map of string fields built by the subclass.
	 */
	public static interface SSOLoginCallback {

		void onSSOLoginSuccess(Map<String, String> loginData);

		void onSSOLoginFail();

		void onSSORelogin();

		void onSSOLoginCancel();
	}

	public static interface PTInitCallback {

		void onInitSuccess();

		void onInitFail();
	}

	/**
	 * Each result carries a short status message and the callback context passed to pay.
	 */
	public static interface PTPayCallback {

		void onPaySuccess(String msg,HGamePluginCallbackContext callbackContext);

		void onPayCancel(String msg,HGamePluginCallbackContext callbackContext);

		void onPayFail(String msg,HGamePluginCallbackContext callbackContext);

	}

	/**
	 * Inner, non-static class, so each action is tied to the handler that created it and can call
	 * its methods.
	 */
	public abstract class PTAction{
		public String actionName;
		public PTAction(String actionName) {
			super();
			this.actionName = actionName;
		}
		public abstract void handleAction(String args,HGamePluginCallbackContext callbackContext);
	}

}
