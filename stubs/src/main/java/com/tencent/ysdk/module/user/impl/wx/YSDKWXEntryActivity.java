/* Stand-in for Tencent YSDK (a sign-in and billing service that cannot be had here): only the members this app calls. */
package com.tencent.ysdk.module.user.impl.wx;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.ysdk.api.YSDKApi;

/**
 * WeChat's callback screen: the stand-in has no WeChat login to finish, so it closes.
 */
public class YSDKWXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onReq(BaseReq req) {
		Log.i(YSDKApi.TAG, "WeChat request " + req.transaction);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i(YSDKApi.TAG, "WeChat response " + resp.transaction);
		finish();
	}
}
