/*
 * Builds a bottom-sheet dialog in code and drives a two-request flow. Key clicks post positions to
 * the handler, the handler edits etPwd, and etPwd's watcher calls verifyPassword once six digits
 * are present. A passing verification hands its ptoken to confirmPay, which dismisses the dialog
 * on success, while rejections and network errors go through clearPassword so the user can retry.
 * The submitted flag, shared by the handler, the watcher and clearPassword, stops one six-digit
 * entry from being sent twice.
 */
package com.zentevex.october.activity.qrc.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PaySuccessBean;
import com.zentevex.october.bean.VerifyPayPasswordBean;
import com.zentevex.october.util.AESUtils;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 付款码被商户扫描后需要输入密码确认时弹出的底部对话框：显示商户名和金额（分），
 * 用数字键盘输入6位支付密码，先校验密码，通过后带着返回的ptoken和这笔交易的origFlowId确认付款。
 * 付款结果由付款码页面收到的通知处理；确认被拒时提示原因并清空密码。
 */
public class ScanningPasswordInputView {

	private final Activity context;
	private final String txnAmt;
	private final String origFlowId;
	private final BottomSheetDialog dialog;
	private final PasswordEditText etPwd;
	/**
	 * Twelve key maps, filled in the constructor and read by both KeyAdapter and the handler, so
	 * indexes 0-11 must stay in keypad order.
	 */
	private final ArrayList<Map<String, String>> numList = new ArrayList<>();
	/** 本次6位密码是否已提交，删一位或校验失败后复位 */
	private boolean submitted = false;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, and
	 * it receives KeyAdapter's click messages.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != Constants.KEYBOARD_INPUT) {
				return;
			}
			int position = (Integer) msg.obj;
			String password = etPwd.getText().toString();
			// Positions 0-8 and 10 append their digit, and 9 is ignored. A seventh digit is cut
			// off by PasswordEditText's length filter, which also applies to setText.
			if (position < 11 && position != 9) {
				etPwd.setText(password + numList.get(position).get("num"));
			} else if (position == 11 && !TextUtils.isEmpty(password)) {
				// Deleting re-arms submission, so typing back up to six digits verifies again.
				etPwd.setText(password.substring(0, password.length() - 1));
				submitted = false;
			}
		}
	};

	/**
	 * Builds the whole layout, wires the keypad and shows the dialog at once; txnAmt is in cents,
	 * shown through formatCents and sent unchanged by confirmPay.
	 */
	public ScanningPasswordInputView(Activity context, String merName, String txnAmt, String origFlowId) {
		this.context = context;
		this.txnAmt = txnAmt;
		this.origFlowId = origFlowId;
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (15 * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView close = text("取消", 16, "#999999");
		close.setPadding(pad, pad, pad, pad);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dialog is assigned later in this constructor, but a click can only come after
				// show(), so the field is set by then.
				dialog.dismiss();
			}
		});
		TextView title = text("请输入支付密码", 17, "#333333");
		bar.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar);

		root.addView(text("付款给" + (merName == null ? "" : merName), 15, "#666666"));
		TextView money = text("\u00A5" + formatCents(txnAmt), 30, "#333333");
		money.setPadding(0, pad / 2, 0, pad);
		root.addView(money);

		etPwd = new PasswordEditText(context, null);
		// Disabled so that no soft keyboard or direct typing reaches it; digits arrive only
		// through the handler's setText.
		etPwd.setEnabled(false);
		LinearLayout.LayoutParams pwdParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pwdParams.setMargins(pad, 0, pad, pad);
		root.addView(etPwd, pwdParams);
		etPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This runs on every text change, including the handler's. For example, a seventh
				// key press resets the same six digits, and without the submitted check that would
				// start a second verification.
				if (s.length() == 6 && !submitted) {
					submitted = true;
					verifyPassword(s.toString());
				}
			}
		});

		// 12个键：1-9、空白、0、删除
		for (int i = 0; i < 12; i++) {
			Map<String, String> map = new HashMap<>();
			// Indexes 0-8 hold "1"-"9" and index 10 holds "0"; 9 and 11 hold empty strings, and
			// KeyAdapter labels 11 itself.
			map.put("num", i < 9 ? String.valueOf(i + 1) : i == 10 ? "0" : "");
			numList.add(map);
		}
		GridView keyboard = new GridView(context);
		keyboard.setNumColumns(3);
		// The 1 px gaps let the grid's background show through as lines between keys.
		keyboard.setHorizontalSpacing(1);
		keyboard.setVerticalSpacing(1);
		keyboard.setBackgroundColor(Color.parseColor("#E5E5E5"));
		keyboard.setAdapter(new KeyAdapter(context, numList, handler));
		// Four 54 dp rows plus 3 px for the three vertical gaps between them.
		root.addView(keyboard, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (54 * 4 * density + 3)));

		dialog = new BottomSheetDialog(context);
		dialog.setContentView(root);
		// root's parent is the sheet view that carries the BottomSheetBehavior; forcing EXPANDED
		// shows the whole keypad without a drag.
		BottomSheetBehavior.from((View) root.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
		// Back presses and outside taps do nothing, so only the cancel text or a successful
		// payment dismisses the dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private TextView text(String value, int sp, String color) {
		TextView textView = new TextView(context);
		textView.setText(value);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		textView.setTextColor(Color.parseColor(color));
		textView.setGravity(Gravity.CENTER);
		return textView;
	}

	/**
	 * 分转成元，如"1250"为"12.50"；不是数字时原样显示。
	 */
	private static String formatCents(String cents) {
		try {
			// Divides by 100.0 and keeps two decimals, so "1250" gives "12.50" and "5" gives
			// "0.05"; String.format uses the default locale's decimal separator.
			return String.format("%.2f", Long.parseLong(cents) / 100.0);
		} catch (NumberFormatException e) {
			// Long.parseLong(null) also throws NumberFormatException, so a null amount ends here
			// and shows as empty.
			return cents == null ? "" : cents;
		}
	}

	/**
	 * Resets both the field and submitted, so the next six digits start a fresh verification.
	 */
	private void clearPassword() {
		etPwd.setText("");
		submitted = false;
	}

	private void verifyPassword(String password) {
		DialogToast.showLoadingDialog(context);
		HashMap<String, String> params = new HashMap<>();
		// Login token from shared preferences, or an empty string if none is stored.
		params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
		// The password is passed through AESUtils.encrypt before it is sent.
		params.put("payPassword", AESUtils.encrypt(password));
		OkGo.post(App.HU.concat(App.me.getResources().getString(R.string.yfpay_account_verifyPayPassword)))
				.params(ZyhHttp.getPostRequest(params))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						DialogToast.dialogdismiss();
						// A null body only closes the loading dialog. The digits stay and
						// submitted stays true, so a new attempt needs a digit to be deleted
						// first.
						if (s == null) {
							return;
						}
						VerifyPayPasswordBean bean = new Gson().fromJson(s, VerifyPayPasswordBean.class);
						// Proceeds only when errCode is "0000", data is present and status is "1";
						// the returned ptoken then goes to confirmPay.
						if ("0000".equals(bean.getErrCode()) && bean.getData() != null && "1".equals(bean.getData().getStatus())) {
							confirmPay(bean.getData().getPtoken());
						} else {
							// With errCode "0000", a restCount of "0" opens the locked dialog,
							// whose first button leads to forgetPwd. Other data shows the
							// remaining count, and any other response shows the server message.
							if ("0000".equals(bean.getErrCode()) && bean.getData() != null && "0".equals(bean.getData().getRestCount())) {
								// 没有机会了：账户已锁定，可去忘记密码
								UiCommon.showPassWordLockedDialog(context, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										UIHelper.forgetPwd(context);
									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								});
							} else if ("0000".equals(bean.getErrCode()) && bean.getData() != null) {
								DialogToast.showFailureToastShort("支付密码错误 还有" + bean.getData().getRestCount() + "次机会");
							} else {
								DialogToast.showFailureToastShort(bean.getMessage());
							}
							// Every rejected branch clears the password so that the user can type
							// it again.
							clearPassword();
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						DialogToast.dialogdismiss();
						// Network failures also close the loader and clear the entry, which
						// re-arms submission.
						clearPassword();
					}
				});
	}

	/**
	 * Sends the ptoken from verification together with origFlowId, and sends txnAmt both as txnAmt
	 * and as origTxnAmt.
	 */
	private void confirmPay(String ptoken) {
		DialogToast.showLoadingDialog(context);
		HashMap<String, String> params = new HashMap<>();
		params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
		params.put("origFlowId", origFlowId);
		params.put("txnAmt", txnAmt);
		params.put("origTxnAmt", txnAmt);
		params.put("ptoken", ptoken);
		OkGo.post(App.HU.concat(App.me.getResources().getString(R.string.yfpay_c2b_pay)))
				.params(ZyhHttp.getPostRequest(params))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						DialogToast.dialogdismiss();
						if (s == null) {
							return;
						}
						PaySuccessBean bean = new Gson().fromJson(s, PaySuccessBean.class);
						// Only success closes the dialog; any other errCode shows the server
						// message and clears the digits so that verification can run again.
						if ("0000".equals(bean.getErrCode())) {
							dialog.dismiss();
						} else {
							DialogToast.showFailureToastShort(bean.getMessage());
							clearPassword();
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						DialogToast.dialogdismiss();
						clearPassword();
					}
				});
	}
}
