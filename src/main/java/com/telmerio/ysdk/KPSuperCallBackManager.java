/*
 * One lazily created instance holds the latest auth, login and logout callbacks. Each setter
 * replaces the previous callback, so only the last one registered is answered. The getters return
 * null until the matching setter has run.
 */
package com.telmerio.ysdk;

import com.kaopu.supersdk.callback.KPAuthCallBack;
import com.kaopu.supersdk.callback.KPLoginCallBack;
import com.kaopu.supersdk.callback.KPLogoutCallBack;

/**
 * Holds the SuperSDK callbacks that YSDK's own listeners answer later.
 */
public class KPSuperCallBackManager {

	private static KPSuperCallBackManager instance;

	/**
	 * Only a setter exists for this one; it is stored for the YSDK auth listener.
	 */
	private KPAuthCallBack kpAuthCallBack;
	private KPLoginCallBack kpLoginCallBack;
	private KPLogoutCallBack kpLogoutCallBack;

	/**
	 * Synchronized so that threads racing on the first call cannot each create an instance.
	 */
	public static synchronized KPSuperCallBackManager getIncetance() {
		if (instance == null) {
			instance = new KPSuperCallBackManager();
		}
		return instance;
	}

	public void setKpAuthCallBack(KPAuthCallBack kpAuthCallBack) {
		this.kpAuthCallBack = kpAuthCallBack;
	}

	public KPLoginCallBack getKpLoginCallBack() {
		return kpLoginCallBack;
	}

	public void setKpLoginCallBack(KPLoginCallBack kpLoginCallBack) {
		this.kpLoginCallBack = kpLoginCallBack;
	}

	public KPLogoutCallBack getKPLogoutCallBack() {
		return kpLogoutCallBack;
	}

	public void setKPLogoutCallBack(KPLogoutCallBack kpLogoutCallBack) {
		this.kpLogoutCallBack = kpLogoutCallBack;
	}
}
