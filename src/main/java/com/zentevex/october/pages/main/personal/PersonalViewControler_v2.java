/*
 * Drives the personal page: it shows either a login/register area or the signed-in user's profile,
 * and opens the related screens from icons and buttons. A profile is fetched in loadData, kept in
 * dataModel and drawn by bindData, while clear puts the page back to its logged-out look. While
 * attached the page listens on the bus, so login, logout and profile-update events trigger a
 * reload or a reset. Detaching cancels any fetch tagged with TAG. The logout button both clears
 * state here and posts the event that this and other listeners react to.
 */
package com.zentevex.october.pages.main.personal;

import android.content.Intent;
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
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.R;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.pages.login.RegisterActivity;
import com.zentevex.october.pages.login.events.LogOutEvent;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
import com.zentevex.october.pages.market.ActHoursActivity;
import com.zentevex.october.pages.market.HistoricalActListActivity;
import com.zentevex.october.pages.market.JoinedGroupListActivity;
import com.zentevex.october.pages.market.PointsListActivity;
import com.zentevex.october.pages.market.ShoppingRecordActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.personal.PersonInfoCenter;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GsonTool;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.RoundNetworkImageView;
import com.zentevex.october.view.StarLevelView;
import com.zentevex.october.view.ViewController;

import java.lang.reflect.Type;

public class PersonalViewControler_v2 extends ViewController implements
		CustomNavView.ICustomNavBar {
	/**
	 * Tag put on every request this page queues, so onDetach can cancel just those with cancelAll.
	 */
	private static String TAG = PersonalViewControler_v2.class.getName();
	/**
	 * Last profile received from the server; it is null before the first load and after logout or
	 * clear, so each click handler that uses it checks for null first.
	 */
	private PersonInfoCenter.ResponseModel dataModel;
	private RoundNetworkImageView avatar;
	private View logedArea;
	private Button loginBtn;
	private Button registerBtn;
	private View unlogedArea;
	private TextView nick;
	private ImageView sexIcon;
	private StarLevelView starLev;
	private TextView motto;
	private View nameCard;
	private TextView name;
	private TextView id_no;
	private TextView userName;
	private TextView mobile;
	private TextView tel;
	private TextView QQ;
	private TextView address;
	private View about;
	private Button compelteInfoBtn;
	private LinearLayout infoList;
	private Button btnLogout;

	public PersonalViewControler_v2(ViewGroup container) {
		super(container, R.layout.main_page_personal);
		// init reads its views from getView(), so it runs only after the super constructor has
		// been given the layout.
		init();
	}

	public void init() {
		View v = getView();
		infoList = (LinearLayout) v.findViewById(R.id.info_list);
		compelteInfoBtn = (Button) v.findViewById(R.id.btn_compelete_info);
		// The complete-info button shares iconListener with the five icons below; the listener
		// tells them apart by view id.
		compelteInfoBtn.setOnClickListener(iconListener);
		avatar = (RoundNetworkImageView) v.findViewById(R.id.imv_avatar);
		logedArea = v.findViewById(R.id.area_nick_rank_mtto);
		nick = (TextView) v.findViewById(R.id.nick);
		sexIcon = (ImageView) v.findViewById(R.id.sex);
		starLev = (StarLevelView) v.findViewById(R.id.star_level);
		motto = (TextView) v.findViewById(R.id.motto);

		unlogedArea = v.findViewById(R.id.area_login_register);
		registerBtn = (Button) unlogedArea.findViewById(R.id.rigisterBtn);
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext.getApplicationContext(),
						RegisterActivity.class));
			}
		});
		loginBtn = (Button) unlogedArea.findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext.getApplicationContext(),
						LoginActivity.class));
			}
		});
		
		ImageView historicalActIcon = (ImageView)v.findViewById(R.id.icon_historical_act);
		historicalActIcon.setOnClickListener(iconListener);
		ImageView joinedGroupIcon = (ImageView)v.findViewById(R.id.icon_joined_group);
		joinedGroupIcon.setOnClickListener(iconListener);
		ImageView actHoursIcon= (ImageView)v.findViewById(R.id.icon_act_hours);
		actHoursIcon.setOnClickListener(iconListener);
		ImageView coinIcon = (ImageView)v.findViewById(R.id.icon_coin);
		coinIcon.setOnClickListener(iconListener);
		ImageView exchangeRecordIcon = (ImageView)v.findViewById(R.id.icon_exchange_record);
		exchangeRecordIcon.setOnClickListener(iconListener);
		
		nameCard = v.findViewById(R.id.name_card);
		nameCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until a profile has loaded, since the dialog is built from
				// dataModel.info.
				if(dataModel != null){
					new NameCardDialog(mContext,dataModel.info).show();
				}
			}
		});
		name = (TextView) v.findViewById(R.id.name_value_label);
		id_no = (TextView) v.findViewById(R.id.id_card_value_label);
		userName = (TextView) v.findViewById(R.id.user_name_value_label);
		mobile = (TextView) v.findViewById(R.id.mobile_value_label);
		tel = (TextView) v.findViewById(R.id.tel_value_label);
		QQ = (TextView) v.findViewById(R.id.qq_value_label);
		address = (TextView) v.findViewById(R.id.address_value_label);
		about = v.findViewById(R.id.view_about);
		about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebActivity.go(mContext, "关于志愿汇", App.mAppIntroUrl);
			}
		});
		btnLogout = (Button) v.findViewById(R.id.btn_log_out);
		btnLogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dataModel = null;
				App.me.loginCenter.logOut();
				// While the page is registered, this event also reaches onLogout here, which
				// resets the views to the logged-out state.
				BusProvider.getInstance().post(new LogOutEvent());
			}
		});
	}

	/**
	 * The cached profile is drawn first so the page is not blank. A logged-out attach resets the
	 * page to the logged-out state, and a fresh load follows only while logged in.
	 */
	@Override
	public void onAttach(View v) {
		super.onAttach(v);
		// Registration is undone in onDetach, so bus events arrive only while the page is
		// attached.
		BusProvider.getInstance().register(this);
		if (!App.me.loginCenter.isLoggedin())
			clear();
		if (dataModel != null)
			bindData(dataModel);
		if (App.me.loginCenter.isLoggedin())
			loadData(App.me.loginCenter.getUserId());
	}

	@Override
	public void onDetach(View v) {
		super.onDetach(v);
		// Cancelling by TAG keeps a pending profile fetch from delivering into bindData after the
		// page is detached.
		App.me.mRequestQueue.cancelAll(TAG);
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void customNavBar(CustomNavView navView) {
		navView.setVisibility(View.GONE);

	}

	@Subscribe
	public void onLogin(LoginSuccessEvent event) {
		// The event may carry the id directly or only inside personIfo; an empty zyzid, e.g. "",
		// falls back to personIfo.zyzid.
		if (TextUtils.isEmpty(event.zyzid)) {
			loadData(event.personIfo.zyzid);
		} else {
			loadData(event.zyzid);
		}
	}

	@Subscribe
	public void onLogout(LogOutEvent event) {
		clear();
		dataModel = null;
	}

	@Subscribe
	public void onPersonInfoUpdated(PersonInfoUpdtedEvent event) {
		// Posted by ServiceActivity after a successful submit; the page refetches from the server
		// instead of using the event's data.
		loadData(App.me.loginCenter.getUserId());
	}

	private void loadData(String zyzid) {
		// With a null or empty id the user only gets a toast and no request is sent.
		if (TextUtils.isEmpty(zyzid)) {
			DialogToast.showToastShort(mContext, "请先登录");
		} else {
			PersonInfoCenter.Params params = new PersonInfoCenter.Params();
			params.zyzid = zyzid;
			Type type = new TypeToken<PersonInfoCenter.ResponseModel>() {
			}.getType();
			// The loading dialog stays up until onRequestFinished dismisses it.
			DialogToast.showLoading(mContext, "正在加载个人信息");
			Request req = RequestFactory.instance().getObjectRequest(
					PersonInfoCenter.getUrl(), params,
					new ObjectResonseListener<PersonInfoCenter.ResponseModel>(type) {
						@Override
						public void onReceiveResponseModel(PersonInfoCenter.ResponseModel model) {
							// The result is kept in three places: this field for redraws and click
							// handlers, the shared App.me.mPersonInfoCenter, and preferences under
							// KEY_PERSON_INFO_CENTER.
							dataModel = model;
							App.me.mPersonInfoCenter = dataModel;
							GsonTool.putIntoPreferrence(
									"KEY_PERSON_INFO_CENTER", model);
							bindData(dataModel);
						}

						@Override
						public void onRequestFailed(VolleyError error) {
							Toast.makeText(mContext, "获取个人资料失败",
									Toast.LENGTH_SHORT).show();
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
	}

	private void bindData(PersonInfoCenter.ResponseModel model) {
		// This local dataModel shadows the field and holds only the info part of the response.
		PersonInfoCenter.Data dataModel = model.info;
		// The info list is shown even when info is null, but the logged-in area is switched on
		// only when info is present.
		infoList.setVisibility(View.VISIBLE);
		if (dataModel != null) {
			unlogedArea.setVisibility(View.GONE);
			logedArea.setVisibility(View.VISIBLE);
			avatar.setImageUrl(dataModel.avatar,
					SimpleImageLoader.getImageLoader());
			nick.setText(dataModel.nickname);
			int sexRes;
			// Only an exact "男" picks the male icon; any other value, including null, picks the
			// female one.
			if("男".equals(dataModel.sex))
				sexRes = R.mipmap.icon_male;
			else
				sexRes = R.mipmap.icon_female;
			sexIcon.setImageResource(sexRes);
			// A null or empty star level is shown as 5; otherwise the string is parsed, e.g. "3"
			// gives level 3.
			if(!TextUtils.isEmpty(dataModel.star_level))
				starLev.setLevel(Integer.parseInt(dataModel.star_level));
			else
				starLev.setLevel(5);
			// An empty description is replaced by a placeholder motto.
			motto.setText(TextUtils.isEmpty(dataModel.description)?"我的公益宣言":dataModel.description);
			name.setText(dataModel.real_name);
			id_no.setText(dataModel.credentials_no);
			userName.setText(dataModel.username);
			mobile.setText(dataModel.mobile);
			tel.setText(dataModel.tel);
			QQ.setText(dataModel.qq);
			address.setText(dataModel.current_address);
		}
	}

	/**
	 * Returns the page to the logged-out look and forgets the profile; the star level, sex icon
	 * and info list visibility are left as they were.
	 */
	private void clear() {
		logedArea.setVisibility(View.GONE);
		unlogedArea.setVisibility(View.VISIBLE);
		dataModel = null;
		avatar.setRadius(0, 0);
		avatar.setImageResource(R.mipmap.default_avatar);
		avatar.setImageUrl(null, null);
		nick.setText(null);
		motto.setText("公益宣言");
		name.setText(null);
		id_no.setText(null);
		userName.setText(null);
		mobile.setText(null);
		tel.setText(null);
		QQ.setText(null);
		address.setText(null);
	}
	
	/**
	 * Opens the screen matching the clicked view's id; ids not listed are ignored.
	 */
	private View.OnClickListener iconListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_compelete_info:
				// The complete-info screen is built from the profile, so the click is ignored
				// until one has loaded.
				if(dataModel != null)
					PersonalInfoActivity.go(mContext,dataModel.info);
				break;
			case R.id.icon_historical_act:
				HistoricalActListActivity.go(mContext);
				break;
			case R.id.icon_joined_group:
				JoinedGroupListActivity.go(mContext);
				break;
			case R.id.icon_act_hours:
				ActHoursActivity.go(mContext);
				break;
			case R.id.icon_coin:
				PointsListActivity.go(mContext);
				break;
			case R.id.icon_exchange_record:
				ShoppingRecordActivity.go(mContext);
				break;
			}
		}
	};
}
