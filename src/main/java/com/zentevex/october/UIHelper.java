/*
 * Gathers static screen helpers and a per-activity sign-in flow. The static methods do several
 * jobs: they route between account-security screens, log the user out of the login center and IM
 * service and notify listening handlers, format distances and pick default image URLs. They also
 * build dialogs and set their window size and dimming. An instance is built with the host activity
 * and runs sign-in. callSign checks login, the scanned id and storage permission,
 * getDeviceIdentification fills the device-id fields, then isSignActivity and loadData post two
 * requests in turn. These steps share the isLoadOver flag, which stops a second scan from starting
 * while a request is pending.
 */
package com.zentevex.october;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.zentevex.october.activity.ReportShowActivity;
import com.zentevex.october.activity.personal.AddMobileActivity;
import com.zentevex.october.activity.personal.CertificationIdAcitvity;
import com.zentevex.october.activity.personal.SafeCheckMobileActivity;
import com.zentevex.october.activity.personal.SettingCenter;
import com.zentevex.october.activity.qrc.forgetpassword.PayForgetPassWord;
import com.zentevex.october.activity.sign.SignActivity;
import com.zentevex.october.bean.AccountSecurityBean;
import com.zentevex.october.bean.CardActivityDetailBean;
import com.zentevex.october.bean.CardActivitySignBean;
import com.zentevex.october.bean.PersonCenterBean;
import com.zentevex.october.fragment.PersonalViewControler;
import com.zentevex.october.pages.activity.signactivity.SignResultActivity;
import com.zentevex.october.pages.main.personal.ChangePwdActivity;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.util.CharacterUtils;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.FileUtils;
import com.zentevex.october.util.GsonTool;
import com.zentevex.october.util.MD5Util;
import com.zentevex.october.util.UiCommon;

import java.text.DecimalFormat;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class UIHelper {

	/**
	 * Only storage write access is checked before signing in; phone-state access is tested
	 * separately inside getDeviceIdentification.
	 */
	static final String[] PERMISSIONS = new String[]
			{
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			};
	/**
	 * imei, imsi and android_id hold the raw readings from the last getDeviceIdentification call;
	 * isSignActivity sends all three joined in one string.
	 */
	private String imei;
	private String imsi;
	private String android_id;
	/**
	 * Raw best device id chosen by getDeviceIdentification before App.DUID is hashed; callSign
	 * tests it to decide whether the fallback ids are needed.
	 */
	private String powerid;
	/**
	 * Static, so each new UIHelper replaces the checker used by every instance with one bound to
	 * the newest activity.
	 */
	private static PermissionChecker permissionChecker;
	
	/**
	 * Host activity used for dialogs, toasts, login and navigation during sign-in.
	 */
	private Activity context;
	/**
	 * Blocks callSign while false; it starts true, isSignActivity sets it false, and the request
	 * callbacks set it back to true when the sign-in flow ends.
	 */
	private boolean isLoadOver=true;


	/**
	 * Building the helper also sets up the shared permission checker with its rationale title and
	 * message.
	 */
	public UIHelper(Activity context) {
		this.context = context;
		permissionChecker = new PermissionChecker(context);
		permissionChecker.setTitle(context.getString(R.string.check_info_title));
		permissionChecker.setMessage(context.getString(R.string.check_info_message));
	}
	//根据 AccountSecurityBean 判断进行账户安全管理UI跳转
	public static void securityUIRoad(Activity context,String accountSecurityBeanJson){
		// Picks the next security screen from the simple class name of the calling activity, so
		// the screens form a chain. The password screen goes to add a mobile when none is bound.
		// The device check, password and add-mobile screens go to mobile verification once one is
		// bound. The JSON is passed on unchanged so each screen can repeat this step.
		AccountSecurityBean accountSecurityBean = new Gson().fromJson(accountSecurityBeanJson,AccountSecurityBean.class);
		String className = context.getClass().getSimpleName();
		if(className.equals("DeviceCheckActivity") && accountSecurityBean.getData().getIsSimplePassword()==1 && accountSecurityBean.getData().getIsSimplePassword()==0){
			Intent intent = new Intent(context, ChangePwdActivity.class);
			intent.putExtra("accountSecurityBeanJson",accountSecurityBeanJson);
			context.startActivity(intent);
		}
		if((className.equals("DeviceCheckActivity") || className.equals("ChangePwdActivity")) && accountSecurityBean.getData().getIsMobileBind()==0){
			Intent intent = new Intent(context, AddMobileActivity.class);
			intent.putExtra("accountSecurityBeanJson",accountSecurityBeanJson);
			context.startActivity(intent);
		}
		if((className.equals("DeviceCheckActivity") || className.equals("ChangePwdActivity") || className.equals("AddMobileActivity")) && accountSecurityBean.getData().getIsMobileBind()==1){
			Intent intent = new Intent(context, SafeCheckMobileActivity.class);
			intent.putExtra("accountSecurityBeanJson",accountSecurityBeanJson);
			context.startActivity(intent);
		}
		// The calling screen is finished in every case, even when no rule matched and nothing new
		// opens.
		context.finish();
	}

	/**
	 * Hands the settings screen the stored login token first, then logs out of the login center
	 * and IM service, clears the saved IM id and password, and sends message 1 to each registered
	 * main and personal-page handler. Null handlers are skipped, so screens not yet created just
	 * miss the notice.
	 */
	public static void outLogin(Activity activity){
		// 退出登录
		if (SettingCenter.outHandler != null) {
			Bundle b = new Bundle();
			b.putString("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
			Message msg = SettingCenter.outHandler.obtainMessage(1, b);
			SettingCenter.outHandler.sendMessage(msg);
		}

		App.me.loginCenter2.logOut(); // 退出志愿汇
		NIMClient.getService(AuthService.class).logout(); // 退出云信
		App.me.mSharedPreferences.edit().putString("IMID", "").commit();
		App.me.mSharedPreferences.edit().putString("IMPWD", "").commit();

		if (MainActivity.mHandler != null) {
			MainActivity.mHandler.sendEmptyMessage(1);
		}
		if (MainActivity.faceHandler != null) {
			MainActivity.faceHandler.sendEmptyMessage(1);
		}
		if (PersonalViewControler.faceHandler != null) {
			PersonalViewControler.faceHandler.sendEmptyMessage(1);
		}
		activity.finish();
	}

	public static void forgetPwd(Activity activity) {
		Intent intent = new Intent(activity, PayForgetPassWord.class);
		activity.startActivity(intent);
	}

	public static void gotoReportActivity(Activity activity, String type, String type_id){
		Intent intent = new Intent(activity, ReportShowActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("type_id", type_id);
		activity.startActivity(intent);
	}

	/**
	 * Parses a distance in metres and returns a label. Below 100 gives <100m, and 100 to 1000
	 * keeps metres with one decimal ("250" gives 250.0m). Up to 50000 it switches to km ("2500"
	 * gives 2.5km), and anything larger gives >50km. A non-numeric string throws
	 * NumberFormatException.
	 */
	public static String getTwoPiontBackNo(String number) {
		String retStr = "";
		DecimalFormat df = new DecimalFormat("0.0");
		Double db1 = new Double(number);
		if (db1<100)
			retStr = "<100m";
		else if (db1>=100 && db1<=1000) {
			retStr = df.format(db1)+"m";
		} else if (db1>1000 && db1<=50000) {
			retStr = df.format(db1/1000)+"km";
		} else {
			retStr = ">50km";
		}
		return retStr;
	}
	//检查密码
	public static Dialog showCheckPassWordDialog(final Activity activity, final InputPasswordConfirmListener confirmListener) {
		// The dialog ignores outside taps, so it closes only through Confirm with a password,
		// Cancel or back, and each restores the window alpha.
		final Dialog newDialog = new Dialog(activity,R.style.myDialogTheme);
		View view = activity.getLayoutInflater().inflate(R.layout.delete_account_confirm_dialog, null);
		newDialog.setContentView(view);
		newDialog.setCanceledOnTouchOutside(false);
		newDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				bgAlpha(1f,activity);
			}
		});
		final EditText etPass = (EditText) view.findViewById(R.id.et_password);
		view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				String accPassword = etPass.getText().toString();
				if(TextUtils.isEmpty(accPassword)){
					DialogToast.showFailureToastShort("请输入密码");
				}else{
					// The listener's boolean result is not read; the dialog closes after any
					// non-empty password is handed over.
					confirmListener.onConfirm(accPassword);
					newDialog.dismiss();
					bgAlpha(1f,activity);
				}


			}
		});
		view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				newDialog.dismiss();
				bgAlpha(1f,activity);
			}
		});

		// Dims the host activity to half opacity for as long as the dialog is showing.
		bgAlpha(.5f,activity);

		Window win = newDialog.getWindow();
		win.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = win.getAttributes();
		// A cached width of 320 is replaced by the real display width before use, and the dialog
		// takes 70% of it, e.g. 1080 pixels gives 756.
		if (UiCommon.widthPixels == 320) {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			UiCommon.widthPixels = dm.widthPixels;
		}
		lp.width = (int)(UiCommon.widthPixels*0.7);
		win.setAttributes(lp);
		newDialog.show();
		return newDialog;
	}

	/**
	 * Changes the alpha of the host activity's whole window, not the dialog's, and adds
	 * FLAG_DIM_BEHIND on each call; this helper only adds the flag.
	 */
	private static void bgAlpha(float f, Activity context) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = f;
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}

	/**
	 * Receives the non-empty password typed into showCheckPassWordDialog; the return value is
	 * ignored there.
	 */
	public interface InputPasswordConfirmListener{
		public boolean onConfirm(String etPass);

	}
	
	/**
	 * 调用签到
	 */
	public void callSign(String zyzid) {
		// The scanned id arrives Base64-encoded and is decoded before the busy check;
		// Base64.decode throws IllegalArgumentException on bad input.
		zyzid = new String(Base64.decode(zyzid, 0));
		
		if (!isLoadOver) {
			return;
		} 
		
		// A logged-out user is sent to login and the scan is dropped, so it must be repeated
		// afterwards.
		if (App.me.loginCenter2.isLoggedin() == false) {
			App.me.loginCenter2.logIn(context); // 如果未登录，先去登录
			return;
		}
		
		String zyzIdLocal = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);

		// The stored login id must equal the decoded id; a mismatch returns silently.
		if (TextUtils.isEmpty(zyzIdLocal) || TextUtils.isEmpty(zyzid)) {
			App.me.loginCenter2.logIn(context); // 如果未登录，先去登录
		} else if (zyzIdLocal.equals(zyzid)) {
			
			// Requesting permission ends this call, so the scan must run again once access is
			// granted.
			if (permissionChecker.isLackPermissions(PERMISSIONS)) {
				permissionChecker.requestPermissions();
			} else {
	
				// Fills imei, imsi, android_id and powerid, and sets App.DUID to the MD5 of the
				// best id.
				getDeviceIdentification();
				
				// powerid is accepted when it is at least 5 characters, not one repeated character
				// and not the fixed value listed here. Otherwise the fallback branch takes imsi if
				// it is not one repeated character, else android_id.
				if (!CharacterUtils.isSameChars(powerid)
						&& !powerid.equals("812345678912345") && powerid.length() >= 5) {
					isSignActivity();
				}else {
					if(imsi != null && !"".equals(imsi.trim()) && !CharacterUtils.isSameChars(imsi)){
						// Here App.DUID receives the raw id, not the MD5 form that
						// getDeviceIdentification stored.
						App.DUID = imsi;
					}else if(android_id != null && !"".equals(android_id.trim())){
						App.DUID = android_id;
					}
					powerid = App.DUID;
					isSignActivity();
				}
			}
		} else {
			return;
		}
	}
	
	/**
	 * 签到
	 */
	public void isSignActivity() {

		// From here until a callback resets the flag, callSign ignores new scans; on code 1 the
		// flag stays false across the second request in loadData.
		isLoadOver = false;
		DialogToast.showLoadingDialog(context);

		// 请求参数
		HashMap<String, String> params = new HashMap<String, String>();
		// A missing stored id or the literal text null is sent as an empty zyzid.
		if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))
				|| App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
			params.put("zyzid", "");
		} else {
			params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
		}
		// Prefers the in-memory device id and falls back to the copy saved in a file.
		params.put("mobile_unique", TextUtils.isEmpty(App.MY_DEVICE_ID) ? FileUtils.readFileDataMayNull(context, "MY_DEVICE_ID") : App.MY_DEVICE_ID);
		// Labels and raw values are joined in one string, so a missing reading appears as the text
		// null, e.g. imeinullimsinullandroid_id followed by the id.
		params.put("mobile_unique_old","imei"+imei+"imsi"+imsi+"android_id"+android_id);

		PostRequest request = (PostRequest) OkGo.post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.card_activity_is_sign))
				.params(ZyhHttp.getPostRequest(params));
		request.execute(new StringCallback() {
			@Override
			public void onSuccess(String result, Call call, Response response) {
				DialogToast.dialogdismiss();
				if (result == null) {
					isLoadOver = true;
					Toast.makeText(context, "获取活动信息失败", Toast.LENGTH_SHORT).show();
				} else {
					Gson gson = new Gson();
					CardActivitySignBean model = gson.fromJson(result, CardActivitySignBean.class);
					if (model != null && model.isStatus()) {
						// Code 1 means the server found an activity to sign; loadData fetches its
						// detail while the flag stays false.
						if (model.getCode() == 1) {
							loadData(model.getData());
						}else if (model.getCode() == 0) {
							DialogToast.dialogdismiss();
							isLoadOver = true;
							clearSignPreference();
							SignActivity.go(context, "", "0");
						} else {
							DialogToast.dialogdismiss();
							isLoadOver = true;
							// Any other code shows the server's message in a tip dialog of type 2.
							UiCommon.INSTANCE.showTipDialog(context, model.getMessage(), 2);
						}
					} else if (model == null) {
						DialogToast.dialogdismiss();
						isLoadOver = true;
						Toast.makeText(context, "获取活动信息失败", Toast.LENGTH_SHORT).show();
					} else {
						// Status is false here; code 0 still opens manual sign-in.
						if (model.getCode() == 0) {
							DialogToast.dialogdismiss();
							isLoadOver = true;
							clearSignPreference();
							SignActivity.go(context, "", "0");
						}else {
							DialogToast.dialogdismiss();
							isLoadOver = true;
							UiCommon.INSTANCE.showTipDialog(context, model.getMessage(), 2);
						}
					}
				}
			}

			@Override
			public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				// Failures reset the flag so the next scan can proceed.
				super.onError(call, response,e);
				DialogToast.dialogdismiss();
				isLoadOver = true;
			}
		});
	}

	/**
	 * Removes only the cached activity detail; the sign result saved by loadData under its own key
	 * stays.
	 */
	public void clearSignPreference(){
		App.me.mSharedPreferences.edit().remove("CARD_ACTIVITY_DETAIL").commit();
	}
	/**
	 * Second request: fetches the full detail of the activity named in the first response. It
	 * sends the user id, the app's last stored latitude and longitude, and the device id.
	 */
	private void loadData(final CardActivitySignBean.DataBean result) {

		// 请求参数
		HashMap<String, String> params = new HashMap<>();
		if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))
				|| App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
			params.put("zyzid", "");
		} else {
			params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
		}
		params.put("card_activityid", result.getCard_activityid());
		params.put("earth_lat", "" + App.me.earth_lat);
		params.put("earth_lng", "" + App.me.earth_lnt);
		params.put("mobile_unique", TextUtils.isEmpty(App.MY_DEVICE_ID) ? FileUtils.readFileDataMayNull(context, "MY_DEVICE_ID") : App.MY_DEVICE_ID);

		PostRequest request = (PostRequest) OkGo.post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.card_activity_detail))
				.params(ZyhHttp.getPostRequest(params));
		request.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				if (s == null) {
					isLoadOver = true;
					Toast.makeText(context, "获取活动信息失败", Toast.LENGTH_SHORT).show();
				} else {
					Gson gson = new Gson();
					CardActivityDetailBean model = gson.fromJson(s, CardActivityDetailBean.class);
					if (model != null) {
						// The sign time comes from the first response and is copied in before
						// saving, so the stored result carries it.
						model.setSign_time(result.getSign_time());
					}
					if (model != null && model.isStatus()) {
						if (model.getData() != null) {
							// Both the detail and the whole result are saved in preferences before
							// the result screen opens.
							GsonTool.putIntoPreferrence("CARD_ACTIVITY_DETAIL", model.getData());
							GsonTool.putIntoPreferrence("CARD_ACTIVITY_SIGN_RESULT", model);
							SignResultActivity.go(context, model ,model.getData());
						}
					} else {
						Toast.makeText(context, "获取签到活动信息失败", Toast.LENGTH_SHORT).show();
					}
					// Like the error path, this path resets isLoadOver.
					DialogToast.dialogdismiss();
					isLoadOver = true;
				}
			}

			@Override
			public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response,e);
				DialogToast.dialogdismiss();
				isLoadOver = true;
			}
		});
	}

	/**
	 * 获取设备唯一标识 imei
	 */
	private void getDeviceIdentification() {
		// Each reading sits in its own try block, so one failure still lets the next run.
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// IMEI is read only with phone-state access; on API 23 and later it comes from slot 0.
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				if(Build.VERSION.SDK_INT >= 23){
					imei = tm.getDeviceId(0);
				}else{
					imei = tm.getDeviceId();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			imsi = tm.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			android_id = Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Preference runs IMEI, then IMSI, then Android ID; if all are empty, App.DUID keeps
		// whatever it held before.
		if(imei != null && !"".equals(imei.trim())){
			App.DUID = imei;
		}else if(imsi != null && !"".equals(imsi.trim())){
			App.DUID = imsi;
		}else if(android_id != null && !"".equals(android_id.trim())){
			App.DUID = android_id;
		}

		// powerid keeps the raw id; App.DUID is then replaced by its MD5, and stays raw if hashing
		// throws.
		powerid = App.DUID;

		try {
			App.DUID = MD5Util.MD5(App.DUID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tapping anywhere on the layout closes the dialog. Tapping the tip text is handled by the tip
	 * view itself and opens the certification screen without closing it.
	 */
	public static void showIdConfirmSuccess(final Activity currActivity, PersonCenterBean.InfoBean data, final String certificationIdCode, final String idCardTypeString){
		final Dialog dialog = new Dialog(currActivity, R.style.myDialogTheme);
		View layout = currActivity.getLayoutInflater().inflate(R.layout.dialog_id_confirm_success, null);
		final TextView tips = (TextView) layout.findViewById(R.id.tips_in_dialog);
		tips.setText(Html.fromHtml("<div><font color=\'#ffffff\'>如果您的姓名有误或已更名</font><br/><font color=\'#ffffff\'>请再次进行</font><font color=\'#45C6FF\'>实名认证</font><font color=\'#ffffff\'>进行修改</font></div>"));
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		tips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CertificationIdAcitvity.go(currActivity, certificationIdCode , "0",idCardTypeString);
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		final Window win = dialog.getWindow();
		win.setGravity(Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams lp = win.getAttributes();
		// Full width, centred horizontally, with the dialog animation style.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
		win.setWindowAnimations(R.style.dialoganimstyle);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Holds the WebView of the most recently opened guide so imgReset can reach it; each
	 * showHelpGuide call replaces it.
	 */
	private static WebView webView;
	public static void showHelpGuide(final Activity currActivity,String string) {
		final Dialog dialog = new Dialog(currActivity, R.style.myDialogTheme);
		View layout = currActivity.getLayoutInflater().inflate(R.layout.dialog_help_guide, null);
		final TextView tips =  (TextView) layout.findViewById(R.id.title_help);
		final View close =  layout.findViewById(R.id.close_help);
		webView = (WebView)layout.findViewById(R.id.web_help);
		webView.setWebViewClient(new ArticleWebViewClient()); // 在本界面加载，不调系统的WebView
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		String pageId="";
		// An unknown key leaves the title unchanged and pageId empty, so the URL carries an empty
		// id.
		switch (string){
			case "reg":
			{
				tips.setText("注册小助手");
				pageId = "88da13a8-d057-11e9-ba2e-fa163eb1fc31";
				break;
			}
			case "sign":
			{
				tips.setText("签到签退小助手");
				pageId = "7919ab1e-d057-11e9-ba2e-fa163eb1fc31";
				break;
			}
			case "login":
			{
				tips.setText("登录小助手");
				pageId = "6230f86b-d057-11e9-ba2e-fa163eb1fc31";
				break;
			}
		}
		webView.loadUrl(App.BASE_WEB_URL + "article/detail-content?id="+pageId+"&app_id=h5");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);

		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * webView，内嵌协议的处理
	 */
	private static class ArticleWebViewClient extends WebViewClient {
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			imgReset(); // 重置webview中img标签的图片大小
		}

		/**
		 * Loads each link in the same WebView and returns true, so navigation stays inside the
		 * dialog.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	/**
	 * Runs script on the static webView, the latest guide's, capping each img at full width with
	 * auto height so its aspect ratio holds.
	 */
	private static void imgReset() {
		webView.loadUrl("javascript:(function(){" +
				"var objs = document.getElementsByTagName('img'); " +
				"for(var i=0;i<objs.length;i++) " +
				" {var img = objs[i];   " +
				"    img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
				"}" +
				"})()");
	}


	/**
	 * No listener is set here, so the dialog closes by outside tap or back.
	 */
	public static void showIdConfirmEx(Activity currActivity) {
		final Dialog dialog = new Dialog(currActivity, R.style.myDialogTheme);
		View layout = currActivity.getLayoutInflater().inflate(R.layout.dialog_id_confirm_ex, null);
		TextView tips =  (TextView) layout.findViewById(R.id.text);
		tips.setText(Html.fromHtml("<div>" +
				"1 证件信息可辨认。<br/>" +
				"2 不可涂抹修改。<br/>" +
				"3 证件信息显示完整。<br/>" +
				"</div>"));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Explains sign-out reminders; the confirm view dismisses the dialog, as do outside taps and
	 * back.
	 */
	public static void showSignOutTips(Activity currActivity){
		final Dialog dialog = new Dialog(currActivity, R.style.myDialogTheme);
		View layout = currActivity.getLayoutInflater().inflate(R.layout.dialog_sign_out_tips, null);
		TextView tips =  (TextView) layout.findViewById(R.id.text);
		tips.setText(Html.fromHtml("<div>开启签退提醒，志愿汇将依托您手机“日历”App通知提醒您签退。" +
				"<br/>以下情况将影响提醒通知：" +
				"<br/>1.手机设置中，未允许日历和志愿汇通知；" +
				"<br/>2.手机在关机、静音、铃声音量为0或处于勿扰模式；" +
				"<br/>3.耳机插入手机时，签退提醒声将在耳机中播放。" +
				"<br/></div>"));
		View confirm = layout.findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Sums the digits of the id, ignoring other characters, and takes the sum modulo 200 to pick
	 * one of images 0 to 199. For example, a12b3 gives 6 and 6.jpg. An empty or null id gives an
	 * empty string.
	 */
	public static String getRandomUrlFromId(String id){
		if(TextUtils.isEmpty(id))return "";
		int result =0;
		for (int i = 0; i < id.length(); i++) {
			if (isNum(id.charAt(i))){
				result += Integer.valueOf(id.charAt(i) + "");
			}
		}
		result = result % 200;
		return "http://image.cdn-host.example/image/default/" + result + ".jpg";
	}


	/**
	 * Uses Character.isDigit, so non-ASCII digits count too.
	 */
	public static boolean isNum(char aChar) {
		return Character.isDigit(aChar);
	}

}
