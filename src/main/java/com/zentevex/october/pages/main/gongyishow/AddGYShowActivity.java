/*
 * Collects text and up to nine photos from PhotoUtil and, on submit, uploads the photos one at a
 * time before posting the show. The post carries the ids from the launching Intent and the
 * location fields read from App.me. The upload runs as a chain: uploadNext fetches a key and token
 * over OkGo, upload sends the next file through App.me.uploadManager, and its success handler
 * calls uploadNext again. Once photoUrls matches photoPaths in length, submit posts through
 * Volley. Any failure ends the chain and dismisses the loading dialog.
 */
package com.zentevex.october.pages.main.gongyishow;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.TokenBean;
import com.zentevex.october.request.AddGYShowRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.util.photo.GetPhotoFromAlbum;
import com.zentevex.october.util.photo.PhotoCallBack;
import com.zentevex.october.util.photo.PhotoUtil;
import com.zentevex.october.view.MyGridView;
import com.zentevex.october.view.PublicHeader;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 发布公益秀：文字、最多九张照片，关联一次活动签到（活动名、签到 id），附带当前位置
 */
public class AddGYShowActivity extends ExActivity implements PhotoCallBack {

	/**
	 * This caps both the list and the grid: at nine photos Success ignores new ones and the add
	 * cell disappears.
	 */
	private static final int MAX_PHOTOS = 9;

	private String cardActivityId, signId, activityName;
	private EditText etContent;
	private PhotoUtil photoUtil;
	/**
	 * Local paths of the chosen photos in grid order; grid position i shows photoPaths[i].
	 */
	private List<String> photoPaths = new ArrayList<>();
	/**
	 * URLs of the photos uploaded so far in this submit; its size is also the index of the next
	 * file to upload.
	 */
	private List<String> photoUrls = new ArrayList<>();
	private PhotoAdapter photoAdapter;

	/**
	 * Passes the extras that onCreate reads back under the same keys.
	 */
	public static void go(Context context, String activityId, String signId, String activityName) {
		Intent intent = new Intent(context, AddGYShowActivity.class);
		intent.putExtra("card_activityid", activityId);
		intent.putExtra("signId", signId);
		intent.putExtra("activity_name", activityName);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_activity_add_gyshow);
		cardActivityId = getIntent().getStringExtra("card_activityid");
		signId = getIntent().getStringExtra("signId");
		activityName = getIntent().getStringExtra("activity_name");

		PublicHeader publicHeader = (PublicHeader) findViewById(R.id.public_header);
		publicHeader.getTitleView().setText("发布公益秀");
		publicHeader.getTitleView().setTextColor(Color.parseColor("#333333"));
		publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
		publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		etContent = (EditText) findViewById(R.id.etContent);
		((TextView) findViewById(R.id.tvActivity)).setText("活动：" + (activityName == null ? "" : activityName));
		((TextView) findViewById(R.id.tvAddress)).setText(App.me.address);

		photoUtil = new PhotoUtil(this);
		MyGridView gvPhotos = (MyGridView) findViewById(R.id.gvPhotos);
		photoAdapter = new PhotoAdapter();
		gvPhotos.setAdapter(photoAdapter);
		gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一格是“添加”，点照片则移除
				if (position == photoPaths.size()) {
					photoUtil.showPhotoDialog();
				} else {
					photoPaths.remove(position);
					photoAdapter.notifyDataSetChanged();
				}
			}
		});

		findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text alone or one photo alone is enough to submit.
				if (TextUtils.isEmpty(etContent.getText().toString().trim()) && photoPaths.isEmpty()) {
					DialogToast.showToastShort(AddGYShowActivity.this, "请填写内容或添加照片");
					return;
				}
				// Clearing restarts from the first photo, so a retry after a failure uploads every
				// photo again.
				photoUrls.clear();
				DialogToast.showLoadingDialog(AddGYShowActivity.this);
				uploadNext();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// This cancels any token request tagged with this activity, so its callback can't run
		// after destroy.
		OkGo.getInstance().cancelTag(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Each of these request codes is handed to GetPhotoFromAlbum with this activity as
				// its callback, and the callback reports through Success or Failed.
				case 12321:
				case 12322:
				case 12323:
					GetPhotoFromAlbum.GetPhoto(this, requestCode, data, false, this, 0);
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void Success(String picPath) {
		// Photos beyond the ninth are dropped without a message.
		if (photoPaths.size() < MAX_PHOTOS) {
			photoPaths.add(picPath);
			photoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void Failed(String reason) {
		DialogToast.showToastShort(this, reason);
	}

	/**
	 * 照片逐张上传（先取上传 token），全部完成后提交
	 */
	private void uploadNext() {
		// The chain ends when every photo has a URL; with no photos both sizes are 0, so the show
		// is submitted at once.
		if (photoUrls.size() == photoPaths.size()) {
			submit();
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("fileType", "jpg");
		// A new key and token are fetched for each photo before that photo is uploaded.
		OkGo.post(App.IMG_UPLOAD_URL + getResources().getString(R.string.comm_upload_getToken))
				.tag(this)
				.params(ZyhHttp.getPostRequest(params))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						TokenBean tokenBean = new Gson().fromJson(s, TokenBean.class);
						// Only this error code continues the chain; any other code, or a null
						// bean, ends it with a toast.
						if (tokenBean != null && "0000".equals(tokenBean.getErrCode())) {
							upload(tokenBean.getKey(), tokenBean.getToken());
						} else {
							DialogToast.dialogdismiss();
							DialogToast.showFailureToastShort("图片上传失败");
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						DialogToast.dialogdismiss();
						DialogToast.showFailureToastShort("连接失败");
					}
				});
	}

	private void upload(String key, String token) {
		// The next file is photoPaths[photoUrls.size()]: after two successful uploads this is
		// photoPaths[2].
		File file = new File(photoPaths.get(photoUrls.size()));
		App.me.uploadManager.put(file, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				if (info.isOK()) {
					// The URL is built from the key returned with the completed upload, and then
					// the chain moves on.
					photoUrls.add("http://image.media-host.example/" + key);
					uploadNext();
				} else {
					DialogToast.dialogdismiss();
					DialogToast.showFailureToastShort("图片上传失败");
				}
			}
		}, null);
	}

	private void submit() {
		AddGYShowRequest.Params params = new AddGYShowRequest.Params();
		params.content = etContent.getText().toString().trim();
		// This is null when no login info is stored.
		params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
		// The URLs are joined with commas in photo order; with no photos the result is an empty
		// string. The same string is sent as small_attach.
		params.attach = TextUtils.join(",", photoUrls);
		params.small_attach = params.attach;
		params.card_activityid = cardActivityId;
		params.signid = signId == null ? "" : signId;
		params.setAddress(App.me.address);
		// The area is three parts joined by a vertical bar; a null part becomes the text "null".
		params.setAddress_area(App.me.province + "|" + App.me.city + "|" + App.me.district);
		params.setAddress_detail(App.me.street);
		params.setEarth_lat(String.valueOf(App.me.earth_lat));
		params.setEarth_lng(String.valueOf(App.me.earth_lnt));
		Request req = RequestFactory.instance().getPostRequest(AddGYShowRequest.getUrl(), params,
				new ObjectResonseListener<AddGYShowRequest.ResponseModel>(AddGYShowRequest.ResponseModel.class) {
					@Override
					public void onReceiveResponseModel(AddGYShowRequest.ResponseModel model) {
						if (model.status) {
							DialogToast.showSuccessToastShort("发布成功");
							// Only a true status closes the screen; otherwise the server message
							// is shown and the user may submit again.
							finish();
						} else {
							DialogToast.showFailureToastShort(model.message);
						}
					}

					@Override
					public void onRequestFailed(VolleyError error) {
						DialogToast.showFailureToastShort("网络请求失败");
					}

					@Override
					public void onRequestFinished() {
						super.onRequestFinished();
						// The loading dialog opened on submit is dismissed here, whether the post
						// succeeded or failed.
						DialogToast.dialogdismiss();
					}
				});
		App.me.mRequestQueue.add(req);
	}

	/**
	 * Grid adapter over photoPaths, with one trailing add cell while fewer than nine photos are
	 * chosen.
	 */
	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// With 4 photos the count is 5, including the add cell; with 9 photos it is 9.
			return photoPaths.size() < MAX_PHOTOS ? photoPaths.size() + 1 : photoPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return position < photoPaths.size() ? photoPaths.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int size = UiCommon.INSTANCE.convertDip2Pixel(96);
			if (position == photoPaths.size()) {
				TextView add = new TextView(AddGYShowActivity.this);
				add.setLayoutParams(new AbsListView.LayoutParams(size, size));
				add.setGravity(Gravity.CENTER);
				add.setText("+");
				add.setTextSize(30);
				add.setTextColor(Color.parseColor("#999999"));
				add.setBackgroundColor(Color.parseColor("#F2F2F2"));
				return add;
			}
			ImageView iv = new ImageView(AddGYShowActivity.this);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 decodes at a quarter of the width and height, which is 1/16 of
			// the pixels, to keep the thumbnails small in memory.
			options.inSampleSize = 4;
			iv.setImageBitmap(BitmapFactory.decodeFile(photoPaths.get(position), options));
			return iv;
		}
	}
}
