/*
 * Shows an editable profile form and posts the edited values to the server. onCreate binds the
 * views, prefills them from the passed-in data and wires three actions. Tapping the sex label
 * opens a two-item popup menu. Tapping the avatar opens an image picker that is asked for a square
 * crop saved to avatarFile, and onActivityResult shows that file. The save button goes through
 * updateAvatar to updateInfo, which sends every field in one POST on the app's shared request
 * queue. On success it posts PersonInfoUpdtedEvent on the bus and closes the screen once the
 * request finishes.
 */
package com.zentevex.october.pages.main.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.R;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.personal.PersonInfoCenter;
import com.zentevex.october.request.volunteer.ImprovePersonalInfo;
import com.zentevex.october.util.AndroidBug5497Workaround;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.RoundNetworkImageView;

import java.io.File;
import java.lang.reflect.Type;

/**
 * Screen for editing the signed-in user's profile. The fields are prefilled from the serializable
 * extra under BUNDLE_KEY_PERSON_INFO, and saving posts them through ImprovePersonalInfo.
 */
public class PersonalInfoActivity_v2 extends Activity {

	/**
	 * Serves both as the log tag and as the tag set on the profile update request in the shared
	 * queue.
	 */
	private static String TAG = PersonalInfoActivity_v2.class.getName();
	public static final String BUNDLE_KEY_PERSON_INFO = "BUNDLE_KEY_PERSON_INFO";
	/**
	 * Null when the launching intent carries no extra under BUNDLE_KEY_PERSON_INFO; the fields
	 * then keep whatever the layout sets.
	 */
	private PersonInfoCenter.Data data;

	RoundNetworkImageView imv_avatar;
	EditText nick;
	TextView sex;
	EditText motto;

	EditText mobile;
	EditText tel;
	EditText qq;
	EditText address;

	Button saveBtn;

	/**
	 * Null until the avatar is first tapped; reassigned on every tap and then read by
	 * onActivityResult and updateAvatar.
	 */
	File avatarFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		data = (PersonInfoCenter.Data) getIntent().getSerializableExtra(BUNDLE_KEY_PERSON_INFO);

		AndroidBug5497Workaround.assistActivity(this);

		CustomNavView customNav = (CustomNavView) findViewById(R.id.navigation_bar);
		App.me.customNavBarSize(customNav);
		customNavBar(customNav);
		imv_avatar = (RoundNetworkImageView) findViewById(R.id.imv_avatar);
		nick = (EditText) findViewById(R.id.nick_name_value_label);
		sex = (TextView) findViewById(R.id.sex_value_label);
		sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Posting defers the popup to a later pass of the main thread's message queue
				// instead of opening it inside the click callback itself.
				view.post(new Runnable() {
					@Override
					public void run() {
						showPopupMenu(view);
					}
				});
			}
		});
		motto = (EditText) findViewById(R.id.motto_value_label);
		mobile = (EditText) findViewById(R.id.mobile_value_label);
		tel = (EditText) findViewById(R.id.tel_value_label);
		qq = (EditText) findViewById(R.id.qq_value_label);
		address = (EditText) findViewById(R.id.address_value_label);

		if (data != null) {
			imv_avatar.setImageUrl(data.avatar, SimpleImageLoader.getImageLoader());
			nick.setText(data.nickname);
			sex.setText(data.sex);
			motto.setText(data.description);

			mobile.setText(data.mobile);
			tel.setText(data.tel);
			qq.setText(data.qq);
			address.setText(data.current_address);
		}

		imv_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap rebuilds the same path under the app's external pictures directory and
				// deletes any old file there, so a leftover image from an earlier pick is not
				// mistaken for this one.
				avatarFile = new File(App.me.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "avatar.jpg");
				if (avatarFile.exists()) {
					avatarFile.delete();
				}
				Log.w(TAG, "path:" + avatarFile.getAbsolutePath());

				Intent intent = new Intent();
				intent.setType("image/*");

				// Asks the picker for a 1:1 crop scaled to 200 by 200 and written as JPEG to the
				// file URI of avatarFile; the chosen image is later read from that file, not from
				// the returned intent.
				intent.putExtra("crop", "true");
				intent.putExtra("output", Uri.fromFile(avatarFile));
				intent.putExtra("outputX", 200);
				intent.putExtra("outputY", 200);
				intent.putExtra("outputFormat", "JPEG");

				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);

				intent.setAction(intent.ACTION_GET_CONTENT);

				// The layout resource id doubles as the request code, and onActivityResult matches
				// on that same value.
				startActivityForResult(intent, R.layout.activity_personal_info);
			}
		});

		saveBtn = (Button) findViewById(R.id.btn_save);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateAvatar();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The intent parameter hides the data field; neither is used here, since the result is
		// read only from avatarFile.
		if (resultCode == RESULT_OK && requestCode == R.layout.activity_personal_info) {
			// An OK result with no file written, for example by a picker that ignores the output
			// extra, ends here with a toast.
			if (avatarFile == null || !avatarFile.exists()) {
				Toast.makeText(PersonalInfoActivity_v2.this, "未获取到图片", Toast.LENGTH_SHORT).show();
				Log.e(TAG, "image uri is null");
				return;
			}

			Log.d(TAG, "image path:" + avatarFile.getAbsolutePath());
			// BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves the
			// avatar view without an image.
			Bitmap bm = BitmapFactory.decodeFile(avatarFile.getAbsolutePath());
			imv_avatar.setImageBitmap(bm);

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void customNavBar(CustomNavView customNav) {
		customNav.reset();
		customNav.getLeftItemImageView().setImageResource(R.drawable.return_icon);
		customNav.getLeftItem().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		customNav.getTitleView().setText("个人资料");
	}

	// 仅在没有选取新头像文件时提交个人信息
	private void updateAvatar() {
		if (null == avatarFile || !avatarFile.exists()) {
			updateInfo();
		}
	}

	private void updateInfo() {
		// The loading dialog stays up until onRequestFinished dismisses it, whether the request
		// succeeds or fails.
		DialogToast.showLoadingDialog(this, "正在更新信息..");
		ImprovePersonalInfo.Params params = new ImprovePersonalInfo.Params();

		// The user id comes from shared preferences under KEY_LOGIN_INFO2 and is null when that
		// key has never been written.
		params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
		params.avatar = newAvatarUrl;
		// Each field becomes null only when getText returns null; an emptied field is sent as an
		// empty string.
		params.nickname = nick.getText() == null ? null : nick.getText().toString();
		params.sex = sex.getText() == null ? null : sex.getText().toString();
		params.description = motto.getText() == null ? null : motto.getText().toString();

		params.mobile = mobile.getText() == null ? null : mobile.getText().toString();
		params.tel = tel.getText() == null ? null : tel.getText().toString();
		params.qq = qq.getText() == null ? null : qq.getText().toString();
		params.current_address = address.getText() == null ? null : address.getText().toString();

		// The anonymous TypeToken subclass captures the generic response type so the listener can
		// parse the body into ResponseModel.
		Type type = new TypeToken<ImprovePersonalInfo.ResponseModel>() {
		}.getType();

		Request req = RequestFactory.instance().getPostRequest(ImprovePersonalInfo.getUrl(), params,
				new ObjectResonseListener<ImprovePersonalInfo.ResponseModel>(type) {
					// A fresh flag for each request, false by default, so only a response with
					// status true lets onRequestFinished close the screen.
					boolean saved;

					@Override
					public void onReceiveResponseModel(ImprovePersonalInfo.ResponseModel model) {
						String toastText = "";
									if (model != null && model.status) {
										//成功后发消息通知个人首页更新个人数据
										toastText = model.message;
										saved = true;
										BusProvider.getInstance().post(new PersonInfoUpdtedEvent());
									} else {
										// A null model gets a fixed failure text, while a rejected
										// save shows the server's own message.
										toastText = model == null ? "请求失败" : model.message;
									}
									DialogToast.showToastShort(PersonalInfoActivity_v2.this, toastText);
					}

					@Override
					public void onRequestFailed(VolleyError error) {
						// Shows the Volley error's message, which is null when the error carries
						// no detail text.
						DialogToast.showToastShort(PersonalInfoActivity_v2.this, error.getMessage());
					}

					@Override
					public void onRequestFinished() {
						super.onRequestFinished();
						DialogToast.dialogdismiss();
						// The screen closes only after a successful save, so a rejected save
						// keeps the page and its edits.
						if (saved) {
							finish();
						}
					}
				});

		req.setTag(TAG);
		App.me.mRequestQueue.add(req);
	}

	private void showPopupMenu(View view) {
		String str = (String) view.getTag();
		PopupMenu popup = new PopupMenu(this, view);
		MenuInflater menuInflater = popup.getMenuInflater();
		menuInflater.inflate(R.menu.menu_sex, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Any id other than male or female is reported as unhandled and leaves the label
				// unchanged.
				boolean handled = true;
				switch (item.getItemId()) {
					case R.id.male:
						sex.setText("男");
						break;
					case R.id.female:
						sex.setText("女");
						break;
					default:
						handled = false;
				}
				return handled;
			}
		});
		popup.show();
	}

	public static void go(Context context, PersonInfoCenter.Data data) {
		Intent intent = new Intent(context, PersonalInfoActivity_v2.class);

		// A signed-out user is sent to the login flow and the profile screen is not opened.
		if (!App.me.loginCenter2.isLoggedin()) {
			App.me.loginCenter2.logIn(context);
			return;
		}

		// The profile data travels as a serializable extra for onCreate to prefill the fields.
		intent.putExtra(BUNDLE_KEY_PERSON_INFO, data);
		context.startActivity(intent);
	}

	/**
	 * Sent as the avatar parameter by updateInfo; it is null unless assigned somewhere.
	 */
	String newAvatarUrl;
}
