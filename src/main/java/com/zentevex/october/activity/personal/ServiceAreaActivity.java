/*
 * Lets the user pick service areas. The screen opens with the areas already held, which go()
 * passes as a serialized list. It loads the full area dictionary over Volley and marks each entry
 * whose value matches one of those ids, then hands the list to ServiceAreaAdapter. The submit item
 * in the nav bar posts the adapter's selection with OkGo, signals PersonalInfoActivity through its
 * static handler on success and closes the screen. Both requests are tagged so onDestroy can
 * cancel whichever is still pending.
 */
package com.zentevex.october.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.ServiceAreaAdapter;
import com.zentevex.october.bean.PersonInfoBean;
import com.zentevex.october.request.DictRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.volunteer.ImprovePersonalInfo;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 服务领域
 */
public class ServiceAreaActivity extends ExActivity {
	/**
	 * Volley tag for the dictionary request; onDestroy cancels by the same value.
	 */
	private static String TAG = ServiceAreaActivity.class.getName();

	/**
	 * Areas the user already holds. It starts empty, initData replaces it with the list from the
	 * launching intent, and its ids decide which dictionary entries start checked.
	 */
	private List<PersonInfoBean.DataBean.ServiceareaBean> data = new ArrayList<PersonInfoBean.DataBean.ServiceareaBean>();
	private ListView mList;
	protected CustomNavView navView;

	private ServiceAreaAdapter adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		// initData must run before getData so the held areas are in place when the response is
		// matched. setupView must also run first so the adapter exists when the response arrives.
		initData();
		setupView();
		getData();
	}

	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null){
			data = (List<PersonInfoBean.DataBean.ServiceareaBean>) bundle.getSerializable("ServiceArea");
		}
	}

	private void setupView() {
		navView = (CustomNavView) findViewById(R.id.navigation_bar);
		App.me.customNavBarSize(navView);
		setUpCustomNavBar();

		mList = (ListView) findViewById(R.id.mList);
		adapter = new ServiceAreaAdapter(this);
		mList.setAdapter(adapter);
	}

	public void setUpCustomNavBar() {
		navView.reset();
		navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
		navView.getLeftItemImageView().setVisibility(View.VISIBLE);
		navView.getTitleView().setText("服务领域");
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
		params.typecode = "servicearea";
		DialogToast.showLoadingDialog(this, "正在获取数据..");

		Type type = new TypeToken<DictRequest.ResponseModel>() {
		}.getType();

		Request req = RequestFactory.instance().getPostRequest(
				DictRequest.getUrl2(), params,
				new ObjectResonseListener<DictRequest.ResponseModel>(type) {
					@Override
					public void onReceiveResponseModel(DictRequest.ResponseModel model) {
						if (model.status) {
							// Collects the ids of the held areas; with none held, the matching
							// loop is skipped and no entry starts checked.
							List<String> serviceList = new ArrayList<String>();
							if(data.size() != 0){
								for(int i = 0;i<data.size();i++){
									serviceList.add(data.get(i).get_id());
								}
							}
							if(serviceList.size()!= 0){
								// An entry is marked when its value equals any held id ignoring
								// case, e.g. held ids ["A1"] check an entry with value "a1"; the
								// break stops at the first match.
								for (DictRequest.Service temp : model.data) {
									for(int i = 0;i < serviceList.size();i++){
										if (temp.value.equalsIgnoreCase(serviceList.get(i).toString())) {
											temp.isChecked = true;
											break;
										}
									}
								}
							}


							// The adapter gets every dictionary entry with isChecked already set;
							// a false status leaves the adapter untouched.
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
						// Closes the loading dialog opened at the start of getData once the
						// request ends.
						DialogToast.dialogdismiss();
					}
				});
		req.setTag(TAG);
		App.me.mRequestQueue.add(req);
	}

	private void updateInfo() {
		DialogToast.showLoadingDialog(this);
		HashMap<String, String> params = new HashMap<>();
		// The login id comes from shared preferences and the chosen areas come from
		// adapter.getData() as a single string value.
		params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
		params.put("servicearea", adapter.getData());


		OkGo.<String>post(ImprovePersonalInfo.getUrl())
				.tag(this)
				.params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				if (s != null) {
					Gson gson = new Gson();
					ImprovePersonalInfo.ResponseModel model = gson.fromJson(s, new TypeToken<ImprovePersonalInfo.ResponseModel>() {
					}.getType());
					// The empty message sent to PersonalInfoActivity's static handler carries no
					// payload and works only as a signal; it is skipped when no handler is set,
					// and the screen closes only on success.
					if (model != null && model.status) {
						if (PersonalInfoActivity.mHandler != null) {
							Message msg = PersonalInfoActivity.mHandler.obtainMessage();
							Bundle b = new Bundle();
							msg.setData(b);
							PersonalInfoActivity.mHandler.sendMessage(msg);
						}
						DialogToast.showToastShort(ServiceAreaActivity.this, model.message);
						finish();
					}else {
						// A body that parses to null falls back to a fixed failure text instead of
						// the server message.
						String s1 = model == null ? "请求失败" : model.message;
						DialogToast.showToastShort(ServiceAreaActivity.this,s1);
					}

				}
				DialogToast.dialogdismiss();
			}

			@Override
			public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
			}

			@Override

			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				DialogToast.dialogdismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the dictionary request by TAG and the submit request by this activity's tag, so
		// pending requests stop with the screen.
		App.me.mRequestQueue.cancelAll(TAG);
		OkGo.getInstance().cancelTag(this);
	}

	/**
	 * The list is stored under "ServiceArea", the key initData reads, and it must be Serializable
	 * at runtime because of the cast.
	 */
	public static void go(Context context, List<PersonInfoBean.DataBean.ServiceareaBean> ServiceArea) {
		Intent intent = new Intent(context, ServiceAreaActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("ServiceArea", (Serializable) ServiceArea);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

}
