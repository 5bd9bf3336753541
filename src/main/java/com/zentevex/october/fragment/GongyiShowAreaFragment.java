/*
 * Shows a paged list of volunteer show posts in a pull-to-refresh list, and lets a logged-in user
 * start a new show from a floating button. loadData fetches the list. It posts the city, the
 * display type and a page number, then either replaces or appends the adapter rows, and curPage
 * tracks the last page requested. The add button checks login, then the phone permissions, then
 * calls getDeviceIdentification. That method derives a device identifier and hands it to
 * isSignActivity, whose server reply decides which screen opens next. isLoadOver blocks the button
 * while that sign check is pending, and onDestroyView cancels every request tagged with this
 * fragment.
 */
package com.zentevex.october.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.ninegrid.NineGridView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.DeviceUuidFactory;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.activity.show.ChooseActivityToMadeShowActivity;
import com.zentevex.october.adapter.GongyiShowAdapter;
import com.zentevex.october.bean.CardActivitySignBean;
import com.zentevex.october.bean.GongYiShowBean;
import com.zentevex.october.pages.login.events.LoginFailureEvent;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
import com.zentevex.october.pages.main.gongyishow.AddGYShowActivity;
import com.zentevex.october.power.Permission1Checker;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.CharacterUtils;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.FileUtils;
import com.zentevex.october.util.MD5Util;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class GongyiShowAreaFragment extends BaseFragment implements CustomNavView.ICustomNavBar {
	private String type;
	private RefreshableListView refreshableListView;
	private ListView listView;
	GongyiShowAdapter adapter;
	private static String TAG = GongyiShowAreaFragment.class.getName();
	private int ordertype = 1;
	/**
	 * Last page requested. While it is 1 the list holds only the first page, and onResume uses
	 * this to decide whether to reload.
	 */
	private int curPage = 1;
	boolean hasMore = true;
	/**
	 * False only while isSignActivity's request is pending. Every response path and onDestroyView
	 * set it back to true so the add button responds again.
	 */
	private boolean isLoadOver = true;

	@Override
	public View initView() {
		View view = View.inflate(mContext, R.layout.activity_gongyishow, null);
		// The static setter registers the Glide loader below for all NineGridView instances, so
		// grid images shown through the adapter load through it.
		NineGridView.setImageLoader(new GlideImageLoader());
		permissionChecker = new PermissionChecker((Activity) mContext);
		permissionChecker.setTitle(getString(R.string.check_info_title));
		permissionChecker.setMessage("为了更好的使用相关功能，我们将会获取您设备的相关权限，请知晓。\n\n请求电话权限：\n需要获取电话设备信息，用于您参与志愿服务活动时，体验打卡签到，签退累积志愿服务时长等功能。\n\n");

		// permission1Checker is shown on the first press after a login redirect and is handed
		// permissionChecker. Later presses use permissionChecker's own dialog.
		permission1Checker = new Permission1Checker((Activity) mContext);
		permission1Checker.setTitle(getString(R.string.check_info_all_title));
		permission1Checker.setMessage("为了更好的使用相关功能，我们将会获取您设备的相关权限，请知晓。\n\n请求电话权限：\n需要获取电话设备信息，用于您参与志愿服务活动时，体验打卡签到，签退累积志愿服务时长等功能。\n\n");
		view.findViewById(R.id.fab_add_show).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// maincount counts presses of the add button. It is reset to 0 when the user is
				// sent to log in, so the first press after logging in counts as 1.
				App.maincount++;
				// Presses made while a sign check is pending do nothing beyond raising maincount.
				if(isLoadOver) {
					if (!App.me.loginCenter2.isLoggedin()) {
						App.me.loginCenter2.logIn(getActivity());
						App.maincount = 0;
						return;
					} else {

						// Only when every entry in PERMISSIONS is granted does the flow go
						// straight to reading device identifiers. Otherwise this press only shows
						// a dialog.
						if (permissionChecker.isLackPermissions(PERMISSIONS)) {
							if (App.maincount <= 1) {
								permission1Checker.showDialog(getActivity(), "gongyi", permissionChecker);
							} else {
								//弹出对话框
								permissionChecker.showDialog();
							}
						} else {
							getDeviceIdentification();
						}
					}
				}
			}
		});

		return view;
	}
	Area.City city;
	Area.Sub sub;

	/**
	 * Adapts NineGridView's loader interface to Glide. Every image shares one placeholder and
	 * error drawable and caches all variants on disk.
	 */
	private class GlideImageLoader implements NineGridView.ImageLoader {

		@Override
		public void onDisplayImage(Context context, ImageView imageView, String url) {
			RequestOptions options = new RequestOptions()
					.placeholder(R.drawable.ic_default_color)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.error(R.drawable.ic_default_color);
			Glide.with(App.me).load(url).apply(options).into(imageView);
		}
		@Override
		public Bitmap getCacheImage(String url) {
			return null;
		}
	}

	private PermissionChecker permissionChecker;
	/**
	 * getDeviceIdentification itself checks only READ_PHONE_STATE. CALL_PHONE matters only for the
	 * button's pre-check.
	 */
	static final String[] PERMISSIONS = new String[]{
			"android.permission.READ_PHONE_STATE",
			"android.permission.CALL_PHONE"};
	/**
	 * Identifiers read by getDeviceIdentification and overwritten with MD5 hashes there.
	 * isSignActivity also sends them inside the mobile_unique_old string.
	 */
	private String imei;
	private String imsi;
	private String android_id;

	private  Permission1Checker permission1Checker;
	/**
	 * Asks the server whether the user has an open sign-in for a card activity, then routes on the
	 * reply. Status true with code 1 opens AddGYShowActivity for that sign-in, code 0 opens the
	 * activity chooser and drops the stored CARD_ACTIVITY_DETAIL, and any other code shows the
	 * server message. myDeviceId is the value read back from the MY_DEVICE_ID file, and android_id
	 * is whichever identifier the caller chose.
	 */
	public void isSignActivity(final String myDeviceId, final String android_id){
		//判断是否已签到
		isLoadOver = false;
		DialogToast.showLoadingDialog(mContext);
		HashMap<String, String> params = new HashMap<>();
		// A missing login key and the literal text "null" both become an empty zyzid.
		if(!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))&&
				!App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
			params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
		}else{
			params.put("zyzid","");
		}

		params.put("mobile_unique",myDeviceId);
		params.put("android_id", android_id);
		params.put("device_unique_info",new DeviceUuidFactory(getActivity()).getDeviceUuid().toString());
		// Labels are joined to the values with no separator. For example, imei "ab", imsi "cd" and
		// android_id argument "ef" give "imeiabimsicdandroid_idef".
		params.put("mobile_unique_old","imei"+imei+"imsi"+imsi+"android_id"+android_id);

		OkGo.post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.card_activity_is_sign))
				.tag(this)
				.params(ZyhHttp.getPostRequest(params))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						DialogToast.dialogdismiss();
						if(s == null) {
							Toast.makeText(mContext, "获取活动信息失败", Toast.LENGTH_SHORT).show();
							isLoadOver = true;
						}else{
							Gson gson = new Gson();
							// Gson returns null for an empty body, which lands in the model ==
							// null branch below.
							CardActivitySignBean model =  gson.fromJson(s, CardActivitySignBean.class);
							if (model != null && model.isStatus()) {
								if (model.getCode() == 1) {
									//跳转到公益展示界面
									Intent intent = new Intent(getContext(), AddGYShowActivity.class);
									intent.putExtra("signId", model.getData().getId());
									intent.putExtra("card_activityid", model.getData().getCard_activityid());
									intent.putExtra("activity_name", model.getData().getCard_activityname());
									startActivity(intent);
									isLoadOver = true;
								} else if (model.getCode() == 0) {
									Intent intent = new Intent(getContext(), ChooseActivityToMadeShowActivity.class);
									startActivity(intent);
									DialogToast.dialogdismiss();
									isLoadOver = true;
									clearSignPreference();
								} else {
									DialogToast.dialogdismiss();
									isLoadOver = true;
									UiCommon.INSTANCE.showTipDialog((Activity) mContext, model.getMessage(), 2);
								}
							} else {

								// With status false, a null model gets a failure toast. Code 0
								// only clears the stored activity detail and opens no screen, and
								// other codes show the server message.
								if (model == null) {
									isLoadOver = true;
									Toast.makeText(mContext, "获取活动信息失败", Toast.LENGTH_SHORT).show();
								} else if (model.getCode() == 0) {
									DialogToast.dialogdismiss();
									isLoadOver = true;
									clearSignPreference();
								} else {
									DialogToast.dialogdismiss();
									isLoadOver = true;
									UiCommon.INSTANCE.showTipDialog((Activity) mContext, model.getMessage(), 2);
								}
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
						isLoadOver = true;
					}
				});
	}

	public void clearSignPreference(){
		// commit writes synchronously on the calling thread, so the key is removed before the next
		// line runs.
		App.me.mSharedPreferences.edit().remove("CARD_ACTIVITY_DETAIL").commit();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only request code 0 is handled, and results for other codes are ignored. Granting
		// everything continues to the identifier read, while a denial reopens permissionChecker's
		// dialog.
		switch (requestCode) {
			case 0: {
				if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
					getDeviceIdentification();
				} else {
					// permission denied
					permissionChecker.showDialog();
				}
				return;
			}
		}
	}
	/**
	 * Builds a device identifier and passes it to isSignActivity. The preference order is imei,
	 * then imsi, then android_id. The first non-empty one becomes App.DUID and is the seed hashed
	 * into the MY_DEVICE_ID file. If READ_PHONE_STATE is not granted, the method returns before
	 * any request, leaving isLoadOver true.
	 */
	private  void getDeviceIdentification(){
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// A previously saved id is published to App.MY_DEVICE_ID even if one of the permission
		// checks below returns early.
		String myDeviceId = FileUtils.readFileDataMayNull(getActivity(),"MY_DEVICE_ID");//首先，读取设备唯一id
		if(!TextUtils.isEmpty(myDeviceId)){
			App.MY_DEVICE_ID = myDeviceId;
		}
		try {
			if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			// On API 23 and above the slot-0 device id is read. Older versions use the single-slot
			// call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				imei = tm.getDeviceId(0);
			} else{
				imei = tm.getDeviceId();
			}
		} catch (Exception e){
			e.printStackTrace();
		}

		if(imei!=null && !"".equals(imei.trim())){
			imei   = MD5Util.MD5(imei);
		}

		try {
			if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			imsi = tm.getSubscriberId(); //获取SIM卡的IMSI码
		} catch (Exception e){
			e.printStackTrace();
		}
		imsi = MD5Util.MD5(imsi);
		try{
			android_id	=	Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		}catch(Exception e){
			e.printStackTrace();
		}
		android_id   = MD5Util.MD5(android_id);
		//获取设备标识，依次取 imei、imsi、android_id

		if(imei!=null && !"".equals(imei.trim())){
			imei   = MD5Util.MD5(imei);
				App.DUID = imei;
		}else if(imsi!=null && !"".equals(imsi.trim())){
			imsi = MD5Util.MD5(imsi);
				App.DUID = imsi;
		}else if(android_id!=null && !"".equals(android_id.trim())){
			android_id   = MD5Util.MD5(android_id);
				App.DUID = android_id;
		}

		// temp repeats the imei, imsi, android_id priority so the file holds the hash of the first
		// available value. When all three are empty, temp stays empty and its hash is still
		// written.
		String temp = "";
		if (!TextUtils.isEmpty(imei)) {
			temp =imei;
		} else if (!TextUtils.isEmpty(imsi)) {
			temp =imsi;
		} else if (!TextUtils.isEmpty(android_id)) {
			temp =android_id;
		}
		System.out.println("imei="+imei+"   imsi="+imsi+"   android_id"+android_id);
		FileUtils.writeFileData(getActivity(), "MY_DEVICE_ID", MD5Util.MD5(temp));


		// Reading the file back means isSignActivity receives exactly what was stored.
		myDeviceId = FileUtils.readFileDataMayNull(getActivity(), "MY_DEVICE_ID");
		App.MY_DEVICE_ID = myDeviceId;
		try{
			// Wrapped in try so a failing hash is only logged and the sign check still runs.
			App.DUID = MD5Util.MD5(App.DUID);
		}catch(Exception e){
			e.printStackTrace();
		}
		powerid = App.DUID;
		if(powerid != null){

			// The chosen id is rejected when CharacterUtils.isSameChars flags it, when it equals
			// the fixed fifteen-digit value, or when it is shorter than 5 characters; a DUID of
			// "abcd" (length 4) is rejected, for example. A rejected id is replaced by imsi if
			// that is non-empty and not flagged, else by android_id, and App.DUID itself is then
			// sent as the android_id argument.
			if(CharacterUtils.isSameChars(powerid) || powerid.equals("812345678912345")
					|| powerid.length() < 5){
				if(imsi!=null && !"".equals(imsi.trim())&& !CharacterUtils.isSameChars(imsi)){
					App.DUID= imsi;
				}else if(android_id!=null && !"".equals(android_id.trim())){
					App.DUID  = android_id;
				}
				powerid = App.DUID;
				isSignActivity(myDeviceId, App.DUID);
			}else{
				// An accepted id sends the android_id field, not App.DUID, as the android_id
				// argument.
				isSignActivity(myDeviceId, android_id);
			}

		}else{
			isSignActivity(myDeviceId, android_id);
		}
	}
	private String powerid;
	@Override
	public void onResume(){
		super.onResume();
		// Reloads only while on page 1, so returning to the fragment after paging keeps the rows
		// already appended.
		if (curPage == 1){
			loadData(true,false);
		}
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	@Override
	public void initData() {
		// The fragment must be created with arguments holding "type". The value is sent as
		// display_type and passed to the adapter.
		type = getArguments().getString("type");
		refreshableListView = (RefreshableListView)getView().findViewById(R.id.refreshable_view);
		listView = refreshableListView.getListView();
		// The empty view stays off until the first list response, so no empty placeholder shows
		// before data arrives.
		refreshableListView.enableEmptyView(false);
		listView.setDividerHeight(0);
		adapter = new GongyiShowAdapter((Activity) mContext);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			}
		});

		refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
			@Override
			public void onRefresh(RefreshableListView v) {
				// Pull-down reloads from page 1, while drag-up fetches the next page.
				loadData(false,false);
			}
		}, GongyiShowAreaFragment.TAG);
		refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
			@Override
			public void load(RefreshableListView refreshableListView) {
				loadData(false,true);
			}
		});

		city = App.me.select_city;
		// Dismissed by loadData's response callbacks.
		DialogToast.showLoadingDialog(mContext);
		adapter.setType(type);
	}

	@Override
	public void customNavBar(CustomNavView navView) {
		App.me.customNavBarSize(navView);
		navView.reset();
		navView.getTitleView().setText("公益秀");
		navView.setBackgroundColor(mContext.getResources().getColor(R.color.green));
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Button btn = (Button) v;
			Intent intent = null;
			if(loginAction.equals(btn.getText())){
				intent = new Intent(mContext,LoginActivity.class);
			}else if(otherAction.equals(btn.getText())){
				intent =new Intent(mContext,ActivityListActivity.class);
			}
			if(intent != null)
			mContext.startActivity(intent);
		}
	};
	private String loginAction = "登录";
	private String otherAction = "查看活动";

	/**
	 * Posts the list request for one page. A refresh replaces the adapter rows and a load-more
	 * appends them. curPage is advanced before the request and stepped back when a load-more fails
	 * or gets status false. For example, a load-more from page 3 asks for 4, and on "no more"
	 * curPage returns to 3.
	 */
	private void loadData(final boolean showLoading, final  boolean loadMore){
		city = App.me.select_city;
		HashMap<String, String> params = new HashMap<>();
		if(!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))&&
				!App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
			params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
		}else{
			params.put("zyzid","");
		}
		// A missing city, or a city id that is empty or the text "null", sends an empty city.
		if (city != null) {
			if(!TextUtils.isEmpty(city.id)&&!city.id.equals("null")){
				params.put("city", city.id);
			}else{
				params.put("city", "");
			}
		}else{
			params.put("city","");
		}
		params.put("display_type", type);
		if(loadMore){
			curPage ++;
		}else{
			curPage = 1;
		}
		params.put("page", "" + curPage);
		OkGo.post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.weibo_list))
				.tag(this)
				.params(ZyhHttp.getPostRequest(params))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						DialogToast.dialogdismiss();
						Gson gson = new Gson();
						GongYiShowBean showBean =  gson.fromJson(s, GongYiShowBean.class);
						refreshableListView.enableEmptyView(true);
						if (showBean != null){
							// Status false on a first-page load still sets the adapter from the
							// returned data. It toasts the server message unless the message is
							// empty or "无数据".
							if(!showBean.isStatus()){
								if(!loadMore){
									String message;
									if(showBean == null){
										message = "获取列表失败";
									}else{
										message = showBean.getMessage();
									}
									adapter.setList(showBean.getData());
									if(!TextUtils.isEmpty(message)&&!message.equals("无数据"))
										DialogToast.showToastShort(mContext, message);
								}else{
									DialogToast.showToastShort(mContext, "没有更多了");
									curPage--;
								}
							}else{
								if (loadMore) {
									adapter.addList(showBean.getData());
								}else{
									adapter.setList(showBean.getData());
								}
							}
						}else{
							String message = "获取列表失败";
							DialogToast.showToastShort(mContext, message);
							if(loadMore){
								curPage--;
							}
						}
						// Both indicators are closed on every response, whichever gesture started
						// the request.
						refreshableListView.finishRefreshing();
						refreshableListView.finishLoading();
						DialogToast.dialogdismiss();
					}
					@Override
					public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

					}
					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						if(loadMore){
							curPage--;
						}
						refreshableListView.finishRefreshing();
						refreshableListView.finishLoading();
						DialogToast.dialogdismiss();
					}
				});
	}

	@Subscribe
	public void onLoginSucess(LoginSuccessEvent event){
		// Logging in changes the stored zyzid, so the first page is reloaded for the new user.
		loadData(true,false);
	}

	@Subscribe
	public void onLoginFailed(LoginFailureEvent event){
	}

	@Override
	public void onDestroyView() {
		// Cancels the pending list and sign-check requests tagged with this fragment. isLoadOver
		// is reset so the button is not left blocked if the view is created again.
		OkGo.getInstance().cancelTag(this);
		isLoadOver = true;
		super.onDestroyView();
	}
}
