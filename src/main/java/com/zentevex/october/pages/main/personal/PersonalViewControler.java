/*
 * Drives the signed-in user's profile page. A profile is loaded when the page comes to the front,
 * when a login or profile-update event arrives on the bus, or when the static handler gets a
 * message whose what is 1. loadData sends a tagged Volley request and caches a good reply in the
 * controller, in App.me and in preferences. bindData then fills the header, the medal row, the web
 * view and the four nav tiles. onClick routes taps, and the four tiles use the nav list that
 * bindData saved. The controller is on the bus only while attached, and logout clears the cached
 * model.
 */
package com.zentevex.october.pages.main.personal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.R;
import com.zentevex.october.pages.login.events.LogOutEvent;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
import com.zentevex.october.pages.main.personal.gongyi.GongyiListAcitvity;
import com.zentevex.october.pages.market.ShoppingRecordActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.personal.PersonInfoCenter;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GsonTool;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CircleImageView;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.LoadingDialog;
import com.zentevex.october.view.StarLevelView;
import com.zentevex.october.view.ViewController;
import com.zentevex.october.view.ZZWebView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PersonalViewControler extends ViewController implements
		View.OnClickListener, CustomNavView.ICustomNavBar {

	/**
	 * Used as the Volley request tag, so the cancelAll in onDetach removes only requests this
	 * controller queued.
	 */
	private static String TAG = PersonalViewControler.class.getName();

	private LinearLayout infoList;
	private CircleImageView avatar;// 头像
	private TextView nick;// 昵称
	private ImageView sexIcon;
	private StarLevelView starLev;
	private LinearLayout llMedal;// 勋章列表
	private TextView motto;// 公益宣言

	/**
	 * The four tiles are filled in order from model.nav entries 0 to 3, so entry i feeds
	 * ivPic(i+1) and tvNum(i+1).
	 */
	private NetworkImageView ivPic1, ivPic2, ivPic3, ivPic4;
	private TextView tvNum1, tvNum2, tvNum3, tvNum4;

	private ZZWebView contentWebview;// webview

	private Button compelteInfoBtn;

	/**
	 * getHandler runs before init, and every new instance replaces the static mHandler with a
	 * handler bound to itself.
	 */
	public PersonalViewControler(ViewGroup container) {
		super(container, R.layout.mine);

		getHandler();

		init();
	}

	public void init() {
		View v = getView();
		infoList = (LinearLayout) v.findViewById(R.id.info_list);
		avatar = (CircleImageView) v.findViewById(R.id.imv_avatar);// 头像
		nick = (TextView) v.findViewById(R.id.nick);
		sexIcon = (ImageView) v.findViewById(R.id.sex);
		starLev = (StarLevelView) v.findViewById(R.id.star_level);
		llMedal = (LinearLayout) v.findViewById(R.id.llMedal);
		motto = (TextView) v.findViewById(R.id.motto);

		ivPic1 = (NetworkImageView) v.findViewById(R.id.ivPic1);
		ivPic2 = (NetworkImageView) v.findViewById(R.id.ivPic2);
		ivPic3 = (NetworkImageView) v.findViewById(R.id.ivPic3);
		ivPic4 = (NetworkImageView) v.findViewById(R.id.ivPic4);
		tvNum1 = (TextView) v.findViewById(R.id.tvNum1);
		tvNum2 = (TextView) v.findViewById(R.id.tvNum2);
		tvNum3 = (TextView) v.findViewById(R.id.tvNum3);
		tvNum4 = (TextView) v.findViewById(R.id.tvNum4);

		contentWebview = (ZZWebView) v.findViewById(R.id.content_webview);

		v.findViewById(R.id.llPic1).setOnClickListener(this);
		v.findViewById(R.id.llPic2).setOnClickListener(this);
		v.findViewById(R.id.llPic3).setOnClickListener(this);
		v.findViewById(R.id.llPic4).setOnClickListener(this);
		
		v.findViewById(R.id.llGongyiMedal).setOnClickListener(this);
		v.findViewById(R.id.llGongyiCard).setOnClickListener(this);
		v.findViewById(R.id.llGongyiShow).setOnClickListener(this);
		v.findViewById(R.id.llBookedActivitys).setOnClickListener(this);
		v.findViewById(R.id.llSignedActivitys).setOnClickListener(this);
		v.findViewById(R.id.llJoinedGroup).setOnClickListener(this);
		v.findViewById(R.id.llRecord).setOnClickListener(this);
		v.findViewById(R.id.llInfo).setOnClickListener(this);
		v.findViewById(R.id.llMsg).setOnClickListener(this);
		v.findViewById(R.id.llAbout).setOnClickListener(this);
		v.findViewById(R.id.llMyComments).setOnClickListener(this);
	}

	/**
	 * Holds the nav list from the last bindData that had exactly four entries. It starts empty, so
	 * a tile tapped before any load passes a null bean to doTurnActivity.
	 */
	private List<CustomBean> data = new ArrayList<CustomBean>();

	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onAttach(View v) {
		super.onAttach(v);

		// Paired with the unregister in onDetach, so bus events reach this controller only while
		// its view is attached.
		BusProvider.getInstance().register(this);


	}

	@Override
	public void onDetach(View v) {
		super.onDetach(v);
		// Cancels pending profile requests tagged with TAG, so Volley does not deliver their
		// replies to a page that is no longer attached.
		App.me.mRequestQueue.cancelAll(TAG);

		BusProvider.getInstance().unregister(this);
	}

	/**
	 * Static so other code can post to it. Only what == 1 triggers a reload for the current user
	 * id, and other messages are ignored.
	 */
	public static Handler mHandler;

	private PersonInfoCenter.ResponseModel dataModel;

	public void getHandler() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1)
					loadData(App.me.loginCenter.getUserId());
			}
		};
	}

	/**
	 * A logged-out user is sent to the login flow. Otherwise a cached model is rebound with no
	 * network call, and a fetch happens only when nothing is cached, for example after logout
	 * nulled it.
	 */
	public void onViewControllerBringtoFront() {
		super.onViewControllerBringtoFront();
		if (!App.me.loginCenter.isLoggedin())// 未登录
		{
			App.me.loginCenter.logIn(mContext);
		} else {
			if (dataModel != null)
				bindData(dataModel);
			else {
				if (App.me.loginCenter.isLoggedin())
					loadData(App.me.loginCenter.getUserId());
			}
		}
	}

	@Override
	public void customNavBar(CustomNavView navView) {
		navView.setVisibility(View.GONE);
	}

	@Subscribe
	public void onLogin(LoginSuccessEvent event) {
		// Uses event.zyzid when it is present, and falls back to the id inside event.personIfo
		// when it is empty or null.
		if (TextUtils.isEmpty(event.zyzid))
			loadData(event.personIfo.zyzid);
		else
			loadData(event.zyzid);
	}

	@Subscribe
	public void onLogout(LogOutEvent event) {
		// clear() has already nulled dataModel, so the next bring-to-front after logout fetches
		// again.
		clear();
		dataModel = null;
	}

	@Subscribe
	public void onPersonInfoUpdated(PersonInfoUpdtedEvent event) {
		loadData(App.me.loginCenter.getUserId());
	}

	/**
	 * Checks login again because the bus and handler paths call this directly. The TypeToken
	 * captures the generic ResponseModel type so the listener can parse the reply into it. A
	 * loading dialog stays up until onRequestFinished.
	 */
	private void loadData(String zyzid) {
		if (!App.me.loginCenter.isLoggedin())// 未登录
		{
			App.me.loginCenter.logIn(mContext);
		} else {

			PersonInfoCenter.Params params = new PersonInfoCenter.Params();
			params.zyzid = zyzid;
			final Type type = new TypeToken<PersonInfoCenter.ResponseModel>() {
			}.getType();

			DialogToast.showLoading(mContext, "正在加载个人信息");
			Request req = RequestFactory
					.instance()
					.getObjectRequest(
							PersonInfoCenter.getUrl(),
							params,
							new ObjectResonseListener<PersonInfoCenter.ResponseModel>(
									type) {

								@Override
								public void onReceiveResponseModel(
										PersonInfoCenter.ResponseModel model) {
									// A null model or one with status false gets the same toast as
									// a network failure, and no cached state changes.
									if (model != null && model.status) {
										PersonalViewControler.this.dataModel = model;
										App.me.mPersonInfoCenter = model;
										// The model is stored in three places: this controller,
										// App.me for other screens, and preferences under
										// KEY_PERSON_INFO_CENTER.
										GsonTool.putIntoPreferrence(
												"KEY_PERSON_INFO_CENTER",
												model);

										bindData(PersonalViewControler.this.dataModel);

										infoList.setVisibility(View.VISIBLE);
									} else
										Toast.makeText(PersonalViewControler.this.mContext, "获取个人资料失败",
												Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onRequestFailed(VolleyError error) {
									Toast.makeText(PersonalViewControler.this.mContext, "获取个人资料失败",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onRequestFinished() {
									super.onRequestFinished();
									// Closes the loading dialog opened before the request was
									// queued.
									DialogToast.dismiss();
								}

							});
			// The tag is set before the request is queued, so onDetach can find it.
			req.setTag(TAG);
			App.me.mRequestQueue.add(req);
		}
	}

	/**
	 * 显示个人资料
	 */
	private void bindData(PersonInfoCenter.ResponseModel model) {
		// This local shadows the dataModel field and holds only model.info. The header fields
		// update only when info is non-null, but the list is shown either way.
		PersonInfoCenter.Data dataModel = model.info;
		infoList.setVisibility(View.VISIBLE);
		if (dataModel != null) {
			imageLoader.displayImage(dataModel.avatar, avatar,
					App.me.options);
			nick.setText(dataModel.nickname);
			// Only the exact string "男" gives the male icon. Any other value, null included, gives
			// the female icon.
			int sexRes = "男".equals(dataModel.sex) ? R.mipmap.icon_male
					: R.mipmap.icon_female;// 男 性别
			sexIcon.setImageResource(sexRes);
			// star_level is parsed as a decimal integer, so "3" gives level 3. An empty or null
			// value defaults to 5, and a non-numeric value makes parseInt throw
			// NumberFormatException.
			if (!TextUtils.isEmpty(dataModel.star_level)) {
				int num = Integer.parseInt(dataModel.star_level);
				starLev.setLevel(num);
			}else{
				starLev.setLevel(5);
			}

			motto.setText(TextUtils.isEmpty(dataModel.description) ? "我的公益宣言"
					: dataModel.description);
		}
		
		// The row is emptied first so rebinding does not duplicate icons. Each medal becomes a
		// 20dp square image with an 8dp left margin. A null medal list leaves the old icons in
		// place.
		if(model.medal!=null){
			llMedal.removeAllViews();
			for(String url :model.medal){
				NetworkImageView imageView=new NetworkImageView(mContext);
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(UiCommon.INSTANCE.convertDip2Pixel(20), UiCommon.INSTANCE.convertDip2Pixel(20));
				params.setMargins(UiCommon.INSTANCE.convertDip2Pixel(8), 0, 0, 0);
				imageView.setLayoutParams(params);
				imageView.setImageUrl(url, SimpleImageLoader.getImageLoader());
				llMedal.addView(imageView);
			}
		}
		

		// The web view loads menu_url only when it is non-empty, and otherwise keeps whatever it
		// showed before.
		if (!TextUtils.isEmpty(model.menu_url))
			contentWebview.loadUrl(model.menu_url);

			// The tiles update only when nav has exactly four entries. With three, for example,
			// both the tiles and data keep their old values. Within a tile, an empty icon or value
			// leaves that view unchanged.
			if (model.nav != null && model.nav.size() == 4) {
				data = model.nav;
				if (!TextUtils.isEmpty(model.nav.get(0).icon)) {
					ivPic1.setImageUrl(model.nav.get(0).icon,
							SimpleImageLoader.getImageLoader());
				}
				if (!TextUtils.isEmpty(model.nav.get(0).value)) {
					// The color is read only when value is non-empty, and Color.parseColor needs a
					// form such as "#FF8800". It throws IllegalArgumentException on unknown text,
					// and a null color also fails.
					tvNum1.setTextColor(Color.parseColor(model.nav.get(0).color));
					tvNum1.setText(model.nav.get(0).value);
				}

				if (!TextUtils.isEmpty(model.nav.get(1).icon)) {
					ivPic2.setImageUrl(model.nav.get(1).icon,
							SimpleImageLoader.getImageLoader());
				}
				if (!TextUtils.isEmpty(model.nav.get(1).value)) {
					tvNum2.setTextColor(Color.parseColor(model.nav.get(1).color));
					tvNum2.setText(model.nav.get(1).value);
				}

				if (!TextUtils.isEmpty(model.nav.get(2).icon)) {
					ivPic3.setImageUrl(model.nav.get(2).icon,
							SimpleImageLoader.getImageLoader());
				}
				if (!TextUtils.isEmpty(model.nav.get(2).value)) {
					tvNum3.setTextColor(Color.parseColor(model.nav.get(2).color));
					tvNum3.setText(model.nav.get(2).value);
				}

				if (!TextUtils.isEmpty(model.nav.get(3).icon)) {
					ivPic4.setImageUrl(model.nav.get(3).icon,
							SimpleImageLoader.getImageLoader());
				}
				if (!TextUtils.isEmpty(model.nav.get(3).value)) {
					tvNum4.setTextColor(Color.parseColor(model.nav.get(3).color));
					tvNum4.setText(model.nav.get(3).value);
				}
			}

	}

	/**
	 * Resets only the avatar, nickname and motto. The medals, web view, nav tiles and data keep
	 * their last contents.
	 */
	private void clear() {
		dataModel = null;
		avatar.setImageResource(R.mipmap.default_avatar);
		nick.setText(null);
		motto.setText("公益宣言");
	}

	@Override
	public void onClick(View v) {
		// customBean stays null unless data has exactly four entries, and that null is then passed
		// to doTurnActivity.
		CustomBean customBean = null;
		switch (v.getId()) {
		case R.id.llGongyiCard:// 公益名片
			MyNameCardActivity.go(mContext,
					App.me.loginCenter.getUserId());
			break;
		case R.id.llPic1:
			if (data != null && data.size() == 4)
				customBean = data.get(0);
			UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
			break;
		case R.id.llPic2:
			if (data != null && data.size() == 4)
				customBean = data.get(1);
			UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
			break;
		case R.id.llPic3:
			if (data != null && data.size() == 4)
				customBean = data.get(2);
			UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
			break;
		case R.id.llPic4:
			if (data != null && data.size() == 4)
				customBean = data.get(3);
			UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
			break;
			
		case R.id.llGongyiMedal:
			MyMedalsActivity.go(mContext);
			break;
		case R.id.llGongyiShow:
			MyGongyiShowActivity.go(mContext);
			break;
		case R.id.llBookedActivitys:
			GongyiListAcitvity.go(mContext, "已报名活动");// 已报名活动
			break;
		case R.id.llSignedActivitys:
			GongyiListAcitvity.go(mContext, "已签到活动");// 已签到活动
			break;
		case R.id.llJoinedGroup:
			GongyiListAcitvity.go(mContext, "加入的组织");
			break;
		case R.id.llMyComments:
			GongyiListAcitvity.go(mContext, "我的评论");
			break;
		case R.id.llRecord:
			ShoppingRecordActivity.go(mContext);
			break;
		case R.id.llInfo:
			// The info page opens only after a profile has loaded. Before that the tap does
			// nothing.
			if (dataModel != null)
				PersonalInfoActivity.go(mContext, dataModel.info);
			break;
		case R.id.llMsg:
			MsgAcitvity.go(mContext);
			break;
		case R.id.llAbout:
			WebActivity.go(mContext, "关于志愿汇", App.mAppIntroUrl);
			break;
		}
	}

	/**
	 * Fetches a bitmap from url through UiCommon.getPic in the background, then sets the result on
	 * the given ImageView.
	 */
	class GetImageTask extends LoadingDialog<Void, Bitmap> {

		private ImageView ivPic;
		private String url;

		public GetImageTask(Context activity, String url, ImageView ivPic) {
			super(activity, false, true);
			this.ivPic = ivPic;
			this.url = url;
		}

		@Override
		public Bitmap doInBackground(Void... params) {
			return UiCommon.INSTANCE.getPic(PersonalViewControler.this.mContext, url);
		}

		@Override
		public void doStuffWithResult(Bitmap result) {
			ivPic.setImageBitmap(result);
		}

	}

}
