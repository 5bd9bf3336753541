/*
 * Drives the second step of password recovery: it shows the masked phone number, obtains an SMS
 * code for it and checks that code with the server before opening the third step. Tapping the
 * get-code label calls PictureCode, which either shows an image-captcha dialog whose confirm calls
 * getMessage, or calls getMessage directly when the server reports open other than "1". A
 * successful send starts a Timer whose ticks reach the UI thread through handler, keeping the
 * label disabled during a 120-second countdown. The submit button runs Next, which posts mobile,
 * code and username and, on a true status, passes the returned token on to
 * RetrievePasswordActivityStep3. The fields open, code_id, captcha_code, picture and tanchuang
 * carry state between these requests and the dialog callbacks.
 */
package com.zentevex.october.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PictureCodeBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.listener.CodeDialogListener;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class RetrievePasswordActivityStep2 extends ExActivity {

	private static String TAG = RetrievePasswordActivityStep2.class.getName();
	/**
	 * Static pointer to the current instance, set in onCreate; onDestroy clears it only if it
	 * still points to this instance, so a newer instance keeps its reference.
	 */
	public static RetrievePasswordActivityStep2 RetrievePassword2 = null;
	private final static int FRESH_SECOND = 1;

	private EditText edtYzm;
	private TextView tvGetYzm, sumbit;

	/**
	 * Starts one above the displayed maximum because the first timer tick runs at once and
	 * decrements before sending, so the label first shows 120.
	 */
	private int second = 121;

	private DialogPublicHeader publicHeader;
	private TextView idcard_phone;
	private PublicXiaopangBean codeBean;

	private String mphone = "";

	private String idcard = "";

	private String mphonecode = "";

	private ImageView picture;

	private String zyzId;

	private Timer countdownTimer;

	/**
	 * Timer tasks run on a background thread, so tick values are posted here and applied to the
	 * label on the thread that created this handler.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case FRESH_SECOND:
				int tmpsecond = msg.arg1;
				// Keeps the label disabled while the count is positive; at 0 the label text is
				// reset and clicking is allowed again.
				if (tvGetYzm.isEnabled()) {
					tvGetYzm.setEnabled(false);
				}
				if (tmpsecond > 0) {
					tvGetYzm.setText(getString(R.string.regist_tip8, tmpsecond));
				} else {
					tvGetYzm.setText("获取验证码");
					tvGetYzm.setEnabled(true);
				}
				break;
			}
			return false;
		}
	});
	/**
	 * Filled from the picture-code response: open decides whether a captcha is used, and code_id
	 * and captcha_code are sent with the SMS request only when open is "1".
	 */
	String code_id, captcha_code, open;

	private PictureCodeBean pictureCodeBean;

	CodeDialogListener codeDialogListener = new CodeDialogListener() {

		@Override
		public void onRefresh(Dialog view) {
			// Keeps the dialog's image view so a later PictureCode(1) loads the new captcha into
			// the same view instead of opening another dialog.
			picture = (ImageView) view.findViewById(R.id.picture);
			PictureCode(1);
		}

		@Override
		public void onConfirm(Dialog view) {
			EditText textView = (EditText) view.findViewById(R.id.pic_code);
			picture = (ImageView) view.findViewById(R.id.picture);
			captcha_code = textView.getText().toString();
			// Lets only one SMS request start per captcha load; a second confirm tap is ignored
			// until a request callback sets the flag back to true.
			if (tanchuang) {
				tanchuang = false;
				getMessage(view);
			}
		}

		@Override
		public void onCancl(Dialog view) {
			view.cancel();
		}
	};
	/**
	 * Gate for onConfirm; PictureCode resets it on success or error and getMessage resets it on
	 * error, while a successful send leaves it false.
	 */
	private Boolean tanchuang = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password_step2);
		RetrievePassword2 = this;

		sumbit = (TextView) findViewById(R.id.submit);
		idcard_phone = (TextView) findViewById(R.id.idcard_phone);

		// Reads the phone, username and zyzId from the launching intent; zyzId is used here only
		// to forward it to step 3.
		Bundle bundle = getIntent().getExtras();
		mphone = bundle.getString("mphone");
		idcard = bundle.getString("idcard");
		zyzId = bundle.getString("zyzId");

		// Masks an 11-character number by replacing indices 3 to 6, e.g. 13812345678 becomes
		// 138****5678; any other length is shown unmasked.
		if (!TextUtils.isEmpty(mphone) && mphone.length() == 11) {
			StringBuilder phoneStr = new StringBuilder(mphone);
			idcard_phone.setText(phoneStr.replace(3, 7, "****").toString());
		} else {
			idcard_phone.setText(mphone);
		}
		tvGetYzm = (TextView) findViewById(R.id.tvGetYzm);
		edtYzm = (EditText) findViewById(R.id.edtYzm);

		// Submit is enabled only while the code field is non-empty, with the background color
		// matching that state.
		edtYzm.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(edtYzm.getText().toString())) {
					sumbit.setBackgroundColor(getResources().getColor(R.color.submit_nor));
					sumbit.setEnabled(false);

				} else {
					sumbit.setBackgroundColor(getResources().getColor(R.color.submit));
					sumbit.setEnabled(true);
				}
			}

		});

		tvGetYzm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PictureCode(0);
			}
		});

		sumbit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mphonecode = edtYzm.getText().toString();

				// Rejects the literal text "null" as well as an empty field.
				if (TextUtils.isEmpty(mphonecode) || mphonecode.equals("null")) {
					DialogToast.showFailureToastShort("未填写验证码");
					return;
				}
				Next();
			}
		});
		setupView();
	}

	/**
	 * Cancels any previous timer first so a second successful send restarts the count instead of
	 * running two countdowns. With delay 0 and period 1000 ms, ticks carry 120, 119 … 0, which is
	 * 121 messages over about two minutes; the tick that reaches 0 stops the timer and resets
	 * second to 121.
	 */
	private void initTimer() {

		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		second = 121;
		final Timer timer = new Timer();
		countdownTimer = timer;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				second--;
				Message msg = new Message();
				msg.arg1 = second;
				msg.what = FRESH_SECOND;
				handler.sendMessage(msg);
				if (second <= 0) {
					timer.cancel();
					second = 121;
				}
			}
		}, 0, 1000);
	}

	private void setupView() {
		publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
		setUpCustomNavBar();
	}

	/**
	 * 设置标题
	 */
	public void setUpCustomNavBar() {

		publicHeader.reset();
		publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);
		publicHeader.getTitleView().setText("找回密码");
		// This second call replaces the icon set two lines above, so the return arrow is what
		// shows.
		publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);

		// The return text and the return icon both close this screen.
		publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Disables submit for the duration of the request and enables it again on success or error, so
	 * only one verification is in flight from a button tap. A true status opens step 3 with the
	 * server token; this screen stays on the back stack, and the phone travels under the key
	 * "mobile" rather than "mphone".
	 */
	private void Next() {

		sumbit.setBackgroundColor(getResources().getColor(R.color.submit_nor));
		sumbit.setEnabled(false);
		DialogToast.showLoadingDialog(this);
		final HashMap<String, String> params = new HashMap<>();

		App me = App.me;
		String sUrl = App.BASE_WEB_URL
				.concat(App.me.getResources().getString(R.string.other_mobile_code));

		params.put("mobile", mphone);
		params.put("code", mphonecode);
		params.put("username", idcard);
		params.put("type", "forget_password");

		PostRequest post = OkGo.post(sUrl).tag(this);
		post.params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {

			@Override
			public void onSuccess(String s, Call call, Response response) {
				sumbit.setBackgroundColor(getResources().getColor(R.color.submit));
				sumbit.setEnabled(true);
				if (s != null) {
					Gson gson = new Gson();
					final PublicXiaopangBean sa = gson.fromJson(s, PublicXiaopangBean.class);

					if (sa.isStatus()) {
						DialogToast.dialogdismiss();
						Intent intent = new Intent(RetrievePasswordActivityStep2.this, RetrievePasswordActivityStep3.class);
						Bundle bundle = new Bundle();
						bundle.putString("token", sa.getToken());
						bundle.putString("idcard", idcard);
						bundle.putString("zyzId", zyzId);
						bundle.putString("mobile", mphone);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						DialogToast.dialogdismiss();
						DialogToast.showFailureToastShort(sa.getMessage());
					}
				}
			}

			@Override
			public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				sumbit.setBackgroundColor(getResources().getColor(R.color.submit));
				sumbit.setEnabled(true);
				DialogToast.dialogdismiss();
			}
		});
	}

	private void GetCode() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		if (RetrievePassword2 == this) {
			RetrievePassword2 = null;
		}
		OkGo.getInstance().cancelTag(this);
	}

	/**
	 * view is null when PictureCode calls this directly because no captcha is required; otherwise
	 * it is the captcha dialog to close on success.
	 */
	private void getMessage(final Dialog view) {
		DialogToast.showLoadingDialog(this);
		HashMap<String, String> params = new HashMap<>();
		params.put("type", "forget_password");
		params.put("mobile", mphone);
		params.put("username", idcard);
		// Captcha fields are included only when the captcha is on; captcha_code then holds the
		// text typed in the dialog.
		if (open.equals("1")) {
			params.put("code_id", code_id);
			params.put("captcha_code", captcha_code);
		}
		App me = App.me;
		PostRequest postRequest = OkGo.post(
				App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.get_code)))
				.tag(this)
				.params(ZyhHttp.getPostRequest(params));
		postRequest.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				Gson gson = new Gson();
				if (s != null) {
					codeBean = gson.fromJson(s, PublicXiaopangBean.class);
					if (codeBean.isStatus()) {
						DialogToast.dialogdismiss();
						if (view != null) {
							view.dismiss();
						}
						// Records analytics events for the accepted captcha and the sent code
						// before the countdown begins.
						TCAgent.onEvent(RetrievePasswordActivityStep2.this, BurialPoint.eventName("ImageVerificationCodeSuccess"));
						TCAgent.onEvent(RetrievePasswordActivityStep2.this, BurialPoint.eventName("SendVerificationCode"));
						initTimer();
					} else {
						// With the captcha on, a rejected send loads a fresh captcha, so the user
						// answers a new image on the next confirm.
						if (open.equals("1")) {
							PictureCode(1);
						}
						DialogToast.dialogdismiss();
						DialogToast.showFailureToastShort(codeBean.getMessage());
					}
				}

			}

			@Override
			public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				DialogToast.dialogdismiss();
				// Reopens the confirm gate so the user can try the same captcha again after a
				// network failure.
				tanchuang = true;
			}
		});
	}

	/**
	 * Mode 0 opens the captcha dialog; any other mode reloads the image into the dialog's current
	 * picture view set by onRefresh or onConfirm, or opens the dialog if none is set. When the server reports open other
	 * than "1", no captcha is shown and the SMS code is requested directly.
	 */
	private void PictureCode(final int mode) {

		tvGetYzm.setEnabled(false);

		DialogToast.showLoadingDialog(this);
		final HashMap<String, String> params = new HashMap<>();

		App me = App.me;
		String sUrl = App.BASE_WEB_URL
				.concat(App.me.getResources().getString(R.string.picture_code));
		// Sends an empty parameter map, so the request carries only what ZyhHttp.getPostRequest
		// builds from it.
		PostRequest post = OkGo.post(sUrl).tag(this);
		post.params(ZyhHttp.getPostRequest(params));

		post.execute(new StringCallback() {

			@Override
			public void onSuccess(String s, Call call, Response response) {

				tvGetYzm.setEnabled(true);
				// A captcha load, fresh or refreshed, allows one more confirm in the dialog.
				tanchuang = true;

				Gson gson = new Gson();
				if (s != null) {
					pictureCodeBean = gson.fromJson(s, PictureCodeBean.class);

					if (pictureCodeBean.isStatus()) {
						open = pictureCodeBean.getData().getOpen();
						if (open.equals("1")) {
							code_id = pictureCodeBean.getData().getCode_id();
							// Briefly holds the image URL; onConfirm overwrites it with the user's
							// typed text before it is sent.
							captcha_code = pictureCodeBean.getData().getLinkurl();
							// A first load, or a refresh with no known image view, opens a new
							// dialog; a refresh with a view only reloads the image through Glide.
							if (mode == 0 || picture == null) {
								UiCommon.INSTANCE.PictureCodeDialog(RetrievePasswordActivityStep2.this, pictureCodeBean.getData().getLinkurl(),
										codeDialogListener, "取消", "确认");
							} else {

								RequestOptions options = new RequestOptions()//
										.placeholder(R.drawable.asv)//
										.error(R.drawable.default_error);
								Glide.with(App.me)
										.load(pictureCodeBean.getData().getLinkurl())//
										.apply(options)//
										.into(picture);
							}
						} else {
							// With the captcha off, the SMS code is requested immediately and no
							// dialog appears.
							getMessage(null);
						}
						DialogToast.dialogdismiss();
					} else {
						DialogToast.dialogdismiss();
						// A false status on a first load requests one new captcha in refresh mode.
						if (mode == 0) {
							PictureCode(1);
						}
						DialogToast.showToastShort("网络请求错误");
					}

				}
			}

			@Override
			public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				// On a network error the loading dialog closes and both the label and the confirm
				// gate are reopened so the user can retry.
				super.onError(call, response, e);
				DialogToast.dialogdismiss();
				tvGetYzm.setEnabled(true);
				tanchuang = true;
			}
		});

	}

}
