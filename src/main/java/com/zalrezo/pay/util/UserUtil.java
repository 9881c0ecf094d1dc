/*
 * Holds process-wide login state in static fields and opens login dialogs prefilled from stored
 * accounts. The account and password come from UserAccountParams, and the password is decoded with
 * DesUtil.decode before it reaches DialogManager. If reading or decoding fails, the dialog still
 * opens. getAutoLoginStatus reports its result through PayConstants static fields instead of a
 * return value. The hide methods mask names, ID numbers and phone numbers for display.
 */
package com.zalrezo.pay.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.model.SafeFlowInfo;
import com.zalrezo.pay.model.response.LoginResult;
import com.zalrezo.pay.model.response.UCUserInfoResult;
import com.kaopu.supersdk.utils.DesUtil;

public class UserUtil
{
	private static UCUserInfoResult ucUserInfoResult;
	
	public static UCUserInfoResult getUcUserInfoResult()
	{
		return ucUserInfoResult;
	}
	public static void setUcUserInfoResult(UCUserInfoResult ucUserInfoResult)
	{
		UserUtil.ucUserInfoResult = ucUserInfoResult;
	}
	
	private static SafeFlowInfo safeFlowInfo = null;

	/**
	 * Creates an empty SafeFlowInfo on first use, so this getter never returns null; after
	 * setSafeFlowInfo(null), the next call creates a fresh one.
	 */
	public static SafeFlowInfo getSafeFlowInfo()
	{
		if (safeFlowInfo == null)
		{
			safeFlowInfo = new SafeFlowInfo();
		}
		return safeFlowInfo;
	}
	
	public static void setSafeFlowInfo(SafeFlowInfo safeFlowInfo)
	{
		UserUtil.safeFlowInfo = safeFlowInfo;
	}
	private static LoginResult loginResult = null;
	
	public static LoginResult getLoginResult()
	{
		return loginResult;
	}

	public static void setLoginResult(LoginResult loginResult)
	{
		UserUtil.loginResult = loginResult;
	}
	
	/**
	 * 获取自动登录的状态，true 或 false
	 */
	public static void getAutoLoginStatus(Context context)
	{
		PayConstants.IS_AUTO_LOGIN = false;
		String accountString = "";
		boolean lastTypeisTel = UserAccountParams.isLastTypeTel();
		LogUtil.i("lastTypeisTel:" + lastTypeisTel);
		
		if (lastTypeisTel)// 最后一次是手机号登录
		{
			accountString = UserAccountParams.getTelAccount(context);
			LogUtil.i("accountString:" + accountString);
			if(!TextUtils.isEmpty(accountString))
			{
				PayConstants.LOGIN_ACCOUNT = accountString;
				PayConstants.IS_AUTO_LOGIN  = KPAppSetting.getInstance(context).loadBooleanKey(PayConstants.LOGIN_ACCOUNT,false);
				LogUtil.i("PayConstants.IS_AUTO_LOGIN:" + PayConstants.IS_AUTO_LOGIN);
			}
		}
		else
		{
			accountString = UserAccountParams.getNameAccount(context);
			LogUtil.i("accountString:" + accountString);
			if (!TextUtils.isEmpty(accountString))
			{
				PayConstants.LOGIN_ACCOUNT = accountString;
				PayConstants.IS_AUTO_LOGIN  = KPAppSetting.getInstance(context).loadBooleanKey(PayConstants.LOGIN_ACCOUNT,false);
				LogUtil.i("PayConstants.IS_AUTO_LOGIN:" + PayConstants.IS_AUTO_LOGIN);
			}
		}
		
	}
	
	// 弹出登录框
	public static void userloginByTel(final Context context)
	{
		String username=UserAccountParams.getTelAccount(context);
		String pwd=null;
		// With no saved phone account, the dialog opens with a null username and password.
		if(TextUtils.isEmpty(username))
		{
			DialogManager.getInstance().showLoginDialog(context, null, null);
		}
		else
		{
			try
			{
				pwd=UserAccountParams.getTelPassword(username, context);
				pwd=DesUtil.decode(pwd);
				DialogManager.getInstance().showLoginDialog(context, username, pwd);
			}catch(Exception e)
			{
				DialogManager.getInstance().showLoginDialog(context, username, "");
				LogUtil.e("username:"+username
						+"::::"+e.getMessage());
			}
		}
	}
	public static void userloginByName(final Context context)
	{
		String username=UserAccountParams.getNameAccount(context);
		String pwd=null;
		if(TextUtils.isEmpty(username))
		{
			DialogManager.getInstance().showLoginByNameDialog(context, null, null);
		}
		else
		{
			try
			{
				pwd=UserAccountParams.getNamePassword(username, context);
				pwd=DesUtil.decode(pwd);
				DialogManager.getInstance().showLoginByNameDialog(context, username, pwd);
			}catch(Exception e)
			{
				DialogManager.getInstance().showLoginByNameDialog(context, username, "");
				LogUtil.e("username:"+username
						+"::::"+e.getMessage());
			}
		}
	}
	
	/**
	 * Chooses the phone or name account by the last login type. If an exception occurs, the dialog
	 * still opens with whatever username and pwd had been assigned before it.
	 */
	public static void userLoginAllWay(final Context context)
	{
		boolean lastTypeIsTel = UserAccountParams.isLastTypeTel(context);
		String username="";
		String pwd="";
		try
		{
			if(lastTypeIsTel)
			{
				username=UserAccountParams.getTelAccount(context);
				pwd=UserAccountParams.getTelPassword(username, context);
				pwd=DesUtil.decode(pwd);
			}
			else
			{
				username=UserAccountParams.getNameAccount(context);
				pwd=UserAccountParams.getNamePassword(username, context);
				pwd=DesUtil.decode(pwd);
			}
			DialogManager.getInstance().showLoginAllWayDialog(context, username, pwd);
		}catch(Exception e)
		{
			DialogManager.getInstance().showLoginAllWayDialog(context, username, pwd);
			LogUtil.e("username:"+username
					+"::::"+e.getMessage());
		}
	}
	
	public static void userlogin(Context context)
	{
		userLoginAllWay(context);
	}

	/**
	 * Keeps the first character and stars the rest, for example "alice" -> "a****"; null or empty
	 * input is returned as is.
	 */
	public static String hideName(String name)
	{
		if(name!=null&&name.length()>0)
		{
			StringBuilder builder=new StringBuilder();
			builder.append(name.charAt(0));
			for(int i=1;i<name.length();i++)
				builder.append("*");
			name=builder.toString();
		}
		return name;
	}
	
	/**
	 * Keeps the first character and the last three and stars everything between them, for example
	 * "123456789" -> "1*****789". Input of four characters or fewer comes back unchanged.
	 */
	public static String hideIdcard(String id)
	{
		if(id!=null&&id.length()>0)
		{
			StringBuilder builder=new StringBuilder();
			builder.append(id.charAt(0));
			for(int i=1;i<id.length();i++) 
			{
				if(i>=id.length()-3)
					builder.append(id.charAt(i));
				else
					builder.append("*");
			}	
			id=builder.toString();
		}
		return id;
	}
	
	/**
	 * Stars the characters at indexes 3 to 6 and keeps all others, for example "13812345678" ->
	 * "138****5678"; input of three characters or fewer is unchanged.
	 */
	public static String hidePhone(String phone)
	{
		if(phone!=null&&phone.length()>0)
		{
			StringBuilder builder=new StringBuilder();
			builder.append(phone.charAt(0));
			for(int i=1;i<phone.length();i++) 
			{
				if(i>=3&&i<=6)
					builder.append("*");
				else
					builder.append(phone.charAt(i));
			}	
			phone=builder.toString();
		}
		return phone;
	}
	
}
