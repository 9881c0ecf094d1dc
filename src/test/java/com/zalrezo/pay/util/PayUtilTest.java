/*
 * Tests the UserUtil account helpers against saved account data, the masking rules for names, ID
 * numbers and phone numbers, and how UserStatsParams counts user acts and the first run.
 */
package com.zalrezo.pay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.kaopu.supersdk.utils.DesUtil;
import com.reyun.tracking.sdk.Tracking;
import com.zalrezo.pay.constants.PayConstants;
import com.zenvivel.hgame.AppTestBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class PayUtilTest extends AppTestBase {

	/**
	 * Returns the latest alert's title followed by its first two EditText values, which are the
	 * account and the password.
	 */
	private static List<String> shownLogin() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
		return Arrays.asList(shadowOf(dialog).getTitle().toString(),
				((EditText) fields.getChildAt(0)).getText().toString(),
				((EditText) fields.getChildAt(1)).getText().toString());
	}

	@Test
	public void accountHelpersUseTheSavedAccount() throws Exception {
		// The password is stored DesUtil-encoded, so the login dialogs must decode it back to
		// "secret".
		app.getSharedPreferences("KPUserAccount", 0).edit().putBoolean("last_type_tel", true)
				.putString("tel_account", "13800138000")
				.putString("tel_pwd_13800138000", DesUtil.encode("secret")).commit();
		// The auto-login switch is keyed by the account itself, so this turns auto-login on for
		// the phone number.
		app.getSharedPreferences("KPAppSetting", 0).edit().putBoolean("13800138000", true).commit();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// Reads the saved state into PayConstants; both the flag and the account are checked next.
		UserUtil.getAutoLoginStatus(activity);
		assertTrue(PayConstants.IS_AUTO_LOGIN);
		assertEquals("13800138000", PayConstants.LOGIN_ACCOUNT);
		UserUtil.userLoginAllWay(activity);
		assertEquals(Arrays.asList("登录", "13800138000", "secret"), shownLogin());
		UserUtil.userloginByTel(activity);
		assertEquals(Arrays.asList("手机号登录", "13800138000", "secret"), shownLogin());
		// No name account is saved, so the name-login dialog opens with both fields empty.
		UserUtil.userloginByName(activity);
		assertEquals(Arrays.asList("账号登录", "", ""), shownLogin());
	}

	@Test
	public void hideRules() {
		// Worked examples: the name keeps its first character; the 18-digit ID keeps "1" and "234"
		// around 14 stars; the phone keeps "138" and "8000"; an empty string stays empty.
		assertEquals("张**", UserUtil.hideName("张三丰"));
		assertEquals("1**************234", UserUtil.hideIdcard("110101199001011234"));
		assertEquals("138****8000", UserUtil.hidePhone("13800138000"));
		assertEquals("", UserUtil.hidePhone(""));
	}

	@Test
	public void statisticsCountActsAndTheFirstRunOnce() {
		UserStatsParams stats = UserStatsParams.getUserStatsParams(app);
		stats.saveFirstRun(app);
		stats.saveFirstRun(app);
		stats.saveUserAct(UserStatsParams.UserAct.BTN_FLOAT_GIFT);
		stats.saveUserAct(UserStatsParams.UserAct.BTN_FLOAT_GIFT);
		stats.saveReyunAct(UserStatsParams.ReyunUserAct.BTN_LOGIN);
		// getAllCount(false) reads the counts without clearing them, while getAllCount(true)
		// returns them and clears them, so the next read is empty; only event_first_run is
		// tracked, although saveFirstRun was called twice.
		assertEquals("2", stats.getAllCount(false).get("2"));
		assertEquals("{2=2, 8=1}", new TreeMap<Object, Object>(stats.getAllCount(true)).toString());
		assertTrue(stats.getAllCount(false).isEmpty());
		assertEquals(Arrays.asList("event_first_run", "event_loginBtn"), Tracking.getEvents());
	}
}
