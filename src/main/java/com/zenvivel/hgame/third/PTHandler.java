/*
 * Bridges a game's plugin layer to KPSuperSDK: init registers the showPayView, roleInfo and
 * switchAccount plugin actions, then starts SDK auth, whose result goes to the init listener.
 * Login, payment, account switching and role reporting turn incoming JSON or SDK user data into
 * SDK calls, which run on the UI thread. SDK callbacks go back to the login, pay and init
 * listeners held by the base class. The Activity lifecycle methods forward each event to the SDK
 * with the same Activity.
 */
package com.zenvivel.hgame.third;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.ext.info.RoleInfo;
import com.zenvivel.hgame.sdk.plugin.ext.pay.PayArguments;
import com.kaopu.supersdk.api.KPSuperSDK;
import com.kaopu.supersdk.callback.KPAuthCallBack;
import com.kaopu.supersdk.callback.KPExitCallBack;
import com.kaopu.supersdk.callback.KPLoginCallBack;
import com.kaopu.supersdk.callback.KPLogoutCallBack;
import com.kaopu.supersdk.callback.KPPayCallBack;
import com.kaopu.supersdk.model.UpLoadData;
import com.kaopu.supersdk.model.UserInfo;
import com.kaopu.supersdk.model.params.PayParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PTHandler extends ThirdPTBaseHandler {

	public PTHandler(Activity context, SSOLoginCallback ssoLoginCallback,
			PTInitCallback initListener, PTPayCallback payCallback) {
		super(context, ssoLoginCallback, initListener, payCallback);
	}

	@Override
	public void init() {

		registerAction(new PTAction("showPayView") {

			@Override
			public void handleAction(String args,
					HGamePluginCallbackContext callbackContext) {
				// The name is set before pay runs, so every pay listener result receives a context
				// that already carries it.
				callbackContext.setCallbackName("hdJsConn.payCallback");
				// The payData field of the JSON arguments is itself a JSON string, which pay
				// parses again into PTPayData.
				PayArguments payArguments = new Gson().fromJson(args,
						PayArguments.class);
				pay(payArguments.payData, callbackContext);
			}
		});

		registerAction(new PTAction("roleInfo") {

			@Override
			public void handleAction(String args,
					HGamePluginCallbackContext callbackContext) {
				reportRoleInfo(args);
			}
		});

		registerAction(new PTAction("switchAccount") {

			@Override
			public void handleAction(String args,
					HGamePluginCallbackContext callbackContext) {
				switchAccount();
			}
		});

		// Actions are registered before auth, so plugin calls can be routed while auth is still
		// pending.
		KPSuperSDK.auth(mContext, null, new KPAuthCallBack() {
			@Override
			public void onAuthSuccess() {
				mInitListener.onInitSuccess();
			}

			@Override
			public void onAuthFailed() {
				mInitListener.onInitFail();
			}
		});
	}

	@Override
	public void initLogin() {
		// A logout callback with isLogout false starts a fresh login through relogin.
		KPSuperSDK.registerLogoutCallBack(new KPLogoutCallBack() {
			@Override
			public void onLogout(boolean isLogout) {
				if (!isLogout) {
                    relogin();
                }
			}
		});
	}

	@Override
	public void initPay() {

	}

	@Override
	public void login() {
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Five user fields are copied into the map under fixed lowercase keys; the map
				// goes whole to onSSOLoginSuccess.
				KPSuperSDK.login(mContext, new KPLoginCallBack() {
					@Override
					public void onLoginSuccess(UserInfo userInfo) {
							/* 此处登录成功，可以进入游戏。*/
						Map<String, String> map = new HashMap<String, String>();
						map.put("tag", userInfo.getTag());
						map.put("imei", userInfo.getImei());
						map.put("token", userInfo.getToken());
						map.put("verifyurl", userInfo.getVerifyurl());
						map.put("openid",userInfo.getOpenid());
						mLoginListener.onSSOLoginSuccess(map);
					}

					@Override
					public void onLoginFailed() {
							/* 此处登录失败 */
						mLoginListener.onSSOLoginFail();
					}

					@Override
					public void onLoginCanceled() {
							/* 此处登录取消 */
						mLoginListener.onSSOLoginCancel();
					}
				}, "");
			}
		});
	}

	@Override
	public void relogin() {
		login();
	}

	@Override
	public void onCreate() {
		KPSuperSDK.onCreate(mContext);
	}

	@Override
	public void onStart() {
		KPSuperSDK.onStart(mContext);
	}

	@Override
	public void onResume() {
		KPSuperSDK.onResume(mContext);
	}

	@Override
	public void onRestart() {
		KPSuperSDK.onRestart(mContext);
	}

	@Override
	public void onPause() {
		KPSuperSDK.onPause(mContext);
	}

	@Override
	public void onStop() {
		KPSuperSDK.onStop(mContext);
	}

	@Override
	public void onDestroy() {
		KPSuperSDK.onDestroy(mContext);
	}

	@Override
	public void onNewIntent(Intent intent) {
		KPSuperSDK.onNewIntent(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		KPSuperSDK.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void pay(String dataStr, final HGamePluginCallbackContext callbackContext) {
		if(!TextUtils.isEmpty(dataStr)){
			// An empty or null dataStr skips everything, and no pay listener method is called.
			PTPayData ptPayData = new Gson().fromJson(dataStr,PTPayData.class);
			final PayParams payParams = new PayParams();
			payParams.setAmount(ptPayData.amount);
			payParams.setGamename(ptPayData.gamename);
			payParams.setGameserver(ptPayData.gameserver);
			payParams.setRolename(ptPayData.rolename);
			payParams.setGameServerid(ptPayData.gameserverid);
			payParams.setRoleId(ptPayData.roleid);
			payParams.setOrderid(ptPayData.orderid);
			payParams.setGoodsId(ptPayData.goodsid);
			payParams.setGoodsCount(ptPayData.goodscount);
			// The price flag is always on, so the parsed amount, a double, is what the SDK
			// receives.
			payParams.setCustomPrice(true);
			payParams.setCustomText(ptPayData.customtext);
			mContext.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					KPSuperSDK.pay(mContext, payParams,"", new KPPayCallBack() {
						@Override
						public void onPaySuccess() {
							/* 此处支付成功 */
							mPayListener.onPaySuccess("success",callbackContext);
						}

						@Override
						public void onPayFailed() {
							/* 此处支付失败 */
							mPayListener.onPayFail("fail",callbackContext);
						}

						@Override
						public void onPayCancel() {
							/* 此处支付取消 */
							mPayListener.onPayCancel("cancel",callbackContext);
						}
					});
				}
			});
		}
	}

	public void switchAccount() {
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The listener is notified first, then the SDK account is logged out, both in one
				// UI-thread task.
				mLoginListener.onSSORelogin();
				KPSuperSDK.logoutAccount();
			}
		});
	}

	@Override
	public void reportRoleInfo(final String roleInfoStr) {
		// The JSON is parsed on the calling thread; only building and uploading the data waits for
		// the UI thread.
		final RoleInfo roleInfo = new Gson().fromJson(roleInfoStr,RoleInfo.class);
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				UpLoadData data = new UpLoadData();
				data.setServerID(roleInfo.serverid);
				data.setServerName(roleInfo.servername);
				// Balance and VIP level are always sent as "0", whatever the role JSON holds.
				data.setGameRoleBalance("0");
				data.setVipLevel("0");
				data.setRoleId(roleInfo.roleid);
				data.setRoleName(roleInfo.rolename);
				// Type 1 stamps a creation time, and type 2 stamps a level-change time, both as
				// epoch milliseconds.
				if(roleInfo.type==1){
					data.setRoleCTime(String.valueOf(System
							.currentTimeMillis()));
				}
				data.setRoleLevel(roleInfo.rolelevel);
				if(roleInfo.type==2){
					data.setRoleLevelMTime(String.valueOf(System
							.currentTimeMillis()));
				}
				// Upload type sent to the SDK; defaults to 6
				int type = 6;
				// For example, type 2 sends 2, while type 0 or any value other than 1 or 2 sends
				// 6.
				if(roleInfo.type==1){
					type = 1;
				}else
				if(roleInfo.type==2){
					type = 2;
				}else
				if(roleInfo.type==0){
					type = 6;
				}
				KPSuperSDK.upLoadUserGameData(mContext, data,type);
			}
		});
	}

	@Override
	public String createIndexUrl(String baseUrl, Map<String, String> alias) {
		// Pairs follow the map's keySet order; for a map holding only token=abc, base becomes
		// base?token=abc, and an empty map returns baseUrl unchanged.
		StringBuffer sb = new StringBuffer(baseUrl);
		int index = 0;
		for(String key : alias.keySet()){
			if(index==0){
				sb.append("?");
			}else{
				sb.append("&");
			}
			sb.append(key);
			sb.append("=");
			// Only verifyurl is URL-encoded as UTF-8; if encoding throws, the key is left with an
			// empty value.
			if(key.equals("verifyurl")){
				try {
					sb.append(URLEncoder.encode(alias.get(key),"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else{
				sb.append(alias.get(key));
			}
			index++;
		}
		return sb.toString();
	}

	@Override
	public void exitApplication() {
		// The app is torn down only when the SDK reports exitSuccess: the Activity is finished and
		// then its own process is killed.
		KPSuperSDK.exitGame(mContext,new KPExitCallBack() {
			@Override
			public void exitSuccess() {
				mContext.finish();
				int currentPid = android.os.Process.myPid();
				android.os.Process.killProcess(currentPid);
				System.exit(1);
			}
		});
	}

	/**
	 * Gson target for the pay JSON; each field maps to the lowercase key in its annotation.
	 */
	public class PTPayData{
		@SerializedName("amount")
		public double amount;

		@SerializedName("gamename")
		public String gamename;

		@SerializedName("userlevel")
		public String userlevel;

		@SerializedName("gameserver")
		public String gameserver;

		@SerializedName("rolename")
		public String rolename;

		@SerializedName("roleid")
		public String roleid;

		@SerializedName("orderid")
		public String orderid;

		@SerializedName("gameserverid")
		public String gameserverid;

		@SerializedName("goodsid")
		public String goodsid;

		@SerializedName("customtext")
		public String customtext;

		@SerializedName("goodscount")
		public int goodscount;


	}
}
