/*
 * Receives YSDK user callbacks for login results, wakeup links and relation queries, and passes
 * each outcome on to the YSDKSDK singleton and to the login callback registered with
 * KPSuperCallBackManager. On a successful login it marks auto-login as notified and stores the
 * platform token as the open key. It then calls letUserLogin and queryUserInfo. On any other login
 * flag it clears the notified flag and the login state, may show a toast, closes the login-way
 * dialog and reports a cancel or a failure. The static autoLoginNotify flag is shared state, and
 * both of its accessors lock on the class.
 */
package com.telmerio.ysdk;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.telmerio.ysdk.dialog.LoginWaySelectDialog;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

public class YSDKUserListener implements UserListener
{

	/**
	 * Log tag shared by the login-outcome branches of OnLoginNotify.
	 */
	private static String TAG = "test_autologin";
	/**
	 * True only after a flag 0 login result; every other login flag resets it to false, either in
	 * the 1001 branch or on the shared failure path.
	 */
	public static boolean autoLoginNotify = false;
	public static boolean haveAutoLoginNotify()
	{
		synchronized (YSDKUserListener.class)
		{
			return autoLoginNotify;
		}
	}
	
	public static void setAutoLoginNotify(boolean value)
	{
		synchronized (YSDKUserListener.class)
		{
			autoLoginNotify = value;
		}
	}
	/*
	 * flag:
	 * 0：成功
	 * 1001：用户取消授权
	 * 1002：QQ登录失败
	 * 1003：QQ登录异常
	 * 1004：手机未安装手Q
	 * 1005：手机手Q版本太低
	 * 2000：手机未安装微信
	 * 2001：手机微信版本太低
	 * 2002：用户取消授权
	 * 2003：用户拒绝了授权
	 * 2004：微信登录失败，请重试。
	 * 3100：您尚未登录或者之前的登录已过期，请重试
	 * 3101：您的账号没有进行实名认证，请实名认证后重试
	 */
	@Override
	public void OnLoginNotify(UserLoginRet ret){
		CLog.d("login_OnLoginNotify", ret+"");
		CLog.d(TAG,ret.toString());
		// Runs before the switch, so the waiting state ends for every flag, including success and
		// cancel.
		YSDKSDK.getInstance().stopWaiting();
		String errMsg = "";
		// Flags 0 and 1001 return early; every other flag breaks to the shared failure path below.
		// errMsg is non-empty only for 1003, 1004, 1005, 2000, 2001, 3101 and unknown flags, so
		// only those show a toast.
		switch (ret.flag)
		{
			case 0:
				setAutoLoginNotify(true);
				CLog.d(TAG,"设置为登陆成功");
				// A WX login stores the access token as the open key, and any other platform
				// stores the pay token.
				if (YSDKSDK.getInstance().getNowLoginType() == ePlatform.WX)
				{
					YSDKSDK.getInstance().setOpenKey(ret.getAccessToken());
				}
				else
				{
					YSDKSDK.getInstance().setOpenKey(ret.getPayToken());
				}
				// These run only after the open key has been stored for this login.
				YSDKSDK.getInstance().letUserLogin();
				YSDKSDK.getInstance().queryUserInfo();
				return;
			case 1001:
				CLog.d(TAG,"用户取消授权，请重试");
				errMsg = "";
				YSDKSDK.getInstance().setLogin(false);
				// This path returns before the shared failure path, so no toast, no dialog
				// dismissal and no onLoginFailed happen; the callback gets onLoginCanceled
				// instead.
				setAutoLoginNotify(false);
				if(KPSuperCallBackManager.getIncetance().getKpLoginCallBack()!=null)
				{
					KPSuperCallBackManager.getIncetance().getKpLoginCallBack().onLoginCanceled();
				}
				return;
			case 1002:
				CLog.d(TAG,"QQ登录失败，请重试");
				errMsg = "";
				break;
			case 1003:
				CLog.d(TAG,"QQ登录异常，请重试");
				errMsg = "QQ登录异常，请重试";
				break;
			case 1004:
				CLog.d(TAG,"手机未安装手Q，请安装后重试");
				errMsg = "手机未安装手Q，请安装后重试";
				break;
			case 1005:
				CLog.d(TAG,"手机手Q版本太低，请升级后重试");
				errMsg = "手机手Q版本太低，请升级后重试";
				break;
			case 2000:
				CLog.d(TAG,"手机未安装微信，请安装后重试");
				errMsg = "手机未安装微信，请安装后重试";
				break;
			case 2001:
				CLog.d(TAG,"手机微信版本太低，请升级后重试");
				errMsg = "手机微信版本太低，请升级后重试";
				break;
			case 2002:
				CLog.d(TAG,"用户取消授权，请重试");
				errMsg = "";
				break;
			case 2003:
				CLog.d(TAG,"用户拒绝了授权，请重试");
				errMsg = "";
				break;
			case 2004:
				CLog.d(TAG,"微信登录失败，请重试");
				errMsg = "";
				break;
			case 3100:
				CLog.d(TAG,"您尚未登录或者之前的登录已过期，请重试");
				errMsg = "";
				break;
			case 3101:
				CLog.d(TAG,"您的账号没有进行实名认证，请实名认证后重试");
				errMsg = "您的账号没有进行实名认证，请实名认证后重试";
				break;
			default:
				errMsg = "未知原因登录失败";
				break;
		}
		// Shared failure path. For example, flag 2002 logs a cancel message but leaves errMsg
		// empty, so no toast is shown, yet it still dismisses the dialog and calls onLoginFailed
		// rather than onLoginCanceled.
		setAutoLoginNotify(false);
		YSDKSDK.getInstance().setLogin(false);
		try
		{
			// Any exception from building or showing the toast is swallowed, so the dialog
			// dismissal and the failure callback still run.
			if(!TextUtils.isEmpty(errMsg))
			{
				Toast.makeText(YSDKSDK.getInstance().mContext, errMsg + "", Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){}
		if(LoginWaySelectDialog.getInstance()!=null && LoginWaySelectDialog.getInstance().isShowing()){
			LoginWaySelectDialog.getInstance().dismiss();
		}
		Log.d("YSDK", ret.toString());
		// No callback may be registered; the null check then skips the report.
		if(KPSuperCallBackManager.getIncetance().getKpLoginCallBack()!=null)
		{
			KPSuperCallBackManager.getIncetance().getKpLoginCallBack().onLoginFailed();
		}
	}

	/** 唤醒游戏回调
	 * @param ret 唤醒Url拉起后返回的信息
	 */
	@Override
	public void OnWakeupNotify(WakeupRet ret){
		CLog.d("login_onWakeupNotify", ret.toString());
		// The platform is recorded before the flag check, so every wakeup updates it.
		YSDKSDK.platform = ret.platform;
		// Flag 3302 leaves the session untouched. Flag 3303 shows the different-account prompt.
		// Flag 3301 and any other flag log the account out.
		if (ret.flag != 3302) {
			if (ret.flag == 3303) {
				Log.d("csl_ysdkUserListener", "diff account");
				YSDKSDK.getInstance().showDiffLogin();
			} else if (ret.flag == 3301) {
				Log.d("csl_ysdkUserListener", "need login");
				YSDKSDK.getInstance().logoutAccount();
			} else {
				Log.d("csl_ysdkUserListener", "logout");
				YSDKSDK.getInstance().logoutAccount();
			}
		}
	}
	/** 关系链查询回调
	 * @param relationRet 关系链查询返回结果
	 */
	@Override
	public void OnRelationNotify(UserRelationRet relationRet){
		CLog.d("login_onRelationNotify", relationRet.toString());
		// Builds a multi-line text report in which each field ends with a newline.
		String s = "";
		s += "flag:" + relationRet.flag + "\n";
		s += "msg:" + relationRet.msg + "\n";
		s += "platform:" + relationRet.platform + "\n";
		// Only the first person in the list is reported; a null or empty list appends a marker
		// line instead.
		if (relationRet.persons != null && relationRet.persons.size() > 0) {
			PersonInfo info = relationRet.persons.firstElement();
			Log.e("csl_login_open","relationRet:"+info.openId);
			String nickName = "nick_name: " + info.nickName + "\n";
			String openId = "open_id: " + info.openId + "\n";
			String userId = "userId: " + info.userId + "\n";
			String gender = "gender: " + info.gender + "\n";
			String pictureSmall = "picture_small: " + info.pictureSmall + "\n";
			String pictureMiddle = "picture_middle: " + info.pictureMiddle + "\n";
			String pictureLarge = "picture_large: " + info.pictureLarge + "\n";
			String province = "provice: " + info.province + "\n";
			String city = "city: " + info.city + "\n";
			String country = "country: " + info.country + "\n";
			s += "UserInfoResponse json: \n" + nickName + openId + userId + gender + pictureSmall
					+ pictureMiddle + pictureLarge + province + city + country;
		}else{
			s +=  "relationRet.persons is bad";
		}
		// The report is sent in both cases, whether or not person data was present.
		YSDKSDK.getInstance().sendResult(s);
	}
}
