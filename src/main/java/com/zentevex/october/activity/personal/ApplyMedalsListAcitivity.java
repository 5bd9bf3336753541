/*
 * Shows the signed-in volunteer's medal applications in a list and lets them open one or start a
 * new upload. On creation, init wires the back button, the upload button that opens
 * DianLiangAcitivity, and an item click that opens MedalsDetailsActivity with that row's id, then
 * calls loadJoinedData. loadJoinedData posts the stored volunteer id and, on error code "0000",
 * replaces the shared `list` and hands it to the adapter. Both the click handler and the adapter
 * read `list`, so the response swaps the reference in both places. Requests are tagged with the
 * activity so onDestroy can cancel any still in flight.
 */
package com.zentevex.october.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.MedalsStatuAdapter;
import com.zentevex.october.bean.MedalsStatuBean;
import com.zentevex.october.pages.login.events.LoginFailureEvent;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ApplyMedalsListAcitivity extends ExActivity {

	private static String TAG = ApplyMedalsListAcitivity.class.getName();

	private ListView listView;
	private MyListView refreshableListView;

	ImageView btnLeft;
	/**
	 * Starts empty, so the list shows no rows until a response arrives; loadJoinedData then
	 * replaces the reference rather than adding to it.
	 */
	List<MedalsStatuBean.DataBean> list=new ArrayList<>();
    MedalsStatuAdapter adapter;
    private TextView shangchuan;
    RelativeLayout  now_activity,check_more;

    String name,idcard;
    private String loginAction = "登录";
    private String otherAction = "查看活动";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_medals_list);
		Intent intent=getIntent();
		// Copies whatever MyMedalsActivity's static fields hold at creation time, not values from
		// the launching intent.
		name= MyMedalsActivity.name;
		idcard=MyMedalsActivity.idcard;
		init();

	}

	private void init(){
		btnLeft = (ImageView) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refreshableListView=findViewById(R.id.refreshable_view);

		shangchuan=findViewById(R.id.shangchuan);
		shangchuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ApplyMedalsListAcitivity.this,DianLiangAcitivity.class);
				startActivity(intent);
			}
		});
		adapter=new MedalsStatuAdapter(this);
		refreshableListView.setAdapter(adapter);

		refreshableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(ApplyMedalsListAcitivity.this,MedalsDetailsActivity.class);
				Bundle bundle=new Bundle();
				// The position indexes `list`, the same object last given to the adapter, so row N
				// opens the entry shown at row N.
				bundle.putString("id",list.get(position).get_id());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});


		// Runs after the adapter and listeners are set up, so the response always has an adapter
		// to fill.
		loadJoinedData();
	}

	public void loadJoinedData() {

		DialogToast.showLoadingDialog(this);

		HashMap<String, String> params = new HashMap<String,String>();
        // The stored id is sent only when it is non-empty and not the literal text "null";
        // otherwise an empty volunteerid is posted.
        if(!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))&&!App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")){
        	params.put("volunteerid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }else{
        	params.put("volunteerid", "");
        }
        PostRequest request=null;
        // Tagging with this activity lets onDestroy cancel the request by tag.
        request = OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.badge_authlist))).tag(this);
				request.params(ZyhHttp.getPostRequest(params));
				request.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						DialogToast.dialogdismiss();
						// A null body, a failed parse, or any code other than "0000" leaves the
						// current list unchanged. The loading dialog is already dismissed in every
						// case.
						if (s != null) {
							Gson gson=new Gson();
							MedalsStatuBean medalsStatuBean=gson.fromJson(s,MedalsStatuBean.class);
							if (medalsStatuBean != null) {
								if (medalsStatuBean.getErrCode().equals("0000")) {
									list=medalsStatuBean.getData();
									adapter.setList(list);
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

					}
				});
	}





	@Subscribe
	public void onLoginFailed(LoginFailureEvent event) {

	}

	@Override
	protected void onDestroy() {
		// Pending callbacks are cancelled before teardown so they cannot update this activity's
		// views after it is destroyed.
		OkGo.getInstance().cancelTag(this);
		super.onDestroy();
	}

}
