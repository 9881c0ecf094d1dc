/*
 * Stores two login flags in one shared preferences file: whether to log in automatically (default
 * false) and whether the saved token may be used (default true). getLoginParams hands out one
 * shared instance. Every flag read and write locks on the SettingFile string constant.
 */
package com.telmerio.ysdk.config;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginParams {

    public static final String SettingFile = "YSDKLoginConfig";

    private static LoginParams mInstance = null;

    protected SharedPreferences mSettings;
    protected SharedPreferences.Editor mEditor;

    private static LoginParams INSTANCE = null;

    private LoginParams(Context context){
        mSettings = context.getSharedPreferences(SettingFile, Context.MODE_PRIVATE);
        mEditor = mSettings.edit();
    }

    /**
     * The first caller's context opens the file; later contexts are ignored.
     */
    public static LoginParams getLoginParams(Context context) {
        if (INSTANCE == null) {
            synchronized (LoginParams.class) {
                INSTANCE = new LoginParams(context);
                return INSTANCE;
            }
        }
        return INSTANCE;
    }

    public void setAutoLogin(boolean b) {
        synchronized (SettingFile) {
            mEditor.putBoolean("autologin", b);
            mEditor.commit();
        }
    }

    public boolean getAutoLogin() {
        synchronized (SettingFile) {
            return mSettings.getBoolean("autologin", false);
        }
    }



    public void setTokenState(boolean b) {
        synchronized (SettingFile) {
            // commit is synchronous, so getTokenState sees the new value as soon as this returns.
            mEditor.putBoolean("token_enable", b);
            mEditor.commit();
        }
    }

    public boolean getTokenState() {
        synchronized (SettingFile) {
            return mSettings.getBoolean("token_enable", true);
        }
    }

}
