/*
 * Shows one volunteer recruitment activity fetched by id and lets the user sign up, cancel,
 * comment and share. onCreate reads the id, binds the views and starts loadData. The response is
 * kept in mData and painted by bindData, which also builds the comment rows, the avatar strip and
 * the sign-up button handler. Sign-up and cancel requests change the button, flip mData.is_signup
 * and post a ChangeActivitiesEvent on the bus. Comment success and bus events either raise the
 * stored comment count or call loadData again, while onScroll switches the top bar between
 * transparent and filled as the header scrolls away.
 */
package com.zentevex.october.pages.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.listener.CommentListener;
import com.zentevex.october.listener.CommentListener2;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.CommentActivity;
import com.zentevex.october.pages.activity.event.ChangeActivitiesEvent;
import com.zentevex.october.pages.activity.event.CommentsEvent;
import com.zentevex.october.pages.group.GroupDetailActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.CommentRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.activity.ActivityDetail;
import com.zentevex.october.request.activity.RegisterActivity;
import com.zentevex.october.util.CommentUtil;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.RoundNetworkImageView;
import com.zentevex.october.view.pullableview.PullToRefreshLayout;
import com.zentevex.october.view.pullableview.PullableScrollView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for the five section rows wired in setupView and as the scroll
 * listener of the pullable scroll view, so onClick and onScroll below are callbacks driven by
 * those views.
 */
public class ActivityDetailActivity extends ExActivity
	implements View.OnClickListener, PullableScrollView.OnScrollListener
{
	/**
	 * Object.toString includes the identity hash, so the tag normally differs between instances
	 * and cancelAll in onDestroy drops only requests started by this screen.
	 */
	private String TAG = toString();
	/**
	 * Intent extra key that go writes and initData reads; its value is the activity id string sent
	 * to the server.
	 */
	public static String BUNDLE_KEY_ACTIVITY_ID = "BUNDLE_KEY_ACTIVITY_ID";
	private String activityId;
	private ShareUtil shareUtil;
	/**
	 * Short and long date patterns: format omits the year and is chosen only when the dates fall
	 * in the current year, while format2 includes the year.
	 */
	private SimpleDateFormat format ;
	private SimpleDateFormat format2 ;
	private ImageView ivAdd;
	private RelativeLayout rl;
	private RelativeLayout rl2;
	/**
	 * Dialable numbers pulled from the contact phone in bindData; the list is cleared and refilled
	 * on each bind and read by the phone click listener.
	 */
	List mArrayList=new ArrayList();
	/**
	 * Social share service whose config supplies the SSO handler used in onActivityResult.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private LinearLayout llPersonsLin;
	private LinearLayout llComents;
	private LinearLayout llCommmetBottomBar;
	private LinearLayout llNoComments;
	private LinearLayout llNoPersons;
	private LinearLayout llPersons;
	/**
	 * Phone chooser dialog, built on the first tap of the phone number and reused on later taps.
	 */
	private Dialog dialog;
	private LinearLayout llActivityDetail;
	private LinearLayout llAdd;
	private TextView tvActivityDetail;
	private TextView tvAdd;
	private TextView tvAdminName;
	private TextView tvAdminPhone;
	private TextView tvCommentNum;
	private TextView tvDateScope;
	private TextView tvDepartmentName;
	private TextView tvDistance;
	private TextView tvRecruit;
	private TextView tvTag;
	private TextView time;
	private NetworkImageView cell_image_view;
	private ImageView btnLeft;
	private TextView title_textView;
	private ImageView btnRight;
	private TextView tvTitle;
	/**
	 * Pixel value returned by customNavBarSize3 for the top bar; onScroll subtracts it together
	 * with the 44dp bar height.
	 */
	private int statusBarHeight;
	private PullToRefreshLayout refresh_view;
	/**
	 * Bottom edge of the header layout rl2, captured when the window gains focus; it stays 0 until
	 * then.
	 */
	private int headerHeight;
	private TextView tvSignup;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The order matters: initData must set activityId and the date formats before anything
		// else, and the views must exist before loadData's response reaches bindData.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_des);
		initData();
		setupView();
		loadData();
	}

	private void initData()
	{
		// An empty or absent extra shows a toast and finishes the screen; the formats and the
		// share helper are only created when an id is present.
		activityId = getIntent().getStringExtra(BUNDLE_KEY_ACTIVITY_ID);
		if(TextUtils.isEmpty(activityId)){
			Toast.makeText(this, "没有获取到活动ID", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			format = new SimpleDateFormat("MM月dd日");
			format2 = new SimpleDateFormat("yyyy年MM月dd日");
			
			shareUtil=new ShareUtil(this);
		}
	}

	private void setupView()
	{
		rl = (RelativeLayout) findViewById(R.id.rl);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		statusBarHeight = App.me.customNavBarSize3(rl);
		btnLeft = (ImageView) findViewById(R.id.btnLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnRight = (ImageView) findViewById(R.id.btnRight);
		btnLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// Sharing is ignored until the detail has loaded and carries share data.
		btnRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mData != null && mData.app_share != null) {
					shareUtil.open(mData.app_share);
				}
			}
		});
		
		cell_image_view = (NetworkImageView) findViewById(R.id.cell_image_view);
		title_textView = (TextView) findViewById(R.id.title_textView);
		tvDistance = (TextView) findViewById(R.id.tvDistance);
		time = (TextView) findViewById(R.id.left_time_label);
		tvDepartmentName = (TextView) findViewById(R.id.tvDepartmentName);
		tvDateScope = (TextView) findViewById(R.id.tvDateScope);
		tvAdminName = (TextView) findViewById(R.id.tvAdminName);
		tvAdminPhone = (TextView) findViewById(R.id.tvAdminPhone);
		tvTag = (TextView) findViewById(R.id.tvTag);
		tvActivityDetail = (TextView) findViewById(R.id.tvActivityDetail);
		llActivityDetail = (LinearLayout) findViewById(R.id.llActivityDetail);
		tvSignup = (TextView) findViewById(R.id.tvSignup);
		tvRecruit = (TextView) findViewById(R.id.tvRecruit);
		llPersons = (LinearLayout) findViewById(R.id.llPersons);
		llPersonsLin = (LinearLayout) findViewById(R.id.llPersonsLin);
		tvCommentNum = (TextView) findViewById(R.id.tvCommentNum);
		llComents = (LinearLayout) findViewById(R.id.llComents);
		llAdd = (LinearLayout) findViewById(R.id.llAdd);
		ivAdd = (ImageView) findViewById(R.id.ivAdd);
		tvAdd = (TextView) findViewById(R.id.tvAdd);
		llCommmetBottomBar = (LinearLayout) findViewById(R.id.llCommmetBottomBar);
		llNoComments = (LinearLayout) findViewById(R.id.llNoComments);
		llNoPersons = (LinearLayout) findViewById(R.id.llNoPersons);
		PullableScrollView myScrollView = (PullableScrollView) findViewById(R.id.myScrollView);
		myScrollView.setOnScrollListener(this);
		
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Both pull directions are switched off just below, so the page behaves as a plain scroll
		// view; the listener methods do nothing.
		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
		});
		refresh_view.setCanPuLLUP(false);
		refresh_view.setCanRefresh(false);

		// All five rows route to this class's onClick, which branches on the view id.
		findViewById(R.id.llDepartment).setOnClickListener(this);	// 发起单位的详情
		findViewById(R.id.llGoDetail).setOnClickListener(this);		// 活动的详情
		findViewById(R.id.llGoPersons).setOnClickListener(this);	// 志愿者列表
		findViewById(R.id.llGoComents).setOnClickListener(this);	// 评论列表
		findViewById(R.id.llComment).setOnClickListener(this);		// 发表评论按钮
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancels every queued or running request tagged with this instance's TAG, so their
		// responses are not delivered to a destroyed screen.
		App.me.mRequestQueue.cancelAll(TAG);
	}
	
	/**
	 * Fetches the full detail. It runs on create and again whenever the comment count or sign-up
	 * state needs a full refresh, and each successful response replaces mData and rebinds every
	 * view.
	 */
	private void loadData()
	{
		ActivityDetail.Params params = new ActivityDetail.Params();
		params.id = activityId;
		params.zyzid = App.me.loginCenter.getUserId();
		
		params.earth_lat=App.me.earth_lat;
		params.earth_lng=App.me.earth_lnt;
		
		Type type = new TypeToken<ActivityDetail.ResponseModel>() {}.getType();
		Request req = RequestFactory.instance().getObjectRequest(ActivityDetail.getUrl(), params,
			new ObjectResonseListener<ActivityDetail.ResponseModel>(type) {
				@Override
				public void onReceiveResponseModel(ActivityDetail.ResponseModel model) {
					// A null body and a false status both count as failure, and in that case mData
					// keeps its previous value.
					if (model == null || !model.status) {
						Toast.makeText(ActivityDetailActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
					} else {
						mData = model.data;
						bindData(mData);
						
					}
				}

				@Override
				public void onRequestFailed(VolleyError error) {
					Toast.makeText(ActivityDetailActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onRequestFinished() {
					super.onRequestFinished();
				}
		});
		// Tagged so that onDestroy's cancelAll drops the request if the screen closes before the
		// response arrives.
		req.setTag(TAG);
		App.me.mRequestQueue.add(req);
		
	}
	
	/**
	 * Last detail received. It is null until the first successful load, which is why the click
	 * handlers check it before use.
	 */
	private ActivityDetail.Data mData;

	/**
	 * Writes each field into its view, falling back to an empty string, "0m" or 0 when the server
	 * leaves a field empty, so a rebind also clears stale values. Recruitment and activity times
	 * arrive in seconds and are multiplied by 1000 to get milliseconds.
	 */
	private void bindData(ActivityDetail.Data model)
	{
		if (!TextUtils.isEmpty(model.thumb)) {
			cell_image_view.setImageUrl(model.thumb, SimpleImageLoader.getImageLoader()); // 图片
			cell_image_view.setDefaultImageResId(R.mipmap.placehold_bg);
			cell_image_view.setErrorImageResId(R.mipmap.placehold_bg);
		} else {
			cell_image_view.setImageResource(R.mipmap.placehold_bg);
		}
		
		if (!TextUtils.isEmpty(model.title)) {
			title_textView.setText(model.title); 							// 活动标题
		} else {
			title_textView.setText("");										// 活动标题
		}

		// The distance text is set first and the address appended, giving for example "1.2km |
		// address"; with no distance it reads "0m | address".
		if (!TextUtils.isEmpty(model.distance)) {
			tvDistance.setText(model.distance); 							// 距离
		} else {
			tvDistance.setText("0m");										// 距离
		}

		if (!TextUtils.isEmpty(model.address)) {
			tvDistance.append(" | " + model.address); 						// 距离+地址
		}

		if (!TextUtils.isEmpty(model.category)) {
			// Categories arrive comma separated, so "a,b,c" shows as "a b c".
			tvTag.setText(model.category.replace(",", " ")); 				// 活动分类
		} else {
			tvTag.setText("");												// 活动分类
		}

		if (!TextUtils.isEmpty(model.department_name)) {
			tvDepartmentName.setText(model.department_name); 				// 发起单位
		} else {
			tvDepartmentName.setText(""); 									// 发起单位
		}
		
		// Both recruitment bounds must be positive, otherwise the countdown label is hidden. After
		// the end the label reads ended and the bottom comment bar is hidden; before the start it
		// reads coming soon; in between it shows the time left.
		if(model.recruit_start_time > 0 && model.recruit_finish_time > 0){
			Date start = new Date(model.recruit_start_time*1000);
			Date end = new Date(model.recruit_finish_time*1000);
			Date now = new Date();
			if(now.after(end)){
				time.setBackgroundResource(R.mipmap.timebgdis);
				time.setText("招募已结束");
				time.setTextColor(getResources().getColor(R.color.f)); 
				llCommmetBottomBar.setVisibility(View.GONE);
			} else if(now.before(start)){
				time.setBackgroundResource(R.mipmap.timebgdis);
				time.setText("即将开始");
				time.setTextColor(getResources().getColor(R.color.f)); 
				llCommmetBottomBar.setVisibility(View.VISIBLE);
			} else {
				time.setBackgroundResource(R.mipmap.time_bg);
				// The time left is split into whole days and leftover hours. With 2 days 5 hours
				// 40 minutes left, diffDays is 2 and diffHours is 5, giving "2天5小时"; with 150 days
				// left it shows "99+天"; with under an hour left both parts are 0 and the label is
				// empty.
				long diff = end.getTime() - now.getTime();
				long diffHours = diff / (60 * 60 * 1000) % 24;
		        long diffDays = diff / (24 * 60 * 60 * 1000);
		        StringBuilder sb = new StringBuilder();
		        if(diffDays > 99){
		        	sb.append(String.valueOf(99)).append("+").append("天");
		        } else {
			        if(diffDays > 0){
			        	sb.append(String.valueOf(diffDays)).append("天");
			        }
			        if (diffHours > 0) {
			        	sb.append(String.valueOf(diffHours)).append("小时");
			        }
		        }
		        time.setText(sb.toString());
		        time.setTextColor(getResources().getColor(R.color.green)); 
		        llCommmetBottomBar.setVisibility(View.VISIBLE);
			}
		} else {
			time.setVisibility(View.GONE);
		}

		if (model.act_start_time > 0 && model.act_finish_time > 0) {
			Date start = new Date(model.act_start_time * 1000);
			Date end = new Date(model.act_finish_time * 1000);
			Date now = new Date();
			// Date.getYear returns the year minus 1900, which is enough for comparing. Only when
			// both start and end fall in the current year is the short pattern used, e.g. "03月05日
			// - 03月08日"; otherwise both dates carry the year.
			if (start.getYear() == now.getYear() &&	end.getYear() == now.getYear()) {
				tvDateScope.setText( format.format(start)
						+ " - "
						+ format.format(end));// 活动时间
			} else {
				tvDateScope.setText(format2.format(start)
						+ " - "
						+ format2.format(end));// 活动时间
			}
		} else {
			tvDateScope.setText("");// 活动时间
		}
		
		if(!TextUtils.isEmpty(model.contact)){
			tvAdminName.setText(model.contact); 							// 联系人
		} else {
			tvAdminName.setText(""); 										// 联系人
		}
		
		if(!TextUtils.isEmpty(model.contact_phone)){
			tvAdminPhone.setText(model.contact_phone); 						// 联系电话
			// Dashes are stripped first, so "010-12345678" becomes one run of 11 digits. Then each
			// run of seven or more digits is a separate dialable number, so "010-12345678 /
			// 13912345678" yields two entries.
			String newnum = model.contact_phone.replaceAll("-", "");
			
			// 提取 7 位以上的连续数字作为可拨打的号码
			mArrayList.clear();
			Pattern p = Pattern.compile("\\d{7,}");
			Matcher mumber=p.matcher(newnum);
			while(mumber.find()){
				mArrayList.add(mumber.group());
			}
			
			tvAdminPhone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With no run of seven or more digits there is nothing to dial, so taps do
					// nothing.
					if(mArrayList.isEmpty()){
						return;
					}
					if(dialog==null){
						dialog = UiCommon.INSTANCE.showPhoneDialog(ActivityDetailActivity.this, mArrayList, this);
					}
					dialog.show();
				}
			});
		} else {
			 tvAdminPhone.setText("");										// 联系电话
		}
		
		
		// The content is HTML. The detail section is only made visible here and is not hidden
		// again when a later bind has empty content.
		if (!TextUtils.isEmpty(model.content)) {
			tvActivityDetail.setText(Html.fromHtml(model.content));			// 活动详情
			llActivityDetail.setVisibility(View.VISIBLE);
		} else {
			tvActivityDetail.setText("");									// 活动详情
		}

		if (model.signup_people > 0) {
			tvSignup.setText(""+model.signup_people); 					// 已报名人数
		} else {
			tvSignup.setText("0");										// 已报名人数
		}
		
		if (model.recruit_people > 0) {
			tvRecruit.setText(" / " + model.recruit_people); 			// 招募人数
		} else {
			tvRecruit.setText(" / 0");									// 招募人数
		}
		
		// 志愿者列表
		if (model.users != null && model.users.size() > 0) {
			llPersons.setVisibility(View.VISIBLE); 						// 显示志愿者列表
			llNoPersons.setVisibility(View.GONE); 						// 隐藏无志愿者提示
			showPeople(model.users); 									// 设置报名志愿者列表头像
		} else {
			llPersons.setVisibility(View.GONE); 						// 隐藏志愿者列表
			llNoPersons.setVisibility(View.VISIBLE);					// 无志愿者提示
		} 
		
		// 评论列表
		if(!TextUtils.isEmpty(model.message_total) && Integer.parseInt(model.message_total)>0){
			tvCommentNum.setText(this.getString(R.string.str3,model.message_total));	// 评论数量
		} else {
			tvCommentNum.setText("暂无评论");							// 无评论
		}

		// The inline list shows whatever message_list holds; the full list opens from onClick.
		if(model.message_list != null && model.message_list.size() > 0){
		    llNoComments.setVisibility(View.GONE);						// 隐藏无评论提示
			addDataViews(model.message_list);							// 设置评论列表
		} else {
			llNoComments.setVisibility(View.VISIBLE);					// 无评论提示
		}
		
		// The sign-up flag decides the initial button label, and the click handler below reads
		// that label back to choose between cancel and sign up.
		if(model.is_signup > 0){										// 是否已报名  0：未报名  1：已报名 
			updateSignBtnStatus(false);									// 底部按钮状态：取消报名
		} else {
			updateSignBtnStatus(true);									// 底部按钮状态：立即报名
		}
		
		// 报名按钮
		llAdd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping while logged out only starts login, so the user has to tap again
				// afterwards.
				if(!App.me.loginCenter.isLoggedin()) {					// 未登录
					App.me.loginCenter.logIn(ActivityDetailActivity.this);		// 去登录
				} else {
					if ("取消报名".equals(tvAdd.getText())) {				// 已经报名，取消报名
						UiCommon.INSTANCE.showDialog3(ActivityDetailActivity.this, "确认取消该活动报名吗？", new DialogListener()
						{
							@Override
							public void onCancl(Dialog dialog)
							{
								dialog.cancel();
							}

							@Override
							public void onConfirm(Dialog dialog)
							{
								dialog.cancel();
								cancelSignUP();								// 取消报名
							}
						}, R.string.cancl, R.string.confirm);
					} else {												// 立即报名
						// When is_signup_date is a positive number, signing up goes through a date
						// selection screen that receives the whole detail, instead of the confirm
						// dialog.
						if (!TextUtils.isEmpty(mData.is_signup_date) && Integer.parseInt(mData.is_signup_date) > 0) {
							DateSelectActivity.go(ActivityDetailActivity.this, mData);
						} else {
							UiCommon.INSTANCE.showDialog3(ActivityDetailActivity.this, "确认报名参与该活动吗？", new DialogListener()
							{
								@Override
								public void onCancl(Dialog dialog)
								{
									dialog.cancel();
								}

								@Override
								public void onConfirm(Dialog dialog)
								{
									dialog.cancel();
									signUP();//报名
								}
							}, R.string.cancl, R.string.confirm);
						}
					}
				}
			}
		});
	}

	/**
	 * Rebuilds the inline comment rows from scratch; removeAllViews keeps a reload from stacking a
	 * second copy. Each row shows the avatar, name, text and time, plus a quoted parent block when
	 * the comment replies to another.
	 */
	private void addDataViews(List<CommentRequest.Data> data){
		if (data != null) {
			llComents.removeAllViews();
			for (final CommentRequest.Data temp : data) {
				View mView = LayoutInflater.from(this).inflate(R.layout.comment_item, null);
				RoundNetworkImageView ivHead = (RoundNetworkImageView) mView.findViewById(R.id.ivHead);
				TextView tvName = (TextView) mView.findViewById(R.id.tvName);
				TextView tvTime = (TextView) mView.findViewById(R.id.tvTime);
				TextView tvComment = (TextView) mView.findViewById(R.id.tvComment);
				LinearLayout llPComment = (LinearLayout) mView.findViewById(R.id.llPComment);
				TextView tvPname = (TextView) mView.findViewById(R.id.tvPname);
				TextView tvPComment = (TextView) mView.findViewById(R.id.tvPComment);

				if (!TextUtils.isEmpty(temp.zyz_avatar)) {
					ivHead.setImageUrl(temp.zyz_avatar, SimpleImageLoader.getImageLoader()); // 头像 
					ivHead.setDefaultImageResId(R.mipmap.default_avatar);
					ivHead.setErrorImageResId(R.mipmap.default_avatar);
				} else {
					ivHead.setImageResource(R.mipmap.default_avatar);
				}
				if (!TextUtils.isEmpty(temp.zyz_name)) {
					tvName.setText(temp.zyz_name); // 昵称
				} else {
					tvName.setText("");
				}
				if (!TextUtils.isEmpty(temp.content)) {
					tvComment.setText(temp.content); // 评论内容
				} else {
					tvComment.setText("");
				}
				// A non-empty pid marks a reply, which shows the parent author and text block.
				if(!TextUtils.isEmpty(temp.pid)){
					llPComment.setVisibility(View.VISIBLE);
				} else {
					llPComment.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(temp.pid_content)){
					tvPComment.setText(temp.pid_content); // 被评论内容
				} else {
					tvPComment.setText("");
				}
				
				if (!TextUtils.isEmpty(temp.pid_zyz_name)) {
					tvPname.setText(temp.pid_zyz_name); // 被评论的昵称名字
				} else {
					tvPname.setText(""); 
				}

				// create_time is a string of seconds. Comments from the current year use the short
				// pattern, and all others include the year.
				if (!TextUtils.isEmpty(temp.create_time)) {
					Calendar calendar = Calendar.getInstance() ;
					calendar.setTimeInMillis(Long.parseLong(temp.create_time)*1000);
					
					Calendar nowCalendar = Calendar.getInstance() ;
					if (calendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
						tvTime.setText(format.format(calendar.getTime())); // 评论时间
					} else {
						tvTime.setText(format2.format(calendar.getTime()));// 评论时间
					}

				} else {
					tvTime.setText("");
				}
				
				// The row's message id becomes the parent id, so tapping reply opens the comment
				// dialog as a reply to this comment.
				final String pid = temp.messageid;
				mView.findViewById(R.id.tvReply).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						comment(activityId, pid);
					}
				});

				llComents.addView(mView);
			}
		}
	}

	/**
	 * Lays avatars in one row at 35dp each with a 15dp gap, and stops adding once the used width
	 * passes the screen width plus one avatar. On a 1080px screen, with dp converted at density 3,
	 * each step adds 150px; after eight avatars the total is 1200, above 1185, so the loop stops
	 * with eight views.
	 */
	private void showPeople(List<ActivityDetail.User> datas) {
		//35 头像的宽度
		int width = UiCommon.INSTANCE.convertDip2Pixel(35);
		int totalwidth = 0;   //已占用的宽度
		llPersons.removeAllViews();
		for (final ActivityDetail.User temp : datas) {
			// When the shared width still holds 320, it is replaced with the real display width
			// read from the window; any other value is used as it is.
			if(UiCommon.widthPixels == 320){
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);

				//屏幕宽度
				UiCommon.widthPixels = dm.widthPixels;
			}
            
			// Users without an avatar URL are skipped and add no width.
			if(!TextUtils.isEmpty(temp.avatar)){
			RoundNetworkImageView iv = new RoundNetworkImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			params.setMargins(0, 0,UiCommon.INSTANCE.convertDip2Pixel(15), 0);
			iv.setLayoutParams(params);
			iv.setImageUrl(temp.avatar, SimpleImageLoader.getImageLoader()); // 头像
			iv.setDefaultImageResId(R.mipmap.default_avatar);
			iv.setErrorImageResId(R.mipmap.default_avatar);
			totalwidth = totalwidth + (width+UiCommon.INSTANCE.convertDip2Pixel(15));
			
			llPersons.addView(iv);
			
			if(totalwidth>UiCommon.widthPixels + width){
				break;
			}
			}
		}
	}
	
	/**
	 * 底部按钮文字 和颜色
	 * @param sign true：未报名，显示报名按钮；false：已报名，显示取消报名按钮
	 */
	private void updateSignBtnStatus(boolean sign){
		// The label set here doubles as state, because llAdd's handler compares it with the cancel
		// text to decide which request to confirm.
		if(sign){	// 立即报名
			tvAdd.setText("我要报名");
			llAdd.setBackgroundResource(R.color.green);
		} else {	// 取消报名
			tvAdd.setText("取消报名");
			llAdd.setBackgroundResource(R.color.light_gray);
		}
	}
	
	/**
	 * 报名
	 */
	private void signUP(){
		// Posts a sign-up for the current user. On success the button switches to cancel, mData is
		// marked as signed up and the change is posted on the bus for listening screens.
		RegisterActivity.Params params = new RegisterActivity.Params();
		params.zyzid = App.me.loginCenter.getUserId();
		params.id = activityId;
		
		Type tp = new TypeToken<RegisterActivity.ResponseModel>() {}.getType();
		Request signUPReq = RequestFactory.instance().getObjectRequest(RegisterActivity.getSignupUrl(), params,
			new ObjectResonseListener<RegisterActivity.ResponseModel>(tp) {
				@Override
				public void onReceiveResponseModel(RegisterActivity.ResponseModel model) {
					if (model != null && model.status) {
						updateSignBtnStatus(false);								// 修改底部按钮的状态
						
						ChangeActivitiesEvent event = new ChangeActivitiesEvent();
						mData.is_signup = 1;									// 报名成功，当前活动状态的标记为 已报名
						event.data = mData;										// 通知活动列表改变
						BusProvider.getInstance().post(event);
						
						UiCommon.INSTANCE.showTipDialog(ActivityDetailActivity.this, "活动报名成功" + "\n" + "感谢参与", 0); 
					} else {
						// The server's message is shown when a body came back; a null body shows
						// the generic failure text.
						UiCommon.INSTANCE.showTipDialog(ActivityDetailActivity.this, model != null ? model.message : "报名失败！", 1);
					}
				}

				@Override
				public void onRequestFailed(VolleyError error) {
					UiCommon.INSTANCE.showTipDialog(ActivityDetailActivity.this, "报名失败！", 1); 
				}
		});
		signUPReq.setTag(TAG); // 给请求设置tag，在页面销毁时取消正在执行的对应tag的请求
		App.me.mRequestQueue.add(signUPReq);
	}
	
	/**
	 * 取消报名
	 */
	private void cancelSignUP(){
		// Mirror of signUP against the cancel URL. On success the button returns to sign up and
		// is_signup is reset to 0 before the event is posted.
		RegisterActivity.Params params = new RegisterActivity.Params();
		params.zyzid = App.me.loginCenter.getUserId();
		params.id = activityId;
		
		Type tp = new TypeToken<RegisterActivity.ResponseModel>() {}.getType();
		Request cancelReq = RequestFactory.instance().getObjectRequest(RegisterActivity.getCancelSignupUrl(), params,
			new ObjectResonseListener<RegisterActivity.ResponseModel>(tp) {
				@Override
				public void onReceiveResponseModel(RegisterActivity.ResponseModel model) {
					if (model != null && model.status) {
						updateSignBtnStatus(true);								// 修改底部按钮的状态

						ChangeActivitiesEvent event = new ChangeActivitiesEvent();
						mData.is_signup = 0;									// 取消报名成功，当前活动状态的标记为 未报名
						event.data = mData;										// 通知活动列表改变
						BusProvider.getInstance().post(event);

						UiCommon.INSTANCE.showTipDialog(ActivityDetailActivity.this, "活动已取消", 0);
					} else {
						UiCommon.INSTANCE.showTipDialog(ActivityDetailActivity.this, model != null ? model.message : "取消报名失败！", 1); 
					}
				}

				@Override
				public void onRequestFailed(VolleyError error) {
					UiCommon.INSTANCE.showTipDialog(ActivityDetailActivity.this, "取消报名失败！", 1); 
				}
		});
		cancelReq.setTag(TAG); // 给请求设置tag，在页面销毁时取消正在执行的对应tag的请求
		App.me.mRequestQueue.add(cancelReq);
	}
	
	/**
	 * pid is empty for a comment on the activity and a message id for a reply; logged-out users
	 * are sent to login instead of the dialog.
	 */
	public void comment(final String activitiesid,final String pid){
		if (!App.me.loginCenter.isLoggedin()){
			App.me.loginCenter.logIn(this);
		} else {
			UiCommon.INSTANCE.showCommentDialog(this,"留言咨询",new CommentListener(){
				@Override
				public void onCancl(Dialog dialog){
					dialog.cancel();
				}
		
				@Override
				public void onConfirm(final Dialog dialog,String content){
					// The comment is sent with the activity type key, the activity id, the text
					// and the parent id. Here the dialog is closed only in onSuccess.
					CommentUtil.comment(ActivityDetailActivity.this,"recruit_activity",activitiesid,content,pid,new CommentListener2(){
						@Override
						public void onFail(){
						}
						@Override
						public void onOver(){
						}
						@Override
						public void onSuccess(){
							dialog.cancel();
							// 更新评论列表
							if(mData != null && !TextUtils.isEmpty(mData.message_total) && Integer.parseInt(mData.message_total)>=5){
								mData.message_total = String.valueOf(Integer.parseInt(mData.message_total)+1);
								tvCommentNum.setText(ActivityDetailActivity.this.getString(R.string.str3,mData.message_total));
							} else {
								loadData();
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Bus callback for comments added elsewhere. It applies the same five-comment rule as the
	 * comment dialog, either raising the count label or reloading.
	 */
	@Subscribe
	public void commentAdd(CommentsEvent event){
		// 更新评论数量
		if(!TextUtils.isEmpty(mData.message_total) && Integer.parseInt(mData.message_total)>=5){
			mData.message_total = String.valueOf(Integer.parseInt(mData.message_total)+1);
			tvCommentNum.setText(getString(R.string.str3,mData.message_total));
		} else {
			loadData();
		}
	}

	/**
	 * Bus callback for sign-up changes. It takes the posted detail, sets the button from its flag
	 * at once, then reloads to get fresh data.
	 */
	@Subscribe
	public void changeActivities(ChangeActivitiesEvent event){
		mData = event.data;
		if(mData.is_signup > 0){
			updateSignBtnStatus(false);
		} else {
			updateSignBtnStatus(true);
		}
		loadData();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.llDepartment: // 发起单位的详情
				if (mData != null && !TextUtils.isEmpty(mData.departmentid)) {
					GroupDetailActivity.go(ActivityDetailActivity.this, mData.departmentid);
				}
				break;
			case R.id.llGoDetail: 		// 活动的详情
				if (mData != null && !TextUtils.isEmpty(mData.content_url)) {
					WebActivity.go(ActivityDetailActivity.this, "活动详情", mData.content_url);
				}
				break;
			case R.id.llGoPersons: 		// 志愿者列表
				if (mData != null && mData.users != null && mData.users.size() > 0) {
					ActivitiesPeopleActivity.go(ActivityDetailActivity.this, activityId, "已报名志愿者"); // 去志愿者列表
				}
				break;
			case R.id.llGoComents: 		// 评论列表
				if (mData != null && mData.message_list != null && mData.message_list.size() > 0) {
					// Passes whether the bottom comment bar is visible, which bindData hides once
					// recruitment has ended.
					CommentActivity.go(ActivityDetailActivity.this, mData, llCommmetBottomBar.getVisibility()==View.VISIBLE); // 去评论列表
				}
				break;
			case R.id.llComment: 		// 发表评论按钮
				// An empty parent id posts a top-level comment on the activity.
				comment(activityId,""); // 评论活动
				break;
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Layout is complete by the time the window gains focus, so rl2.getBottom gives the real
		// header bottom.
		if(hasFocus){
			headerHeight = rl2.getBottom();
		}
	}
	
	@Override
	public void onScroll(int scrollY) {
		// The bar turns solid once the scroll passes the header bottom minus the 44dp bar and the
		// status bar height. With headerHeight 600, 44dp as 132px and statusBarHeight 72, the
		// switch happens past scrollY 396; below that the bar is transparent, with gray icons and
		// no title.
		if(scrollY > headerHeight - UiCommon.INSTANCE.convertDip2Pixel(44) - statusBarHeight){
			btnLeft.setImageResource(R.drawable.toolbar_back);
			tvTitle.setText("活动详情");
            btnRight.setImageResource(R.drawable.toolbar_share);
    		rl.setBackgroundColor(getResources().getColor(R.color.green));
		} else {
			btnLeft.setImageResource(R.drawable.toolbar_back_gray);
			tvTitle.setText("");
            btnRight.setImageResource(R.drawable.toolbar_share_gray);
    		rl.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		/** 处理 SSO 授权回调 */
		 UMSsoHandler ssoHandler =
		 mController.getConfig().getSsoHandler(requestCode) ;
		 // Only request codes the share service recognizes have an SSO handler; other results pass
		 // through untouched.
		 if(ssoHandler != null){
		 ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		 Log.d("", "#### ssoHandler.authorizeCallBack");
		 }
	}
	
	/**
	 * Entry point for other screens. It puts the id under BUNDLE_KEY_ACTIVITY_ID, which initData
	 * requires.
	 */
	public static void go(Context activity, String activityId){
		Intent intent = new Intent(activity, ActivityDetailActivity.class);
		intent.putExtra(BUNDLE_KEY_ACTIVITY_ID, activityId);
		activity.startActivity(intent);
	}
	
}
