/*
 * Connects the KP super-SDK calls for login, logout and payment to the YSDK API through one shared
 * instance. create must run first: it sets mContext and lbm, reads two JSON asset files for
 * dialog, polling and float-icon options, and registers the YSDK user listener. login either shows
 * an auto-login prompt or a QQ/WX chooser, and loginModule turns the YSDK login record into a
 * UserInfo for the stored KP callback. pay asks the server for a balance, calls recharge through
 * YSDK when the balance is short, and then polls the server until delivery is confirmed. Orders
 * are saved with ExtraParams so that Bodyguard can query them again after a later login.
 */
package com.telmerio.ysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.telmerio.ysdk.bean.FilePayParams;
import com.telmerio.ysdk.config.ExtraParams;
import com.telmerio.ysdk.config.LoginParams;
import com.telmerio.ysdk.config.YSDKIniConfigUtils;
import com.telmerio.ysdk.config.YSDKOrderConfig;
import com.telmerio.ysdk.dialog.AutoLoginDialog;
import com.telmerio.ysdk.dialog.LoginWaySelectDialog;
import com.telmerio.ysdk.dialog.PayingDialogManager;
import com.telmerio.ysdk.http.CreateOrderControl;
import com.telmerio.ysdk.http.DeepParamsControl;
import com.telmerio.ysdk.http.LogControl;
import com.telmerio.ysdk.http.UnknowOrderControl;
import com.telmerio.ysdk.http.UploadOrderControl;
import com.telmerio.ysdk.protect.Bodyguard;
import com.telmerio.ysdk.protect.Target;
import com.telmerio.ysdk.protect.order.FirstRegulation;
import com.telmerio.ysdk.protect.order.PayParamsTarget;
import com.kaopu.log.LogUtil;
import com.kaopu.supersdk.api.KPSuperSDK;
import com.kaopu.supersdk.callback.KPAuthCallBack;
import com.kaopu.supersdk.callback.KPLoginCallBack;
import com.kaopu.supersdk.callback.KPLogoutCallBack;
import com.kaopu.supersdk.callback.KPPayCallBack;
import com.kaopu.supersdk.model.UserInfo;
import com.kaopu.supersdk.model.params.PayParams;
import com.kaopu.supersdk.utils.DesUtil;
import com.kaopu.supersdk.utils.ToastUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class YSDKSDK {
	public static final String LOG_TAG = "YSDK";
	public static final String SettingFile = "YSDK_LoginParams";
	public LocalBroadcastManager lbm;
	private static YSDKSDK instance;
	private static KPPayCallBack payCallBack;
	public Context mContext = null;
	/**
	 * Non-null while the auto-login prompt is pending. login does nothing while it is showing, and
	 * loginModule withholds the success callback during that time.
	 */
	AutoLoginDialog autoLoginDialog = null;
	/**
	 * Set true only by the success wrapper built in login, and set false by logout and by the
	 * failure and cancel paths. loginModule reads it so that a second login notify does not report
	 * success twice.
	 */
	private boolean isLogin = false;

	// 腾讯平台登录类型
	protected static int platform = ePlatform.None.val(); // 初始状态
	private YSDKUserListener loginListener = new YSDKUserListener();
	private String openKey = "";
	private int lastLoginWay = -1;
	private boolean needWeb = false;
	// 是否允许用户关闭登录窗口
	private boolean canCancelLogin = true;
	// 是否显示YSDK悬浮图标
	private boolean ysdkFloatView = true;

	// 轮询查询逻辑的配置
	private boolean queryAuto = true;
	/**
	 * Polling delay in milliseconds between server order queries. Both this value and queryMaxTime
	 * can be replaced from tx_web_config.json. With the default queryMaxTime of 0, the paying
	 * dialog appears after the first failed poll.
	 */
	private int queryStepTime = 300;
	private int queryMaxTime = 0;
	// 是否允许取消支付弹窗
	private boolean canCancelPay = true;

	/**
	 * Only when true does showDebugToast display anything.
	 */
	public static boolean payDebug = false;

	/**
	 * Kept static so that startWaiting can dismiss an earlier waiting dialog before it creates a
	 * new one.
	 */
	public static ProgressDialog mAutoLoginWaitingDlg;

	public static YSDKSDK getInstance() {
		if (instance == null) {
			instance = new YSDKSDK();
		}
		return instance;
	}


	/**
	 * The flag is stored before the icon call, so it is updated even when loadIcon or hideIcon
	 * throws. The icon is touched only when the floatview option is on.
	 */
	public void setLogin(boolean flag) {
		this.isLogin = flag;
		if (ysdkFloatView) {
			try {
				if (flag) {
					IconApi.getInstance().loadIcon();
				} else {
					IconApi.getInstance().hideIcon();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public ePlatform getNowLoginType() {
		return getPlatform();
	}

	public String getOpenKey() {
		return openKey;
	}

	public void setOpenKey(String openKey) {
		this.openKey = openKey;
	}

	/**
	 * 保存认证回调并直接回调认证成功
	 * 
	 * @param listener
	 */
	public void auth(KPAuthCallBack listener) {
		// Reports success at once, with no YSDK check. The callback is also kept in the callback
		// manager for later use.
		KPSuperCallBackManager.getIncetance().setKpAuthCallBack(listener);
		listener.onAuthSuccess();
	}

	/**
	 * 对登录的初始化
	 * 
	 * @param context
	 */
	public void create(android.app.Activity context) {
		CLog.d("csl_auth", "开始初始化tx");
		mContext = context;
		lbm = LocalBroadcastManager.getInstance(context);
		// A failure on the first asset skips the rest, so floatview keeps its field default of
		// true. If tx_login_config.json is read but lacks floatview, optBoolean returns false and
		// the icon stays off.
		try {
			JSONObject json = AssetsReader.readJson(mContext, "tx_web_config.json");
			needWeb = json.optInt("needWeb", 0)==1;
			canCancelLogin = json.optInt("canCancel", 1)==1;
			queryMaxTime = json.optInt("queryMaxTime", 0);
			queryStepTime = json.optInt("queryStepTime", 300);
			canCancelPay = json.optInt("canCancelPay", 1)==1;
			payDebug = json.optBoolean("payDebug", false);
			
			json = AssetsReader.readJson(mContext, "tx_login_config.json");
			ysdkFloatView = json.optBoolean("floatview", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The listeners are registered before handleIntent receives the launching intent, so any
		// login result that the intent triggers has a listener to reach.
		YSDKApi.onCreate(context);
		YSDKApi.setUserListener(loginListener);
		YSDKApi.setBuglyListener(new YSDKCallback());
		YSDKApi.handleIntent(context.getIntent());
	}

	public void loginDefault(android.app.Activity context, KPLoginCallBack loginCallBack) {
		CLog.d("login_default", "调用logindefault, 当前状态:"+this.isLogin());
		// The stored token state decides whether the auto-login path may be tried. The first call
		// finds it false, sets it true and does a plain login, so only later calls pass isDefault
		// as true.
		if (LoginParams.getLoginParams(context).getTokenState()) {
			login(context, loginCallBack, true);
		} else {
			LoginParams.getLoginParams(context).setTokenState(true);
			login(context, loginCallBack, false);
		}
	}
	
	/**
	 * 用户登陆 初始化
	 * 
	 * @param context
	 *            首页Activity
	 * @param loginCallBack
	 *            登陆回调
	 */
	public void login(final android.app.Activity context, KPLoginCallBack loginCallBack, boolean isDefault) {
		// Clears the login flag, and hides the icon, before any dialog is shown, so every login
		// attempt starts from a logged-out state.
		setLogin(false);
		CLog.d("login_default", "调用login, 当前状态:"+this.isLogin());
		if (autoLoginDialog != null && autoLoginDialog.isShowing()) {
			CLog.d("login", "自动登录窗口已经显示");
		} else {
			mContext = context;

			// Wraps the caller's callback so that isLogin and the saved auto-login flag follow the
			// outcome. On success it also starts the throttled check of saved orders before
			// forwarding the result.
			final KPLoginCallBack txLoginCallBack = new KPLoginCallBack() {
				@Override
				public void onLoginSuccess(UserInfo userInfo) {
					getInstance().setLogin(true);
					LoginParams.getLoginParams(mContext).setAutoLogin(true);
					loginOrderQuery();
					CLog.d("login", "ysdk登陆成功:"+UserInfo.getDeprecatedUserID(userInfo));
					if (loginCallBack != null) {
						loginCallBack.onLoginSuccess(userInfo);
					}
				}

				@Override
				public void onLoginFailed() {
					getInstance().setLogin(false);
					if (loginCallBack != null)
						loginCallBack.onLoginFailed();
				}

				@Override
				public void onLoginCanceled() {
					getInstance().setLogin(false);
					if (loginCallBack != null)
						loginCallBack.onLoginCanceled();
				}
			};

			YSDKApi.setUserListener(loginListener);
			YSDKApi.setBuglyListener(new YSDKCallback());

			// 将YSDK的登陆回调添加到KP的登陆回调管理类中
			KPSuperCallBackManager.getIncetance().setKpLoginCallBack(txLoginCallBack);

			// 检查YSDK是否存在已经登录过的记录
			UserLoginRet ret = new UserLoginRet();
			YSDKApi.getLoginRecord(ret);

			boolean needAutoLogin = LoginParams.getLoginParams(mContext).getAutoLogin();
			// The auto-login prompt is used only when isDefault is true and either the saved
			// auto-login flag is set or the listener holds a pending auto-login notify for a
			// record with ret 0 and flag 0. Any call with isDefault false goes straight to the
			// chooser.
			if (isDefault && (needAutoLogin || (YSDKUserListener.haveAutoLoginNotify() && ret != null && ret.ret == 0 && ret.flag == 0))) {
				CLog.d("test_autologin", "判断当前YSDK已经登录, 用户信息: "
						+ "openID:" + ret.open_id);
				autoLoginDialog = new AutoLoginDialog(context);
				autoLoginDialog
						.setOnAutoLoginListener(new AutoLoginDialog.OnAutoLoginListener() {
							@Override
							public void onAutoLogin(boolean result) {
								CLog.d("login", "autoLoginDialog result:" + result);
								// Cleared first so that the guard at the top of login no longer
								// blocks the re-login on the decline path.
								autoLoginDialog = null;
								UserLoginRet ret = new UserLoginRet();
								YSDKApi.getLoginRecord(ret);
								boolean ysdkHaveLogin = false;
								if (ret != null && ret.flag == 0) {
									ysdkHaveLogin = true;
								}

								// Auto-login needs both a valid record (flag 0) and a pending
								// notify from the user listener.
								ysdkHaveLogin &= YSDKUserListener.haveAutoLoginNotify();

								if (result && ysdkHaveLogin) {
									// 可以自动登陆

									YSDKUserListener.setAutoLoginNotify(false);
									loginModule(ret.platform, ret);
								} else {
									// 不自动登陆，注销后重新普通登录
									LoginParams.getLoginParams(mContext).setAutoLogin(false);
									// The KP callback is removed before logoutAccount runs.
									// isLogin is false at this point, so logoutAccount would
									// otherwise report a login failure to the caller before the
									// chooser appears.
									KPSuperCallBackManager.getIncetance().setKpLoginCallBack(null);
									getInstance().logoutAccount();
									login(context, loginCallBack, false);
								}
							}
						});
				autoLoginDialog.show();
			} else {
				// 不满足自动登录条件，继续普通登录。
				CLog.d("login", "YSDK未登录, 调用普通登录");
				LoginWaySelectDialog dialog = new LoginWaySelectDialog(context, canCancelLogin);
				dialog.setOnLoginWayListener(new LoginWaySelectDialog.OnLoginWayListener() {
					@Override
					public boolean onLoginWaySelect(int loginWay) {
						boolean result = false;
						try {
							// Way 0 selects QQ and every other value selects WX. An exception
							// shows a toast and leaves the result false.
							switch (loginWay) {
							case 0: // "QQ登陆"
								result = loginForQQ(context);
								break;
							default: // "微信登陆"
								result = loginForWX(context);
								break;
							}
						} catch (Exception e) {
							Toast.makeText(context, "还未认证SDK", Toast.LENGTH_SHORT).show();
						}
						return result;
					}

					@Override
					public void onCancle() {
						// Cancel goes through the wrapper, so isLogin is reset before the caller
						// hears of it.
						if (txLoginCallBack != null) {
							txLoginCallBack.onLoginCanceled();
						}
					}
				});
				dialog.show();
			}
		}
	}

	private void setLoginListener(KPLoginCallBack loginCallBack) {
		
	}

	private String getOpenID() {
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		return ret.open_id;
	}
	
	/**
	 * The toast is posted to the main looper because order-query callbacks call this method. All
	 * exceptions are swallowed, so debug output can never break a payment flow.
	 */
	public void showDebugToast(final String msg) {
		if (payDebug) {
			try {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							Toast.makeText(mContext, "debug:"+msg, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
						}
					}
				});
			} catch (Exception e) {
			}
		}
	}
	
	private long lastOrdersQueryTime = 0;
	private void loginOrderQuery() {
		CLog.d("test_pay", "启动登录订单自动查询");
		// Throttled to one run every 8000 ms. For example, a run at t=10000 sets the stamp, and a
		// call at t=15000 is skipped because 5000 < 8000. The stamp starts at 0, so the first call
		// always runs.
		if (System.currentTimeMillis()-lastOrdersQueryTime<8000) {
			CLog.d("test_pay", "文件列表查询事件间隔果短");
		} else {
			lastOrdersQueryTime = System.currentTimeMillis();
			
			// 将本地保存的订单交给守护进行查询
			LinkedList<FilePayParams> orders = ExtraParams.getInstance(mContext).loadStrs();
			showDebugToast("登录订单保护数量:"+(null!=orders?orders.size():0));
			String openid = getOpenID();
			List<Target> data = new ArrayList<Target>();
			for (FilePayParams p : orders) {
				// Each saved order becomes a PayParamsTarget together with its stored state.
				// String concatenation turns a null openid into the text "null".
				data.add(new PayParamsTarget(p.getPayParams(), true, p.getOrderState(), ""+openid));
			}
			// The proposer is set before the targets are handed over, so protectTargets runs with
			// the current account.
			Bodyguard.getInstances().setProposer(""+openid);
			Bodyguard.getInstances().protectTargets(data);
		}
	}

	private boolean loginForQQ(android.content.Context context) {
		YSDKApi.login(ePlatform.QQ);
		// QQ login is always reported as started. WX login, by contrast, depends on whether the
		// app is installed.
		return true;
	}

	private boolean loginForWX(android.content.Context context) {
		boolean result = false;
		// Returns true once WX is installed, even if the login call throws. If WX is not
		// installed, only a toast is shown and false is returned.
		if (YSDKApi.isPlatformInstalled(ePlatform.WX)) {
			result = true;
			try {
				YSDKApi.login(ePlatform.WX);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 	提示未安装微信
			ToastUtil.showToast("您还没有安装微信, 请先安装微信", context);
		}

		return result;
	}

	/**
	 * mContext must be an Activity, because it is cast here to run on the UI thread. A non-zero
	 * ret reports failure and then logs out. Otherwise the record is passed to loginModule.
	 */
	public void letUserLogin() {
		Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				UserLoginRet ret = new UserLoginRet();
				YSDKApi.getLoginRecord(ret);

				if (ret.ret != 0) {// 登录失败

					if (KPSuperCallBackManager.getIncetance()
							.getKpLoginCallBack() != null) {
						KPSuperCallBackManager.getIncetance()
								.getKpLoginCallBack().onLoginFailed();
					}

					getInstance().logoutAccount();
					return;
				}

				loginModule(ret.platform, ret);

			}
		});
	}

	public void queryUserInfo() {

		ePlatform nowType = getNowLoginType();
		if (nowType != null) {
			YSDKApi.queryUserInfo(nowType);
		}

	}

	/**
	 * PlatformType 1 is handled as QQ and 2 as WX. Any other value leaves the token and user id
	 * unset and payToken empty. Only the QQ branch updates the openKey field, choosing the access
	 * token when the current login type is WX and the pay token otherwise.
	 */
	private void loginModule(int PlatformType, UserLoginRet ret) {

		// 封装UserInfo返回给回调中
		CLog.d("login", "设置用户登录成功信息");
		final UserInfo userInfo = new UserInfo();
		
		String payToken = "";
		if (PlatformType == 1) { // QQ回调
			userInfo.setToken(ret.getAccessToken());

			userInfo.setUserid(ret.open_id);
			payToken = ret.getAccessToken();

			if (YSDKSDK.getInstance().getNowLoginType() == ePlatform.WX) {
				openKey = ret.getAccessToken();
			} else {
				openKey = ret.getPayToken();
			}

		} else if (PlatformType == 2) { // WX回调
			userInfo.setToken(ret.getAccessToken());
			userInfo.setUserid(ret.open_id);
			payToken = ret.getAccessToken();
		}
		JSONObject json = new JSONObject();
		int loginType = getPlatform().val();
		try {
			YSDKIniConfigUtils tencentAppIdConfig = new YSDKIniConfigUtils(mContext);
			// Uses the first QQ_APP_ID value in the root section, or an empty string when that
			// section has none.
			List<String> tXAppid = tencentAppIdConfig.get("root", YSDKIniConfigUtils.QQ_APP_ID);
			
			json.put("usertype", loginType);
			json.put("action", "info");
			json.put("openid", ret.open_id);
			json.put("openkey", payToken); // 用户令牌
			json.put("appid", tXAppid!=null&&tXAppid.size()>0?tXAppid.get(0):"");
			json.put("pf", ret.pf);
			json.put("pfkey", ret.pf_key);
			
			json.put("zoneid", "1");
			json.put("orderid", "");
			json.put("amount", "");
			// The JSON is DES-encoded into the attachment field. On any exception the UserInfo is
			// still delivered, without the attachment.
			userInfo.setDeepattatch(DesUtil.encode(json.toString()));
			CLog.d("logininfo", "登录成功设置附加参数");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Deep params are sent only when the wrapper has already marked the session as logged in.
		if (isLogin()) {
			sendDeepParams();
		}
		

		// Success is reported only when neither login dialog is showing and the session is not yet
		// logged in. The wrapper then sets isLogin, so repeated notifies for the same login
		// produce one callback.
		if (!(autoLoginDialog != null && autoLoginDialog.isShowing())
				&& !(LoginWaySelectDialog.getInstance() != null && LoginWaySelectDialog.getInstance().isShowing())) {
			if (!isLogin()) {
				if (KPSuperCallBackManager.getIncetance().getKpLoginCallBack() != null) {
					KPSuperCallBackManager.getIncetance().getKpLoginCallBack().onLoginSuccess(userInfo);
				}
			}
		}

	}

	public void logoutAccount() {
		try {
			LoginParams.getLoginParams(mContext).setAutoLogin(false);
		} catch (Exception e) {
		}
		//注销时，无论本地是否在守护，都内部设置一下为空，后面业务控制
		Bodyguard.getInstances().setProposer("");
		YSDKApi.logout();
		// If the session was logged in, the logout callback receives false. If it was not, the
		// stored login callback receives a failure instead.
		if (isLogin) {
			isLogin = false;
			if (KPSuperCallBackManager.getIncetance().getKPLogoutCallBack() != null) {
				KPSuperCallBackManager.getIncetance().getKPLogoutCallBack().onLogout(false);
			}
		} else {
			// 未登录时直接走返回登录失败的回调
			if (KPSuperCallBackManager.getIncetance().getKpLoginCallBack() != null) {
				KPSuperCallBackManager.getIncetance().getKpLoginCallBack().onLoginFailed();
			}

		}
	}

	public void showFloatView(android.content.Context context) {
	}

	public void closeFloatView(android.content.Context context) {
	}

	public void setUserGameRole(Context context, String serviceName,
			String rolename, String uopenid, int roleLevel) {
		// 无需处理
	}

	public static ePlatform getPlatform() {

		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);

		// flag 0 means the record holds a valid login, and its platform is returned. Otherwise the
		// result is None. Callers treat val() 1 as QQ and 2 as WX.
		if (ret.flag == 0) {
			return ePlatform.getEnum(ret.platform);
		}

		return ePlatform.None;
	}

	/**
	 * 支付实现
	 * 
	 * @param context
	 * @param payParams
	 * @param kppayCallBack
	 */
	public void pay(final Activity context, final PayParams payParams,
			final KPPayCallBack kppayCallBack) {
		// Saved orders are re-checked (subject to the 8-second throttle) before the balance
		// request is sent.
		loginOrderQuery();
		CLog.d("pay", "开始支付:"+payParams.getOrderTime());
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);

		// 先从服务器查询余额情况
		createOrder(context, payParams,
				new CreateOrderControl.OnCreateOrderResultListener() {

					@Override
					public void onCreateOrderResult(boolean request,
							boolean hasEnough, String result) {
						CLog.d("order", "请求订单, 测试加入文件");

						// A failed request reports payment failure. An enough balance reports
						// success without opening the YSDK pay UI. Only a short balance leads to
						// recharge.
						if (request) {
							if (hasEnough) {

								CLog.d("pay", "TX余额足够, 直接扣款");
								kppayCallBack.onPaySuccess();

							} else {
								CLog.d("csl_pay", "余额不足, 调用TX扣款");
								payToTx(context, payParams, kppayCallBack);

							}

						} else {
							CLog.d("csl_pay", "判断tx余额失败");
							kppayCallBack.onPayFailed();
						}
					}
				});

	}

	/**
	 * 充值 调用接口： YSDKApi.recharge
	 * 
	 * @param context
	 *            Context相关类
	 * @param payParams
	 *            支付计费点信息
	 * @param kppayCallBack
	 *            支付回调
	 */
	public void payToTx(final Activity context, final PayParams payParams,
			final KPPayCallBack kppayCallBack) {
		LogUtil.d("ysdk", "开始调用ysdk支付界面:"+payParams.getOrderid());
		PayListener payCallBack = new PayListener() {

			@Override
			public void OnPayNotify(PayRet ret) {

				// ret 0 means the pay flow itself succeeded, and payState gives the outcome.
				// Otherwise flag carries the error code. An unlisted payState reaches no callback.
				if (ret.ret == 0) {

					switch (ret.payState) {
					case 0:

						CLog.d("payResultLog", "用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道："
								+ ret.payChannel + ";发货状态：" + ret.provideState
								+ ";业务类型：" + ret.extendInfo + ";建议查询余额："
								+ ret.toString());
						
						// 支付成功后，重新设置订单参数中的金额
						payParams.setAmount(ret.realSaveNum);
						// The order is stored as paid with the amount the platform actually saved.
						// uploadPayInfo then reports success only after the server confirms it.
						ExtraParams.getInstance(context).appendStrs(payParams, ExtraParams.ORDER_STATE_HASPAY);
						uploadPayInfo(context, payParams, kppayCallBack);

						break;
					case 1:
						CLog.d("payResultLog", "流程成功, 用户取消支付：" + ret.toString());
						// The order is also queried as having an unknown result, so the server is
						// told about the attempt even though the user cancelled.
						uploadPayInfoWithUnknow(context, payParams);
						kppayCallBack.onPayCancel();

						break;

					case 2:
						// 支付异常
						CLog.d("payResultLog", "支付异常" + ret.toString());
						LogControl.uploadLog(mContext, "ysdk支付流程成功, 返回支付失败:"+payParams.getOrderid());
						kppayCallBack.onPayFailed();

						break;
					case -1:
						// 用户支付结果未知，保存订单并查询
						CLog.d("payResultLog",
								"用户支付结果未知，建议查询余额：" + ret.toString());
						LogControl.uploadLog(mContext, "ysdk支付结果未知:"+payParams.getOrderid());
						// The order is stored with the unknown state and queried in the
						// background. The caller is still told that payment failed.
						ExtraParams.getInstance(context).appendStrs(payParams, ExtraParams.ORDER_STATE_UNKNOW);
						uploadPayInfoWithUnknow(context, payParams);
						kppayCallBack.onPayFailed();

						break;
					default:

						break;
					}
				} else {
					switch (ret.flag) {
					case 3100: // 登录态过期，请重新登录
						CLog.d("payResultLog", "登陆态过期，请重新登陆：" + ret.toString());
						LogControl.uploadLog(mContext, "ysdk支付登录状态过期:"+payParams.getOrderid());
						kppayCallBack.onPayFailed();
						break;

					case 4002: // 支付失败，参数错误
						CLog.d("payResultLog", "支付失败，参数错误" + ret.toString());
						LogControl.uploadLog(mContext, "ysdk支付参数错误:"+payParams.getOrderid());
						kppayCallBack.onPayFailed();
						break;
					case 4001: // 用户取消支付
						CLog.d("payResultLog", "流程失败, 用户取消支付：" + ret.toString());
						// A cancel also triggers the saved-order check, which is skipped if one
						// ran within the last 8 seconds.
						loginOrderQuery();
						LogControl.uploadLog(mContext, "ysdk支付取消:"+payParams.getOrderid());
						kppayCallBack.onPayCancel();

						break;

					default:
						CLog.d("payResultLog", "支付异常" + ret.toString());
						LogControl.uploadLog(mContext, "ysdk支付异常:"+payParams.getOrderid());
						kppayCallBack.onPayFailed();
						break;
					}
				}

			}
		};

		// The amount is scaled by 10 and truncated. For example, an amount of 6 gives "60", and
		// 6.05 gives "60" as well.
		String payItem = (int)(payParams.getAmount()*10) + "";
		String ysdkExt = "" + payParams.getOrderid();
		// The order is recorded with ORDER_STATE_ERROR before recharge starts, so a copy is on
		// file even if no pay notify ever arrives.
		ExtraParams.getInstance(context).appendStrs(payParams, ExtraParams.ORDER_STATE_ERROR);
		YSDKApi.recharge("1", payItem, false, null, ysdkExt, payCallBack);

	}

	/**
	 * 支付回调中调用
	 */
	public void uploadPayInfo(Context context, PayParams payParams, final KPPayCallBack kpPayCallBack) {

		// Start time for the queryMaxTime check that decides when the paying dialog appears.
		final long firstTime = System.currentTimeMillis();

		int loginType = getPlatform().val();
		// The shared query counter is reset, so the debug toast counts only this payment's polls.
		PayingDialogManager.queryCount = 0;
		// Only QQ (1) and WX (2) logins are polled. Any other type only uploads a log line, and
		// the caller gets no callback.
		if (loginType == 1 || loginType == 2) {
			// Resets any cancel left over from an earlier payment.
			queryAuto = true;
			UploadOrderControl control = new UploadOrderControl(context, new UploadOrderControl.OnUpdateOrderResultListener() {

				@Override
				public void onUpdateOrderResult(boolean httpsuccess,
						boolean success, String result) {
					
					PayingDialogManager.queryCount ++;
					
					showDebugToast("订单已查询次数:"+PayingDialogManager.queryCount);

					if (success) {
						kpPayCallBack.onPaySuccess();
						PayingDialogManager.closeDialog();
					} else {
						try {
							// Sleeps on the callback's thread for queryStepTime before the next
							// poll.
							Thread.sleep(queryStepTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						// Locked on the class together with the dialog's cancel handler, so a
						// cancel cannot land between the check and the next query.
						synchronized (YSDKSDK.class) {
							// Once the user cancels the dialog, polling stops. The order goes to
							// Bodyguard under FirstRegulation, and success is reported to the
							// caller.
							if (!queryAuto) {
								Bodyguard.getInstances().protectTarget(new PayParamsTarget(payParams, 
										false, ExtraParams.ORDER_STATE_HASPAY, getOpenID()).setRegulation(new FirstRegulation()));
								kpPayCallBack.onPaySuccess();
								PayingDialogManager.closeDialog();
								return;
							}
							// The next poll reuses this same listener, so the loop continues until
							// success or cancel.
							UploadOrderControl control = new UploadOrderControl(
									context, this);
							queryOrder(control, loginType, payParams, false);
						}
						// For example, with queryMaxTime 0 and queryStepTime 300, the first failed
						// poll is already more than 0 ms old, so the dialog is requested at once.
						// It is requested again after each later failed poll.
						if (System.currentTimeMillis() - firstTime > queryMaxTime && queryAuto) {
							PayingDialogManager.showProgressDialog(context, canCancelPay, new PayingDialogManager.OnProgressDialogCancelListener() {
								@Override
								public void onCancel() {
									synchronized (YSDKSDK.class) {
										queryAuto = false;
									}
								}
							});
						}
					}
				}
			});
			queryOrder(control, loginType, payParams, false);

		} else {
			new LogControl(context).uploadLog("订单已成功支付, 获取ysdk登录类型出错");
		}
	}

	public void uploadPayInfoWithUnknow(Context context, PayParams payParams) {

		CLog.d("payunknow", "未知支付结果开启查询");
		showDebugToast("开始查询未知支付结果订单");

		int loginType = getPlatform().val();
		if (loginType == 1 || loginType == 2) {

			UnknowOrderControl control = new UnknowOrderControl(context,
					new UnknowOrderControl.OnUnknowOrderResultListener() {

						// The counter is kept per listener, so each unknown-result order gets its
						// own retry budget.
						private int queryCount = 0;

						@Override
						public void onUnknowOrderResult(boolean httpsuccess,
								boolean success, String result) {
							if (success) {
								CLog.d("payunknow", "未知结果订单已成功请求");
							} else {
								
								CLog.d("payunknow", "未知结果订单请求失败");
								// The count rises before the comparison, so a maximum of 3 allows
								// 3 queries in total: the first and two retries. The last failure
								// ends silently.
								if (++queryCount >= YSDKOrderConfig.QUERYCOUNT_MAX) {
									return;
								}
								try {
									Thread.sleep(queryStepTime);
									UnknowOrderControl control = new UnknowOrderControl(
											context, this);
									queryOrder(control, loginType, payParams,
											false);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
			queryOrder(control, loginType, payParams, false);

		}

	}
	
	/**
	 * 查询订单
	 * @param control
	 * @param loginType
	 * @param payParams
	 * @param isFile 是否是文件列表里面的支付参数对象转换的
	 */
	public void queryOrder(UploadOrderControl control, int loginType, PayParams payParams, boolean isFile) {
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
 		// 此处是为了兼容QQ支付的token传递，以及微信支付的token传递。
		String openKey;
		if (YSDKSDK.getInstance().getNowLoginType() == ePlatform.WX) {
			openKey = ret.getAccessToken();
		} else {
			openKey = ret.getPayToken();
		}
		control.updateOrder(loginType, payParams, ret.open_id, openKey,
				KPSuperSDK.getKPAppId(), YSDKApi.getPf(), YSDKApi.getPfKey(),
				"1", isFile);
	}

	/**
	 * 查询订单
	 * @param control
	 * @param loginType
	 * @param payParams
	 * @param isFile 是否是文件列表里面的支付参数对象转换的
	 */
	public void queryOrder(UnknowOrderControl control, int loginType, PayParams payParams, boolean isFile) {
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
 		// 此处是为了兼容QQ支付的token传递，以及微信支付的token传递。
		String openKey;
		if (YSDKSDK.getInstance().getNowLoginType() == ePlatform.WX) {
			openKey = ret.getAccessToken();
		} else {
			openKey = ret.getPayToken();
		}
		control.updateOrder(loginType, payParams, ret.open_id, openKey,
				KPSuperSDK.getKPAppId(), YSDKApi.getPf(), YSDKApi.getPfKey(),
				"1", isFile);
	}
	
	/**
	 * When the login type is neither 1 nor 2, only an error log is written and the listener is
	 * never invoked, so pay reaches no callback.
	 */
	public void createOrder(Activity context, final PayParams payParams,
			CreateOrderControl.OnCreateOrderResultListener listener) {

		Log.e("csl_pay", "开始createOrder余额请求:");

		int loginType = getPlatform().val();
		if (loginType == 1 || loginType == 2) {

			UserLoginRet ret = new UserLoginRet();
			YSDKApi.getLoginRecord(ret);
			Log.e("csl_pay_token", "loginType:"+loginType);
			CreateOrderControl control = new CreateOrderControl(context,listener);

			// 此处是为了兼容QQ支付的token传递，以及微信支付的token传递。
			String openKey;
			if (YSDKSDK.getInstance().getNowLoginType() == ePlatform.WX) {
				Log.e("csl_uploadOrder", "写入微信:");
				openKey = ret.getAccessToken();
			} else {
				Log.e("csl_uploadOrder", "写入QQ:");
				openKey = ret.getPayToken();
			}

			control.queryOrder(loginType, payParams, ret.open_id, openKey,
					KPSuperSDK.getKPAppId(), YSDKApi.getPf(),
					YSDKApi.getPfKey(), "1");
		} else {
			Log.e("csl_pay", "未登录, 或者登录类型不对");
		}
	}

	/**
	 * The user listener is registered again, so logout notifies still reach it even if create was
	 * not called.
	 */
	public void registerLogoutCallBack(KPLogoutCallBack kpLogoutCallBack) {
		KPSuperCallBackManager.getIncetance().setKPLogoutCallBack(kpLogoutCallBack);
		YSDKApi.setUserListener(loginListener);
	}

	public void release() {
	}

	public boolean isLogin() {
		return isLogin;
	}

	public String getGameId() {
		return "";
	}

	/**
	 * Both getters read the current YSDK login record on every call, not cached fields.
	 */
	public String getUserId() {
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		return ret.open_id;
	}

	public String getSessionId() {
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		return ret.getAccessToken();
	}

	/**
	 * This runs on the UI thread, so the runOnUiThread call inside stopWaiting executes
	 * immediately. Any earlier dialog is therefore dismissed before the static reference is
	 * replaced.
	 */
	public void startWaiting() {
		Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				 stopWaiting();
				 mAutoLoginWaitingDlg = new ProgressDialog(mContext);
				 mAutoLoginWaitingDlg.setTitle("自动登录中...");
				 mAutoLoginWaitingDlg.show();


			}
		});
	}

	public void stopWaiting() {
		Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mAutoLoginWaitingDlg != null
						&& mAutoLoginWaitingDlg.isShowing()) {
					mAutoLoginWaitingDlg.dismiss();

				}

			}
		});

	}

	/**
	 * Sends nothing until create has set lbm.
	 */
	public void sendResult(String result) {

		if (lbm != null) {
			Intent sendResult = new Intent("com.telmerio.yssdk.YSDKSDK");
			sendResult.putExtra("Result", result);

			Log.d(LOG_TAG, "send: " + result);
			lbm.sendBroadcast(sendResult);
		}
	}

	public void showDiffLogin() {

		Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("异账号提示");
				builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
				builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int whichButton) {
								Toast.makeText(mContext, "选择使用本地账号",
										Toast.LENGTH_LONG).show();
								// switchUser(false) keeps the local account, and switchUser(true)
								// takes the launched one. A false return from either leads to a
								// logout.
								if (!YSDKApi.switchUser(false)) {
									YSDKSDK.getInstance().logoutAccount();
								}
							}
						});

				builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int whichButton) {
								Toast.makeText(mContext, "选择使用拉起账号",
										Toast.LENGTH_LONG).show();
								if (!YSDKApi.switchUser(true)) {
									YSDKSDK.getInstance().logoutAccount();
								}
							}
						});

				builder.show();
			}
		});

	}
	
	public static void showYsdkVIP() {
		ImmersiveIconApi.getInstance().performFeature("vplayer");
	}
	
	public static void showYsdkBBS() {
		ImmersiveIconApi.getInstance().performFeature("bbs");
	}
	
	
	/**
	 * 获取当前在线的登录类型
	 * @return -1 未登录, 0 其他, 1 QQ登录, 2 微信登录
	 */
	public static int getYSDKLoginType() {
		// Returns -1 whenever isLogin is false, even if YSDK still holds a login record. Otherwise
		// QQ maps to 1, WX to 2, and any other platform to 0.
		int loginType = -1;
		if (YSDKSDK.getInstance().isLogin()) {
			ePlatform type = YSDKSDK.getInstance().getNowLoginType();
			
			if (type == ePlatform.QQ) {
				loginType = 1;
			} else if (type == ePlatform.WX) {
				loginType = 2;
			} else {
				loginType = 0;
			}
		}
		return loginType;
	}
	
	public void sendDeepParams() {
		String appid = KPSuperSDK.getKPAppId();
		// The params are sent only when the KP app id equals this literal. The send is posted to
		// the main looper, and its exceptions are only printed.
		if ("YOUR_KP_APP_ID".equals(appid)) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						new DeepParamsControl(mContext).sendParams();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});	
		}
	}
	
	public static String getUserInfo() {
		String s = null;
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		int loginType = getPlatform().val();
		// A QQ or WX login yields a JSON object of the record's tokens. Any other login type
		// yields "{}".
		if (loginType == 1 || loginType == 2) {
			String token = ret.getAccessToken();
			JSONObject json = new JSONObject();
			try {
				json.put("openid", ret.open_id);
				json.put("accesstoken", token);
				json.put("pf", ret.pf);
				json.put("pfkey", ret.pf_key);
				json.put("paytoken", ret.getPayToken());
			} catch (Exception e) {
				e.printStackTrace();
			}
			s = json.toString();
		} else {
			s = "{}";
			Log.e("csl_deepinfo", "未登录, 或者登录类型不对");
		}
		return s;
	}
}
