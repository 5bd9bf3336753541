/*
 * Shared UI helper reached through the INSTANCE singleton; the static methods delegate to it. Most
 * dialogs come from two builders: buildDialog makes a centred box 80% of the screen wide, and
 * newDialog with newRoot and setBottom makes full-width bottom sheets. A DialogListener receives
 * the Dialog and must close it itself, while clickDialog dismisses first and then calls
 * View.OnClickListener callbacks. doTurnActivity maps a server-sent category to a page, and some
 * categories first require login through App.me.loginCenter2. Methods that return a Dialog leave
 * it unshown.
 */
package com.zentevex.october.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.activity.react.AccountReactPayPassWordActivity;
import com.zentevex.october.activity.WebArticleActivity;
import com.zentevex.october.activity.YouZanActivity;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.home.CommonwealHorizonsActivity;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.activity.home.GroupListActivity;
import com.zentevex.october.activity.home.LoveRankAcitivity;
import com.zentevex.october.activity.login.RegisterActivity;
import com.zentevex.october.activity.personal.SettingCenter;
import com.zentevex.october.listener.CodeDialogListener;
import com.zentevex.october.listener.CommentListener;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.activity.sign.SignActivityDetailActivity;
import com.zentevex.october.pages.activity.sign.SignActivityListActivity;
import com.zentevex.october.pages.boutique.BoutiqueActivity;
import com.zentevex.october.pages.main.gongyishow.GYShowDetailActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.pages.main.personal.gongyi.GongyiListAcitvity;
import com.zentevex.october.pages.market.GoodsDetailActivity;
import com.zentevex.october.pages.market.MallActivity;
import com.zentevex.october.pages.market.ShoppingRecordActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.CustomBean;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 全局的界面工具：服务端下发的跳转（doTurnActivity）、各种确认 / 提示 / 输入对话框、版本号、当前页面等。
 * 对话框都用代码搭出，按钮只回调调用方给的监听，是否关闭由监听决定（“确定 / 取消”类监听都拿到对话框本身）。
 */
public class UiCommon {
	/**
	 * Built with the class. The private constructor keeps it the only instance, and every static
	 * method goes through it.
	 */
	public static final UiCommon INSTANCE = new UiCommon();

	/** 屏幕宽度（像素）；320 表示还未读取，由列表适配器首次使用时填入。 */
	public static int widthPixels = 320;
	/** 个推下发的 clientid。 */
	public static String clientid;

	/** 图片磁盘缓存目录。 */
	public final String DEFAULT_DATA_IMAGEPATH = Environment.getExternalStorageDirectory().getPath() + "/zyh/images/";

	private Activity currActivity;

	private UiCommon() {
	}

	public void setCurrActivity(Activity activity) {
		currActivity = activity;
	}

	/**
	 * applyDimension returns a float and the cast truncates, so 10 dp at density 2.75 gives 27,
	 * where SystemUtils.dip2px gives 28.
	 */
	public int convertDip2Pixel(float dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, App.me.getResources().getDisplayMetrics());
	}

	public String getCurrVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// A null versionName and a failed package lookup both return an empty string.
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 版本号按点分段比较，数字段按数值："1.10" 高于 "1.9"；空串低于任何版本。
	 */
	public int compareVersion(String a, String b) {
		// split drops trailing empty pieces, so 1. compares like 1, and a missing segment counts
		// as 0, so 1.0 equals 1.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i].trim() : "0", q = i < y.length ? y[i].trim() : "0";
			int c;
			try {
				// Example: 1.10 against 1.9 ties on the first segment, then 10 > 9 gives 1. A
				// segment that is not a whole number, or too long for a long, falls back to string
				// order, so only the sign of the result is meaningful.
				c = Long.compare(Long.parseLong(p), Long.parseLong(q));
			} catch (NumberFormatException e) {
				c = p.compareTo(q);
			}
			if (c != 0) return c;
		}
		return 0;
	}

	// ---------------------------------------------------------------- 跳转

	/**
	 * 服务端配置的跳转（首页横幅、导航、弹窗广告、开屏广告、退出广告等）：bean.url 为 applink_* 分类时打开对应页面，
	 * url_paramid 为该页面的 id，与推送和外部链接打开的页面相同；其他地址用网页打开。
	 */
	public void doTurnActivity(Context context, CustomBean bean) {
		if (bean == null || TextUtils.isEmpty(bean.url)) {
			return;
		}
		String category = bean.url.trim();
		// A null url_paramid becomes an empty string, so the contains and decode calls below never
		// see null.
		String id = bean.url_paramid == null ? "" : bean.url_paramid;
		// After trimming, anything not starting with applink is opened as a web address, with
		// bean.title as the page title.
		if (!category.startsWith("applink")) {
			WebActivity.go(context, "", category, bean.title);
			return;
		}
		// Categories must match exactly. An applink value that matches no case opens a page only
		// when it contains applink_web; otherwise it is ignored.
		switch (category) {
			case "applink_zyz_system_hours_list"://信用时数
				// For these three lists the id is goPersonalList's third argument, which selects
				// the four-argument GongyiListAcitvity.go.
				goPersonalList(context, "信用时数", id);
				break;
			case "applink_zyz_points_list"://公益益币
				goPersonalList(context, "公益益币", id);
				break;
			case "applink_zyz_history_hours_list"://荣誉时数
				goPersonalList(context, "荣誉时数", id);
				break;
			case "applink_activity_list"://活动列表
				start(context, new Intent(context, ActivityListActivity.class));
				break;
			case "applink_activity_detail"://活动详情
				ActivityDetailActivity.go(context, id);
				break;
			case "applink_department_list"://圈子列表
				GroupListActivity.go(context);
				break;
			case "applink_department_detail"://圈子详情
				GroupDetailActivity.go(context, id);
				break;
			case "applink_ranking_list"://爱心排行榜
				start(context, new Intent(context, LoveRankAcitivity.class));
				break;
			case "applink_benefit_news_list"://公益视界
				start(context, new Intent(context, CommonwealHorizonsActivity.class));
				break;
			case "applink_card_list"://签到活动
				start(context, new Intent(context, SignActivityListActivity.class));
				break;
			case "applink_card_detail"://签到活动详情
				SignActivityDetailActivity.go(context, id);
				break;
			case "applink_benefit_news_detail"://公益资讯详情
				start(context, new Intent(context, WebArticleActivity.class).putExtra("id", id));
				break;
			case "applink_goods_list"://公益商城
				start(context, new Intent(context, MallActivity.class));
				break;
			case "applink_goods_detail"://商品详情
				GoodsDetailActivity.go(context, id);
				break;
			case "applink_zyz_card"://名片详情
				MyNameCardActivity.go(context, id);
				break;
			case "applink_good_activity_detail"://精品活动
				BoutiqueActivity.go(context, id);
				break;
			case "applink_register"://注册用户
				// A logged-in user gets a short toast instead of the register page.
				if (!App.me.loginCenter2.isLoggedin()) {
					RegisterActivity.go(context);
				} else {
					DialogToast.showToastShort(context, "您已注册");
				}
				break;
			case "applink_zyz_activity_list"://已报名的活动
				// These lists pass null, so goPersonalList uses the two-argument
				// GongyiListAcitvity.go.
				goPersonalList(context, "已报名活动", null);
				break;
			case "applink_zyz_card_list"://已经签到的活动
				goPersonalList(context, "已签到活动", null);
				break;
			case "applink_zyz_department_list"://加入的组织
				goPersonalList(context, "加入的组织", null);
				break;
			case "applink_zyz_goods_order_list"://兑换记录
				// A logged-out user is sent to login instead of the order list.
				if (!App.me.loginCenter2.isLoggedin()) {
					App.me.loginCenter2.logIn(context);
				} else {
					ShoppingRecordActivity.go(context);
				}
				break;
			case "applink_weibo_detail"://公益秀详情
				GYShowDetailActivity.go(context, id);
				break;
			case "applike_youzan"://有赞微商城
				if (!App.me.loginCenter2.isLoggedin()) {
					App.me.loginCenter2.logIn(context);
				} else {
					YouZanActivity.go(context, id);
				}
				break;
			case "applink_article_detail"://文章详情页,H5
				// An id that contains http anywhere is opened directly as a URL; any other id is
				// treated as an article id.
				if (id.contains("http")) {
					WebActivity.go(context, "", id, bean.title);
				} else {
					// 按文章 id 打开：WebActivity 取 article_detail 的地址、标题和分享
					start(context, new Intent(context, WebActivity.class).putExtra(WebActivity.BUNDLE_KEY_ID, id));
				}
				break;
			case "applink_encode_url"://H5,链接需要解码
				// The id carries the address as Base64 without line breaks, and the decoded bytes
				// become a String in the platform default charset. A malformed id makes
				// Base64.decode throw IllegalArgumentException, which is not caught here.
				WebActivity.go(context, "", new String(Base64.decode(id, Base64.NO_WRAP)), bean.title);
				break;
			case "applink_signin"://签到
				// UIHelper needs an Activity; from any other context this category does nothing.
				if (context instanceof Activity) {
					new UIHelper((Activity) context).callSign(id);
				}
				break;
			default:
				// Here the id is the address to open, not a page id.
				if (category.contains("applink_web")) {//进入web页面
					WebActivity.go(context, "", id, bean.title);
				}
				break;
		}
	}

	/**
	 * 个人中心的各项列表，需要登录；未登录时转到登录。
	 */
	private void goPersonalList(Context context, String title, String totalcount) {
		// Login is checked first, so a logged-out user never reaches either list.
		if (!App.me.loginCenter2.isLoggedin()) {
			App.me.loginCenter2.logIn(context);
		} else if (totalcount == null) {
			GongyiListAcitvity.go(context, title);
		} else {
			GongyiListAcitvity.go(context, title, totalcount, "");
		}
	}

	private static void start(Context context, Intent intent) {
		// Starting an activity from a non-Activity context, such as the application, requires
		// FLAG_ACTIVITY_NEW_TASK; without it, startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	// ---------------------------------------------------------------- 应用状态

	/**
	 * 本应用是否在运行：有以本应用页面开始的任务（推送服务、闹钟广播在本应用的进程里运行，进程总在，不能用来判断）。
	 */
	public boolean isApplicationRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at no more than 20 tasks and matches on the package of each task's root activity.
		// A null ActivityManager or task list gives false.
		List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(20);
		if (tasks != null) {
			for (ActivityManager.RunningTaskInfo info : tasks) {
				if (info.baseActivity != null && info.baseActivity.getPackageName().equals(context.getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 本应用是否退到了后台（不在前台显示）。
	 */
	public boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				// Matches only the process whose name equals the package name; other processes of
				// the app have different names and are skipped.
				if (info.processName.equals(context.getPackageName())) {
					// Any importance other than foreground, including visible but not focused,
					// counts as background. No matching process also returns true.
					return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return true;
	}

	// ---------------------------------------------------------------- 图片

	/**
	 * 同步下载一张网络图片（在后台线程调用），失败返回 null。
	 */
	public Bitmap getPic(Context context, String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits up to 10 s to connect and 20 s between reads. On the main thread Android
			// throws NetworkOnMainThreadException, and this catch turns it into null like any
			// other failure.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			in = conn.getInputStream();
			// decodeStream also returns null when the bytes are not a decodable image.
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed before the connection is released. A failed close is ignored,
			// so disconnect still runs.
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ignored) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 上传到七牛的文件名：目录前缀 + 日期 + 随机串，如 avatar/20240101/3f2a....jpg。
	 */
	public String getOKey(Context context, String prefix) {
		// The date uses the device clock and default time zone. prefix is joined as it is, so it
		// needs its own trailing slash. The UUID without hyphens is 32 hex characters.
		String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
		return prefix + day + "/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
	}

	/**
	 * 手持证件照的示例说明。
	 */
	public void showPhoto(Activity activity) {
		// No listener and no cancel text, so the single button only dismisses.
		Dialog dialog = buildDialog(activity, "示例", "请手持身份证正面拍摄：五官清晰可见，证件上的文字清楚、无遮挡、无反光。", null, null, "我知道了", null);
		dialog.show();
	}

	// ---------------------------------------------------------------- 提示

	public void showTip(String msg) {
		Toast.makeText(App.me, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提示框：type 0 成功，1 失败，2 提示。
	 */
	public void showTipDialog(Context context, String msg, int type) {
		// Any type other than 0 or 1 gets the neutral title.
		String title = type == 0 ? "成功" : type == 1 ? "失败" : "提示";
		buildDialog(context, title, msg, null, null, "确定", null).show();
	}

	/**
	 * 单按钮的说明框，按钮文字由调用方给出，点击回调 onConfirm。
	 */
	public void showDialog(Context context, String msg, String btnText, DialogListener listener) {
		Dialog dialog = buildDialog(context, null, msg, null, null, btnText, listener);
		// Back and outside taps cannot close it, so it ends only through the listener, or by the
		// button's own dismiss when the listener is null.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 标题、正文和两个按钮的文字都取自字符串资源。
	 */
	public void showDialog(Context context, int titleRes, int msgRes, DialogListener listener, int cancelRes, int confirmRes) {
		buildDialog(context, context.getString(titleRes), context.getString(msgRes), null,
				context.getString(cancelRes), context.getString(confirmRes), listener).show();
	}

	public void showDialog3(Context context, String msg, DialogListener listener, int cancelRes, int confirmRes) {
		buildDialog(context, null, msg, null, context.getString(cancelRes), context.getString(confirmRes), listener).show();
	}

	public void showDialog5(Context context, String msg, DialogListener listener, String cancelText, String confirmText) {
		buildDialog(context, null, msg, null, cancelText, confirmText, listener).show();
	}

	/**
	 * 退出确认：onCancl 离开，其按钮显示 confirmRes（确定）；onConfirm 留下，其按钮显示 cancelRes（取消）。
	 */
	public void showDialog7(Context context, String msg, DialogListener listener, int cancelRes, int confirmRes) {
		// Because the ids are passed swapped, the leave action sits in the left slot, and the
		// highlighted right button keeps the user in place.
		buildDialog(context, null, msg, null, context.getString(confirmRes), context.getString(cancelRes), listener).show();
	}

	public void showDialogbidui(Context context, String title, String msg, DialogListener listener, String cancelText, String confirmText) {
		Dialog dialog = buildDialog(context, title, msg, null, cancelText, confirmText, listener);
		// Not cancelable, so the dialog stays until the listener dismisses it.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 签到确认：显示本次可记录的时数。
	 */
	public void showDialogQueren(Context context, String hours, DialogListener listener, String cancelText, String confirmText) {
		// hours is inserted as given; 2.5 shows 本次服务时长：2.5 小时.
		buildDialog(context, "确认签退", "本次服务时长：" + hours + " 小时", null, cancelText, confirmText, listener).show();
	}

	public void closePay(Context context, String msg, DialogListener listener, String cancelText, String confirmText) {
		buildDialog(context, "注销支付", msg, null, cancelText, confirmText, listener).show();
	}

	/**
	 * 首次人脸签到的说明。
	 */
	public void showFaceTipDialog(Context context, String title, String msg, DialogListener listener) {
		// An empty title or msg falls back to the built-in text. 我知道了 is the left button and calls
		// onCancl; 开始签到 is the right one and calls onConfirm.
		buildDialog(context, TextUtils.isEmpty(title) ? "人脸签到" : title,
				TextUtils.isEmpty(msg) ? "人脸签到需要比对您本人的人脸信息，请在光线充足处正对屏幕，保持脸部不被遮挡。" : msg,
				null, "我知道了", "开始签到", listener).show();
	}

	/**
	 * 扫码签到的说明。
	 */
	public void showDialogSaomiao(Context context, String title, String msg, DialogListener listener) {
		// Same fallback rule as the face tip; 去扫码 calls onConfirm and 取消 calls onCancl.
		buildDialog(context, TextUtils.isEmpty(title) ? "扫码签到" : title,
				TextUtils.isEmpty(msg) ? "请扫描活动现场的签到二维码完成签到。" : msg,
				null, "取消", "去扫码", listener).show();
	}

	/**
	 * 升级提示：cancelText 为空时只有升级按钮，且不能关闭（强制升级）。
	 */
	public void upgradeDialog(Context context, String tips, DialogListener listener, String version, String cancelText, String confirmText) {
		Dialog dialog = buildDialog(context, "发现新版本 " + version, tips, null,
				TextUtils.isEmpty(cancelText) ? null : cancelText, confirmText, listener);
		// Not cancelable, so back cannot skip a forced upgrade. Whether confirming closes the
		// dialog is up to the listener.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 图片验证码：显示验证码图（R.id.picture，点击刷新回调 onRefresh）和输入框（R.id.pic_code）。
	 */
	public void PictureCodeDialog(Context context, String imageUrl, final CodeDialogListener listener, String cancelText, String confirmText) {
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		final ImageView picture = new ImageView(context);
		// The fixed ids let the listener find the image and the typed code through
		// dialog.findViewById, since the dialog is all it receives.
		picture.setId(R.id.picture);
		picture.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 50)));
		// Glide loads asynchronously into the 50 dp high image. Loading a new image after
		// onRefresh is left to the listener.
		Glide.with(context).load(imageUrl).into(picture);
		EditText picCode = new EditText(context);
		picCode.setId(R.id.pic_code);
		picCode.setHint("请输入图片验证码");
		picCode.setSingleLine(true);
		content.addView(picture);
		content.addView(picCode);
		// Adapts CodeDialogListener to DialogListener so buildDialog's buttons reach it. The
		// wrapper calls listener without a null check.
		final Dialog dialog = buildDialog(context, "请输入图片验证码", null, content, cancelText, confirmText, new DialogListener() {
			@Override
			public void onConfirm(Dialog dialog) {
				listener.onConfirm(dialog);
			}

			@Override
			public void onCancl(Dialog dialog) {
				listener.onCancl(dialog);
			}
		});
		// Tapping the image passes the same dialog, so the listener can load a new image into
		// R.id.picture.
		picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRefresh(dialog);
			}
		});
		dialog.show();
	}

	/**
	 * 设置页的确认框：确认“清除缓存”时交给 SettingCenter.cacheHandler 清理，确认“退出登录”时退出登录。
	 * 两个按钮的点击也交给调用方的 listener。
	 */
	public Dialog showSetDialog(final Activity activity, final String title, final View.OnClickListener listener) {
		// The title is reused as the question; 清除缓存 shows 清除缓存？.
		return buildDialog(activity, null, title + "？", null, "取消", "确定", new DialogListener() {
			@Override
			public void onConfirm(Dialog dialog) {
				dialog.dismiss();
				// Only the exact title 清除缓存 clears the cache, and every other title logs out. If
				// SettingCenter.cacheHandler is null, confirming a cache clear only closes the
				// dialog.
				if ("清除缓存".equals(title)) {
					if (SettingCenter.cacheHandler != null) {
						SettingCenter.cacheHandler.sendEmptyMessage(0);
					}
				} else {
					UIHelper.outLogin(activity);
				}
				if (listener != null) {
					// Both buttons pass the same decor view, so the argument does not show which
					// button was pressed.
					listener.onClick(dialog.getWindow().getDecorView());
				}
			}

			@Override
			public void onCancl(Dialog dialog) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(dialog.getWindow().getDecorView());
				}
			}
		});
	}

	/**
	 * 联系电话列表：点一个号码打开拨号，点“取消”关闭。listener 是调用方打开本对话框的监听，不回调。
	 */
	public Dialog showPhoneDialog(final Activity activity, List phones, final View.OnClickListener listener) {
		// Returned unshown; the caller must call show().
		final Dialog dialog = newDialog(activity);
		LinearLayout root = newRoot(activity);
		for (Object phone : phones) {
			// Each element becomes its text through String.valueOf, so phones may hold numbers or
			// strings.
			final String number = String.valueOf(phone);
			TextView item = newItem(activity, number);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// ACTION_DIAL opens the dialer with the number filled in; it does not place
					// the call.
					activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
				}
			});
			root.addView(item);
		}
		TextView cancel = newItem(activity, "取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		root.addView(cancel);
		setBottom(dialog, root);
		return dialog;
	}

	/**
	 * 性别选择：男（R.id.sex_man）、女（R.id.women_sex），点击交给调用方处理。
	 */
	public Dialog showSexDialog(Activity activity, View.OnClickListener listener) {
		// Item clicks do not dismiss the dialog. The listener must close it, and it tells the
		// choice apart by the clicked view's id.
		return listDialog(activity, new String[]{"男", "女"}, new int[]{R.id.sex_man, R.id.women_sex}, listener);
	}

	// ---------------------------------------------------------------- 评论输入

	public void showCommentDialog(Context context, String hint, CommentListener listener) {
		// Same bottom input as showShowCommentDialog; both go through commentDialog.
		commentDialog(context, hint, listener);
	}

	public void showShowCommentDialog(Context context, String hint, CommentListener listener) {
		commentDialog(context, hint, listener);
	}

	/**
	 * 底部的评论输入框：“发送”回调 onConfirm（带输入的文字，空文字不回调），“取消”回调 onCancl。
	 */
	private void commentDialog(Context context, String hint, final CommentListener listener) {
		final Dialog dialog = newDialog(context);
		LinearLayout root = newRoot(context);
		final EditText input = new EditText(context);
		// An empty hint falls back to the default prompt.
		input.setHint(TextUtils.isEmpty(hint) ? "说点什么吧..." : hint);
		input.setMinLines(3);
		input.setGravity(Gravity.TOP);
		root.addView(input);
		LinearLayout buttons = new LinearLayout(context);
		TextView cancel = newButton(context, "取消");
		TextView send = newButton(context, "发送");
		buttons.addView(cancel);
		buttons.addView(send);
		root.addView(buttons);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Neither button dismisses the dialog; closing it is left to the listener.
				listener.onCancl(dialog);
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The input is trimmed, so whitespace-only text counts as empty: it shows a toast
				// and calls nothing.
				String content = input.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(v.getContext(), "请输入内容", Toast.LENGTH_SHORT).show();
					return;
				}
				listener.onConfirm(dialog, content);
			}
		});
		setBottom(dialog, root);
		dialog.show();
	}

	// ---------------------------------------------------------------- 静态对话框

	public interface OnYearChooseListener {
		void onChoose(int position);
	}

	/**
	 * 确认框：点“确定”先关闭再回调 confirm，点“取消”关闭后回调 cancel。
	 */
	public static void showDeleteConfirmDialog(Context context, String title, String msg, View.OnClickListener confirm, View.OnClickListener cancel) {
		showDeleteConfirmDialog(context, title, msg, "确定", "取消", confirm, cancel);
	}

	public static void showDeleteConfirmDialog(Context context, String title, String msg, String confirmText, String cancelText,
			View.OnClickListener confirm, View.OnClickListener cancel) {
		// This overload takes the confirm text first, but clickDialog takes the cancel text first;
		// the order here puts each text on its own button.
		INSTANCE.clickDialog(context, title, msg, cancelText, confirmText, confirm, cancel).show();
	}

	/**
	 * 只有“确定”的提示框。
	 */
	public static void showConfirmDialog(Context context, String msg) {
		INSTANCE.buildDialog(context, null, msg, null, null, "确定", null).show();
	}

	/**
	 * 只有“确定”的提示框，不能取消，点“确定”关闭后回调 confirm。
	 */
	public static void showConfirmDialog(Context context, String msg, View.OnClickListener confirm) {
		// A null cancelText leaves only the confirm button. clickDialog dismisses before calling
		// confirm, which may be null.
		Dialog dialog = INSTANCE.clickDialog(context, null, msg, null, "确定", confirm, null);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 支付密码错误次数过多、账户被锁定：“忘记密码”回调 forget，“取消”回调 cancel。
	 */
	public static void showPassWordLockedDialog(Context context, View.OnClickListener forget, View.OnClickListener cancel) {
		// forget is wired to the confirm slot, so 忘记密码 is the highlighted right button.
		INSTANCE.clickDialog(context, "支付密码已锁定", "支付密码输入错误次数过多，账户已被锁定，可通过忘记密码重新设置。", "取消", "忘记密码", forget, cancel).show();
	}

	/**
	 * 语音验证码：“接听”回调 confirm（由调用方发起语音验证码），“取消”回调 cancel。
	 */
	public static void showVoiceCodeDialog(Context context, View.OnClickListener confirm, View.OnClickListener cancel) {
		INSTANCE.clickDialog(context, "语音验证码", "我们将以电话形式告知您验证码，请注意接听。", "取消", "接听", confirm, cancel).show();
	}

	/**
	 * 注销账号的最后确认。
	 */
	public static void showAccountDeleteConfirmDialog(Context context, View.OnClickListener confirm, View.OnClickListener cancel) {
		INSTANCE.clickDialog(context, "注销账号", "注销后账号的所有信息将被清除且无法恢复，确定要注销吗？", "取消", "确定注销", confirm, cancel).show();
	}

	/**
	 * 电子名片保存：“保存正面”回调 front，“保存背面”回调 back。
	 */
	public static Dialog getWTFDialog(Context context, View.OnClickListener front, View.OnClickListener back) {
		// front goes to the highlighted right button labelled 保存正面, and back to the left one. Both
		// dismiss first, and the dialog is returned unshown.
		return INSTANCE.clickDialog(context, "保存名片", "请选择要保存到相册的一面", "保存背面", "保存正面", front, back);
	}

	/**
	 * 账户异常（冻结）：“去激活”回调 confirm，confirm 为空时输入支付密码重新激活（AccountReactPayPassWordActivity）。
	 */
	public static void showReactDialog(final Context context, String msg, View.OnClickListener confirm) {
		// An empty msg uses the default text. A null confirm is replaced by a listener that opens
		// the reactivation screen, and the cancel button only dismisses.
		INSTANCE.clickDialog(context, "账户异常", TextUtils.isEmpty(msg) ? "您的支付账户已被冻结，验证支付密码后即可重新激活。" : msg,
				"取消", "去激活", confirm != null ? confirm : new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context, AccountReactPayPassWordActivity.class));
					}
				}, null).show();
	}

	/**
	 * 性别选择（女 R.id.tvFemale、男 R.id.tvMale），点击交给调用方处理。
	 */
	public static Dialog showDialog(Activity activity, View.OnClickListener listener) {
		// Same layout as showSexDialog, but the ids are tvMale and tvFemale, so listeners must
		// check these instead.
		return INSTANCE.listDialog(activity, new String[]{"男", "女"}, new int[]{R.id.tvMale, R.id.tvFemale}, listener);
	}

	/**
	 * 证件类型选择，各项的 id 交给调用方的 listener 区分。
	 */
	public static Dialog showCertificatesDialog(Activity activity, View.OnClickListener listener) {
		// Returned unshown. Items do not dismiss it, so the listener must close it.
		return INSTANCE.certificatesDialog(activity, listener);
	}

	/**
	 * 年份选择，回调所选位置。
	 */
	public static Dialog showYearDialog(Activity activity, List years, final OnYearChooseListener listener) {
		final Dialog dialog = INSTANCE.newDialog(activity);
		LinearLayout root = INSTANCE.newRoot(activity);
		// position is the index into years, which the listener uses to read back the chosen value.
		for (int i = 0; i < years.size(); i++) {
			final int position = i;
			TextView item = INSTANCE.newItem(activity, String.valueOf(years.get(i)));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is gone by the time onChoose runs.
					dialog.dismiss();
					listener.onChoose(position);
				}
			});
			root.addView(item);
		}
		// A ScrollView keeps a long list of years reachable. Unlike listDialog there is no cancel
		// item, and the dialog is returned unshown.
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(root);
		INSTANCE.setBottom(dialog, scroll);
		return dialog;
	}

	/**
	 * 底部的功能列表（如举报、屏蔽），每项回调对应的监听。ids 为各项的图标。
	 */
	public static void showOtherFunctionDialog(Activity activity, String[] titles, int[] ids, final List<View.OnClickListener> listeners) {
		final Dialog dialog = INSTANCE.newDialog(activity);
		LinearLayout root = INSTANCE.newRoot(activity);
		for (int i = 0; i < titles.length; i++) {
			final int position = i;
			TextView item = INSTANCE.newItem(activity, titles[i]);
			// ids holds drawable resources drawn left of each title. A null or shorter array
			// leaves the remaining items without an icon.
			if (ids != null && i < ids.length) {
				item.setCompoundDrawablesWithIntrinsicBounds(ids[i], 0, 0, 0);
			}
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// listeners must hold at least titles.length entries; position picks the
					// matching one after the dialog closes.
					listeners.get(position).onClick(v);
				}
			});
			root.addView(item);
		}
		TextView cancel = INSTANCE.newItem(activity, "取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		root.addView(cancel);
		INSTANCE.setBottom(dialog, root);
		dialog.show();
	}

	/**
	 * 评论旁的操作条（如“回复 / 举报”“回复 / 删除”），在 anchor 左侧弹出，每项点了先收起再回调。
	 */
	public static void showActionListInShowCommon(Context context, View anchor, String[] titles, int[] icons, View.OnClickListener... listeners) {
		final PopupWindow popup = new PopupWindow(context);
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(0xEE333333);
		for (int i = 0; i < titles.length; i++) {
			// Titles beyond the given listeners only close the popup.
			final View.OnClickListener listener = i < listeners.length ? listeners[i] : null;
			TextView item = new TextView(context);
			item.setText(titles[i]);
			item.setTextColor(Color.WHITE);
			item.setGravity(Gravity.CENTER);
			int padding = dp(context, 10);
			item.setPadding(padding, padding, padding, padding);
			if (icons != null && i < icons.length) {
				item.setCompoundDrawablesWithIntrinsicBounds(icons[i], 0, 0, 0);
				item.setCompoundDrawablePadding(dp(context, 4));
			}
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.dismiss();
					if (listener != null) {
						listener.onClick(v);
					}
				}
			});
			bar.addView(item);
		}
		popup.setContentView(bar);
		popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable, even a transparent one, lets outside touches dismiss the popup on
		// older Android versions; being focusable lets back close it too.
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		// The bar is measured first because its width is needed for the offset before it is shown.
		bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// showAsDropDown starts at the anchor's bottom-left. x = -width puts the bar's right edge
		// at the anchor's left edge, and y = -height lifts it to the anchor's top. Example: a 200
		// px bar beside a 60 px tall anchor starts 200 px to its left and 60 px up from its
		// bottom.
		popup.showAsDropDown(anchor, -bar.getMeasuredWidth(), -anchor.getHeight());
	}

	/**
	 * 公益秀的“屏蔽 / 举报”操作条。
	 */
	public static void showActionListInShow(Context context, View anchor, View.OnClickListener pingbi, View.OnClickListener report) {
		// pingbi becomes the first item and report the second; neither has an icon.
		showActionListInShowCommon(context, anchor, new String[]{"屏蔽", "举报"}, null, pingbi, report);
	}

	// ---------------------------------------------------------------- 对话框搭建

	private Dialog certificatesDialog(Activity activity, View.OnClickListener listener) {
		// ids match titles by position, so the two arrays must keep the same order.
		return listDialog(activity,
				new String[]{"居民身份证", "香港居民身份证", "澳门居民身份证", "台湾居民身份证", "护照"},
				new int[]{R.id.main_idcard, R.id.hk_idcard, R.id.am_idcard, R.id.tw_idcard, R.id.passport},
				listener);
	}

	/**
	 * 底部的选项列表：每项带调用方认得的 id，点击交给 listener；“取消”关闭。
	 */
	private Dialog listDialog(Activity activity, String[] titles, int[] ids, View.OnClickListener listener) {
		final Dialog dialog = newDialog(activity);
		LinearLayout root = newRoot(activity);
		for (int i = 0; i < titles.length; i++) {
			TextView item = newItem(activity, titles[i]);
			// ids must be at least as long as titles. Each item keeps its id, so one shared
			// listener can switch on it.
			item.setId(ids[i]);
			item.setOnClickListener(listener);
			root.addView(item);
		}
		TextView cancel = newItem(activity, "取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel(), unlike dismiss(), also fires any OnCancelListener set on the dialog.
				dialog.cancel();
			}
		});
		root.addView(cancel);
		setBottom(dialog, root);
		return dialog;
	}

	/**
	 * 两个按钮各自关闭对话框后回调 View.OnClickListener；cancelText 为空时只有确认按钮。
	 */
	private Dialog clickDialog(Context context, String title, String msg, String cancelText, String confirmText,
			final View.OnClickListener confirm, final View.OnClickListener cancel) {
		// Dismisses before each callback and passes the dialog's decor view, not the button.
		return buildDialog(context, title, msg, null, cancelText, confirmText, new DialogListener() {
			@Override
			public void onConfirm(Dialog dialog) {
				dialog.dismiss();
				if (confirm != null) {
					confirm.onClick(dialog.getWindow().getDecorView());
				}
			}

			@Override
			public void onCancl(Dialog dialog) {
				dialog.dismiss();
				if (cancel != null) {
					cancel.onClick(dialog.getWindow().getDecorView());
				}
			}
		});
	}

	/**
	 * 居中的对话框：标题、正文、附加内容和一排按钮（cancelText 为空时没有取消按钮）。
	 * listener 为 null 时按钮只关闭对话框。
	 */
	private Dialog buildDialog(Context context, String title, String msg, View extra, String cancelText, String confirmText,
			final DialogListener listener) {
		final Dialog dialog = newDialog(context);
		LinearLayout root = newRoot(context);
		// An empty title or message is left out, so the dialog holds only what was given.
		if (!TextUtils.isEmpty(title)) {
			TextView tvTitle = new TextView(context);
			tvTitle.setText(title);
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			tvTitle.setTextColor(Color.BLACK);
			tvTitle.setGravity(Gravity.CENTER);
			tvTitle.setPadding(0, 0, 0, dp(context, 10));
			root.addView(tvTitle);
		}
		if (!TextUtils.isEmpty(msg)) {
			TextView tvMsg = new TextView(context);
			tvMsg.setText(msg);
			tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tvMsg.setTextColor(0xFF333333);
			tvMsg.setGravity(Gravity.CENTER);
			root.addView(tvMsg);
		}
		if (extra != null) {
			root.addView(extra);
		}
		LinearLayout buttons = new LinearLayout(context);
		buttons.setPadding(0, dp(context, 15), 0, 0);
		// Buttons have weight 1: a lone confirm button fills the row, and with two buttons each
		// takes half, cancel on the left.
		if (!TextUtils.isEmpty(cancelText)) {
			TextView cancel = newButton(context, cancelText);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCancl(dialog);
					} else {
						dialog.dismiss();
					}
				}
			});
			buttons.addView(cancel);
		}
		TextView confirm = newButton(context, confirmText);
		confirm.setTextColor(0xFF1E88E5);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onConfirm(dialog);
				} else {
					dialog.dismiss();
				}
			}
		});
		buttons.addView(confirm);
		root.addView(buttons);
		// The content is set before the window width. The width is 80% of the screen, so 864 px on
		// a 1080 px display.
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return dialog;
	}

	private Dialog newDialog(Context context) {
		Dialog dialog = new Dialog(context);
		// This must come before setContentView, which buildDialog and setBottom call later;
		// Android throws if a window feature is requested after content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	private LinearLayout newRoot(Context context) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		int padding = dp(context, 20);
		root.setPadding(padding, padding, padding, padding);
		return root;
	}

	private TextView newItem(Context context, String text) {
		TextView item = new TextView(context);
		item.setText(text);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		item.setTextColor(0xFF333333);
		item.setGravity(Gravity.CENTER);
		int padding = dp(context, 12);
		item.setPadding(0, padding, 0, padding);
		return item;
	}

	private TextView newButton(Context context, String text) {
		TextView button = newItem(context, text);
		// Width 0 with weight 1 makes the buttons in a row share the width equally.
		button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	/**
	 * 贴在屏幕底部、铺满宽度。
	 */
	private void setBottom(Dialog dialog, View content) {
		// The content is set before the window is moved to the bottom and stretched to full width.
		dialog.setContentView(content);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	private static int dp(Context context, float dp) {
		// Truncates like convertDip2Pixel, but uses the given context's metrics instead of
		// App.me's.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
