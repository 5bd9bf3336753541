/*
 * Lists the users who liked ("zan") an item by appending one row view per entry to llContent. It
 * reports the view's measured height to a hosting GYShowDetailActivity. The target comes from the
 * host: MyNameCardActivity gives type "zyz", GYShowDetailActivity gives "card_show".
 * loadData(false), called from onActivityCreated, clears the rows and loads page 1, while
 * loadData(true) appends the next page. Each finished request tells the listener whether it was
 * the first one. Requests are tagged with the fragment and cancelled in onDestroyView.
 */
package com.zentevex.october.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.listener.LoadDataListener;
import com.zentevex.october.pages.main.gongyishow.GYShowDetailActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.ZanRequest;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ZanFragment extends Fragment implements View.OnClickListener {

	private Activity activity;
	/**
	 * Formats row times. It is created in onActivityCreated, before the first loadData, so
	 * addDataViews can use it.
	 */
	private SimpleDateFormat format;
	private SimpleDateFormat format2;
	private View view;
	public LoadDataListener listener;
	/**
	 * The height last sent to the host. It is compared after layout so the host is told only when
	 * the height changes, and a reload resets it to 0.
	 */
	private int layoutHeight;
	private LinearLayout llContent;
	private LinearLayout llNoComments;
	private int curPage = 1;
	/**
	 * Stays true until the first finished request that has a listener set.
	 */
	private boolean isFirst = true;
	
	public ZanFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity); 
		this.activity = activity;
		// The host gets a height of 0 on attach, before any content exists.
		activityFunction(0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(activity).inflate(
				R.layout.fragment_zan, null);
		llContent = (LinearLayout) view.findViewById(R.id.llContent);
		llNoComments = (LinearLayout) view.findViewById(R.id.llNoComments);

		view.getViewTreeObserver();

		return view;
	}
	
	public void setListener(LoadDataListener listener){
		this.listener = listener;
	}
	
	/**
	 * Passes the given height to a hosting GYShowDetailActivity.
	 * @param height
	 */
	public void activityFunction(int height){
		if (!(activity instanceof MyNameCardActivity) && activity instanceof GYShowDetailActivity) {
			((GYShowDetailActivity) activity).setBottomSpaceHeight(height);
		}
	}

	/**
	 * Adds one row per entry and never removes rows, so any clearing is left to the caller. A null
	 * list adds nothing, and an empty avatar, name or time falls back to the default avatar or
	 * blank text.
	 */
	private void addDataViews(List<ZanRequest.Data> data) {

		if (null != data) {
			for (ZanRequest.Data comment : data) {
				View view = LayoutInflater.from(activity).inflate(R.layout.activity_zan_item, null);
				
				RoundNetworkImageView ivHead = (RoundNetworkImageView) view.findViewById(R.id.ivHead);
				TextView tvName = (TextView) view.findViewById(R.id.tvName);
				TextView tvTime = (TextView) view.findViewById(R.id.tvTime);

				if (!TextUtils.isEmpty(comment.zyz_avatar)) {
					ivHead.setImageUrl(comment.zyz_avatar, SimpleImageLoader.getImageLoader());
					// The default image shows while the avatar loads, and the error image replaces
					// it if the load fails.
					ivHead.setDefaultImageResId(R.mipmap.default_avatar);
					ivHead.setErrorImageResId(R.mipmap.default_avatar);
				} else {
					ivHead.setImageResource(R.mipmap.default_avatar);
				}

				if (!TextUtils.isEmpty(comment.zyz_name)) {
					tvName.setText(comment.zyz_name);
				} else {
					tvName.setText("");
				}
				// create_time is a Unix timestamp in seconds
				if (!TextUtils.isEmpty(comment.create_time)) {
					Calendar calendar = Calendar.getInstance();
					// Seconds are turned into milliseconds and then formatted in the default time
					// zone as yyyy-MM-dd HH:mm. For example, "1500000000" becomes 1500000000000
					// ms. A value that is not numeric throws NumberFormatException.
					calendar.setTimeInMillis(Long.parseLong( comment.create_time) * 1000);
					Calendar calendarNow = Calendar.getInstance();
					tvTime.setText(format.format(calendar.getTime()));

				} else {
					tvTime.setText("");
				}
				llContent.addView(view);
			}
		}
	}
	
	public void loadData(final boolean loadMore) {
		ZanRequest.Params params = new ZanRequest.Params();
		// The user id comes from the KEY_LOGIN_INFO2 preference and is null when that preference
		// is absent.
		params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
		// type_id and type depend on the host activity. With any other host they keep the defaults
		// of ZanRequest.Params.
		if (activity instanceof MyNameCardActivity) {
			params.type_id = ((MyNameCardActivity) activity).getUid();
			params.type = "zyz";
		}

		if (activity instanceof GYShowDetailActivity) {
			params.type_id = ((GYShowDetailActivity) activity).getUid();
			params.type = "card_show";
		}
		
		if (loadMore) {
			// The page moves forward here and back if the request fails, so a retry asks for the
			// same page.
			++curPage;
			params.page = curPage;
		} else {
			params.page = 1;
			curPage = 1;
		}
		
		Type modetype = new TypeToken<ZanRequest.ResponseModel>(){}.getType();
		Request req = RequestFactory.instance().getPostRequest(
				ZanRequest.getUrl(), params,
				new ObjectResonseListener<ZanRequest.ResponseModel>(modetype) {

					@Override
					public void onReceiveResponseModel(ZanRequest.ResponseModel model) {
						if (loadMore) {// 加载更多
							// An empty next page resets the host height to 0 and shows a no-more
							// message. Rows already shown stay in place.
							if (model.data == null || model.data.isEmpty()) {
								activityFunction(0);
								layoutHeight = 0;
								DialogToast.showNoMoreMsg(activity);
							} else {
								addDataViews(model.data);
							}
							// Posting the check lets it run after layout, so the measured height
							// includes the new rows.
							view.post(new Runnable() {

								@Override
								public void run() {
									if (layoutHeight != view.getMeasuredHeight()) {
										layoutHeight = view.getMeasuredHeight();
										activityFunction(layoutHeight);
									}
								}
							});
						} else {
							// A reload resets the height, removes all rows, and then shows either
							// the new rows or the empty placeholder.
							activityFunction(0);
							layoutHeight = 0;
							llContent.removeAllViews();

							if (model.data != null && model.data.size() > 0) {
								llNoComments.setVisibility(View.GONE);
								addDataViews(model.data);
							} else {
								llNoComments.setVisibility(View.VISIBLE);
							}
							view.post(new Runnable() {

								@Override
								public void run() {
									if (layoutHeight != view.getMeasuredHeight()) {
										layoutHeight = view.getMeasuredHeight();
										activityFunction(layoutHeight);
									}
								}
							});
		
						}
					}

					@Override
					public void onRequestFailed(VolleyError error) {
						if (loadMore) {
							curPage--;
						}
						Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onRequestFinished() {
						super.onRequestFinished();
						if (listener != null) {
							// This runs after success and failure alike, so the listener hears
							// about every request that finishes.
							listener.over(isFirst);
							isFirst = false;
						}
					}
				});
		// Tagging the request with the fragment lets cancelAll(this) in onDestroyView drop it if
		// it is still pending.
		req.setTag(this);
		App.me.mRequestQueue.add(req);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The formats are built before loadData, because rows need format as soon as the first
		// response arrives.
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		format2 = new SimpleDateFormat("MM-dd HH:mm");
		loadData(false);
	}

	@Override
	public void onDestroyView() {
		App.me.mRequestQueue.cancelAll(this);
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Each time the fragment is shown again, the host gets the last measured height once
			// more.
			activityFunction(layoutHeight);
		}
	}
}
