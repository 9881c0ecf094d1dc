package com.telmerio.ysdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The login chooser: way 0 is QQ, 1 WeChat. It leaves the screen only when the listener accepts
 * the way; closing it (when it may be closed) cancels the login.
 */
public class LoginWaySelectDialog extends Dialog {

	private static LoginWaySelectDialog instance;

	private OnLoginWayListener listener;

	public LoginWaySelectDialog(Context context, boolean canCancel) {
		super(context);
		instance = this;
		setTitle("选择登录方式");
		setCancelable(canCancel);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(wayButton(context, "QQ登录", 0));
		layout.addView(wayButton(context, "微信登录", 1));
		setContentView(layout);
		setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.onCancle();
				}
			}
		});
	}

	/**
	 * @return the chooser made last
	 */
	public static LoginWaySelectDialog getInstance() {
		return instance;
	}

	public void setOnLoginWayListener(OnLoginWayListener listener) {
		this.listener = listener;
	}

	private Button wayButton(Context context, String text, final int loginWay) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null && listener.onLoginWaySelect(loginWay)) {
					dismiss();
				}
			}
		});
		return button;
	}

	public interface OnLoginWayListener {

		/**
		 * @return true when the login has started, so the chooser can leave the screen
		 */
		boolean onLoginWaySelect(int loginWay);

		void onCancle();
	}
}
