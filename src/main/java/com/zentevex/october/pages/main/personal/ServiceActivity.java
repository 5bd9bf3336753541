/*
 * Lets the user pick skills from a server dictionary and saves the choice with the rest of their
 * profile. The profile arrives as a serialized extra through go, and initData reads it before
 * getData runs, so getData's callback can mark the skills already listed in that profile.
 * Submitting in updateInfo sends the profile fields plus the adapter's selection, then posts
 * PersonInfoUpdtedEvent so the personal page reloads.
 */
package com.zentevex.october.pages.main.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.adapter.ServiceAdapter;
import com.zentevex.october.request.DictRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.personal.PersonInfoCenter;
import com.zentevex.october.request.volunteer.ImprovePersonalInfo;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;

import java.lang.reflect.Type;

public class ServiceActivity extends ExActivity {
	private static String TAG = ServiceActivity.class.getName();

	protected CustomNavView navView;
	private ListView mList;
	private ServiceAdapter adapter;
	/**
	 * Profile passed in the intent; updateInfo reads every field it sends from here and writes the
	 * new skill list back into it.
	 */
	private PersonInfoCenter.Data data;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_service);
		// Must run before getData, whose response handler reads data.
		initData();
		setupView();
		getData();
	}
	
	private void initData(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null)
			data = (PersonInfoCenter.Data) bundle.getSerializable("BUNDLE_KEY_PERSON_INFO");
	}

	private void setupView() {
		navView = (CustomNavView) findViewById(R.id.navigation_bar);
		App.me.customNavBarSize(navView);
		setUpCustomNavBar();
		mList = (ListView) findViewById(R.id.mList);
		adapter = new ServiceAdapter(this);
		mList.setAdapter(adapter);
	}

	public void setUpCustomNavBar() {
		navView.reset();
		navView.getLeftItemImageView().setImageResource(R.mipmap.toolbarback);
		navView.getTitleView().setText("擅长技能");

		navView.getLeftItem().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		navView.getRightItemTitleView().setText("提交");
		navView.getRightItem().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateInfo();
			}
		});
	}

	private void getData() {
		DictRequest.Params params = new DictRequest.Params();
		// Asks the dictionary service for entries of type skilltype.
		params.typecode = "skilltype";
		DialogToast.showLoading(this, "正在获取数据..");
		Type type = new TypeToken<DictRequest.ResponseModel>() {
		}.getType();
		Request req = RequestFactory.instance().getObjectRequest(
				DictRequest.getUrl2(), params,
				new ObjectResonseListener<DictRequest.ResponseModel>(type) {
					@Override
					public void onReceiveResponseModel(DictRequest.ResponseModel model) {
						// When status is false nothing is handed to the adapter, so the list stays
						// as it was.
						if (model.status) {
							// mark the skills the user has already chosen
							String[] serviceList = null;
							// The stored choice is a comma-separated list: "a,b" marks each
							// dictionary item whose value equals a or b ignoring case, and the
							// inner loop stops at the first match.
							if (!TextUtils.isEmpty(data.service_direction))
								serviceList = data.service_direction.split(",");
							if (serviceList != null) {
								for (DictRequest.Service temp : model.data) {
									for (int i = 0; i < serviceList.length; i++) {
										if (temp.value
												.equalsIgnoreCase(serviceList[i])) {
											temp.isChecked = true;
											break;
										}
									}
								}
							}
							adapter.setList(model.data);
						}
					}

					@Override
					public void onRequestFailed(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(App.me, "failed: " + error.getMessage(),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onRequestFinished() {
						super.onRequestFinished();
						DialogToast.dismiss();
					}
				});
		req.setTag(TAG);
		App.me.mRequestQueue.add(req);
	}

	private void updateInfo() {
		DialogToast.showLoading(this, "正在更新信息..");

		ImprovePersonalInfo.Params params = new ImprovePersonalInfo.Params();
		// The id comes from the login center, not from the passed profile.
		params.zyzid = App.me.loginCenter.getUserId();
		params.avatar = data.avatar;
		params.nickname = data.nickname;
		params.sex = data.sex;
		params.real_name = data.real_name;
		params.description = data.description;
		params.mobile = data.mobile;
		params.tel = data.tel;
		params.qq = data.qq;
		params.current_address = data.current_address;
		// adapter.getData() gives the checked skills; copying them into data lets the posted event
		// carry the new selection.
		params.service_direction = adapter.getData();
		data.service_direction = params.service_direction;

		Type type = new TypeToken<ImprovePersonalInfo.ResponseModel>() {
		}.getType();
		Request req = RequestFactory.instance().getPostRequest(
				ImprovePersonalInfo.getUrl(), params,
				new ObjectResonseListener<ImprovePersonalInfo.ResponseModel>(type) {

					@Override
					public void onReceiveResponseModel(ImprovePersonalInfo.ResponseModel model) {
						// The event is posted only when the server reports success; the toast
						// shows the server message either way, or a fixed text when no model came
						// back.
						if(model != null && model.status){
							PersonInfoUpdtedEvent event = new PersonInfoUpdtedEvent();
							event.data = data;
							BusProvider.getInstance().post(event);
						}
						String s = model == null?"请求失败":model.message;
						DialogToast.showToastShort(ServiceActivity.this,
								s);
					}

					@Override
					public void onRequestFailed(VolleyError error) {
						DialogToast.showToastShort(ServiceActivity.this,
								error.getMessage());
					}

					@Override
					public void onRequestFinished() {
						super.onRequestFinished();
						DialogToast.dismiss();
						// The screen closes once onRequestFinished runs, whatever the outcome.
						finish();
					}
				});
		req.setTag(TAG);
		App.me.mRequestQueue.add(req);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending dictionary or update request so its callback cannot reach a
		// destroyed screen.
		App.me.mRequestQueue.cancelAll(TAG);
	}
	
	public static void go(Context context, PersonInfoCenter.Data data){
		Intent intent = new Intent(context,ServiceActivity.class);
		// The profile extras go with the intent that logIn opens after a login too.
		Bundle bundle = new Bundle();
		bundle.putSerializable("BUNDLE_KEY_PERSON_INFO",data);
		intent.putExtras(bundle);
		if(!App.me.loginCenter.isLoggedin()){
			App.me.loginCenter.logIn(context, intent);
		}else{
			context.startActivity(intent);
		}
	}

}
