/*
 * Runs a background job through AsyncTask and can show a modal progress dialog while it runs.
 * onPreExecute shows the dialog, and both onPostExecute and onCancelled dismiss it. Only a run
 * that completes reaches doStuffWithResult, which is called on the main thread.
 */
package com.zentevex.october.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * 后台任务：doInBackground在后台线程执行，结果回到主线程交给doStuffWithResult。
 * showDialog为true时执行期间显示“加载中...”对话框，cancelable决定对话框能否被返回键取消（取消即取消任务）。
 */
public abstract class LoadingDialog<Params, Result> extends AsyncTask<Params, Void, Result> {

	private final ProgressDialog dialog;

	public LoadingDialog(Context context, boolean showDialog, boolean cancelable) {
		if (showDialog) {
			dialog = new ProgressDialog(context);
			dialog.setMessage("加载中...");
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(false);
			// Backing out of the dialog cancels the task, so onCancelled runs instead of
			// onPostExecute and no result is delivered.
			dialog.setOnCancelListener(d -> cancel(true));
		} else {
			dialog = null;
		}
	}

	@Override
	protected void onPreExecute() {
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		dismiss();
		doStuffWithResult(result);
	}

	@Override
	protected void onCancelled() {
		dismiss();
	}

	private void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public abstract void doStuffWithResult(Result result);
}
