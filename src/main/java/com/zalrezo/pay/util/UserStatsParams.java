/*
 * Counts user actions in a private SharedPreferences file, keyed by each UserAct's integer value,
 * and forwards ReyunUserAct event names to ReYunUtil. One instance, built from the first context
 * passed to getUserStatsParams, holds the preferences and a single shared editor. Incrementing a
 * count and taking a snapshot in getAllCount both lock on the class, so an increment cannot
 * interleave with a read-and-clear. saveFirstRun sends FirstRunEvent and counts FIRSTRUN when
 * KPSDKParams.getFirstRun(false) returns true.
 */
package com.zalrezo.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class UserStatsParams
{
	/**
	 * Created lazily by getUserStatsParams; a context passed after creation is not used.
	 */
	private static UserStatsParams INSTANCE=null;
	
	public static final String SettingFile = "KPSDKUserStats";
	protected SharedPreferences mSettings;
	protected SharedPreferences.Editor mEditor;
	private UserStatsParams(Context context)
	{
		mSettings=context.getSharedPreferences(SettingFile, Context.MODE_PRIVATE);
		mEditor=mSettings.edit();
	}
	public static UserStatsParams getUserStatsParams(Context context)
	{
		if(INSTANCE==null)
		{
			synchronized(UserStatsParams.class)
			{
				INSTANCE=new UserStatsParams(context);
			}
		}
		return INSTANCE;
	}
	/**
	 * A null act is ignored. The count is read, incremented and written under the class lock,
	 * keyed by the decimal value; for example, HOME_GIFT_GET is stored under "12". A missing key
	 * loads 0, so the first save stores 1.
	 */
	public void saveUserAct(UserAct act)
	{
		if(act!=null)
		{
			CLog.d("stat_user","统计用户行为:"+act);
			synchronized(UserStatsParams.class)
			{
				int count=loadKey(act.getValue()+"");
				count++;
				saveKey(act.getValue()+"", count);
			}
		}
	}
	/**
	 * save  reyun 统计
	 * @param act
	 */
	public void saveReyunAct(ReyunUserAct act)
	{
		// Only the event name is passed on; a null act throws a NullPointerException from
		// getValue.
		ReYunUtil.setEvent(act.getValue());
	}
	
	/**
	 * 第一次打开游戏
	 * @param context
	 */
	public void saveFirstRun(Context context)
	{
		KPSDKParams kpSDKParams=KPSDKParams.getInstance(context);
		if(kpSDKParams.getFirstRun(false))
		{
			FirstRunEvent.INSTANCE.send(context);
			//保存行为
			saveUserAct(UserAct.FIRSTRUN);
		}
	}
	
	private int loadKey(String key)
	{
		return mSettings.getInt(key, 0);
	}
	
	private void saveKey(String key,int value)
	{
		mEditor.putInt(key, value);
		// commit writes synchronously before returning, so the next loadKey sees the new count.
		mEditor.commit();
	}

	/**
	 * Copies every stored entry with its value turned into a string, for example "8" -> "1". When
	 * isClear is true, the file is wiped after the copy, so the returned map still holds the
	 * counts that were cleared.
	 */
	public Map<String,String> getAllCount(boolean isClear)
	{
		synchronized(UserStatsParams.class)
		{
			Map<String, String> map = new HashMap<String, String>();
			for (Map.Entry<String, ?> entry : mSettings.getAll().entrySet())
			{
				map.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
			if (isClear)
			{
				mEditor.clear();
				mEditor.commit();
			}
			return map;
		}
	}
	/**
	 * Each integer value becomes a preference key, so values must stay unique or two actions would
	 * share one count.
	 */
	public static enum UserAct
	{
		BTN_FLOAT_ACCOUNTCENTER(0),BTN_FLOAT_ACT(1),BTN_FLOAT_GIFT(2),BTN_FLOAT_VIP(3),
		BTN_LOGIN_USEPHONE(4),BTN_LOGIN_USENAME(5),BTN_REGIST_USEPHONE(6),BTN_REGIST_USENAME(7),
		FIRSTRUN(8),BTN_FLOAT_HOME(9),HOME_SIGN_DOWNLOAD(10),HOME_GIFT_MORE(11),HOME_GIFT_GET(12),HOME_VOUCHER_MORE(13),HOME_VOUCHER_CLICK(14),
		HOME_GAME_MORE(15),HOME_GAME_DOWNLOAD(16),DIALOG_FLB_DOWNLOAD(17),DOWNLOAD_FLB(18),
		HOME_ACTIVITY_MORE(19),HOME_ACTIVITY_CLICK(20),
		DOWNLOAD_FLB_HIDE(21),DOWNLOAD_FLB_HIDE_SUCCESS(22),DOWNLOAD_FLB_HIDE_INSTALL(23),
		HOME_TIP_CANCEL(24),SELECT_VOUCHER(25),MYVOUCHER_SHOW_FROM_VOUCHERTIP(26),VOUCHERTIP_SHOW(27);
		
		private int value;
		
		private UserAct(int value)
		{
			this.value=value;
		}
		
		public final int getValue()
		{
			return value;
		}
	}
	
	/**
	 * Each constant's string is the event name handed to ReYunUtil.setEvent.
	 */
	public static enum ReyunUserAct
	{
		BTN_LOGIN("event_loginBtn"),BTN_REGIST("event_accountRegBtn"),BTN_FINDPWD("event_pwdFindBtn"),BTN_FINDPWD_USERNAME_NEXT("event_userNameFindPwd_nextBtn")
		,BTN_FINDPWD_TEL("event_telFindPwdBtn"),BTN_FINDBACK("event_rememberBtn"),BTN_FINDPWD_TEL_NEXT("event_telFindPwd_nextBtn"),BTN_REGIST_USERNAME("event_userNameReg_regBtn")
		,BTN_SWITCH_TEL("event_btn_switch_tel"),BTN_REGIST_LOGIN_USERNAME("event_regist_login_username"),BTN_REGIST_FAST("event_regist_fast")
		,BTN_REGIST_TEL_COMMIT("event_useTelRegBtn"),BTN_SWITCH_USERNAME("event_switch_username"),BTN_REGIST_TEL_LOGIN("event_reigst_tel_login")
		,BTN_REGIST_FAST_COMMIT("event_oneKeyReg_regBtn"),BTN_REGIST_FAST_CANCEL_LOGIN("event_reigst_fast_cancel_login"),BTN_REGIST_FAST_SUCCESS_LOGIN("event_regist_fast_success_login")
		,BTN_REALNAME_COMMIT("event_realName_completeBtn"),BTN_REALNAME_CLOSE("event_realName_closeBtn"),BTN_FLOAT_CLICK("event_assistantClick"),EVENT_LOGOUT("event_logoutBtn")
		,EVENT_PAYVIEW("event_view_pay"),BTN_PAY_MYVOUCHER("event_pay_myvoucher"),BTN_PAY_SELECTVOUCHER("event_pay_myvoucher_select"),BTN_FINDACCOUNT("event_findaccount")
		,BTN_FINDACC_COMMIT("event_findaccount_commit"),BTN_FINDACC_BACK("event_findaccount_back"),BTN_FINDACC_RESEND("event_findaccount_resend")
		,BTN_FINDACC_RELOGIN("event_findaccount_relogin"),BTN_REGIST_FAST_SCREEN("event_regist_fast_screen");
		private String value;
		
		private ReyunUserAct(String text)
		{
			this.value=text;
		}
		
		public final String getValue()
		{
			return value;
		}
	}
	
}
