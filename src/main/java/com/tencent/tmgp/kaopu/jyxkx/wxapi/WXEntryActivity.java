/*
 * Wraps the YSDK WeChat entry activity so that each lifecycle event and each WeChat SDK request or
 * response callback writes a debug log line and then hands off to the superclass, which does all
 * real handling. onCreate and onPause call super before logging. The other overrides log first.
 */
package com.tencent.tmgp.kaopu.jyxkx.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zalrezo.pay.util.LogUtil;
import com.telmerio.ysdk.CLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

public class WXEntryActivity extends YSDKWXEntryActivity implements IWXAPIEventHandler
{
	@Override
	public void onCreate(Bundle bundle) {
		// Calls super first so the YSDK base activity completes its own creation before anything
		// is logged.
		super.onCreate(bundle);
		LogUtil.d("csl_wxlife", "pause");
		Log.d("csl_wxlife","pause");
	}
	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.d("csl_wxlife", "pause");
		Log.d("csl_wxlife","pause");
	}
	@Override
	protected void onResume() {
		LogUtil.d("csl_wxlife", "resume");
		Log.d("csl_wxlife","resume");
		super.onResume();
	}
	
	
	@Override
	protected void onRestart() {
		LogUtil.d("csl_wxlife", "restart");
		Log.d("csl_wxlife","restart");
		super.onRestart();
	}
	@Override
    public void onResp(BaseResp baseResp) {
		// Uses the CLog tag "wxlife" instead of "csl_wxlife". String concatenation turns a null
		// openId or transaction into the text "null".
		CLog.d("wxlife","onReq:"+baseResp.openId+";"+baseResp.transaction);
		super.onResp(baseResp);
	}
	@Override
	public void onReq(BaseReq baseReq) {

		LogUtil.d("csl_wxlife", "onReq:"
				+ baseReq.openId + ";" + baseReq.transaction);
		Log.d("csl_wxlife","onReq"+ baseReq.openId + ";" + baseReq.transaction);
		super.onReq(baseReq);
	}
	@Override
	protected void onStop() {
		LogUtil.d("csl_wxlife", "stop");
		Log.d("csl_wxlife","stop");
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		LogUtil.d("csl_wxlife", "destroy");
		Log.d("csl_wxlife","destroy");
		super.onDestroy();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request and result codes are logged. The result Intent goes to the superclass
		// unread.
		LogUtil.d("csl_wxlife", "activity_result("+requestCode+","+resultCode);
		Log.d("csl_wxlife","activity_result("+requestCode+","+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onNewIntent(Intent intent) {
		LogUtil.d("csl_wxlife", "onNewintent");
		Log.d("csl_wxlife","on_new_intent");
		super.onNewIntent(intent);
	}

}
