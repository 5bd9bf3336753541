/*
 * A focusable popup with a code field, dropped below the anchor view. Cancel dismisses it. Confirm
 * trims the code, rejects an empty one with a toast, and otherwise hands it to loadData when the
 * host is SignActivity; with any other host it does nothing. Confirm leaves the popup open, so the
 * host calls close, and clear if needed, once its lookup is done.
 */
package com.zentevex.october.pages.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zentevex.october.R;
import com.zentevex.october.util.DialogToast;

/**
 * 签到页输入活动签到码的弹层：挂在标题栏下方，确定后由签到页按签到码查活动
 */
public class CodeDialog extends PopupWindow {

	private Activity activity;
	private View anchor;
	private EditText etCode;

	public CodeDialog(Activity activity, View anchor) {
		super(LayoutInflater.from(activity).inflate(R.layout.screens_dialog_code, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		this.anchor = anchor;
		// A transparent background is set so that setOutsideTouchable works; on older platform
		// versions, touches outside a popup with no background don't dismiss it.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
		View view = getContentView();
		etCode = (EditText) view.findViewById(R.id.etCode);
		view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
	}

	public void show() {
		showAsDropDown(anchor);
	}

	/** 查到活动后由签到页关闭 */
	public void close() {
		dismiss();
	}

	public void clear() {
		etCode.setText("");
	}

	private void confirm() {
		String code = etCode.getText().toString().trim();
		// A code made only of spaces is empty after the trim, so it is rejected here as well.
		if (TextUtils.isEmpty(code)) {
			DialogToast.showToastShort(activity, "请输入签到码");
			return;
		}
		// 签到页以签到码、空活动 id 查活动详情
		if (activity instanceof com.zentevex.october.activity.sign.SignActivity) {
			((com.zentevex.october.activity.sign.SignActivity) activity).loadData(code, "");
		}
	}
}
