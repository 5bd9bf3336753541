/*
 * Keeps a single static ProgressDialog so any code can show or close the current loading
 * indicator. It also routes every toast through Toast, using the application context when none is
 * given. The success and failure variants show the same plain short toast.
 */
package com.zentevex.october.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.zentevex.october.App;

/**
 * 全局的加载框与提示：同一时刻只有一个加载框，dialogdismiss / dismiss 关闭它（没有加载框时什么也不做）；
 * 提示用 Toast 显示。
 */
public class DialogToast {
	/**
	 * The one loading dialog shared by all callers, and null whenever none is showing.
	 */
	private static ProgressDialog loadingDialog;

	public static void showLoadingDialog(Context context) {
		showLoadingDialog(context, "加载中...");
	}

	public static void showLoadingDialog(Context context, String message) {
		// Any previous dialog is closed first, so showing twice never leaves a dialog that cannot
		// be closed.
		dialogdismiss();
		// A ProgressDialog needs a live Activity window, so non-Activity or finishing contexts get
		// no dialog and the field stays null.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage(message);
		// A touch outside cannot close it, but back can, since setCancelable is left unchanged.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	public static void showLoading(Context context) {
		showLoadingDialog(context);
	}

	public static void showLoading(Context context, String message) {
		showLoadingDialog(context, message);
	}

	public static void dialogdismiss() {
		if (loadingDialog != null) {
			try {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			} catch (Exception e) {
				// 所在页面已关闭
			}
			// The reference is cleared even when dismiss threw, so a dialog from a closed page is
			// not reused.
			loadingDialog = null;
		}
	}

	public static void dismiss() {
		dialogdismiss();
	}

	public static void showToastShort(String msg) {
		showToastShort(App.me, msg);
	}

	public static void showToastShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToastLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showFailureToastShort(String msg) {
		showToastShort(App.me, msg);
	}

	public static void showSuccessToastShort(String msg) {
		showToastShort(App.me, msg);
	}

	public static void showNoMoreMsg(Context context) {
		showToastShort(context, "没有更多了");
	}
}
