package com.telmerio.ysdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Tells the player that the last account will be used; the answer is true to go on with it and
 * false to switch account.
 */
public class AutoLoginDialog extends AlertDialog {

	private OnAutoLoginListener listener;

	public AutoLoginDialog(Context context) {
		super(context);
		setTitle("自动登录");
		setMessage("使用上次登录的账号进入游戏");
		setCancelable(false);
		setButton(BUTTON_POSITIVE, "进入游戏", answer(true));
		setButton(BUTTON_NEGATIVE, "切换账号", answer(false));
	}

	public void setOnAutoLoginListener(OnAutoLoginListener listener) {
		this.listener = listener;
	}

	private DialogInterface.OnClickListener answer(final boolean result) {
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
				if (listener != null) {
					listener.onAutoLogin(result);
				}
			}
		};
	}

	public interface OnAutoLoginListener {

		void onAutoLogin(boolean result);
	}
}
