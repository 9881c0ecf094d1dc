/*
 * Tests the order-protection guard and the saved-order file on top of the app harness from
 * AppTestBase. FakeTarget serves as both a target and its own retry regulation, and it counts the
 * attempts that the shared Bodyguard singleton makes. The guard tests then check those counts
 * after sleeps or waits. Because the guard is a singleton, each test sets the proposer itself
 * before queuing targets. The order tests write the preferences file that ExtraParams reads, then
 * check which order ids loadStrs returns and in what order.
 */
package com.zenvivel.hgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.kaopu.supersdk.model.params.PayParams;
import com.telmerio.ysdk.bean.FilePayParams;
import com.telmerio.ysdk.config.ExtraParams;
import com.telmerio.ysdk.protect.Bodyguard;
import com.telmerio.ysdk.protect.OnProtectListener;
import com.telmerio.ysdk.protect.Regulation;
import com.telmerio.ysdk.protect.Target;
import com.telmerio.ysdk.protect.order.LoginRegulation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ProtectTest extends AppTestBase {

	/**
	 * Answers each attempt with the next of its results, the last one from then on; with none,
	 * the attempt stays in progress. An attempt is counted once answered, so the guard has
	 * handled the answer by the time a test sees the count.
	 */
	static class FakeTarget implements Target, Regulation {
		final String id;
		final String proposer;
		final int gravity;
		final boolean[] results;
		/**
		 * volatile so the test thread sees counts written by whichever thread runs doProtect.
		 */
		volatile int calls;

		FakeTarget(String id, String proposer, int gravity, boolean... results) {
			this.id = id;
			this.proposer = proposer;
			this.gravity = gravity;
			this.results = results;
		}

		@Override
		public int getGravity(int count) {
			return gravity;
		}

		@Override
		public int getMaxCount() {
			// Allows two retries, so a target that always fails is expected to get three attempts
			// in all.
			return 2;
		}

		@Override
		public Regulation getRegulation() {
			return this;
		}

		@Override
		public String getProposer() {
			return proposer;
		}

		@Override
		public String getIdCard() {
			return id;
		}

		@Override
		public void doProtect(OnProtectListener listener) {
			if (results.length > 0) {
				// The index stops at the last result: with results {false, true}, call 0 answers
				// false and call 1 and every later call answer true.
				listener.onProtectEnd(this, results[Math.min(calls, results.length - 1)]);
			}
			calls++;
		}
	}

	@Test
	public void bodyguardRetriesFailuresUpToTheMaxCountForItsProposerOnly() throws Exception {
		FakeTarget failing = new FakeTarget("failing", "me", 20, false);
		FakeTarget secondTime = new FakeTarget("second", "me", 20, false, true);
		FakeTarget stranger = new FakeTarget("stranger", "other", 20, true);
		Bodyguard.getInstances().setProposer("me");
		Bodyguard.getInstances().protectTargets(Arrays.<Target>asList(failing, secondTime, stranger));
		// A gravity of 20 leaves room for every retry within this sleep. failing gets one attempt
		// plus two retries, secondTime stops after its first success, and stranger belongs to
		// another proposer, so it is never attempted.
		Thread.sleep(500);
		assertEquals(3, failing.calls);
		assertEquals(2, secondTime.calls);
		assertEquals(0, stranger.calls);

		FakeTarget slow = new FakeTarget("slow", "me", 300, false);
		Bodyguard.getInstances().protectTarget(slow);
		waitFor("first attempt", () -> slow.calls == 1);
		// Killing the guard after the first attempt must drop the pending retry. 700 ms is more
		// than two gravities of 300, so a retry that survived would show in the count.
		Bodyguard.getInstances().killProtector();
		Thread.sleep(700);
		assertEquals(1, slow.calls);

		// The login regulation waits 3000 for counts 0 to 2 and 60000 from count 3 on (sampled at
		// 5 and 10), and it allows five attempts.
		LoginRegulation login = new LoginRegulation();
		assertEquals(Arrays.asList(3000, 3000, 3000, 60000, 60000, 60000), Arrays.asList(login.getGravity(0),
				login.getGravity(1), login.getGravity(2), login.getGravity(3), login.getGravity(5), login.getGravity(10)));
		assertEquals(5, login.getMaxCount());
	}

	@Test
	public void aTargetInProgressIsNotQueuedAgainAndTheProposerCanBeCleared() throws Exception {
		FakeTarget held = new FakeTarget("held", "me", 20);
		Bodyguard.getInstances().setProposer("me");
		Bodyguard.getInstances().protectTargets(Arrays.<Target>asList(held));
		// held never answers, so its attempt stays open. Queuing it again must not start a second
		// attempt, which 300 ms at gravity 20 would otherwise expose.
		waitFor("first attempt", () -> held.calls == 1);
		Bodyguard.getInstances().protectTargets(Arrays.<Target>asList(held));
		Thread.sleep(300);
		assertEquals(1, held.calls);

		Bodyguard.getInstances().setProposer(null);
		assertNull(Bodyguard.getInstances().getProposer());
	}

	/**
	 * Keeps the order that loadStrs gave.
	 */
	private static List<String> orderIds(List<FilePayParams> saved) {
		List<String> ids = new ArrayList<String>();
		for (FilePayParams params : saved) {
			ids.add(params.getPayParams().getOrderid());
		}
		return ids;
	}

	@Test
	public void savedOrdersExpireAfterFifteenDays() {
		long now = System.currentTimeMillis() / 1000;
		SharedPreferences file = app.getSharedPreferences(ExtraParams.SettingFile, 0);
		// str1 is the order id and str3 its time in seconds. old sits exactly at the age limit,
		// bad has an unreadable time, and new is a minute old.
		file.edit().putString("strs", "[{\"str1\":\"old\",\"str3\":\"" + (now - ExtraParams.MAXTIME)
				+ "\"},{\"str1\":\"bad\",\"str3\":\"x\"},{\"str1\":\"new\",\"str3\":\"" + (now - 60) + "\"}]").commit();
		ExtraParams extra = ExtraParams.getInstance(app);
		List<FilePayParams> saved = extra.loadStrs();
		// Loading drops old, moves bad behind new with its time reset to no earlier than now, and
		// writes the pruned list back to the file.
		assertEquals(Arrays.asList("new", "bad"), orderIds(saved));
		assertTrue(Long.parseLong(saved.get(1).getPayParams().getOrderTime()) >= now);
		assertFalse(file.getString("strs", "").contains("old"));

		PayParams stale = new PayParams();
		stale.setOrderid("stale");
		stale.setOrderTime(String.valueOf(now - ExtraParams.MAXTIME - 1));
		// An order already past the limit does not survive to the next load, and removing bad
		// leaves only new.
		extra.appendStrs(stale, ExtraParams.ORDER_STATE_HASPAY);
		extra.removeOrder("bad");
		assertEquals(Arrays.asList("new"), orderIds(extra.loadStrs()));
	}

	private static PayParams order(String orderid) {
		PayParams order = new PayParams();
		order.setOrderid(orderid);
		// Stamped with the current time in seconds, so the order is well inside the age limit.
		order.setOrderTime(String.valueOf(System.currentTimeMillis() / 1000));
		return order;
	}

	@Test
	public void savedOrdersStayInTheirAccountsFile() {
		SharedPreferences file = app.getSharedPreferences(ExtraParams.SettingFile, 0);
		file.edit().putString("strs", "[{\"str1\":\"kept\",\"str3\":\"" + System.currentTimeMillis() / 1000 + "\"}]").commit();
		// Removing an id that is not saved leaves the list as it was.
		ExtraParams.getInstance(app).removeOrder("confirmed");
		assertEquals(Arrays.asList("kept"), orderIds(ExtraParams.getInstance(app).loadStrs()));

		loginQQ();
		ExtraParams.getInstance(app).appendStrs(order("first"), ExtraParams.ORDER_STATE_HASPAY);
		exec("switchAccount", "");
		idle();
		click("QQ登录");
		ExtraParams.getInstance(app).appendStrs(order("second"), ExtraParams.ORDER_STATE_HASPAY);
		// Only second is listed after the account switch and new login. Each account keeps its own
		// saved orders, and neither kept nor first is read.
		assertEquals(Arrays.asList("second"), orderIds(ExtraParams.getInstance(app).loadStrs()));
	}
}
