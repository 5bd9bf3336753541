/*
 * Second registration step. It receives the mobile number and password from go() and collects
 * name, credential type and number, sex and area. It then posts them to the register endpoint. On
 * success it stores the returned person info, posts LoginSuccessEvent and a GetClientIdEvent on
 * the bus, and finishes. Leaving through the back key or the left nav item posts LogOutEvent
 * instead. On create it also fetches an article, caches it in preferences and shows its content in
 * the content view. Every request carries TAG, so onDestroy can cancel any request still pending.
 */
package com.zentevex.october.pages.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.GetClientIdEvent;
import com.zentevex.october.R;
import com.zentevex.october.pages.areafilter.AreaFilterActivity1;
import com.zentevex.october.pages.areafilter.OnAreaSelectedEvent;
import com.zentevex.october.pages.login.events.LogOutEvent;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.request.personal.Xiaoxi;
import com.zentevex.october.request.volunteer.RegisterRequest;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GsonTool;
import com.zentevex.october.util.NativeHandledURLSpan;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.util.ValidateString;
import com.zentevex.october.view.CustomNavView;

import java.lang.reflect.Type;
import java.text.ParseException;

public class RegistNextActivity extends ExActivity implements View.OnClickListener {
	public static final String TAG = RegistNextActivity.class.getName();
	protected CustomNavView navView;
	private String mobile, password;
	private CheckBox checkBox;
	private TextView tvcard, tvSex, tvArea;
	private EditText edtName, edtNo;
	/**
	 * Defaults to "1", the value that the tvFemale case sets with the label "男". The tvMale case
	 * sets "2" with "女".
	 */
	private String sex = "1";
	/**
	 * Defaults to "1", the type that goes through IDCardValidate in regist. The dialog cases set
	 * the other types: "2", "3", "4" and "5".
	 */
	private String credentials_type = "1";
	private TextView content;
	/**
	 * Starts from App.me.Loc_City and is replaced by onAreaSelected. regist refuses to submit
	 * while it is null or has an empty name.
	 */
	private Area.City city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_next);
		initData();
		setupView();
		loadData();
	}

	private void initData() {
		mobile = getIntent().getStringExtra("mobile");
		password = getIntent().getStringExtra("password");
	}

	private void setupView() {
		navView = (CustomNavView) findViewById(R.id.navigation_bar);
		App.me.customNavBarSize(navView);
		setUpCustomNavBar();
		checkBox = (CheckBox) findViewById(R.id.register_checkBox);
		tvcard = (TextView) findViewById(R.id.tvcard);
		edtName = (EditText) findViewById(R.id.edtName);
		edtNo = (EditText) findViewById(R.id.edtNo);
		tvSex = (TextView) findViewById(R.id.tvSex);
		tvArea = (TextView) findViewById(R.id.tvArea);
		content = (TextView) findViewById(R.id.content);

		// 注册条款链接
		SpannableString ss = new SpannableString("我已阅读并接受志愿汇注册条款");
		String mRegisterInroUrl = App.me.mRegisterInroUrl;
		// Offsets 7 to 14 cover exactly the last seven characters of the fourteen-character text,
		// "志愿汇注册条款". If the text changes, both spans must be moved to match.
		ss.setSpan(new NativeHandledURLSpan(mRegisterInroUrl, "志愿汇注册条款"),
				7, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		int color = this.getResources().getColor(R.color.green);
		ss.setSpan(new ForegroundColorSpan(color), 7, 14,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		checkBox.setText(ss);
		// Without LinkMovementMethod, taps on the URL span would not reach it and the link could
		// not be clicked.
		checkBox.setMovementMethod(LinkMovementMethod.getInstance());
		checkBox.setButtonDrawable(R.mipmap.check_box);

		city = App.me.Loc_City;
		if (city != null && !TextUtils.isEmpty(city.name)) {
			tvArea.setText(city.name);
		} else {
			tvArea.setText("");
		}

		findViewById(R.id.llcard).setOnClickListener(this);
		findViewById(R.id.llSex).setOnClickListener(this);
		findViewById(R.id.llArea).setOnClickListener(this);
	}

	public void setUpCustomNavBar() {
		navView.reset();
		navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
		navView.getLeftItemImageView().setVisibility(View.VISIBLE);
		navView.getTitleView().setText("实名注册");
		// Backing out here posts LogOutEvent, the same as the hardware back key in onKeyDown does.
		navView.getLeftItem().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				BusProvider.getInstance().post(new LogOutEvent());
				finish();
			}
		});
		navView.getRightItemTitleView().setText("提交");
		navView.getRightItem().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				regist();
			}
		});
	}

	/**
	 * Checks run in this order: name, number, area, then the ID format for type "1". The first
	 * failure shows a toast and nothing is sent.
	 */
	private void regist() {
		String name = edtName.getText() == null ? "" : edtName.getText()
				.toString();
		String no = edtNo.getText() == null ? "" : edtNo.getText().toString();
		// 检查输入
		if (name.equals("")) {
			DialogToast.showToastShort(RegistNextActivity.this, "请输入你的姓名");
		} else if (no.equals("")) {
			DialogToast.showToastShort(RegistNextActivity.this, "请输入你的证件号码");
		} else if (city == null || TextUtils.isEmpty(city.name)) {
			DialogToast.showToastShort(RegistNextActivity.this, "请选择地区");
		}else{
			// IDCardValidate returns "" for a valid number and an error message otherwise. If it
			// throws ParseException, the stack trace is printed and registration goes ahead.
			if ("1".equalsIgnoreCase(credentials_type)) {
				try {
					final String validate = ValidateString.IDCardValidate(no
							.toLowerCase());
					if (!validate.equals("")) {
						DialogToast.showToastShort(RegistNextActivity.this,
								validate);
						return;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			// 注册
			final RegisterRequest.Params params = new RegisterRequest.Params();
			params.password = password;
			params.real_name = name;
			params.mobile = mobile;
			params.credentials_type = credentials_type+"";
			params.credentials_no = no;
			params.sex = sex;
			params.nation = "";
			// city is non-null at this point, because the else branch is reached only after the
			// area check.
			params.city = city.id;
			DialogToast.showLoadingDialog(RegistNextActivity.this, "正在注册..");
			Type type = new TypeToken<RegisterRequest.ResponseModel>() {
			}.getType();
			Request userInfoRequest = RequestFactory.instance().getPostRequest(
					RegisterRequest.getUrl(), params,
					new ObjectResonseListener<RegisterRequest.ResponseModel>(
							type) {

						@Override
						public void onRequestFinished() {
							super.onRequestFinished();
							DialogToast.dialogdismiss();
						}

						@Override
						public void onReceiveResponseModel(
								RegisterRequest.ResponseModel responseModel) {
							// If the model is null, no toast appears. The dialog is still
							// dismissed in onRequestFinished.
							if (responseModel != null && responseModel.status) {
								App.me.loginCenter
										.setPersonInfo(responseModel.zyz);
								LoginSuccessEvent event = new LoginSuccessEvent();
								event.personIfo = responseModel.zyz;
								BusProvider.getInstance().post(event);
								// 推送
								GetClientIdEvent eventclientid = new GetClientIdEvent();
								eventclientid.clientid = UiCommon.clientid;
								BusProvider.getInstance().post(eventclientid);
								DialogToast.showSuccessToastShort("注册成功");
								finish();
							} else if (responseModel != null) {
								Toast.makeText(App.me, responseModel.message,
										Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onRequestFailed(VolleyError volleyError) {
							volleyError.printStackTrace();
							Toast.makeText(App.me,
									"网络请求失败，请检查网络是否正常",
									Toast.LENGTH_LONG).show();
						}

					});
			userInfoRequest.setTag(TAG);
			App.me.mRequestQueue.add(userInfoRequest);
		}
	}

	/**
	 * Both dialogs are built lazily on the first tap and then reused. Each one gets this activity
	 * as its click listener, so the selection cases below cancel whichever dialog field matches.
	 */
	private Dialog certificatesDialog;
	private Dialog dialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llcard:
			if (certificatesDialog == null) {
				certificatesDialog = UiCommon
						.showCertificatesDialog(RegistNextActivity.this, this);
			}
			certificatesDialog.show();
			break;
		case R.id.llSex:
			if (dialog == null) {
				dialog = UiCommon.showDialog(RegistNextActivity.this, this);
			}
			dialog.show();
			break;
		case R.id.llArea:
			AreaFilterActivity1.go(this, 1);
			break;
		// 证件类型
		case R.id.main_idcard:
			credentials_type = "1";
			tvcard.setText("居民身份证");
			// certificatesDialog is non-null here once it has been created by the llcard case.
			certificatesDialog.cancel();
			break;
		case R.id.hk_idcard:
			credentials_type = "3";
			tvcard.setText("香港居民身份证");
			certificatesDialog.cancel();
			break;
		case R.id.am_idcard:
			credentials_type = "4";
			tvcard.setText("澳门居民身份证");
			certificatesDialog.cancel();
			break;
		case R.id.tw_idcard:
			credentials_type = "5";
			tvcard.setText("台湾身份证");
			certificatesDialog.cancel();
			break;
		case R.id.passport:
			credentials_type = "2";
			tvcard.setText("护照");
			certificatesDialog.cancel();
			break;
		// 性别
		case R.id.tvFemale:
			sex = "1";
			tvSex.setText("男");
			dialog.cancel();
			break;
		case R.id.tvMale:
			sex = "2";
			tvSex.setText("女");
			dialog.cancel();
			break;
		default:
			break;
		}

	}

	@Subscribe
	public void onAreaSelected(OnAreaSelectedEvent event) {
		// Replaces the city that regist checks and sends, and shows the new city's name.
		city = event.city;
		tvArea.setText(city.name);
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean result;
		// Back is consumed (returns true) after posting LogOutEvent. All other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BusProvider.getInstance().post(new LogOutEvent());
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This also cancels the article request from loadData, because it carries the same tag.
		App.me.mRequestQueue.cancelAll(TAG);
	}

	public static void go(Context context, String mobile, String password) {
		Intent intent = new Intent(context, RegistNextActivity.class);
		intent.putExtra("mobile", mobile);
		intent.putExtra("password", password);
		context.startActivity(intent);
	}

	/**
	 * Fetches an article from a fixed address. If the model is null or its status is false, the
	 * method returns without caching and the text stays as it was. Request failures are ignored.
	 */
	private void loadData() {
		new Xiaoxi.Params();
		Type type = new TypeToken<Xiaoxi.ResponseModel>() {
		}.getType();
		Request complaintRequest = RequestFactory.instance().getObjectRequest(
				"http://app.volunteer.example/article/detail/?id=00808e28d69571ce9a82ee8f6b0c1d98",
				new ObjectResonseListener<Xiaoxi.ResponseModel>(type) {

					@Override
					public void onRequestFinished() {
						super.onRequestFinished();
						DialogToast.dialogdismiss();
					}

					@Override
					public void onReceiveResponseModel(
							Xiaoxi.ResponseModel responseModel) {
						if (responseModel == null || responseModel.status == false) {
							return;
						}
						// 加入缓存
						GsonTool.putIntoPreferrence("KEY_PERSON_INFO_CENTER",
								responseModel);
						content.setText(responseModel.data.content);
					}

					@Override
					public void onRequestFailed(VolleyError volleyError) {

					}
				});
		complaintRequest.setTag(TAG);
		App.me.mRequestQueue.add(complaintRequest);
	}

}
