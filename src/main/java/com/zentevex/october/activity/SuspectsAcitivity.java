/*
 * Objection form for a published hours record. onCreate reads the record from the Intent extras
 * and shows it. getReasons fills the reason list from the dictionary service over Volley, and
 * submit posts the chosen reasons and an optional remark with OkGo. Both requests share the
 * adapter: the dictionary fills it and submit reads the selection from it.
 */
package com.zentevex.october.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import com.zentevex.october.adapter.SuspectsAdapter;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.request.DictRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.PublicHeader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 时数公示的异议：显示被质疑的志愿者、时间和时数，选择异议原因（最多三项）后提交
 */
public class SuspectsAcitivity extends ExActivity {

	/**
	 * Holds the reason options and the user's selection.
	 */
	private SuspectsAdapter adapter;
	private EditText etRemark;
	/**
	 * Id of the disputed record, read once in onCreate and sent back in submit.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_activity_suspects);
		PublicHeader publicHeader = (PublicHeader) findViewById(R.id.public_header);
		publicHeader.getTitleView().setText("异议");
		publicHeader.getTitleView().setTextColor(Color.parseColor("#333333"));
		publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
		publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 各公示列表传来：记录 id、志愿者姓名、时间（毫秒，部分列表另给显示文字 timeS）和时数
		Bundle bundle = getIntent().getExtras();
		id = bundle.getString("id");
		// A ready-made time text wins. Otherwise the millisecond time is formatted as
		// year-month-day and 24-hour hour:minute in the device time zone. getLong gives 0 when
		// that extra is missing.
		String timeText = bundle.getString("timeS");
		if (TextUtils.isEmpty(timeText)) {
			timeText = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(bundle.getLong("time")));
		}
		((TextView) findViewById(R.id.tvInfo)).setText("志愿者：" + bundle.getString("name")
				+ "\n时间：" + timeText + "\n时数：" + bundle.getString("num"));

		etRemark = (EditText) findViewById(R.id.etRemark);
		adapter = new SuspectsAdapter(this);
		((ListView) findViewById(R.id.lvReason)).setAdapter(adapter);
		findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		// Runs last because its callback writes into adapter, which must already exist.
		getReasons();
	}

	/**
	 * 异议原因取自字典
	 */
	private void getReasons() {
		DictRequest.Params params = new DictRequest.Params();
		// Dictionary key that names the list of objection reasons.
		params.val = "hours-objection";
		DialogToast.showLoadingDialog(this);
		// The anonymous TypeToken subclass keeps the full response type, so the listener can parse
		// the reply into a ResponseModel.
		Type type = new TypeToken<DictRequest.ResponseModel>() {
		}.getType();
		Request req = RequestFactory.instance().getPostRequest(DictRequest.getUrl(), params,
				new ObjectResonseListener<DictRequest.ResponseModel>(type) {
					@Override
					public void onReceiveResponseModel(DictRequest.ResponseModel model) {
						// When status is false, the list stays empty and the server message is
						// shown.
						if (model.status) {
							adapter.setList(model.data);
						} else {
							DialogToast.showFailureToastShort(model.message);
						}
					}

					@Override
					public void onRequestFailed(VolleyError error) {
						DialogToast.showToastShort(SuspectsAcitivity.this, "网络请求失败");
					}

					// Closes the loading dialog opened in getReasons.
					@Override
					public void onRequestFinished() {
						super.onRequestFinished();
						DialogToast.dialogdismiss();
					}
				});
		App.me.mRequestQueue.add(req);
	}

	private void submit() {
		// With no reason selected, submission stops before any dialog or request.
		if (adapter.getDataSize() == 0) {
			DialogToast.showToastShort(this, "请选择异议原因");
			return;
		}
		DialogToast.showLoadingDialog(this);
		HashMap<String, String> params = new HashMap<>();
		params.put("id", id);
		params.put("volunteerid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
		params.put("reason", adapter.getData());
		// The remark is optional and is sent trimmed, so it may be empty.
		params.put("remark", etRemark.getText().toString().trim());
		// Posted to the VMS base address, unlike the BASE_WEB_URL requests in the other pages
		// here.
		OkGo.<String>post(App.VMS_URL.concat(getResources().getString(R.string.volunteer_hoursobjection)))
				.tag(this)
				.params(ZyhHttp.getPostRequest(params))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						DialogToast.dialogdismiss();
						PublicBean bean = new Gson().fromJson(s, PublicBean.class);
						// Success only on errCode "0000". Other codes show the server message and
						// keep the page open.
						if ("0000".equals(bean.getErrCode())) {
							DialogToast.showSuccessToastShort("异议已提交");
							finish();
						} else {
							DialogToast.showFailureToastShort(bean.getMessage());
						}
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
		// Cancels the tagged OkGo submit request when the page goes away.
		OkGo.getInstance().cancelTag(this);
		super.onDestroy();
	}
}
