/*
 * A lazily created single instance shows the login dialogs. The three public methods differ only
 * in title; each builds an AlertDialog holding an account field and a masked password field,
 * prefilled with the given values. AlertDialog must be shown from a thread with a Looper, normally
 * the UI thread.
 */
package com.zalrezo.pay.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The KaoPu login dialogs, filled with the account and password they are given.
 */
public class DialogManager {

	private static DialogManager instance;

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	public void showLoginDialog(Context context, String username, String pwd) {
		showLogin(context, "手机号登录", username, pwd);
	}

	public void showLoginByNameDialog(Context context, String username, String pwd) {
		showLogin(context, "账号登录", username, pwd);
	}

	public void showLoginAllWayDialog(Context context, String username, String pwd) {
		showLogin(context, "登录", username, pwd);
	}

	private void showLogin(Context context, String title, String username, String pwd) {
		EditText account = new EditText(context);
		account.setHint("账号");
		account.setText(username);
		EditText password = new EditText(context);
		password.setHint("密码");
		// The class text type combined with the password variation masks the typed characters.
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password.setText(pwd);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(account);
		layout.addView(password);
		// Builder.show creates and displays the dialog in one step; the fields are laid out
		// vertically, account above password.
		new AlertDialog.Builder(context).setTitle(title).setView(layout).show();
	}
}
