/*
 * Holds the process-wide state of the app and starts its SDKs. onCreate runs first: it publishes
 * the instance as me, picks production or test base URLs, derives the version string and opens the
 * "default" preferences. initThirdSDK comes after and reads that state: it starts the ad, IM,
 * analytics, share and crash SDKs, then, in the main process only, the image loader, upload
 * client, request queue, saved login, HTTP defaults and location. Location callbacks and login
 * changes write into the shared preferences and the public fields, then call setOkGo so that later
 * requests carry the new token and device headers. Two nested login helpers share the
 * KEY_LOGIN_INFO preference.
 */
package com.zentevex.october;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.business.contact.core.query.PinYin;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.pingan.ai.face.entity.PaFaceDetectFrame;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qq.e.comm.managers.GDTAdSdk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.bugly.Bugly;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;
import com.yd.ydsdk.manager.YdConfig;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdkx5.YouZanSDKX5Adapter;
import com.zentevex.october.activity.WebArticleActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.activity.personal.PersonalInfoActivity;
import com.zentevex.october.bean.LoginBean;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.bean.PersonCenterBean;
import com.zentevex.october.bean.PersonInfoCenterBean;
import com.zentevex.october.fragment.PersonalViewControler;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.request.volunteer.PersonalInfo;
import com.zentevex.october.service.MyPushService;
import com.zentevex.october.util.GetCityIdUtil;
import com.zentevex.october.util.MD5Util;
import com.zentevex.october.util.Screen;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.TTAdManagerHolder;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.util.debug.DebugFloatView;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.wangyiim.DemoCache;
import com.zentevex.october.wangyiim.NIMInitManager;
import com.zentevex.october.wangyiim.mixpush.DemoMixPushMessageHandler;
import com.zentevex.october.wangyiim.mixpush.DemoPushContentProvider;
import com.zentevex.october.wangyiim.preference.UserPreferences;
import com.zentevex.october.wangyiim.session.NimDemoLocationProvider;
import com.zentevex.october.wangyiim.session.SessionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

/**
 * Single Application subclass; most state is public or static so that activities can read it
 * through App.me or directly, so any field here may be written from outside this file.
 */
public class App extends Application {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	public static int pos = -1; // 设置控件选中的position
	public static int flag = 0;// 登录跳转页面传值
	public static String NewAppStartup = "0";

	/**
	 * Share platforms are registered in the constructor, so the keys are in place before onCreate
	 * or any share call runs.
	 */
	public App() {
		// 友盟分享平台配置
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		PlatformConfig.setWeixin(APP_ID, "YOUR_WECHAT_APP_SECRET");
		PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
	}

	/**
	 * Rebuilt in onCreate with a single "首页推荐" entry, so the list is never empty once the app has
	 * started.
	 */
	public static List<NewIndexBean.DataEntity.TabListEntity> tabList = new ArrayList<>();

	public static String islogin = "";
	public static int maincount = 0 ;
	public static int forgetPas = 0 ;
	public static int webcount = 0;
	public static int areacount = 0;
	public static int headcount = 0;
	public static int viewcount = 0 ;
	public static int telcount = 0 ;
	public static int popcount = 0;
	public static int guangflag = 0;
	public static int third_advert_source = 0;
	public static int activityflag = 0;

	public static int from_number = -1;

	public static String mRegisterInroUrl = "";

	static {
		ClassicsHeader.REFRESH_HEADER_PULLING = "下拉可以刷新";
		ClassicsHeader.REFRESH_HEADER_REFRESHING = "正在刷新...";
		ClassicsHeader.REFRESH_HEADER_LOADING = "正在加载...";
		ClassicsHeader.REFRESH_HEADER_RELEASE = "释放立即刷新";
		ClassicsHeader.REFRESH_HEADER_FINISH = "刷新完成";
		ClassicsHeader.REFRESH_HEADER_FAILED = "刷新失败";
		ClassicsHeader.REFRESH_HEADER_SECONDARY = "释放进入二楼";
		ClassicsHeader.REFRESH_HEADER_UPDATE = "上次更新 M-d HH:mm";
		ClassicsFooter.REFRESH_FOOTER_PULLING = "上拉加载更多";
		ClassicsFooter.REFRESH_FOOTER_RELEASE = "释放立即加载";
		ClassicsFooter.REFRESH_FOOTER_REFRESHING = "正在加载...";
		ClassicsFooter.REFRESH_FOOTER_LOADING = "正在加载...";
		ClassicsFooter.REFRESH_FOOTER_FINISH = "加载完成";
		ClassicsFooter.REFRESH_FOOTER_FAILED = "加载失败";
		ClassicsFooter.REFRESH_FOOTER_NOTHING = "没有更多数据了";
		SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
			@Override
			public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
				// Sets the layout's primary colors each time a header is built, so every refresh
				// layout that uses the default header gets colorPrimary with white.
				layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);//全局设置主题颜色
				ClassicsHeader h = new ClassicsHeader(context);
				h.setAccentColor(Color.parseColor("#999999"));
				h.setPrimaryColor(Color.WHITE);
				return h;//指定为经典Header
			}
		});
		SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
			@Override
			public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
				// 指定为经典Footer
				return new ClassicsFooter(context).setDrawableSize(20);
			}
		});
	}

	private static String TAG = "App";

	/**
	 * Assigned in onCreate; static helpers and the nested login classes dereference it, so none of
	 * them may run before onCreate.
	 */
	public static App me;
	public static String currentVersion = "";
	/**
	 * These four base addresses stay null until onCreate or changeUrl picks the production or test
	 * resource strings.
	 */
	public static String BASE_WEB_URL = null;
	public static String VMS_URL = null;
	public static String HU = null;
	public static String IMG_UPLOAD_URL = null;
	public String mId = "";
	public String mUrl = "";
	public String webviewTitle = "";

	public String mId1 = "";
	public String mUrl1 = "";
	public String webviewTitle1 = "";

	public String mId2 = "";
	public String mUrl2 = "";
	public String webviewTitle2 = "";

	public String mId3 = "";
	public String mUrl3 = "";
	public String webviewTitle3 = "";

	public static int width, height;
	/**
	 * Width divided by height of the display, computed once in initThirdSDK; for example 1080 by
	 * 1920 pixels gives 0.5625.
	 */
	public static float wCHUh = 0;
	public static final String SYSTEMTIME = "SYSTEM_TIME";

	// 登陆信息存储id
	public static final String KEY_LOGIN_INFO = "KEY_LOGIN_INFO2";
	// 登陆token
	public static final String KEY_LOGIN_TOKEN = "KEY_LOGIN_TOKEN";
	// 登陆token 分享使用
	public static final String KEY_LOGIN_TOKEN_SHARE = "KEY_LOGIN_TOKEN_SHARE";

	public static final String KEY_Select_CITY = "location_city2";
	// 定位获取省份名称
	public static final String Location_PROVINCENAME = "Location_PROVINCENAME";
	// 定位获取城市名称
	public static final String Location_CITYNAME = "Location_CITYNAME";
	// 定位获取区县名称
	public static final String Location_COUNTYNAME = "Location_COUNTYNAME";

	public static final String KEY_LOCATION_CITY_BG = "location_city_bg";

	// id标识
	public static String DUID = "";
	public static String Old_DUID = "";

	// 个人中心
	public static final String KEY_PERSON_INFO_CENTER = "KEY_PERSON_INFO_CENTER";
	public PersonCenterBean mPersonInfoCenter;
	public PersonInfoCenterBean mPersonalInfoCenter;

	public DisplayImageOptions options;
	public UploadManager uploadManager;

	/**
	 * Written only by getDeviceIdentification: Old_DUID keeps the raw identifier and DUID its MD5.
	 */
	public static String MY_DEVICE_ID;

	public static IWXAPI api;

	private Screen screen;

	public static List<NewIndexBean.DataEntity.NotifyListEntity> notifyListEntityList ;
	public static List<NewIndexBean.DataEntity.TodayHotListEntity> todayHotList ;

	public static void setFaceDetectFrame(PaFaceDetectFrame d) {
		faceDetectFrame = d;
	}

	/**
	 * Static holder for the last frame passed to setFaceDetectFrame; it stays null until that is
	 * called.
	 */
	public static PaFaceDetectFrame faceDetectFrame;

	/**
	 * Must run only after onCreate, because it reads me and me.mSharedPreferences, which onCreate
	 * sets. The SDK setup above the process check runs in every process of the app. Everything
	 * after that check runs only in the process named "com.zentevex.october". If no running process
	 * matches the pid, initialization continues as if this were the main process.
	 */
	public void initThirdSDK() {
		TTAdManagerHolder.init(this);
		YdConfig.getInstance().init(this, "", true);

		GDTAdSdk.init(this,"YOUR_GDT_APP_ID");

		MultiDex.install(this);
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp(APP_ID);

		initBugly();
		startIM();
		TCAgent.LOG_ON = true;
		TCAgent.init(this, "YOUR_TALKINGDATA_APP_ID", "Android");
		TCAgent.setReportUncaughtExceptions(true);
		// 有赞
		YouzanSDK.init(this, "YOUR_YOUZAN_CLIENT_ID", "", new YouZanSDKX5Adapter());
		QueuedWork.isUseThreadPool = false;
		// 友盟分享
		UMShareAPI.get(this);
		initUmeng();

		// metrics获取屏幕高宽
		DisplayMetrics metric = new DisplayMetrics();
		// Reads the default display once; refreshWindowWidthAndHeight repeats this later but does
		// not update wCHUh.
		WindowManager mWindowManager = (WindowManager) App.this.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.getDefaultDisplay().getMetrics(metric);

		width = metric.widthPixels;
		height = metric.heightPixels;
		wCHUh = (float) width / height;

		// 主进程判断
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
			if (processInfo.pid == pid) {
				String currentProcName = processInfo.processName;
				Log.w(TAG, "process name:" + currentProcName);
				// A null process name is treated as the main process, so initialization goes on in
				// that case too.
				if (currentProcName != null && !currentProcName.equals("com.zentevex.october")) {
					Log.w(TAG, "not main app, process name:" + currentProcName);
					return;
				}
				break;
			}
		}
		Log.w(TAG, "now in main app, continue initializing..");

		/** 初始化图片加载器 */

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.memoryCacheExtraOptions(480, 800)
				// max width, max height，即保存的每个缓存文件的最大长宽
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75, null)
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // 把图片缓存到内存里面
				.memoryCacheSize(2 * 1024 * 1024)
				// 缓存在应用程序内存，最后缓存的容量大小为2M
				.discCacheSize(50 * 1024 * 1024).discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100) // 缓存的文件数量
				.discCache(new UnlimitedDiscCache(new File(UiCommon.INSTANCE.DEFAULT_DATA_IMAGEPATH)))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000)) // connectTimeout(5s),
				// readTimeout(30s)超时时间
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
		// Shared display options for callers. RGB_565 uses 2 bytes per pixel, so a 480 by 800
		// bitmap takes 768,000 bytes instead of 1,536,000 with ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();

		// 构建七牛云上传图片类
		Configuration uploadConfig = new Configuration.Builder().chunkSize(256 * 1024) // 分块上传时，每块的大小。
				.putThreshhold(512 * 1024) // 启用分块上传的阈值
				.connectTimeout(10) // 链接超时
				.responseTimeout(60) // 服务器响应超时
				.recorder(null) // recorder分片上传时，已上传片记录器
				.recorder(null, null) // keyGen 分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
				.zone(FixedZone.zone0)
				.build();
		uploadManager = new UploadManager(uploadConfig);

		// Each of these six keys is written as an empty string when it is missing or empty.
		// Afterwards getString(key, null) returns "" rather than null, so later reads can compare
		// strings without a null check.
		if (TextUtils.isEmpty(me.mSharedPreferences.getString("BurialPoint", null))) {
			me.mSharedPreferences.edit().putString("BurialPoint", "").commit();
		}
		if (TextUtils.isEmpty(me.mSharedPreferences.getString("StompClientID", null))) {
			me.mSharedPreferences.edit().putString("StompClientID", "").commit();
		}
		if (TextUtils.isEmpty(me.mSharedPreferences.getString("YFPAY", null))) {
			me.mSharedPreferences.edit().putString("YFPAY", "").commit();
		}
		if (TextUtils.isEmpty(me.mSharedPreferences.getString("FirstZhuanqu", null))) {
			me.mSharedPreferences.edit().putString("FirstZhuanqu", "").commit();
		}
		if (TextUtils.isEmpty(me.mSharedPreferences.getString("FirstFace", null))) {
			me.mSharedPreferences.edit().putString("FirstFace", "").commit();
		}if (TextUtils.isEmpty(me.mSharedPreferences.getString("isFace", null))) {
			me.mSharedPreferences.edit().putString("isFace", "").commit();
		}

		// 图片缓存
		mRequestQueue = Volley.newRequestQueue(App.this);
		// Volley disk cache in the app cache directory, capped at 10 MB.
		mDiskBasedCache = new DiskBasedCache(App.this.getCacheDir(), 10 * 1024 * 1024);

		mExecutor = Executors.newCachedThreadPool();
		Loc_City = new Area.City();

		// With nothing saved, the "{}" default parses to a City whose fields are all unset. Its
		// empty id then makes the first location callback resolve and save the selected city.
		select_city = new Gson().fromJson(me.mSharedPreferences.getString(KEY_Select_CITY, "{}"), Area.City.class);

		// Needs mSharedPreferences and loginCenter, so it must come after onCreate; it restores
		// the saved profile into loginCenter.
		initLoginInfo();

		// 初始化地图
		SDKInitializer.initialize(this);

		// 初始化debug显示浮窗
		if (getResources().getBoolean(R.bool.debug)) {
			DebugFloatView debug = new DebugFloatView(me);
			debug.show();
		}
		// 初始化网络请求基类
		setOkGo();
		/**百度定位相关*/
		initBaiduLocation();
		PushManager.getInstance().initialize(this.getApplicationContext(), MyPushService.class);
	}

	public LocationClient mLocationClient;
	public String relative_province; // 省份
	public String relative_city; // 城市
	public String relative_county; // 县
	public double earth_lat; // 纬度
	public double earth_lnt; // 经度
	public Area.City Loc_City;// 定位城市
	public Area.City select_city;// 选择城市
	public Area.ResponseModel areaModel;

	/**
	 * Baidu location callback: it refreshes the located city, the coordinates and the address
	 * fields, notifies the two web pages, saves province, city and county, and sets a selected
	 * city if none is saved yet.
	 */
	private BDAbstractLocationListener appLocListener = new BDAbstractLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Loc_City is replaced, and its ids looked up again through GetCityIdUtil, only when
			// the reported city name differs from the current one.
			if (null == Loc_City || !location.getAddress().city.equals(Loc_City.name)) {
				Loc_City = new Area.City();
				Loc_City.name = location.getAddress().city;
				String disct = location.getAddress().district;
				GetCityIdUtil.getCityId(Loc_City, Loc_City.name, disct);
			}

			if (location != null) {
				earth_lat = location.getLatitude();
				earth_lnt = location.getLongitude();

				province = location.getAddress().province;
				city = location.getAddress().city;
				district = location.getAddress().district;
				street = location.getAddress().street;
				address = location.getAddrStr();
			}

			// Message 1 tells an open web page that new coordinates are available; the handlers
			// are static, so a null handler means the page is not listening.
			if (WebActivity.latHandler != null) {
				WebActivity.latHandler.sendEmptyMessage(1);
			}
			if (WebArticleActivity.latHandler != null) {
				WebArticleActivity.latHandler.sendEmptyMessage(1);
			}
			// If any of the three address parts is null, toString throws. The catch then writes ""
			// to all three keys, which also clears any part saved before the throw.
			try {
				me.mSharedPreferences.edit().putString(Location_PROVINCENAME, location.getAddress().province.toString()).commit();
				me.mSharedPreferences.edit().putString(Location_CITYNAME, location.getAddress().city.toString()).commit();
				me.mSharedPreferences.edit().putString(Location_COUNTYNAME, location.getAddress().district.toString()).commit();
			} catch (Exception e) {
				me.mSharedPreferences.edit().putString(Location_PROVINCENAME, "").commit();
				me.mSharedPreferences.edit().putString(Location_CITYNAME, "").commit();
				me.mSharedPreferences.edit().putString(Location_COUNTYNAME, "").commit();
			}
			// 设置定位城市
			if (null == select_city || TextUtils.isEmpty(select_city.id)) {
				select_city = new Area.City();
				select_city.name = location.getAddress().city;
				String disctselect = location.getAddress().district;
				GetCityIdUtil.getCityId(select_city, select_city.name, disctselect);
				SharedPreferences.Editor editor = me.mSharedPreferences.edit();
				editor.putString(KEY_Select_CITY, new Gson().toJson(select_city));
				editor.commit();
			}
			Log.w(TAG, "BDLocationListener, flushed into preference");
		}
	};

	public String address = "";
	public String street = "";
	public String province = "";
	public String city = "";
	public String district = "";

	/**
	 * These are created only by initThirdSDK in the main process; they stay null in other
	 * processes and before that call.
	 */
	public RequestQueue mRequestQueue = null;
	public DiskBasedCache mDiskBasedCache = null;
	public SharedPreferences mSharedPreferences;
	public ExecutorService mExecutor;

	@Override
	public void onCreate() {
		super.onCreate();
		me = this;
		screen = new Screen(this);
		// Clearing and then allocating a new list resets the tabs each time the process starts,
		// leaving exactly one default tab.
		tabList.clear();
		tabList = new ArrayList<>();
		NewIndexBean.DataEntity .TabListEntity tablis = new NewIndexBean.DataEntity.TabListEntity();

		tablis.setTitle("首页推荐");

		tabList.add(tablis);

		// APPConfig.isPro chooses between the production and the test resource strings; changeUrl
		// repeats the same choice later.
		if (APPConfig.isPro) {
			BASE_WEB_URL = getResources().getString(R.string.base_url);
			VMS_URL = getResources().getString(R.string.base_xiaogang);
			HU = getResources().getString(R.string.base_hu);
			IMG_UPLOAD_URL = getString(R.string.img_upload);
		} else {
			BASE_WEB_URL = getResources().getString(R.string.base_url_test);
			VMS_URL = getResources().getString(R.string.base_xiaogang_test);
			HU = getResources().getString(R.string.base_hu_test);
			IMG_UPLOAD_URL = getString(R.string.img_upload_test);
		}
		getCurrVersionName();
		mSharedPreferences = getSharedPreferences("default", Context.MODE_PRIVATE);

		SharedPreferencesUtils.config(this);
	}
	
	// 初始化 Bugly 崩溃统计
	private void initBugly() {
		Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
	}
	/**
	 *  获取版本号
	 */
	public void getCurrVersionName() {
		// The version string comes from fixed numbers: 487 % 10 gives 7, 48 % 10 gives 8 and 487 /
		// 100 gives 4, so currentVersion becomes "4.8.7".
		int currVerCode = 487;
		if (currVerCode > 0) {
			int num1 = currVerCode % 10;
			int num2 = 48 % 10;
			int num3 = currVerCode / 100;
			currentVersion = String.format("%1$d.%2$d.%3$d", num3, num2, num1);
		}
	}

	// 获取手机屏幕的宽高
	public void refreshWindowWidthAndHeight() {
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager mWindowManager = (WindowManager) App.this.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;
	}

	/**
	 * Reapplies the URL choice from onCreate; call it after APPConfig.isPro changes so that all
	 * four base addresses switch together.
	 */
	public void changeUrl() {
		if (APPConfig.isPro) {

			BASE_WEB_URL = getResources().getString(R.string.base_url);
			VMS_URL = getResources().getString(R.string.base_xiaogang);
			HU = getResources().getString(R.string.base_hu);
			IMG_UPLOAD_URL = getString(R.string.img_upload);
		} else {

			BASE_WEB_URL = getResources().getString(R.string.base_url_test);
			VMS_URL = getResources().getString(R.string.base_xiaogang_test);
			HU = getResources().getString(R.string.base_hu_test);
			IMG_UPLOAD_URL = getString(R.string.img_upload_test);
		}
	}

	/**
	 * 百度地图定位
	 */
	private void initBaiduLocation() {
		// 1.创建LocationClient(含有一个参数的构造函数，需要当前上下文作参数)
		mLocationClient = new LocationClient(this);
		initLocationConfig();// 初始化定位参数配置
		// 2.设置定位监听 (当获取到位置信息的时候，就会回调这个定位监听)
		mLocationClient.registerLocationListener(appLocListener);
		LocationManager locationManager = (LocationManager) getSystemService(this.LOCATION_SERVICE);//获取位置管理器
		List<String> providers = locationManager.getProviders(true);//获取所有可用的位置提供器
		String locationProvider = "";
		// Network is preferred over GPS. With neither enabled, no system listener is installed.
		if (providers.contains(LocationManager.NETWORK_PROVIDER)) {//优先使用网络定位
			locationProvider = LocationManager.NETWORK_PROVIDER;
			Log.d(TAG, "如果是网络定位");
		} else if (providers.contains(LocationManager.GPS_PROVIDER)) {//网络不可用时使用GPS
			locationProvider = LocationManager.GPS_PROVIDER;
			Log.d(TAG, "如果是GPS定位");
		} else {
			Log.d(TAG, "没有可用的位置提供器");
			return;
		}

		LocationListener locationListener = new LocationListener() {
			// Provider的状态在可用、暂时不可用和无服务三个状态切换时触发此函数
			@Override
			public void onStatusChanged(String provider, int status, Bundle arg2) {
			}
			@Override
			public void onProviderEnabled(String provider) {
			}
			@Override
			public void onProviderDisabled(String provider) {
			}
			// 位置发生改变后调用
			@Override
			public void onLocationChanged(Location location) {
				location.getAccuracy();//获取精度信息
				// Saves the raw system coordinates under the WYP_ keys and rebuilds the HTTP
				// defaults; setOkGo itself reads the plain "longitude" and "latitude" keys.
				SharedPreferencesUtils.putShareData("WYP_longitude", location.getLongitude()+"");
				SharedPreferencesUtils.putShareData("WYP_latitude", location.getLatitude()+"");
				setOkGo();
			}
		};

		/** 没有定位权限时不请求位置更新 */
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}

		// A minimum time of 0 and a minimum distance of 0 ask for every update the provider
		// produces.
		locationManager.requestLocationUpdates(locationProvider, 0, 0, locationListener);


	}

	// 初始化定位参数
	private void initLocationConfig() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		// bd09ll makes the client report Baidu's own latitude and longitude system, not raw GPS
		// coordinates.
		option.setCoorType("bd09ll"); // 设置返回的定位结果坐标系
		option.setIsNeedAddress(true);// 设置是否需要地址信息

		option.setOpenGps(true); // 设置是否使用gps
		option.setLocationNotify(false); // 设置是否当gps有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true); // 设置是否需要地址描述

		option.setIgnoreKillProcess(true);// 设置是否在stop的时候杀死定位进程
		option.SetIgnoreCacheException(false);// 设置是否收集CRASH信息
		mLocationClient.setLocOption(option);
	}

	/**
	 * Passing true stops and then starts the client to force a fresh fix; passing false only stops
	 * it. Before initBaiduLocation has run, the client is null and nothing happens.
	 */
	public void startLocating(boolean start) {
		if (start && mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.start();
		} else if (null != mLocationClient) {
			mLocationClient.stop();
		}

	}

	/**
	 * Returns true when SDK_INT is at least KITKAT (API 19); both nav bar helpers use it to decide
	 * whether to add the status bar height.
	 */
	public static boolean hasLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	private void startIM() {
		DemoCache.setContext(this);
		// SDK初始化（启动后台服务，若已经存在用户登录信息， SDK 将完成自动登录）
		NIMClient.init(this, getLoginInfo(), NimSDKOptionConfig.getSDKOptions(this));

		// 以下逻辑只在主进程初始化时执行
		if (NIMUtil.isMainProcess(this)) {
			// 注册混合推送处理器
			NIMPushClient.registerMixPushMessageHandler(new DemoMixPushMessageHandler());
			// 初始化UIKit模块
			PinYin.init(this);
			PinYin.validate();
			initUIKit();
			// 初始化消息提醒
			NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

			// 初始化消息提醒配置
			NIMInitManager.getInstance().init(true);
		}
	}

	private void initUIKit() {
		// 初始化
		NimUIKit.init(this, buildUIKitOptions());
		// 设置地理位置提供者。如果需要发送地理位置消息，该参数必须提供。如果不需要，可以忽略。
		NimUIKit.setLocationProvider(new NimDemoLocationProvider());

		// 会话窗口的定制初始化。
		SessionHelper.init();

		// 添加自定义推送文本
		NimUIKit.setCustomPushContentProvider(new DemoPushContentProvider());
	}

	private LoginInfo getLoginInfo() {
		// 配置登录的账号信息
		return null;
	}

	private UIKitOptions buildUIKitOptions() {
		UIKitOptions options = new UIKitOptions();
		// 设置app图片/音频/日志等缓存目录
		options.appCacheDir = NimSDKOptionConfig.getAppCacheDir(this) + "/" + "app";
		return options;
	}

	/**
	 * 配置OkGo的全局请求参数与请求头
	 */
	public void setOkGo() {
		HttpHeaders headers = new HttpHeaders();
		try {
			// Reads the stored token on each call, so running this again after login or logout
			// changes the token header. An empty or unreadable value sends an empty token.
			if (TextUtils.isEmpty(me.mSharedPreferences.getString(KEY_LOGIN_TOKEN, ""))) {
				headers.put("token", "");
			} else {
				headers.put("token", me.mSharedPreferences.getString(KEY_LOGIN_TOKEN, ""));
			}
		} catch (Exception e) {
			headers.put("token", "");
		}
		headers.put("appid", "android");
		headers.put("version", UiCommon.INSTANCE.getCurrVersionName(this));
		// The X-RISK-INFO header is a JSON string with the device id, device name, type (2 for a
		// pad, 1 otherwise), the stored coordinates, the phone number, the SIM count and two fixed
		// code values.
		JsonObject jo = new JsonObject();
		jo.addProperty("deviceId", new DeviceUuidFactory(this).getDeviceUuid().toString());
		jo.addProperty("deviceName", android.os.Build.DEVICE);
		jo.addProperty("deviceType", DeviceUtils.isPad(this) ? 2 : 1);
		jo.addProperty("longitude", "" + SharedPreferencesUtils.getShareData("longitude"));
		jo.addProperty("latitude", "" + SharedPreferencesUtils.getShareData("latitude"));
		jo.addProperty("riskType", "00");
		jo.addProperty("fullDeviceNumber", DeviceUtils.getNativePhoneNumber(this));
		jo.addProperty("simCardCount", DeviceUtils.getNativePhoneCount(this));
		jo.addProperty("ipType", "04");
		headers.put("X-RISK-INFO", jo.toString());
		HttpParams params = new HttpParams();

		// OkGo.init and the whole global configuration run again on every call, with the headers
		// just built and an empty parameter set; any failure is logged and not rethrown.
		OkGo.init(this);
		try {
			OkGo.getInstance()
					.debug("OkGo", Level.INFO, true).setConnectTimeout(60000)// 全局的连接超时时间
					.setReadTimeOut(60000).setWriteTimeOut(60000).setCacheMode(CacheMode.NO_CACHE).setCacheTime(-1)// 设置缓存时间为无限大
					.setRetryCount(3)// 设置连接出错时重连次数为3次
					.setCookieStore(new PersistentCookieStore())
					.addCommonHeaders(headers)// 设置全局公共头
					.addCommonParams(params);// 设置全局公共参数
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取设备识别码, 保存原始值并取其 MD5
	 */
	@SuppressLint("MissingPermission")
	private void getDeviceIdentification() {
		String imei = "";
		String imsi = "";
		String android_id = "";

		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		try {
		/*
		 * 1:IMEI 国际移动设备身份证,通过 getDeviceId()获取
		 * 2:IMSI 国际移动用户识别码,通过 getSubscriberId()获取
		 * 3:ANDROID_ID
		 */
			if (Build.VERSION.SDK_INT >= 23) {
				imei = tm.getDeviceId(0);
			} else {
				imei = tm.getDeviceId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			imsi = tm.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			android_id = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fallback order is IMEI, then IMSI, then ANDROID_ID, skipping null or blank values. If
		// all three are empty, DUID keeps its previous value ("" at first) and is then hashed.
		if (imei != null && !"".equals(imei.trim())) {
			DUID = imei;
		} else {
			if (imsi != null && !"".equals(imsi.trim())) {
				DUID = imsi;
			} else {
				if (android_id != null && !"".equals(android_id.trim())) {
					DUID = android_id;
				}
			}
		}
		Old_DUID = DUID;
		try {
			DUID = MD5Util.MD5(DUID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*** 登录信息 */
	private void initLoginInfo() {
		String json = mSharedPreferences.getString(KEY_LOGIN_INFO, "");
		if (!TextUtils.isEmpty(json)) {
			Gson g = new Gson();
			try {
				PersonalInfo.Data loginInfo = g.fromJson(json, PersonalInfo.Data.class);
				// A parse failure is only logged, leaving loginCenter with its empty default
				// profile.
				loginCenter.setPersonInfo(loginInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// 登陆信息
	public LoginCenter2 loginCenter2 = new LoginCenter2();

	/**
	 * Second login helper: it stores the raw user id, not the profile JSON, under KEY_LOGIN_INFO
	 * and decides login state from that preference.
	 */
	public static class LoginCenter2 {
		private LoginBean EMPTY_PERSON_INFO = new LoginBean();
		private LoginBean mPersonIfo = EMPTY_PERSON_INFO;

		String xinxi = "";

		public boolean isLoggedin() {
			// Logged in means a non-empty KEY_LOGIN_INFO value; a value written by
			// LoginCenter.setPersonInfo also counts.
			return !(mPersonIfo == null) && !TextUtils.isEmpty(me.mSharedPreferences.getString(KEY_LOGIN_INFO, null));
		}

		public void logIn(Context context) {
			Intent intent = new Intent(context, com.zentevex.october.activity.login.LoginActivity.class);
			// NEW_TASK is required when the given context is not an Activity, such as the
			// application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

		public void logIn(String zyzid, String token, String tokenshare, String orgid,
						  String orgname, String provinceid, String cityid,
						  String countyid, String provincename, String cityname, String countyname) {
			TCAgent.removeGlobalKV("zyzid_location");
			me.mSharedPreferences.edit().putString(KEY_LOGIN_INFO, zyzid).commit();
			me.mSharedPreferences.edit().putString(App.KEY_LOGIN_TOKEN, token).commit();
			me.mSharedPreferences.edit().putString(App.KEY_LOGIN_TOKEN_SHARE, tokenshare).commit();
			// The literal string "null" is treated like an empty value for both the user id and
			// the county.
			if (!TextUtils.isEmpty(me.mSharedPreferences.getString(KEY_LOGIN_INFO, null)) && !me.mSharedPreferences.getString(KEY_LOGIN_INFO, null).equals("null")) {
				if (!TextUtils.isEmpty(me.mSharedPreferences.getString(Location_COUNTYNAME, null)) && !me.mSharedPreferences.getString(Location_COUNTYNAME, null).equals("null")) {
					// Builds id_province_city_county; for example id "123" in province P, city C,
					// county D gives "123_P_C_D". A missing part is replaced by the text 无用户信息 or
					// 无定位信息.
					xinxi = me.mSharedPreferences.getString(App.KEY_LOGIN_INFO, null) + "_" + me.mSharedPreferences.getString(Location_PROVINCENAME, null) + "_" + me.mSharedPreferences.getString(Location_CITYNAME, null) + "_" + me.mSharedPreferences.getString(Location_COUNTYNAME, null);
				} else {
					xinxi = me.mSharedPreferences.getString(App.KEY_LOGIN_INFO, null) + "_无定位信息_无定位信息_无定位信息";
				}
			} else {
				if (!TextUtils.isEmpty(me.mSharedPreferences.getString(Location_COUNTYNAME, null)) && !me.mSharedPreferences.getString(Location_COUNTYNAME, null).equals("null")) {
					xinxi = "无用户信息_" + me.mSharedPreferences.getString(Location_PROVINCENAME, null) + "_" + me.mSharedPreferences.getString(Location_CITYNAME, null) + "_" + me.mSharedPreferences.getString(Location_COUNTYNAME, null);
				} else {
					xinxi = "无用户信息_无定位信息_无定位信息_无定位信息";
				}
			}
			// NO_WRAP keeps the Base64 text on one line, so it can be stored as a single global
			// analytics value.
			xinxi = Base64.encodeToString(xinxi.getBytes(), Base64.NO_WRAP);
			// Message 1 tells each face-related screen that is listening that the login state
			// changed.
			if (MainActivity.faceHandler != null) {
				MainActivity.faceHandler.sendEmptyMessage(1);
			}
			if (PersonalViewControler.faceHandler != null) {
				PersonalViewControler.faceHandler.sendEmptyMessage(1);
			}
			if (PersonalInfoActivity.faceHandler != null) {
				PersonalInfoActivity.faceHandler.sendEmptyMessage(1);
			}
			TCAgent.setGlobalKV("zyzid_location", xinxi);
			// Rebuilds the common headers so that requests from now on carry the new token.
			me.setOkGo();
		}

		public void logOut() {
			// Clears the login id, both tokens and the STOMP client id, notifies MainActivity with
			// message 1, and rebuilds the headers so that requests go out with an empty token.
			me.mSharedPreferences.edit().putString(KEY_LOGIN_INFO, "").commit();
			me.mSharedPreferences.edit().putString(App.KEY_LOGIN_TOKEN, "").commit();
			me.mSharedPreferences.edit().putString(App.KEY_LOGIN_TOKEN_SHARE, "").commit();
			me.mSharedPreferences.edit().putString("StompClientID", "").commit();
			if (MainActivity.mHandler != null) {
				MainActivity.mHandler.sendEmptyMessage(1);
			}
			me.setOkGo();
		}

	}

	public LoginCenter loginCenter = new LoginCenter();

	/**
	 * Login helper that keeps the parsed profile in memory and mirrors it into KEY_LOGIN_INFO as
	 * JSON.
	 */
	public static class LoginCenter {
		/**
		 * Shared empty profile used in place of null; setUserId writes into this same instance
		 * when no profile is set, so its user id can become non-empty.
		 */
		private PersonalInfo.Data EMPTY_PERSON_INFO = new PersonalInfo.Data();
		private PersonalInfo.Data mPersonIfo = EMPTY_PERSON_INFO;

		public boolean isLoggedin() {
            // Depends only on the in-memory profile having a non-empty zyzid, not on the
            // preference that LoginCenter2 checks.
            return mPersonIfo != null && !TextUtils.isEmpty(mPersonIfo.zyzid);
		}

		public String getUserId() {
			return mPersonIfo == null ? "" : mPersonIfo.zyzid;
		}

		public void setUserId(String userId) {
			if (null == mPersonIfo)
				mPersonIfo = EMPTY_PERSON_INFO;

			mPersonIfo.zyzid = userId;
		}

		public PersonalInfo.Data getPersonInfo() {
			return mPersonIfo == null ? EMPTY_PERSON_INFO : mPersonIfo;
		}

		/**
		 * A null profile clears the stored JSON and leaves mPersonIfo null; getPersonInfo then
		 * returns the shared empty instance instead of null.
		 */
		public PersonalInfo.Data setPersonInfo(PersonalInfo.Data personIfo) {
			if (personIfo == null) {
				me.mSharedPreferences.edit().putString(KEY_LOGIN_INFO, "").commit();
			} else {
				Gson g = new Gson();
				String json = g.toJson(personIfo);
				me.mSharedPreferences.edit().putString(KEY_LOGIN_INFO, json).commit();
			}
			mPersonIfo = personIfo;
			return personIfo;
		}

		/**
		 * Does not add NEW_TASK, so the context passed in should be an Activity.
		 */
		public void logIn(Context context) {
			Intent intent = new Intent(context, com.zentevex.october.activity.login.LoginActivity.class);
			context.startActivity(intent);
		}

		public void logInIm(Context context) {
			Intent intent = new Intent(context, com.zentevex.october.activity.login.LoginActivity.class);
			// Adds the extra "flag" = "2"; LoginActivity can read it to tell this entry apart from
			// the plain logIn.
			intent.putExtra("flag", "2");
			context.startActivity(intent);
		}

		public void logIn(Context intentFrom, Intent intentTo) {
			// Keeps the calling context in a static field of LoginActivity and passes intentTo as
			// an extra, so the target screen can be opened after a successful login.
			LoginActivity.pendingIntentFromContext = intentFrom;
			Intent intent = new Intent(intentFrom, com.zentevex.october.activity.login.LoginActivity.class);
			intent.putExtra(LoginActivity.BUNDLE_KEY_PENDING_INTENT, intentTo);
			intentFrom.startActivity(intent);
		}

	}

	public void startDebugService() {
		Intent in = new Intent(me, DebugMonitorService.class);
		startService(in);
	}

	public void stopDebugService() {
		Intent in = new Intent(me, DebugMonitorService.class);
		stopService(in);
	}

	private void initUmeng() {
		// 初始化组件化基础库, 包括umeng-common的相关业务初始化
		UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
	}

	/**
	 * -1 means not yet read; getStatusBarHeight caches the first positive value found.
	 */
	private int statusBarHeight = -1;
	private int actionBarHeight = -1;

	public int getStatusBarHeight() {

		int result = statusBarHeight;
		if (result <= 0) {
			// Looks up the framework's status_bar_height dimension. If it is not found, the cached
			// value (-1 at first) is returned unchanged.
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

			if (resourceId > 0) {
				result = getResources().getDimensionPixelSize(resourceId);
				statusBarHeight = result;
			}
		}
		return result;
	}

	public void customNavBarSize(CustomNavView customNav) {
		// Height becomes 44 dip in pixels plus the status bar height, and the top padding equals
		// the status bar height; for example, with a 63 px status bar the view grows by 63 px and
		// its content is pushed down 63 px.
		customNav.getLayoutParams().height = UiCommon.INSTANCE.convertDip2Pixel(44);

		int statusBarHeight = 0;
		if (hasLollipop()) {
			statusBarHeight = me.getStatusBarHeight();
		}
		customNav.getLayoutParams().height += statusBarHeight;
		customNav.setPadding(customNav.getPaddingLeft(), statusBarHeight, customNav.getPaddingRight(),
				customNav.getPaddingBottom());
	}

	/**
	 * Only sets the top padding, leaving the height unchanged, and returns the added amount (0
	 * when hasLollipop is false) so that callers can adjust the height themselves.
	 */
	public int customNavBarSize3(View customNav) {
		int statusBarHeight = 0;
		if (hasLollipop()) {
			statusBarHeight = me.getStatusBarHeight();
		}
		customNav.setPadding(customNav.getPaddingLeft(), statusBarHeight, customNav.getPaddingRight(),
				customNav.getPaddingBottom());
		return statusBarHeight;
	}

	public Screen getScreen() {
		return screen;
	}

}
