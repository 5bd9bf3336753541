/*
 * First step of password recovery: the user enters an account name, requests an SMS code and
 * submits it for checking. getYzm asks the server to send a code and, on success, initTimer starts
 * a countdown whose ticks reach the UI through the handler, which swaps the get-code link for a
 * seconds label until the count runs out. The Next item in the navigation bar checks the inputs
 * and calls checkYzm, which on success opens ForgetPwdActivity2 with the account name and closes
 * this screen. isOver and second are state shared between these callbacks and the timer thread.
 */
package com.zentevex.october.pages.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.ObjectSuccessListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.login.SmsRequest;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码界面
 *
 */
public class ForgetPwdActivity extends ExActivity implements View.OnClickListener {
	private final static int FRESH_SECOND = 1;
	private static String TAG = ForgetPwdActivity.class.getName();
	private EditText userAccount;
	private TextView tvGetYzm;
	private TextView tvSecond;

	private SmsRequest.Data mData;
	/**
	 * Countdown value; the first tick fires at once and decrements it, so 121 makes the label
	 * start at 120.
	 */
	private int second = 121;
	private String phone = "";
	private String yzm = "";
	/**
	 * True when no code request is outstanding; onClick only calls getYzm while it is true, so
	 * repeated taps cannot queue overlapping SMS requests.
	 */
	private boolean isOver = true;

	private EditText edtYzm;

	private CustomNavView navView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_forget_v2);
		setupView();
	}
	
	private void setupView() {
		navView = (CustomNavView) findViewById(R.id.navigation_bar);
		App.me.customNavBarSize(navView);
		setUpCustomNavBar();
		userAccount = (EditText) findViewById(R.id.register_name);
		tvGetYzm = (TextView) findViewById(R.id.tvGetYzm);
		tvSecond = (TextView) findViewById(R.id.tvSecond);
		edtYzm = (EditText) findViewById(R.id.edtYzm);
        tvGetYzm.setOnClickListener(this);
	}

	public void setUpCustomNavBar() {
		navView.reset();
		navView.getLeftItemImageView()
                .setImageResource(R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getTitleView().setText("找回密码");
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgetPwdActivity.this.finish();
			}
		});
		navView.getRightItemTitleView().setText("下一步");
		navView.getRightItem().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击下一步按钮判断用户名、验证码是否正确输入
				if(userAccount.getText().toString().length() < 6)
					DialogToast.showToastShort(ForgetPwdActivity.this, "用户名少于6位");
				else {
					if (edtYzm.getText().toString().length() == 0) {
						DialogToast.showToastShort(ForgetPwdActivity.this, "请输入验证码");
					}else{
						checkYzm(edtYzm.getText().toString());
					}
				}
			}
		});
	}

	public void getYzm() {
		// 获取验证码
		SmsRequest.Params params = new SmsRequest.Params();
		params.type = "forget_password";
		params.username = userAccount.getText().toString();
		// Cleared here and set back in both the success and the error callbacks, whatever the
		// result.
		isOver = false;

		Type type = new TypeToken<SmsRequest.ResponseModel>() {
		}.getType();
		Request req = RequestFactory.instance().getObjectRequest(
				SmsRequest.getUrl(),params,
				new ObjectSuccessListener<SmsRequest.ResponseModel>(type) {
					@Override
					public void onReceiveResponseModel(
							SmsRequest.ResponseModel model) {
						if (model != null && model.status) {
							ForgetPwdActivity.this.mData = model.data;
							// 获取成功
							initTimer();
						}
						if (model != null) {
							// Toasts here use the application object as context, and any server
							// message is shown for both success and failure.
							Toast.makeText(App.me, model.message, Toast.LENGTH_LONG).show();
						}
						isOver = true;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(App.me,
								"failed: " + error.getMessage(),
								Toast.LENGTH_LONG).show();
						isOver = true;
					}
				});
		req.setTag(TAG);
		App.me.mRequestQueue.add(req);
	}

//验证码验证 网络请求
	public void checkYzm(String code) {
	SmsRequest.Params params = new SmsRequest.Params();
		params.type = "forget_password";
		params.username = userAccount.getText().toString();
		params.code = code;

		// 校验验证码
		Type type = new TypeToken<SmsRequest.ResponseModel>() {
		}.getType();
		DialogToast.showLoadingDialog(ForgetPwdActivity.this);
		Request req = RequestFactory.instance().getPostRequest(
				SmsRequest.getCheckUrl(),params,
				new ObjectResonseListener<SmsRequest.ResponseModel>(type) {
					@Override
					public void onReceiveResponseModel(
							SmsRequest.ResponseModel model) {
						// A null model shows nothing here; the loading dialog is still dismissed
						// in onRequestFinished.
						if (model != null && model.status) {
							//验证码验证成功，跳转到下一步
							ForgetPwdActivity2.go(ForgetPwdActivity.this, userAccount.getText().toString());
							ForgetPwdActivity.this.finish();
						} else if (model != null) {
							// 校验失败
							DialogToast.showToastShort(ForgetPwdActivity.this, model.message);
						}
					}

					@Override
					public void onRequestFailed(VolleyError error) {
						error.printStackTrace();
						UiCommon.INSTANCE.showTipDialog(ForgetPwdActivity.this, error.getMessage(), 1);
					}

					@Override
					public void onRequestFinished() {
						super.onRequestFinished();
						DialogToast.dialogdismiss();
					}
				});
		req.setTag(TAG);
		App.me.mRequestQueue.add(req);
	}
	
	private Timer countdownTimer;

	private void initTimer() {
		// The local final copy lets the task cancel its own timer; the field keeps it so onDestroy
		// can cancel it too.
		final Timer timer = new Timer();
		countdownTimer = timer;
		timer.schedule(new TimerTask() {
			public void run() {
				// Runs on the Timer's background thread, so the value is handed to the UI through
				// a Message rather than touching views here.
				ForgetPwdActivity.this.second--;

				Message msg = new Message();
				msg.arg1 = ForgetPwdActivity.this.second;
				msg.what = FRESH_SECOND;
				handler.sendMessage(msg);
				// At zero the timer stops and the count is reset to 121, ready for the next
				// successful request.
				if(ForgetPwdActivity.this.second <=0) {
					timer.cancel();
					ForgetPwdActivity.this.second = 121;
				}
			}
		}, 0, 1000);
	}

	/**
	 * Created as a field on the thread that builds the activity, so its callback handles the
	 * timer's messages on that thread and may update views.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case FRESH_SECOND:
				int second = msg.arg1;
				// Only the first tick of a countdown finds the link enabled, so the swap to the
				// seconds label happens once per run.
				if (tvGetYzm.isEnabled()) {
					tvGetYzm.setEnabled(false);
					tvGetYzm.setVisibility(View.GONE);
					tvSecond.setVisibility(View.VISIBLE);
				}
				if (second > 0) {
					tvSecond.setText(getString(R.string.regist_tip8, second));
				} else {
					tvGetYzm.setEnabled(true);
					tvGetYzm.setVisibility(View.VISIBLE);
					tvSecond.setVisibility(View.GONE);
				}
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvGetYzm:
			String username = userAccount.getText().toString();
			// Only an empty name is rejected here; the 6-character minimum is enforced only by the
			// Next item.
			if (username.length() == 0) {
				DialogToast.showToastShort(this, "请输入用户名或者身份证号码");
				return;
			}
			if (isOver) {
				getYzm();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending code requests and stops the countdown timer.
		App.me.mRequestQueue.cancelAll(TAG);
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
	}
	
	public static void go(Context c) {
		Intent intent = new Intent(c, ForgetPwdActivity.class);
		c.startActivity(intent);
	}

}
