/*
 * Exercises the QQ pay flow against the local PayServer. Each pay clears the WebView's last
 * script, calls showPayView through the bridge, and waits for the page callback.
 * YSDKApi.setRechargePayState chooses the recharge outcome. Order state is checked through the
 * orders that ExtraParams saves, and server requests are checked by kind.
 */
package com.zenvivel.hgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import com.kaopu.supersdk.model.params.PayParams;
import com.telmerio.ysdk.YSDKSDK;
import com.telmerio.ysdk.bean.FilePayParams;
import com.telmerio.ysdk.config.ExtraParams;
import com.telmerio.ysdk.http.UploadOrderControl;
import com.tencent.ysdk.api.YSDKApi;
import com.zalrezo.pay.util.LogUtil;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class PayTest extends AppTestBase {

	private void requestPay(String orderid, double amount) throws Exception {
		// Evaluating an empty script resets the last evaluated script, so pageResult waits for a
		// new one.
		webView().evaluateJavascript("", null);
		exec("showPayView", new JSONObject().put("payData",
				new JSONObject().put("orderid", orderid).put("amount", amount).toString()).toString());
	}

	private String pageResult() throws Exception {
		waitFor("pay result", () -> !"".equals(shadowOf(webView()).getLastEvaluatedJavascript()));
		return shadowOf(webView()).getLastEvaluatedJavascript();
	}

	private String pay(String orderid, double amount) throws Exception {
		requestPay(orderid, amount);
		return pageResult();
	}

	private Map<String, Integer> savedOrders() {
		Map<String, Integer> orders = new TreeMap<String, Integer>();
		// Maps each saved order id to its state; an empty map means no order is left pending.
		for (FilePayParams saved : ExtraParams.getInstance(app).loadStrs()) {
			orders.put(saved.getPayParams().getOrderid(), saved.getOrderState());
		}
		return orders;
	}

	@Test
	public void paidRechargeIsPolledUntilTheServerConfirms() throws Exception {
		loginQQ();
		YSDKApi.setRechargePayState(0);
		requestPay("order-1", 6.5);
		// The balance check reports amount 6.5 to the server.
		waitFor("balance check", () -> server.requests("create").size() == 1);
		assertEquals("6.5", server.requests("create").get(0).get("amount"));
		// Crediting 65 for a 6.5 order, ten times the amount, lets the poll succeed; the upload
		// then reports "65.0".
		server.credit(record().open_id, 65);
		assertEquals("hdJsConn.payCallback(\"success\")", pageResult());
		assertEquals("65.0", server.requests("upload").get(0).get("amount"));
		assertTrue(savedOrders().isEmpty());
	}

	@Test
	public void payCancelUploadsALog() throws Exception {
		loginQQ();
		// With no recharge state set, the pay is cancelled, a log ending in the order id is
		// uploaded, and the order is saved in the error state.
		assertEquals("hdJsConn.payCallback(\"cancel\")", pay("order-2", 1));
		waitFor("log", () -> server.requests("log").size() == 1);
		assertTrue(server.requests("log").get(0).get("content").endsWith(":order-2"));
		assertEquals(Integer.valueOf(ExtraParams.ORDER_STATE_ERROR), savedOrders().get("order-2"));
	}

	@Test
	public void payResultBranches() throws Exception {
		loginQQ();
		server.credit(record().open_id, 6);
		// With the balance credited first, pay succeeds and no upload is sent.
		assertEquals("hdJsConn.payCallback(\"success\")", pay("enough", 6));
		assertTrue(server.requests("upload").isEmpty());

		YSDKApi.setRechargePayState(2);
		// State 2 fails and uploads a log; state -1 fails, sends an unknown-result report and
		// keeps the order in the unknown state.
		assertEquals("hdJsConn.payCallback(\"fail\")", pay("failed", 1));
		waitFor("log", () -> server.requests("log").size() == 1);

		YSDKApi.setRechargePayState(-1);
		assertEquals("hdJsConn.payCallback(\"fail\")", pay("unknown", 1));
		waitFor("unknown report", () -> server.requests("unknow").size() == 1);
		assertEquals("unknown", server.requests("unknow").get(0).get("orderid"));
		assertEquals(Integer.valueOf(ExtraParams.ORDER_STATE_UNKNOW), savedOrders().get("unknown"));

		webView().evaluateJavascript("", null);
		// An empty payData sends no create request and no page callback; create stays at 3, one
		// for each earlier pay.
		exec("showPayView", "{\"payData\":\"\"}");
		Thread.sleep(300);
		idle();
		assertEquals(3, server.requests("create").size());
		assertEquals("", shadowOf(webView()).getLastEvaluatedJavascript());
	}

	@Test
	public void aFailedUnknownResultReportIsSentAgainAfterAPause() throws Exception {
		loginQQ();
		server.stop();
		PayParams order = new PayParams();
		order.setOrderid("unknown-2");
		YSDKSDK.getInstance().uploadPayInfoWithUnknow(app, order);
		Thread.sleep(1000);
		// A new server and address are saved; the report must arrive after that, with between 1
		// and 9 failed "post" logs in between.
		startServer();
		waitFor("unknown report", () -> server.requests("unknow").size() == 1);
		int failed = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogUtil.TAG)) {
			failed += item.msg.startsWith("post ") ? 1 : 0;
		}
		assertTrue(failed + " failed posts", failed > 0 && failed < 10);
	}

	@Test
	public void cancellingTheWaitLeavesThePaidOrderToTheBodyguard() throws Exception {
		loginQQ();
		YSDKApi.setRechargePayState(0);
		requestPay("order-3", 1);
		waitFor("wait dialog", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// Cancelling the wait still tells the page "success", and the paid order stays saved for
		// the Bodyguard.
		ShadowDialog.getLatestDialog().cancel();
		assertEquals("hdJsConn.payCallback(\"success\")", pageResult());
		assertEquals(Integer.valueOf(ExtraParams.ORDER_STATE_HASPAY), savedOrders().get("order-3"));
	}

	@Test
	public void savedOrdersAreQueriedAgainAfterLogin() throws Exception {
		loginQQ();
		PayParams order = new PayParams();
		order.setOrderid("saved-1");
		order.setAmount(6);
		// Order time is stored in seconds.
		order.setOrderTime(String.valueOf(System.currentTimeMillis() / 1000));
		ExtraParams.getInstance(app).appendStrs(order, ExtraParams.ORDER_STATE_HASPAY);
		server.credit(record().open_id, 6);

		restartApp();
		// Entering the game after the restart queries the saved order again, uploads it and
		// removes it once it is confirmed.
		click("进入游戏");
		waitFor("order confirmed", () -> savedOrders().isEmpty());
		assertEquals("saved-1", server.requests("upload").get(0).get("orderid"));
	}

	@Test
	public void aFailedRequestSendsTheOrdersNextRequestToTheBackupHostOnce() throws Exception {
		final BlockingQueue<Boolean> answered = new LinkedBlockingQueue<Boolean>();
		UploadOrderControl control = new UploadOrderControl(app, (http, paid, msg) -> answered.add(http));
		PayParams order = new PayParams();
		order.setOrderid("order-4");
		server.stop();
		control.updateOrder(1, order, "id", "", "", "", "", "1", false);
		// With the server down, the first update answers false.
		assertFalse(answered.poll(10, TimeUnit.SECONDS));

		startServer();
		control.updateOrder(1, order, "id", "", "", "", "", "1", false);
		// The next request goes to the backup host and not to the restarted server, so no upload
		// arrives; the third request reaches the server and answers true.
		assertFalse(answered.poll(10, TimeUnit.SECONDS));
		assertTrue(server.requests("upload").isEmpty());
		control.updateOrder(1, order, "id", "", "", "", "", "1", false);
		assertTrue(answered.poll(10, TimeUnit.SECONDS));
	}
}
