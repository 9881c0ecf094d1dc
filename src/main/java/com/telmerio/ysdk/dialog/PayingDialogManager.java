package com.telmerio.ysdk.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * The wait dialog while a paid order is polled; callers are on a worker thread, so the dialog is
 * shown and closed on the UI thread, one at a time.
 */
public class PayingDialogManager {

	/**
	 * Order queries made for the current payment.
	 */
	public static int queryCount = 0;

	private static ProgressDialog dialog;

	public static void showProgressDialog(final Context context, final boolean canCancel,
			final OnProgressDialogCancelListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					return;
				}
				dialog = new ProgressDialog(context);
				dialog.setMessage("正在确认支付结果，请稍候");
				dialog.setCancelable(canCancel);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface d) {
						listener.onCancel();
					}
				});
				dialog.show();
			}
		});
	}

	public static void closeDialog() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
	}

	public interface OnProgressDialogCancelListener {

		void onCancel();
	}
}
