/*
 * Shows toasts and at most one progress dialog and one alert dialog, and offers small device and
 * network queries. Each dialog method posts its work to the main thread through runOnMainThread,
 * and every read and write of the two static dialog fields happens there. Showing a new dialog
 * first dismisses the one already held in the same field, and the cancel methods dismiss and clear
 * the fields.
 */
package com.xm.codetection.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.UUID;

/** 提示框、对话框等常用工具；对话框的操作可在任意线程调用 **/
public class Util {
	/**
	 * The progress dialog now showing, or null; replaced on each show.
	 */
	private static ProgressDialog progressDialog;
	/**
	 * The alert dialog now showing, or null; replaced on each show.
	 */
	private static Dialog alertDialog;

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showProgressDialog(final Context context, final String title, final String message,
			final DialogInterface.OnCancelListener listener) {
		runOnMainThread(new Runnable() {
			public void run() {
				dismiss(progressDialog);
				// Indeterminate, and cancelable only when a cancel listener is given.
				progressDialog = ProgressDialog.show(context, title, message, true, listener != null, listener);
			}
		});
	}

	public static void cancelProgressDialog() {
		runOnMainThread(new Runnable() {
			public void run() {
				dismiss(progressDialog);
				// Cleared so a later call does not try to dismiss a dialog that is already gone.
				progressDialog = null;
			}
		});
	}

	public static void cancelAllDialog() {
		runOnMainThread(new Runnable() {
			public void run() {
				dismiss(progressDialog);
				dismiss(alertDialog);
				progressDialog = null;
				alertDialog = null;
			}
		});
	}

	/** 按钮文字为null则不显示该按钮，监听为null则点击后只关闭对话框 **/
	public static void showAlertDialog(final Context context, final String title, final String message,
			final String btn1Text, final OnClickListener btn1, final String btn2Text, final OnClickListener btn2) {
		runOnMainThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
				if (btn1Text != null) {
					builder.setPositiveButton(btn1Text, btn1);
				}
				if (btn2Text != null) {
					builder.setNegativeButton(btn2Text, btn2);
				}
				// The earlier alert is closed only after the new one is built, just before it is
				// shown.
				dismiss(alertDialog);
				alertDialog = builder.show();
			}
		});
	}

	/** 网络是否可用 **/
	public static boolean detect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated as no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static Point getScreedSize(Activity activity) {
		Point size = new Point();
		// Fills size with the default display's width and height in pixels.
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string stands for an unknown version.
			return "";
		}
	}

	/** 随机的UUID，withDash为false时去掉其中的“-” **/
	public static String getRandomUUID(boolean withDash) {
		String uuid = UUID.randomUUID().toString();
		// The UUID text is 36 characters with dashes and 32 without.
		return withDash ? uuid : uuid.replace("-", "");
	}

	private static void dismiss(Dialog dialog) {
		// Dialogs that are null or already hidden are skipped.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// 所在的Activity已经关闭
			}
		}
	}

	private static void runOnMainThread(Runnable r) {
		// On the main thread the work runs now; from any other thread it is posted, so the call
		// returns before the dialog changes.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
