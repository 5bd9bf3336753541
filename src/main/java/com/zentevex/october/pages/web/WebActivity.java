/*
 * Hosts a WebView page, reached either through a URL passed in the intent or through an article id
 * whose real URL is fetched first, and bridges that page to native features. onCreate reads the
 * extras, configures the WebView and its clients, and registers the JS bridge under the name
 * android. It then calls GetArticle or ToWeb; ToWeb appends login and city query parameters,
 * writes cookies and loads the page. Page script calls the JS methods, and results go back to the
 * page as javascript: URLs, either directly or through the static handlers, the upload chain
 * started from onActivityResult, or permission results. The sign flow chains
 * getDeviceIdentification, isSignActivity and loadData. onDestroy cancels tagged requests and,
 * unless MainActivity.register_flag is 1, wipes cookies, web storage and the database folder.
 */
package com.zentevex.october.pages.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.pridelia.utils.DetectUtil;
import com.google.gson.Gson;
import com.icbc.bas.face.base.Result;
import com.icbc.bas.face.defines.ILiveCheckCallback;
import com.icbc.bas.face.main.BASFaceConfig;
import com.icbc.bas.face.utils.BASFaceHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zentevex.october.util.AndroidBug5497Workaround;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.LaunchActivity;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.MyBASFaceActivity;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.home.CommonwealHorizonsActivity;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.activity.home.GroupListActivity;
import com.zentevex.october.activity.home.newhome.header.HomeNoticeHeader;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.activity.personal.PersonalInfoActivity;
import com.zentevex.october.activity.qrc.QrcActivity;
import com.zentevex.october.activity.sign.SignActivity;
import com.zentevex.october.bean.ArticleBean;
import com.zentevex.october.bean.CardActivityDetailBean;
import com.zentevex.october.bean.CardActivitySignBean;
import com.zentevex.october.bean.TokenBean;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.activity.signactivity.SignResultActivity;
import com.zentevex.october.pages.main.gongyishow.AddGYShowActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.power.Permission1Checker;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.util.CharacterUtils;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.DownPicUtil;
import com.zentevex.october.util.FileUtils;
import com.zentevex.october.util.GsonTool;
import com.zentevex.october.util.MD5Util;
import com.zentevex.october.util.MacAddressUtil;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.UiCommon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class WebActivity extends ExActivity {

	private TextView tvTitle, tvClose;
	private ImageView btnRight;

	/**
	 * Shows the combined location and storage rationale whose text is set in onCreate. onCreate
	 * and getLocation open it with the tags web100 and web200 and pass it permissionChecker to
	 * carry on with.
	 */
	private Permission1Checker permission1Checker;
	/**
	 * A second Permission1Checker that holds the phone rationale text. mcall opens it with the tag
	 * web300 on the first call that lacks the permission.
	 */
	private Permission1Checker permission2Checker;

	/**
	 * Milliseconds since the epoch, taken each time ToWeb runs and appended to the loaded URL as
	 * the time parameter.
	 */
	private Long time;

	/**
	 * Non-null exactly while an HTML5 fullscreen view is attached. showCustomView sets these
	 * fields together; hideCustomView clears the view and the container and tells
	 * customViewCallback that the view is gone.
	 */
	private View customView;
	private FrameLayout fullscreenContainer;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private FrameLayout viewAll;
	private View content;
    private TextView webTitle;
    private ImageView web_return,web_share,web_close;
    private RelativeLayout web_top;
	/**
	 * Gate for callSign: the sign flow only starts while this is true. The sign callbacks in
	 * isSignActivity and loadData set it back to true when they end in a tip, a redirect or an
	 * error.
	 */
	private boolean isLoadOver = true;
	/**
	 * Image file taken from the liveness result in onActivityResult. getToken and uploadFile read
	 * it later, so it has to be set before getToken runs.
	 */
	File avatarFile;
	/**
	 * Static, so the 1500 ms debounce in isNotFastClick spans every WebActivity instance rather
	 * than a single page.
	 */
	private static long lastClickTime;
    /**
     * Raw identifiers filled by getDeviceIdentification. Each stays null if its system call throws
     * or returns null, and isSignActivity sends all three joined together.
     */
    private String android_id;
    private String imei;
    private String imsi;
	/**
	 * The unhashed identifier chosen by getDeviceIdentification. It is kept so callSign can test
	 * it, since App.DUID holds the MD5 form.
	 */
	private String powerid;
    private boolean isSetTitle=false;  //是否手动设置标题
    /**
     * Read from the ConcealShow intent extra. When true, ToWeb loads mUrl without appending login
     * and city parameters, setCookie writes no cookies, and onCreate skips its JavaScript and
     * permission block.
     */
    private boolean isConcealShow = false;

	/**
	 * Minimum gap, in milliseconds, between two calls that isNotFastClick accepts.
	 */
	private static final int MIN_CLICK_DELAY_TIME = 1500;
	private static final String PACKAGE_URL_SCHEME = "package:";
	
	/**
	 * Static so that other screens can post to them. getFaseHandler and getHandler replace them in
	 * every onCreate, so they target the most recently created WebActivity, which they hold only
	 * weakly.
	 */
	public static Handler latHandler;
	public static Handler mHandler;
	
	
	/**
	 * Creates latHandler on the looper of the calling thread. onCreate calls it, so its messages
	 * are handled on the main thread, where WebView calls are allowed.
	 */
	public void getFaseHandler(){
		latHandler = new MyLatHandler(this);
		
	}
	     /**
	      * Any message, whatever it carries, pushes the location stored in App.me to the page. The
	      * activity is held through a WeakReference so a pending message cannot keep a finished
	      * screen in memory; if the activity has been collected, the message is dropped.
	      */
	     static class MyLatHandler extends Handler{
        	 WeakReference<Context> reference;	
    		private final WeakReference<WebActivity> mActivity;

    		public MyLatHandler(WebActivity activity) {
    			mActivity = new WeakReference<WebActivity>(activity);
    		}
    		@Override
    		public void handleMessage(Message msg) {
    			super.handleMessage(msg);
    			final WebActivity activity = mActivity.get();  
    		    // The fields are concatenated into JSON text with every value quoted. For example,
    		    // longitude 120.5 and latitude 30.2 give
    		    // {"longitude":"120.5","latitude":"30.2",...}. The whole text is then wrapped in
    		    // single quotes as the string argument of getLocationCallbackFun.
    		    String obj= "{\"longitude\":\""+App.me.earth_lnt+"\",\"latitude\":\""+App.me.earth_lat+"\",\"province\":\""+App.me.province+"\",\"city\":\""+App.me.city+"\",\"district\":\""+App.me.district+"\",\"street\":\""+App.me.street+"\",\"currentaddress\":\""+App.me.address+"\"}";
    		      if(activity!=null){
                    activity.webView.loadUrl("javascript:getLocationCallbackFun('"+obj+"')");
    		        }
    			}
         }
	
    /**
     * Returns true only when at least MIN_CLICK_DELAY_TIME ms have passed since the previous call,
     * and it records every call, accepted or not. The very first call passes because lastClickTime
     * starts at 0. Calls at 0, 1000, 2000 and 3600 ms after an earlier accepted call give true,
     * false, false, true, because the 2000 ms call is measured from 1000, not from 0.
     */
    private static boolean isNotFastClick() {
        long curClickTime = System.currentTimeMillis();
        boolean isNot = false;
        if((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            isNot = true;
        }
        lastClickTime = curClickTime;
        return isNot;
    }
	/**
	 * Object registered under the name android, so page script calls android.getLocation() and so
	 * on. Only the annotated methods are reachable from the page; turnBase64ToImage has no
	 * annotation and serves only the other methods here.
	 */
	class JS {

        /**
         * 活体验证
         */
        @JavascriptInterface
        public void getOpenBiopsy(){
            // Debounced through isNotFastClick, so two quick calls from the page start only one
            // liveness check.
            if (isNotFastClick()) {
                startLiveness();
            }
        }

		/**
         * 获取坐标
         */
        @JavascriptInterface
        public void getLocation() {
        	// Starts native locating when both location permissions are held. App.webcount, which
        	// onCreate raises, decides how a missing permission is handled: while it is 0 or 1 the
        	// rationale dialog opens with tag web200; on later screens only a toast asks the user
        	// to go to system settings.
        	Log.i("callLocation",".......");
            if(App.webcount<=1) {
                if (ActivityCompat.checkSelfPermission(WebActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(WebActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // startLocating is posted to the main thread because this method runs on the
                    // bridge thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            App.me.startLocating(true);
                        }
                    });
                } else {
                    //第一次安装请求定位及读写SDcard权限
                    permission1Checker.showDialog(WebActivity.this, "web200", permissionChecker);
                }
            }
            else {
                if (ActivityCompat.checkSelfPermission(WebActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(WebActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            App.me.startLocating(true);
                        }
                    });
                } else {
                    Toast.makeText(WebActivity.this, "为保证您正常使用该功能，请前往系统设置开启存储访问和定位权限。", Toast.LENGTH_SHORT).show();
                }
            }
        }

        /** 截屏
         */
        @JavascriptInterface
        public void screenshot() {
            // The whole capture runs on the main thread because capturePicture and the other
            // WebView calls have to be made there.
            WebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Picture snapShot = webView.capturePicture();
                    // The bitmap covers the full page, not just the visible part, at 4 bytes per
                    // pixel. A page 1080 by 5000 pixels needs 1080 × 5000 × 4 = 21,600,000 bytes,
                    // about 21.6 MB.
                    Bitmap bitmap = Bitmap.createBitmap(snapShot.getWidth(),
                            snapShot.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    snapShot.draw(canvas);
                    if (bitmap != null) {
                        try {

                            //获取内置SD卡路径
                            String sdCardPath = Environment.getExternalStorageDirectory().getPath();
                            //创建图片文件夹的路径
                            File dirFirstFolder = new File(sdCardPath + "/Zyh");
                            // mkdirs also creates missing parents. If the folder cannot be made,
                            // opening the stream below throws and the catch shows the failure
                            // toast.
                            if (!dirFirstFolder.exists()) {//如果该文件夹不存在，则进行创建
                                dirFirstFolder.mkdirs();//创建文件夹
                            }
                            //将要保存图片的路径
                            String filePath = dirFirstFolder + File.separator + System.currentTimeMillis() + ".jpg";
                            // Each file is named by the current millisecond, as in
                            // <sd>/Zyh/<millis>.jpg, so captures made in different milliseconds
                            // get different files.
                            File file = new File(filePath);
                            FileOutputStream os = new FileOutputStream(file);
                            try {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                                os.flush();
                            } finally {
                                // The finally block closes the stream even when compress or flush
                                // throws; the exception still reaches the outer catch, which shows
                                // the failure toast.
                                os.close();
                            }
                            DialogToast.showSuccessToastShort("图片保存成功");

                            // 最后通知图库更新
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            // The media scanner broadcast makes the gallery list the new file
                            // without waiting for a full rescan.
                            Uri uri = Uri.fromFile(file);
                            intent.setData(uri);
                            sendBroadcast(intent);

                            // After saving, the same bitmap is offered to the share sheet.
                            ShareUtil shareUtil = new ShareUtil(WebActivity.this);
                            shareUtil.open(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogToast.showFailureToastShort("图片保存失败");
                        }
                    }
                }
            });
        }

        /**
         * 网页内-分享调原生
         */
        @JavascriptInterface
        public void JSshareUtil(String title, String url, String icon,String describe){
        	// The four share values are stored in activity fields before the permission check.
        	// When permissions are missing, the share happens later in case 0 of
        	// onRequestPermissionsResult, which reads these fields. On a first run (FirstRun
        	// preference true, which is also the default) permissions are requested directly;
        	// otherwise permissionChecker shows its explanation dialog.
        	WebActivity.this.url = url;
        	WebActivity.this.title = title;
        	WebActivity.this.icon = icon;
        	WebActivity.this.describe = describe;
			// 申请定位及存储的权限
			if (permissionChecker.isLackPermissions(PERMISSIONS)) {
				if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
					permissionChecker.requestPermissions();
				} else {
					permissionChecker.showDialog();
				}
			} else {
				// Every permission in PERMISSIONS is held, so the share opens at once with the
				// values just passed in.
				shareUtil.open(title, url, icon, describe);
			}
        }

        /**
         * 调用微信小程序
         * id 小程序原始id
         * url 小程序页面路径
         */
        @JavascriptInterface
        public void openWeChatApplet(final String url, final String id) {
            // The parameters arrive as page path first, then original id. The request opens the
            // release build of the mini program through App.api, on the main thread.
            WebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = id; // 填小程序原始id
                    req.path = url; // 拉起小程序页面的可带参路径
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
                    App.api.sendReq(req);
                }
            });
        }
        
        /**
         * 获取用户信息
         */
        @JavascriptInterface
        public void getUserInfo() {
            // Answers the page with JSON text holding the login token from KEY_LOGIN_TOKEN, the
            // selected city id and the app version name. ToWeb and setCookie fall back to a fixed
            // city id, but this reads App.me.select_city.id directly, so select_city has to be set
            // here.
            WebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String userInfo = "{\"__zyh_app_id__\":\"android\",\"__zyh_app_token__\":\""+App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", null)+"\",\"__zyh_app_city_id__\":\""+App.me.select_city.id+"\",\"__zyh_app_version__\":\""+ UiCommon.INSTANCE.getCurrVersionName(WebActivity.this)+"\"}";
                    webView.loadUrl("javascript:getUserInfoCallbackFun('"+userInfo+"')");
                }
            });
        }
        
        /**
         * 网页登陆
         */
        @JavascriptInterface
        public void JSLogin(String url) {
    		// Opens LoginActivity only when the stored login id KEY_LOGIN_INFO2 is absent, empty
    		// or the text null. When a user is logged in, it does nothing.
    		if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))||App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
    			Intent intent = new Intent(WebActivity.this, LoginActivity.class);
                startActivity(intent);
    		}
        }
        
        /**
         * 转到后台指定页面
         */
        @JavascriptInterface
        public void JSopenUtil(String type,String id){
        	
			// Only two link types are handled, and each opens a native screen with id. Any other
			// type is ignored.
			if ("applink_zyz_card".equals(type)) {
				MyNameCardActivity.go(WebActivity.this, id);
			}else if ("applink_department_detail".equals(type)) {
				GroupDetailActivity.go(WebActivity.this, id);
			}
		}
        
        
    	/**
    	 * 拨打电话
    	 * 
    	 * @param tel
    	 */
    	@JavascriptInterface
    	public void mcall(String tel) {
			// App.telcount counts calls. Without the phone permission, the first call shows the
			// rationale dialog with tag web300; the second and later calls go straight to dial,
			// whose catch turns a refused call into the failure toast. With the permission, it
			// dials and resets the count to 0.
			App.telcount++;
			// 申请电话的权限
			if (permissionChecker.isLackPermissions(MainActivity.PERMISSIONS_READ_PHONE_STATE)) {
				if(App.telcount<=1) {
					permission2Checker.showDialog(WebActivity.this, "web300", permissionChecker);	
				}
				else {
					dial();
                }	
			} else {
				dial();
				App.telcount =0;
			}
    	}

    	/**
    	 * ACTION_CALL starts the call without a confirmation screen. Any exception, such as a
    	 * SecurityException without the call permission or no app to handle the intent, shows the
    	 * failure toast instead of crashing.
    	 */
    	private void dial() {
			try {
				Intent intent = new Intent(Intent.ACTION_CALL);
				Uri data = Uri.parse("tel:400-555-0100");
				intent.setData(data);
				startActivity(intent);
			} catch (Exception e) {
				DialogToast.showFailureToastShort("无法拨打电话");
			}
    	}
    	
		/**
		 * 跳转签到界面
		 */
		@JavascriptInterface
		public void callSign() {
			// Sign entry point from the page. It requires isLoadOver and a login, otherwise the
			// login screen opens. Next come the PERMISSIONS checks, handled as in JSshareUtil,
			// then device identification, and finally the server check in isSignActivity.
			if (isLoadOver) {
				if (App.me.loginCenter2.isLoggedin()) {
					if (permissionChecker.isLackPermissions(PERMISSIONS)) {
						if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
							permissionChecker.requestPermissions();
						} else {
							permissionChecker.showDialog();
						}
					} else {
						getDeviceIdentification();
						// powerid is rejected when isSameChars flags it, when it equals the fixed
						// value written here, or when it has fewer than 5 characters, such as a
						// 4-character id. The fallback tries imsi, skipping blank or isSameChars
						// values, then android_id. The chosen raw value goes into both App.DUID
						// and powerid, replacing the MD5 form that getDeviceIdentification stored.
						if (CharacterUtils.isSameChars(powerid)||powerid.equals("812345678912345")||powerid.length()<5) {
							if (imsi != null && !"".equals(imsi.trim()) && !CharacterUtils.isSameChars(imsi)) {
								App.DUID = imsi;
							} else if (android_id != null && !"".equals(android_id.trim())) {
								App.DUID = android_id;
							}
							 powerid = App.DUID;
						}
						isSignActivity();
					}
				} else {
					App.me.loginCenter2.logIn(WebActivity.this);
				}
			}
		}


        /**
         * 保存图片
         * @param url
         */
        @JavascriptInterface
        public void downLoadPic(final String url) {
            // Asks for confirmation first; only the confirm button downloads the image, and the
            // cancel listener is empty. The downloaded path is broadcast to the media scanner so
            // the gallery shows it.
            UiCommon.showDeleteConfirmDialog(WebActivity.this, "", "是否保存图片到本地？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownPicUtil.downPic(url, new DownPicUtil.DownFinishListener() {
                        @Override
                        public void getDownPath(String s) {
                            DialogToast.showSuccessToastShort("图片已保存");
                            WebActivity.this.sendBoardCast(new File(s));
                        }
                    });
                }
            },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
        }

        /**
         * 分享图片
         * @param url
         */
        @JavascriptInterface
        public void doSharePic(String url) {
            // Shares an image given by URL. The loading dialog opened when sharing starts is
            // dismissed on result, error and cancel alike, so it closes whichever way the share
            // ends.
            ShareUtil shareUtil = new ShareUtil(WebActivity.this);
            shareUtil.open(url, new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    DialogToast.showLoadingDialog(WebActivity.this);
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    DialogToast.dialogdismiss();
                }
                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    DialogToast.dialogdismiss();
                }
                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    DialogToast.dialogdismiss();
                }
            });
        }

        /**
         * 保存base64格式图片
         * @param base64String
         */
        @JavascriptInterface
        public void downloadImageWithBase64(final String base64String){
            // Same flow as downLoadPic for an inline image: the text is decoded by
            // turnBase64ToImage before saving, and a null bitmap is passed on if decoding fails.
            UiCommon.showDeleteConfirmDialog(WebActivity.this, "", "是否保存图片到本地？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DownPicUtil.saveImageToGallery(turnBase64ToImage(base64String), new DownPicUtil.DownFinishListener() {
                                @Override
                                public void getDownPath(String s) {
                                    DialogToast.showSuccessToastShort("图片已保存");
                                    WebActivity.this.sendBoardCast(new File(s));
                                }
                            });
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
        }

        /**
         * 分享，base64格式图片
         * @param base64String
         */
        @JavascriptInterface
        public void shareImageWithBase64(String base64String) {
            // Shares an inline image decoded by turnBase64ToImage, with the same loading-dialog
            // handling as doSharePic.
            ShareUtil shareUtil = new ShareUtil(WebActivity.this);
            shareUtil.open(turnBase64ToImage(base64String), new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    DialogToast.showLoadingDialog(WebActivity.this);
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    DialogToast.dialogdismiss();
                }
                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    DialogToast.dialogdismiss();
                }
                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    DialogToast.dialogdismiss();
                }
            });
        }

        /**
         * 根据type跳转至指定页面
         * @param turnType，type字段
         * @param id，type相关id等
         */
        @JavascriptInterface
        public void doTurnActivity(String turnType, String id) {
            // Maps a page link type to a native screen; unknown types are ignored. For
            // applink_activity_scan, the scanner result comes back in onActivityResult under
            // WEB_SCAN and is handed to the page's scanCallback.
            if ("applink_benefit_news_list".equals(turnType)) {
                Intent intent = new Intent(WebActivity.this, CommonwealHorizonsActivity.class);
                intent.putExtra("turnType", turnType);
                intent.putExtra("id", id);
                startActivity(intent);
            } else if("applink_benefit_issue".equals(turnType)){
                // Here id carries JSON, such as
                // {"activityId":"a1","signId":"s1","activityName":"n"}. Gson returns null for an
                // empty text or the literal null, which leads to the toast. Text that is not valid
                // JSON makes Gson throw a JsonSyntaxException out of this bridge method.
                AddShowBean bean = new Gson().fromJson(id, AddShowBean.class);
                if(bean != null){
                    AddGYShowActivity.go(WebActivity.this, bean.getActivityId(), bean.getSignId(), bean.getActivityName());
                } else {
                    DialogToast.showToastShort("缺少有效参数" + id);
                }

            } else if("applink_signin".equals(turnType)){
                // Runs the same sign flow, with the same gates, as a direct callSign from the
                // page.
                callSign();
            } else if("applink_zyz_information".equals(turnType)) {
                // 个人中心
                PersonalInfoActivity.go(WebActivity.this);
            } else if ("applink_activity_detail".equals(turnType)) {
                ActivityDetailActivity.go(WebActivity.this, id);
            } else if ("applink_department_detail".equals(turnType)) {
                GroupDetailActivity.go(WebActivity.this, id);
            } else if ("applink_department_list".equals(turnType)) {
                GroupListActivity.go(WebActivity.this);
            } else if ("applink_activity_list".equals(turnType)) {
                Intent intent = new Intent(WebActivity.this, ActivityListActivity.class);
                startActivity(intent);
            } else if ("applink_activity_scan".equals(turnType)) {
                Intent intent = new Intent(WebActivity.this, QrcActivity.class);
                intent.putExtra("from", "web");
                startActivityForResult(intent, WEB_SCAN);
            }
		}

        /**
         * Lets page script close this screen, which then runs the teardown in onDestroy.
         */
        @JavascriptInterface
        public void finish() {
            WebActivity.this.finish();
        }

        /**
         * base64格式转Bitmap格式
         * @param imageBase64
         * @return
         */
        public Bitmap turnBase64ToImage(String imageBase64){
            // Drops everything up to and including the first comma, so a data URL such as
            // data:image/png;base64,AAAA decodes only AAAA. Text without a comma (indexOf gives
            // -1, so substring starts at 0) is decoded whole. Returns null when the input is null,
            // the Base64 text is invalid, or the bytes are not an image that BitmapFactory can
            // read.
            Bitmap bitmap = null;
            try {
                byte[] bitmapArray;
                bitmapArray = Base64.decode(imageBase64.substring(imageBase64.indexOf(",") + 1), Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            } catch (Exception e){
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Gson target for the applink_benefit_issue JSON; its field names have to match the JSON
         * keys activityId, signId and activityName.
         */
        class AddShowBean {
            private String activityId;
            private String signId;
            private String activityName;

            public String getActivityId() {
                return activityId;
            }

            public void setActivityId(String activityId) {
                this.activityId = activityId;
            }

            public String getSignId() {
                return signId;
            }

            public void setSignId(String signId) {
                this.signId = signId;
            }

            public String getActivityName() {
                return activityName;
            }

            public void setActivityName(String activityName) {
                this.activityName = activityName;
            }
        }
	}

    /**
     * Handles a path posted by savePictureListener. It inserts the file into the MediaStore image
     * table, titled with the last path segment (/a/b/pic.jpg gives pic.jpg), then broadcasts a
     * scan and shows a toast. An insert failure is only logged; the broadcast and toast still
     * follow.
     */
    static class MyPicHandler extends Handler{
    	WeakReference<Context> reference;	
		private final WeakReference<WebActivity> mActivity;
		public MyPicHandler(WebActivity activity) {
			mActivity = new WeakReference<WebActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final WebActivity activity = mActivity.get();  
		    String picFile = (String) msg.obj;
            String[] split = picFile.split("/");
            String fileName = split[split.length - 1];
            //保存
            try {
                MediaStore.Images.Media.insertImage(activity.getContentResolver(), picFile, fileName, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //更新相册 最后通知图库更新
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+picFile)));

            Toast.makeText(activity, "图片保存图库成功", Toast.LENGTH_LONG).show();
		}
    }
    
    /**
     * Confirm action of the long-press image dialog. It reads the image URL from hitTestResult,
     * which onLongClick set just before showing the dialog, and passes the downloaded path to
     * handler so MyPicHandler stores it in the gallery. The dialog closes right away; the download
     * finishes later.
     */
    DialogListener savePictureListener = new DialogListener() {
        @Override
        public void onConfirm(final Dialog dialog) {
            String url = hitTestResult.getExtra();
			DownPicUtil.downPic(url, new DownPicUtil.DownFinishListener() {
                @Override
                public void getDownPath(String s) {
                    Message msg = Message.obtain();
					msg.obj = s;
					handler.sendMessage(msg);
                }
            });
        	
            dialog.cancel();
        }
        @Override
        public void onCancl(Dialog dialog) {
            dialog.cancel();
        }
    };
	 
    /**
     * Location and storage permissions that JSshareUtil and callSign need before going on;
     * isLackPermissions checks the whole set.
     */
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private PermissionChecker permissionChecker;// 权限检测器
    private LocationClient mLocationClient;
    private String webviewTitle=null;
	/**
	 * Request code for the QR scanner started by doTurnActivity; onActivityResult matches it to
	 * route the result to scanCallback.
	 */
	private static final int WEB_SCAN = 88;

	/**
	 * Builds the screen in a fixed order: permission checkers, both title bars, the static
	 * handlers and share helper, intent extras, WebView settings and clients, then the first load.
	 * The handlers and the android bridge are in place before GetArticle or ToWeb runs, so the
	 * first page and its callbacks find them set.
	 */
	@SuppressLint("JavascriptInterface")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        
        AndroidBug5497Workaround.assistActivity(this);

		// The base checker. Both Permission1Checker dialogs are given this instance, and the JS
		// bridge uses it to test and request PERMISSIONS.
		permissionChecker = new PermissionChecker(this);
		permissionChecker.setTitle(getString(R.string.check_info_title));
		permissionChecker.setMessage(getString(R.string.check_info_base_message));
        
        permission1Checker = new Permission1Checker(this);
        permission1Checker.setTitle(getString(R.string.check_info_all_title));
        permission1Checker.setMessage("请求定位手机权限：\n\n需要获取您设备的位置权限，主要用于城市定位确认、附近活动推荐和签到签退定位比对等功能。\n\n请求储存权限：\n\n用于您保存公益秀图片、活动后公益海报、用户头像和活动专题海报等功能。");
        
        permission2Checker = new Permission1Checker(this);
	  	permission2Checker.setTitle(getString(R.string.check_info_all_title));
	    permission2Checker.setMessage(getString(R.string.check_info_phone));
        
        isConcealShow = getIntent().getBooleanExtra("ConcealShow",false);
        
        web_top = (RelativeLayout)findViewById(R.id.web_top);
        web_return = (ImageView) findViewById(R.id.web_return);
        webTitle = (TextView) findViewById(R.id.title);
        web_close = (ImageView) findViewById(R.id.web_close);
        web_share = (ImageView) findViewById(R.id.web_share);
        
        // The weball_ views form the alternate top bar used for fullscreen articles. ToWeb shows
        // one bar and hides the other, and every back, share and close action is wired to both
        // bars.
        weball_top = (RelativeLayout)findViewById(R.id.weball_top);
        weball_return = (ImageView) findViewById(R.id.weball_return);
        weball_close = (ImageView) findViewById(R.id.weball_close);
        weball_share = (ImageView) findViewById(R.id.weball_share);
        
        
        // A translucent status bar lets the layout draw under it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        
        mLocationClient = new LocationClient(getApplicationContext());
        getHandler();
        getFaseHandler();
        shareUtil = new ShareUtil(this);

        // The id is read first because a non-empty id takes priority over the URL when onCreate
        // chooses the first load.
        mId = getIntent().getStringExtra(BUNDLE_KEY_ID);
        mUrl = getIntent().getStringExtra(BUNDLE_KEY_URL);
        webviewTitle = getIntent().getStringExtra(BUNDLE_KEY_TITLE);
        
        webView = (WebView) findViewById(R.id.webview);
        // 解决任意文件读取漏洞
        webView.getSettings().setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        content = findViewById(R.id.content);
		this.viewAll = (FrameLayout) findViewById(R.id.fl_all);

		// 下载链接交给浏览器打开
		webView.setDownloadListener(new DownloadListener() {
			// isDownload works as a one-shot skip. When shouldOverrideUrlLoading has just handed a
			// non-web URL to another app, it sets the flag to false; the next download start is
			// then ignored and the flag returns to true. Otherwise the download URL opens in an
			// external browser.
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			    if(isDownload) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    WebActivity.this.startActivity(intent);
                }
                isDownload = true;
			}
		});

		// Compatibility mode lets an HTTPS page load some HTTP subresources, such as images, that
		// the stricter default would block.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
        
        // Back arrow of the normal bar. When the current URL equals mUrl, which includes the
        // parameters ToWeb appended, the screen closes even if history remains. Otherwise it goes
        // back one page and shows the close buttons only while still away from mUrl. register_flag
        // is reset to 0 so that onDestroy wipes web data.
        findViewById(R.id.web_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	MainActivity.register_flag = 0;
            	if (webView.canGoBack()) {
                   	 String url = webView.getUrl();
                   	 if (url.equals(mUrl)) {
                   		  finish();
                       } else {
                    	webView.goBack();
                        if (webView.canGoBack()) {
                       	 String url1 = webView.getUrl();
                       	 if (url1.equals(mUrl)) {
                       		web_close.setVisibility(View.GONE);
                       		weball_close.setVisibility(View.GONE);
                       	 } else{
                       		web_close.setVisibility(View.VISIBLE);
                       		weball_close.setVisibility(View.VISIBLE);
                       	 }
                        }else{
                        	web_close.setVisibility(View.GONE);
                        	weball_close.setVisibility(View.GONE);
                        }
                       }
               } else {
                  	finish();
                  	}
            	}
        });
        
        // Same back logic for the fullscreen bar. The close buttons of both bars are updated
        // together, so whichever bar ToWeb shows stays in step.
        findViewById(R.id.weball_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	MainActivity.register_flag = 0;
            	if (webView.canGoBack()) {
                   	 String url = webView.getUrl();
                   	 if (url.equals(mUrl)) {
                   		  finish();
                       } else {
                    	webView.goBack();
                        if (webView.canGoBack()) {
                       	 String url1 = webView.getUrl();
                       	 if (url1.equals(mUrl)) {
                       		web_close.setVisibility(View.GONE);
                       		weball_close.setVisibility(View.GONE);
                       	 } else{
                       		web_close.setVisibility(View.VISIBLE);
                       		weball_close.setVisibility(View.VISIBLE);
                       	 }
                        }else{
                        	web_close.setVisibility(View.GONE);
                        	weball_close.setVisibility(View.GONE);
                        }
                       }
               } else {
                  	finish();
                  	}
            	}
        });
        
        
        // Shares the article's share data set by GetArticle, which also sets this button's
        // visibility. With a URL-only launch these fields stay null.
        web_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUrl != null) {
					shareUtil.open(mTitle, mShare_url, mIcon, mDescribe);
				}
			}
		});
        
        weball_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUrl != null) {
					shareUtil.open(mTitle, mShare_url, mIcon, mDescribe);
				}
			}
		});

        // Closing resets register_flag to 0 first, which makes onDestroy clear cookies, web
        // storage and the database folder.
        web_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	MainActivity.register_flag = 0;
            	finish();
            }
        });
        
        weball_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	MainActivity.register_flag = 0;
            	finish();
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        // Client for page loads. It rewrites cookies as each page starts, refuses pages with
        // certificate errors, and routes non-web links to other apps.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                CookieManager cookieManager = CookieManager.getInstance();
				String cookieStr = cookieManager.getCookie(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // setCookie runs on every page start, so the app cookies for mUrl carry the
                // current token and city before the page makes its own requests.
                setCookie();
                CookieManager cookieManager = CookieManager.getInstance();
				String cookieStr = cookieManager.getCookie(url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() stops the load on any certificate error instead of proceeding, so such
                // a page shows nothing.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 // JavaScript is switched off for file URLs and on for everything else, so the
                 // setting follows the last intercepted link.
                 if(url.startsWith("file://")){
                     webView.getSettings().setJavaScriptEnabled(false);
                }else{
                     webView.getSettings().setJavaScriptEnabled(true);
                }
                // Listed app schemes go to the app that handles them. http and https return false,
                // so the WebView loads them itself. Any other scheme also leaves the WebView, and
                // that path sets isDownload to false.
                boolean needopen = false;
                if (url.startsWith("tbopen")) {
                    needopen = true;
                } else if (url.startsWith("taobao")) {
                    needopen = true;
                } else if (url.startsWith("imeituan")) {
                    needopen = true;
                } else if (url.startsWith("pinduoduo")) {
                    needopen = true;
                } else if (url.startsWith("ctrip")) {
                    needopen = true;
                } else if (url.startsWith("taobaotravel")) {
                    needopen = true;
                } else if (url.startsWith("eleme")) {
                    needopen = true;
                } else if (url.startsWith("alipay")) {
                    needopen = true;
                } else if (url.startsWith("openapp.jdmobile") || url.startsWith("openApp.jdMobile")) {
                    needopen = true;
                    // The lower-case form of this scheme is rewritten to the mixed-case form
                    // before the intent is built, so only one spelling reaches the target app.
                    if (url.startsWith("openapp.jdmobile")) {
                        url = url.replaceFirst("openapp.jdmobile", "openApp.jdMobile");
                    }
                } else if (url.startsWith("itms-apps") || url.startsWith("itunes.apple.com/app")) {
                    needopen = true;
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }

                try {
                    if (needopen) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        isDownload = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // Returning true tells the WebView not to load this URL itself. When no app
                // handles it, the exception is caught and the link simply does nothing.
                return true;

            }

        });
        // wvcc handles titles, new windows, fullscreen video, file choosers, geolocation prompts
        // and alerts.
        webView.setWebChromeClient(wvcc);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true); // 设置JS功能可用
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDatabaseEnabled(true);
        // Two bridge objects are registered: android for the JS class, and stub, whose empty
        // startFunction JsParse uses as a target when it calls getBiopsyUrl.
        webView.addJavascriptInterface(new JS(), "android"); // 注册js函数
        webView.addJavascriptInterface(new JavaScriptInterface(), "stub");
        // Removes these three names so that page script finds no object under them.
        webView.removeJavascriptInterface("searchBoxjavaBridge_");
        webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		webView.getSettings().setLoadsImagesAutomatically(true);// 加载图片
		WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setDisplayZoomControls(false);
        settings.setMediaPlaybackRequiresUserGesture(false);  // 解决播放多媒体文件需要触碰的问题，视频播放问题
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        // Geolocation data lives in the private database folder, the same folder onDestroy empties
        // when it clears web data.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationDatabasePath(dir); // 设置定位的数据库路径
        settings.setGeolocationEnabled(true); // 启用地理定位
        // 1024 × 1024 × 8 = 8,388,608 bytes of application cache.
        settings.setAppCacheMaxSize(1024 * 1024 * 8); // 设置缓冲大小为8M
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath); // 设置缓存路径
        webView.getSettings().setAppCacheEnabled(true); // 开启缓存功能

        // A long press on an image opens the save dialog. hitTestResult is kept in a field because
        // savePictureListener reads it when the user confirms. Returning true for every long press
        // consumes the event, so it does not reach the WebView's own long-press handling.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
        	
			@Override
			public boolean onLongClick(View v) {
				hitTestResult = webView.getHitTestResult();
				if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
					UiCommon.INSTANCE.showDialog5(WebActivity.this, "保存图片到本地", savePictureListener, "取消", "确认");
					
				}
				return true;
			}
		});
        // The location client is started and attached to this WebView before the first load.
        mLocationClient.start();
        mLocationClient.enableAssistantLocation(webView); 
        
        // Picks the first load. An article id goes through GetArticle, which fetches the real URL;
        // otherwise a URL is loaded by ToWeb; with neither, the screen closes. The text null
        // counts as absent for both extras.
        if (!TextUtils.isEmpty(mId) && !mId.equals("null")) {
            GetArticle(mId);
        } else if (!TextUtils.isEmpty(mUrl) && !mUrl.equals("null")) {
           ToWeb();
        } else {
            finish();
        }
        // Runs after the first load has started. Depending on fixed address fragments in mUrl,
        // JavaScript is turned off, or JavaScript and the android bridge are set up again. In the
        // last branch, App.webcount rises and the storage permission is checked.
        if(!isConcealShow){
    		if(mUrl!=null&&mUrl.contains("http://weapi.sample-city.example/")) {
    			webView.getSettings().setJavaScriptEnabled(false);
    		}
    		else if(mUrl!=null&&mUrl.contains("https://m.sample-app.example/html/department-apply/nb-join.html")) {
    	        webView.getSettings().setJavaScriptEnabled(true); // 设置JS功能可用
                webView.addJavascriptInterface(new JS(), "android"); // 注册js函数
                webView.removeJavascriptInterface("searchBoxjavaBridge_");
                webView.removeJavascriptInterface("accessibility");
        		webView.removeJavascriptInterface("accessibilityTraversal");
    		}
    		else {
    	        webView.getSettings().setJavaScriptEnabled(true); // 设置JS功能可用
                webView.addJavascriptInterface(new JS(), "android"); // 注册js函数
                webView.removeJavascriptInterface("searchBoxjavaBridge_");
                webView.removeJavascriptInterface("accessibility");
        		webView.removeJavascriptInterface("accessibilityTraversal");
        		
               // Counts screens that pass through this branch. The first (0 to 1) shows the
               // rationale dialog with tag web100 when storage is missing; from the second (1 to
               // 2) on, only a toast points to system settings.
               App.webcount = App.webcount + 1;
               if(App.webcount<=1) {
               // 拥有读写SDcard权限
               if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
               } else {
            	 //第一次安装请求定位及读写SDcard权限
            	 permission1Checker.showDialog(WebActivity.this, "web100", permissionChecker);
               }
               }
               else {
                   if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                   } else {
                	   Toast.makeText(this, "为保证您正常使用该功能，请前往系统设置开启存储访问权限。", Toast.LENGTH_SHORT).show();
                   }	
               }
	
            }
        }
     
    }
    
    /**
     * Hands an uploaded image URL to the page by calling getBiopsyUrl with an object literal. For
     * example, <image url> gives javascript:stub.startFunction(getBiopsyUrl({'url':'<image
     * url>'})). The return value goes to stub.startFunction, which ignores it. Posted to the main
     * thread because loadUrl has to run there.
     */
    public void JsParse(String img) {
		final String biopsy_url =img;
		WebActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String result="{'url':'"+biopsy_url+"'}";
				Log.i("qiniusuccess",result);
				String mUrl = "javascript:stub.startFunction(getBiopsyUrl(" + result +"));";
				webView.loadUrl(mUrl);
			}
		});

	}

    /**
     * In landscape the status bar is hidden with FLAG_FULLSCREEN; in portrait it is forced
     * visible. Each case clears the other flag before setting its own, so the two are not set
     * together.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        switch (config.orientation)
        {
            case Configuration.ORIENTATION_LANDSCAPE:
                //切换成横屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                //切换成竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            default:
                break;
        }

    }

	/**
	 * Creates mHandler. Any message sent to it calls ToWeb on the activity it was made for, if
	 * that activity still exists.
	 */
	public void getHandler() {
		mHandler = new MyHandler(this);
	}
	     static class MyHandler extends Handler{
        	 WeakReference<Context> reference;	
    		private final WeakReference<WebActivity> mActivity;

    		public MyHandler(WebActivity activity) {
    			mActivity = new WeakReference<WebActivity>(activity);
    		}
    		@Override
    		public void handleMessage(Message msg) {
    			super.handleMessage(msg);
    			final WebActivity activity = mActivity.get();
    			if (activity != null) {
    				// ToWeb appends its parameters to mUrl as it stands, so each message adds
    				// another set of app parameters to the URL before loading it again.
    				activity.ToWeb();    				
    			}
    		
    		}
         }

    /**
     * Fetches article metadata by id and turns it into a load. On success with status true, it
     * sets isFull, the title, the share fields and the share buttons, then replaces mUrl with the
     * article URL. If the article needs a login and the user is logged out, it starts login
     * instead of loading. Status false loads the intent URL as is; a null body does nothing; a
     * network error closes the screen.
     */
    private void GetArticle(final String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        final String httpurl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.article_detail));
        OkGo.<String>post(httpurl)
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        if (s != null) {
                            ArticleBean articleBean = gson.fromJson(s, ArticleBean.class);
                            if (articleBean != null && articleBean.isStatus()) {
                                isFull = articleBean.getData().getIs_mobile_fullscreen();
                                if (!TextUtils.isEmpty(articleBean.getData().getTitle())) {
                                    // With isSetTitle false, onReceivedTitle may later replace
                                    // this article title with the page title or the intent title.
                                    isSetTitle=false;
                                    webTitle.setText(articleBean.getData().getTitle());
                                }
                                if (articleBean.getData().getApp_share() != null) {
                                    mTitle = articleBean.getData().getApp_share().getTitle();
                                    mShare_url = articleBean.getData().getApp_share().getLinkurl();
                                    mIcon = articleBean.getData().getApp_share().getThumb();
                                    mDescribe = articleBean.getData().getApp_share().getDescribe();
                                    isShare = true ;
                                    web_share.setVisibility(View.VISIBLE);
                                    weball_share.setVisibility(View.VISIBLE);
                                } else {
                                    web_share.setVisibility(View.GONE);
                                    weball_share.setVisibility(View.GONE);
                                }
                                if (articleBean.getData().getLink_url_islogin() == 1) {
                                    if (!App.me.loginCenter2.isLoggedin()) {
                                        mUrl = articleBean.getData().getUrl();
                                        App.me.loginCenter2.logIn(WebActivity.this);
                                    } else {
                                        mUrl = articleBean.getData().getUrl();
                                        ToWeb();
                                    }
                                } else {
                                    mUrl = articleBean.getData().getUrl();
                                    ToWeb();
                                }
                            } else {
                                // Status false or an unparsed body falls back to the URL from the
                                // intent.
                                ToWeb();
                            }
                        }

                    }
                    
                    

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);    
                        finish();
                    }
                });
    }

	/**
	 * Chooses the top bar (isFull "0" shows the normal bar, any other value the fullscreen bar)
	 * and logs an analytics event with the URL. It then appends app parameters unless
	 * isConcealShow is set, writes cookies, and loads the page with the token header.
	 */
	private void ToWeb() {
        if(isFull.equals("0")) {
        	web_top.setVisibility(View.VISIBLE);
            weball_top.setVisibility(View.GONE);	
        }
        else {
        	web_top.setVisibility(View.GONE);
        	weball_top.setVisibility(View.VISIBLE);
        }
   	 
        Map<String, String> map1 = new HashMap<>();
        map1.put("url", mUrl);
        TCAgent.onEvent(this,"活动网址统计","web",map1);
        Date dt = new Date();
        // This timestamp goes into the time parameter in every branch.
        time = dt.getTime();
        if (!TextUtils.isEmpty(mUrl)&&!isConcealShow) {
            // An existing ? means the parameters are joined with &; otherwise the first one starts
            // with ?. Logged-in branches add app_token (from KEY_LOGIN_TOKEN_SHARE), app_zyzid,
            // app_city, apptype and version; logged-out branches leave app_zyzid empty. For a
            // logged-out page.html with city 7 the result is
            // page.html?app_id=android&app_zyzid=&app_city=7&apptype=client&version=<version>&time=<millis>.
            if (mUrl.contains("?")) {
                if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))
                        && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {

                    // When select_city is null, every branch sends the same fixed city id in
                    // app_city.
                    if (App.me.select_city != null) {
                        mUrl += "&app_token=" + App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN_SHARE", null) + "&app_id=android&app_zyzid=" + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) + "&app_city=" + App.me.select_city.id + "&apptype=client&version="+UiCommon.INSTANCE.getCurrVersionName(WebActivity.this)+ "&time=" + time;
                    } else {
                        mUrl += "&app_token=" + App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN_SHARE", null) + "&app_id=android&app_zyzid=" + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) + "&app_city=" + "1476084112357362988eba11e682992c56dcba85b9" + "&apptype=client&version="+UiCommon.INSTANCE.getCurrVersionName(WebActivity.this)+"&time=" + time;
                    }
                } else {
                    if (App.me.select_city != null) {
                        mUrl += "&app_id=android&app_zyzid=" + "&app_city=" + App.me.select_city.id + "&time=" + time;
                    } else {
                        mUrl += "&app_id=android&app_zyzid=" + "&app_city=" + "1476084112357362988eba11e682992c56dcba85b9" + "&time=" + time;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))
                        && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
                    if (App.me.select_city != null) {
                        mUrl += "?app_token=" + App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN_SHARE", null) + "&app_id=android&app_zyzid=" + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) + "&app_city=" + App.me.select_city.id + "&apptype=client&version="+UiCommon.INSTANCE.getCurrVersionName(WebActivity.this)+"&time=" + time;
                    } else {
                        mUrl += "?app_token=" + App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN_SHARE", null) + "&app_id=android&app_zyzid=" + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) + "&app_city=" + "1476084112357362988eba11e682992c56dcba85b9" + "&apptype=client&version="+UiCommon.INSTANCE.getCurrVersionName(WebActivity.this)+"&time=" + time;
                    }
                } else {
                    if (App.me.select_city != null) {
                        mUrl += "?app_id=android&app_zyzid=" + "&app_city=" + App.me.select_city.id + "&apptype=client&version="+UiCommon.INSTANCE.getCurrVersionName(WebActivity.this)+"&time=" + time;
                    } else {
                        mUrl += "?app_id=android&app_zyzid=" + "&app_city=" + "1476084112357362988eba11e682992c56dcba85b9" + "&apptype=client&version="+UiCommon.INSTANCE.getCurrVersionName(WebActivity.this)+"&time=" + time;
                    }
                }
            }

        }

        // Cookies are written before loadUrl so the first request already carries them.
        setCookie();

       
        HashMap<String, String> headMap = new HashMap<>();
        // The token also travels as a request header; loadUrl sends extra headers only with this
        // top-level request.
        headMap.put("__zyh_app_token__", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN_SHARE", null));
        webView.loadUrl(mUrl, headMap);
	}
	
    /**
     * Writes four cookies for mUrl: app id, share token, city id (the fixed id when no city is
     * selected) and version name. Each synCookies call persists its cookie, so the values are
     * stored before the page load that follows. With isConcealShow set, it writes nothing.
     */
    private void setCookie() {
        if(!isConcealShow) {
            // createInstance has to run before CookieSyncManager.getInstance on older releases;
            // the sync or flush then persists cookies already queued.
            CookieSyncManager.createInstance(getApplicationContext());
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }

            synCookies(WebActivity.this, mUrl, "__zyh_app_id__=android");
            synCookies(WebActivity.this, mUrl, "__zyh_app_token__=" + App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN_SHARE", null));
            if (App.me.select_city != null) {
                synCookies(WebActivity.this, mUrl, "__zyh_app_city_id__=" + App.me.select_city.id);
            } else {
                synCookies(WebActivity.this, mUrl, "__zyh_app_city_id__=" + "1476084112357362988eba11e682992c56dcba85b9");
            }
            synCookies(WebActivity.this, mUrl, "__zyh_app_version__=" + UiCommon.INSTANCE.getCurrVersionName(WebActivity.this));
            CookieManager cookieManager = CookieManager.getInstance();
            String cookieStr = cookieManager.getCookie(mUrl);

        }
    }

    /**
     * Sets one name=value cookie for url. On Lollipop and later it also allows third-party cookies
     * for webView. It then persists the cookie with sync() below Lollipop and flush() from
     * Lollipop on.
     */
    public void synCookies(Context context, String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, cookie);
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.getInstance().sync();
		} else {
			CookieManager.getInstance().flush();
		}

	}
    
    /**
     * Dismisses any loading dialog opened by the bridge or network calls, so it does not stay on
     * screen after the user leaves.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	DialogToast.dialogdismiss();
    }



	/**
	 * Tells the media scanner about file so it shows in the gallery; called after downLoadPic and
	 * downloadImageWithBase64 save an image.
	 */
	private void sendBoardCast(File file) {

		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		sendBroadcast(intent);

	}

	/**
	 * Reads icbcconfig.txt from the external storage root as UTF-8 text. Returns null when the
	 * file is missing; on a read error it logs, shows a toast and also returns null.
	 */
	private  String loadFromSDFile(){
        String fileName  ="/icbcconfig.txt";
        String result = null;
        try{
            File f = new File( Environment.getExternalStorageDirectory().getPath() + fileName);
            if(!f.exists()){
                return result;
            }
            // The buffer is sized from f.length(), cast to int, and filled by a single read call.
            int length=(int) f.length();
            byte[] buff=new byte[length];
            FileInputStream fin=new FileInputStream(f);
            fin.read(buff);
            fin.close();
            result=new String(buff, StandardCharsets.UTF_8);

        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(this,"没有找到指定文件",Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * Starts a liveness check with the JSON config from loadFromSDFile, or the built-in default
     * when that is null. The callback shows the captured image in a dialog that cannot be
     * cancelled: OK calls result.success() and cancel calls result.fail(), so the user's choice
     * decides the outcome. It also runs DetectUtil on the same bitmap and logs its score.
     */
    private void startLiveness() {
        String json = loadFromSDFile();
        if (json == null) {
            // 默认配置
             json = "{\"motionCount\":3, \"motionWeight\": [1,1,1,1,0,0] ,\"motionTimeout\":50,\"isRecording\":0,\"tipsEnable\":1,\"alignCountDownEnable\": 1, \"soundEnable\": 1, \"cameraFacing\":1, \"language\": 0}";
        }
        BASFaceHelper.getInstance().startLiveCheckService(WebActivity.this, MyBASFaceActivity.class, new BASFaceConfig(json), 3, new ILiveCheckCallback() {

            @Override
            public boolean onCaptureSuccess(final Context context, final Result result) {
               boolean showDialog = true;
               if (showDialog) {
                    String imgPath = result.getImagePath();
                    Bitmap bitmap = BitmapFactory.decodeFile(imgPath);

                    ImageView iv = new ImageView(context);
                    iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Top padding of 10 dp converted by dip2px, e.g. 30 px at density 3.0.
                    iv.setPadding(0,dip2px(10),0,0);
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    iv.setImageBitmap(bitmap);

                   DialogInterface.OnClickListener pl = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            result.success();
                            dialogInterface.dismiss();
                        }
                    };
                    DialogInterface.OnClickListener nl = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            result.fail();
                            dialogInterface.dismiss();
                        }
                    };

                    new AlertDialog.Builder(context)
                            .setTitle("采集结果").setView(iv)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, pl)
                            .setNegativeButton(android.R.string.cancel, nl)
                            .show();
                    if (DetectUtil.initAlgorithm(WebActivity.this)) {
                        float isLive = DetectUtil.detectFace(bitmap);

                        Log.e("!!!!!!!!!", isLive + "");
                    }

                }

                // Returns true once the dialog is up; the outcome is reported later through
                // result.success or result.fail.
                return true;
            }
        });
    }

	/**
	 * Asks the server whether a sign-in activity is open for this user and device. Code 1 with
	 * status true continues to loadData. Code 0, with either status, clears the saved activity
	 * detail and opens SignActivity. Any other code shows the server message. The loading dialog
	 * shown here is dismissed in every callback path.
	 */
	public void isSignActivity() {
    	DialogToast.showLoadingDialog(WebActivity.this);
		HashMap<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))
				&&!App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")){
			 params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
		}else{
			 params.put("zyzid", "");
		}
		// mobile_unique comes from App.MY_DEVICE_ID, or from the stored MY_DEVICE_ID file when
		// that is empty; the file read may give null.
		params.put("mobile_unique", TextUtils.isEmpty(App.MY_DEVICE_ID) ? FileUtils.readFileDataMayNull(this, "MY_DEVICE_ID") : App.MY_DEVICE_ID);
		params.put("macaddress",MacAddressUtil.getMacAddressFromDevice(getApplicationContext()));
		 // Joins the raw identifiers with labels, and a missing one becomes the text null. For
		 // example, imei null, imsi X and android_id Y give imeinullimsiXandroid_idY.
		 params.put("mobile_unique_old", "imei"+imei+"imsi"+imsi+"android_id"+android_id);
		 final String httpUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.card_activity_is_sign));
		OkGo.<String>post(httpUrl)
				.tag(this)
				.params(ZyhHttp.getPostRequest(params))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						DialogToast.dialogdismiss();
						if (s == null) {
							Toast.makeText(WebActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
						} else {
							Gson gson = new Gson();
							CardActivitySignBean model = gson.fromJson(s, CardActivitySignBean.class);
							if (model != null) {
								if (model.isStatus()) {
                                    if(model.getCode()==1) {
										loadData(model.getData());
									}
									else if(model.getCode()==0) {
										DialogToast.dialogdismiss();
										isLoadOver = true;
										clearSignPreference();
										SignActivity.go(WebActivity.this,"","0");
									}
									 else{
										DialogToast.dialogdismiss();
										isLoadOver = true;
										UiCommon.INSTANCE.showTipDialog(WebActivity.this,model.getMessage(),2);
									}
								}
								else {
									if(model.getCode()==0) {
										DialogToast.dialogdismiss();
										isLoadOver = true;
										clearSignPreference();
										SignActivity.go(WebActivity.this,"","0");
									}
									else{
										DialogToast.dialogdismiss();
										isLoadOver = true;
										UiCommon.INSTANCE.showTipDialog(WebActivity.this,model.getMessage(),2);
									}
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
						isLoadOver = true;
					}
				});
	}

	/**
	 * commit() writes synchronously, so the detail is removed before SignActivity starts.
	 */
	public void clearSignPreference() {
		App.me.mSharedPreferences.edit().remove("CARD_ACTIVITY_DETAIL").commit();
	}

	/**
	 * Fetches the activity detail for the id returned by isSignActivity, sending the current
	 * coordinates. The sign_time from the first response is copied onto the detail model, both
	 * objects are stored in preferences, and SignResultActivity opens with their fields. A model
	 * without data shows nothing; status false shows a toast.
	 */
	private void loadData(final CardActivitySignBean.DataBean result) {
		HashMap<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))
				&&!App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")){
			params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));

		}else{
			params.put("zyzid", "");
		}
		params.put("card_activityid",result.getCard_activityid());
		// Coordinates are turned into text by prefixing an empty string, so 30.2 becomes "30.2".
		params.put("earth_lat",""+App.me.earth_lat);
		params.put("earth_lng",""+App.me.earth_lnt);
		params.put("mobile_unique", TextUtils.isEmpty(App.MY_DEVICE_ID) ? FileUtils.readFileDataMayNull(this, "MY_DEVICE_ID") : App.MY_DEVICE_ID);
		final String httpurl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.card_activity_detail));
		OkGo.<String>post(httpurl)
				.tag(this)
				.params(ZyhHttp.getPostRequest(params))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						if (s == null) {
							Toast.makeText(WebActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
						} else {
							Gson gson = new Gson();
							CardActivityDetailBean model = gson.fromJson(s, CardActivityDetailBean.class);
							if (model != null) {
								model.setSign_time(result.getSign_time());
								if (model.isStatus()) {
									if (model.getData() != null) {
										// Stored under two keys; clearSignPreference removes
										// CARD_ACTIVITY_DETAIL again on the code 0 path.
										GsonTool.putIntoPreferrence("CARD_ACTIVITY_DETAIL", model.getData());
										GsonTool.putIntoPreferrence("CARD_ACTIVITY_SIGN_RESULT", model);
										SignResultActivity.go(WebActivity.this,model.card_activityid,model.getSign_time(),
												model.getSignid(),model.getHours_system(),model.getPoints(),
												model.getData().getTitle(),model.getData().getFinish_time(),
												model.getData().getCard_activityid(),model.getData().getSign_status());
									}
								} else {
									Toast.makeText(WebActivity.this, "获取签到活动信息失败", Toast.LENGTH_SHORT).show();
								}
							}
							DialogToast.dialogdismiss();
						}
					}

					@Override
					public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						DialogToast.dialogdismiss();
						isLoadOver = true;
					}
				});
	}

	/**
	 * Reads IMEI, IMSI and ANDROID_ID, each in its own try, so a SecurityException on one still
	 * lets the others be read. The first non-blank of imei, imsi and android_id becomes App.DUID
	 * and powerid, and App.DUID is then replaced by its MD5. If all three are blank, both take
	 * whatever App.DUID held before.
	 */
	private void getDeviceIdentification() {
		// 获得手机的基本信息
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		try {
			// From Marshmallow on, the overload for slot 0 is used.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				imei = tm.getDeviceId(0);// 获取设备ID

			}
			else {
				imei = tm.getDeviceId();// 获取设备ID

			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		try {
			imsi = tm.getSubscriberId();
		}catch (Exception e) {
			e.printStackTrace();
		}
		try {
			android_id = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}catch (Exception e) {
			e.printStackTrace();
		}
		if (imei != null && !"".equals(imei.trim())) {
			App.DUID = imei;
		}
		else if (imsi != null && !"".equals(imsi.trim())) {
			App.DUID = imsi;
		}
		else if (android_id!=null&&!"".equals(android_id.trim())) {
			App.DUID = android_id;
		}
		powerid =  App.DUID;
		try {
			App.DUID = MD5Util.MD5(App.DUID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows message as a short toast.
	 */
	@JavascriptInterface
	public void callAndroid(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Puts a fullscreen view from the page over the whole window. A second request while one is
	 * showing is refused at once through its callback, so at most one custom view exists. The view
	 * sits in a black FullscreenHolder added to the decor view with match-parent params.
	 */
	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// if a view already exists then immediately terminate the new one
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}

		Window window = getWindow();
		FrameLayout decor = (FrameLayout) window.getDecorView();
		fullscreenContainer = new FullscreenHolder(WebActivity.this);
		fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
		decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
		customView = view;
		customViewCallback = callback;
	}

	/**
	 * Reverses showCustomView: shows the status bar, detaches the holder, clears the fields, tells
	 * the page's callback the view is gone and makes the WebView visible. Does nothing when no
	 * view is shown.
	 */
	private void hideCustomView() {
		if (customView == null) {
			return;
		}
		boolean fullscreen = true;
		if (fullscreen) {
			setStatusBarVisibility(true);
		}
		Window window = getWindow();
		FrameLayout decorView = (FrameLayout) window.getDecorView();
		decorView.removeView(fullscreenContainer);
		fullscreenContainer = null;
		customView = null;
		customViewCallback.onCustomViewHidden();
		webView.setVisibility(View.VISIBLE);
	}

	private void setStatusBarVisibility(boolean visible) {
		// setFlags changes only the FLAG_FULLSCREEN bit: visible true writes 0 there, which clears
		// it, and false sets it.
		int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 横竖屏切换
	 */
	private void fullScreen() {
		// Flips the orientation from the current one: portrait asks for landscape, anything else
		// asks for portrait. It runs on both show and hide, so a video opened in portrait turns
		// landscape and turns back when closed.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			Log.i("ToVmp", "横屏");
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Log.i("ToVmp", "竖屏");
		}
	}

	/**
	 * WebChromeClient for this screen. mUploadMessage and mUploadMessageForAndroid5 carry chooser
	 * callbacks between it and onActivityResult.
	 */
	WebChromeClient wvcc = new WebChromeClient() {

		WebChromeClient.CustomViewCallback mCallback;

		// window.open is served by the same WebView: the transport is given this view and the
		// message is sent, so the new page replaces the current one instead of opening a second
		// view.
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(view);
			resultMsg.sendToTarget();
			return true;
		}

		// Sets the bar title unless isSetTitle is set. Titles that look like URLs (containing
		// .html or starting with http: or https:) are skipped, so a title like index.html is not
		// shown. Otherwise the intent title wins over the page title. The close buttons then
		// appear only when the current URL differs from mUrl.
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
            if(view.getTitle().indexOf(".html") !=-1 || view.getTitle().startsWith("http:") || view.getTitle().startsWith("https:")){ //过滤所有url样式的标题
            } else if(!isSetTitle){
                if(webviewTitle != null) {
					webTitle.setText(webviewTitle);
				} else {
                    webTitle.setText(view.getTitle());
				}
            }
            if (webView.getUrl().equals(mUrl)) {
            	web_close.setVisibility(View.GONE);
            	weball_close.setVisibility(View.GONE);
			 } else {
				web_close.setVisibility(View.VISIBLE);
				weball_close.setVisibility(View.VISIBLE);
           	 }

        }

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			super.onReceivedIcon(view, icon);
		}

		// These are not overrides. Older WebView releases look up the openFileChooser overloads by
		// name, and all three go to openFileChooserImpl.
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			openFileChooserImpl(uploadMsg);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooserImpl(uploadMsg);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			openFileChooserImpl(uploadMsg);
		}

		// Returning true means this code has to answer filePathCallback, which onActivityResult
		// does under FILECHOOSER_RESULTCODE_FOR_ANDROID_5.
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			onenFileChooseImpleForAndroid(filePathCallback);
			return true;
		}

		// The orientation is flipped before the view is attached, and super runs last.
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			Log.i("ToVmp", "onShowCustomView");
			fullScreen();
			showCustomView(view, callback);
			super.onShowCustomView(view, callback);
		}

		@Override
		public void onHideCustomView() {
			Log.i("ToVmp", "onHideCustomView");
			fullScreen();
			hideCustomView();
			super.onHideCustomView();
		}

		@Override
		public void onGeolocationPermissionsHidePrompt() {
			super.onGeolocationPermissionsHidePrompt();
		}

		// Asks the user once per origin. The third argument true makes the WebView remember the
		// answer, so both allow and deny are kept for that origin.
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this); // 自定义提示框
			builder.setTitle("位置信息"); // 标题
			builder.setMessage(origin + "允许获取您的地理位置信息吗？").setCancelable(true)
					.setPositiveButton("允许", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							callback.invoke(origin, true, true);
						}
					}).setNegativeButton("不允许", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							callback.invoke(origin, false, true);
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}

		// Returns true so the WebView shows no alert of its own. This dialog has only an OK button
		// and cannot be dismissed with back. A failed show is logged, and the alert is still
		// confirmed.
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setTitle("提示").setMessage(message).setPositiveButton("确定", null);
			// 不需要绑定按键事件
			// 禁止响应按back键的事件
			builder.setCancelable(false);
			builder.setIcon(R.mipmap.ic_launcher);
			AlertDialog dialog = builder.create();
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			result.confirm();// 因为没有绑定事件，需要强行confirm,否则页面会变黑显示不了内容。
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

			return super.onJsConfirm(view, url, message, result);
		};
	};

	/**
	 * Black backdrop for fullscreen views. onTouchEvent returns true for every touch it receives,
	 * so touches do not fall through to the views below.
	 */
	static class FullscreenHolder extends FrameLayout {

		public FullscreenHolder(Context ctx) {
			super(ctx);
			setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}

	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("file://")) {
				webView.getSettings().setJavaScriptEnabled(false);
			} else {
				webView.getSettings().setJavaScriptEnabled(true);
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			if (!webTitle.getText().toString().equalsIgnoreCase(view.getTitle()) && !isSetTitle) {
				webTitle.setText(view.getTitle());
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
			try {
				if (mUrl.equals(URLDecoder.decode(url, "UTF-8"))) {
					web_close.setVisibility(View.GONE);
					weball_close.setVisibility(View.GONE);
				} else {
					web_close.setVisibility(View.VISIBLE);
					weball_close.setVisibility(View.VISIBLE);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * Pending chooser callbacks. Each is set when a chooser opens and reset to null after
	 * onActivityResult answers it, so every callback gets one answer.
	 */
	public ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;

	/**
	 * Request codes compared in onActivityResult.
	 */
	public final static int FILECHOOSER_RESULTCODE = 1;
	public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
	public final static int ICBC_BANK = 3;

	/**
	 * Match-parent params shared by the fullscreen holder and the custom view inside it.
	 */
	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);


	/**
	 * Chooser path for older WebViews: stores the callback and opens a picker limited to openable
	 * image content.
	 */
	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
	}

	/**
	 * Chooser path for Lollipop and later: same image filter, wrapped in an ACTION_CHOOSER intent
	 * with a title.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback) {
		mUploadMessageForAndroid5 = filePathCallback;
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("image/*");
		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
		startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
	}

	/**
	 * Routes results by request code. Chooser callbacks get the picked URI, or null or an empty
	 * array on cancel, because a WebView chooser callback left unanswered blocks later chooser
	 * requests. A scan result goes to scanCallback. A successful liveness result starts the upload
	 * chain getToken, then uploadFile, then JsParse.
	 */
	@SuppressLint({"NewApi", "NewApi"})
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			Uri result = null;
			if (intent != null && resultCode == RESULT_OK) {
				result = intent.getData();
			}
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
			if (null == mUploadMessageForAndroid5)
				return;
			Uri result = null;
			if (intent != null && resultCode == RESULT_OK) {
				result = intent.getData();
			}
			if (result != null) {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[] { result });
			} else {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[] {});
			}
			mUploadMessageForAndroid5 = null;
		} else if(requestCode == WEB_SCAN) {
			if (intent != null) {
				String scanResult  = intent.getStringExtra("result");
				// Empty or missing results are not sent. Quoting escapes characters such as quote
				// marks and newlines, so a scanned text cannot end the JS string early.
				if (!TextUtils.isEmpty(scanResult)) {
					// 扫码内容转义为JS字符串字面量
					webView.loadUrl("javascript:scanCallback(" + JSONObject.quote(scanResult) + ")");
				}
			}
		} else if (requestCode == ICBC_BANK) {
			if (intent != null) {
				boolean isSuccess = intent.getBooleanExtra("bas_result_success", false);
				if (isSuccess) {
					String imgPath = intent.getStringExtra("result_image_path");
					// The path comes from the result_image_path extra and is kept in avatarFile
					// for uploadFile.
					avatarFile = new File(imgPath);
					getToken();
				}
			}
		}
	}
	
	/**
	 * Asks the upload server for a key and token for one jpg file. On success the loading dialog
	 * closes and uploadFile sends avatarFile with them. A null bean stops the chain silently; a
	 * network error shows the connection-failure toast.
	 */
	private void getToken() {
		DialogToast.showLoadingDialog(WebActivity.this);
		String sUrl = App.IMG_UPLOAD_URL.concat(App.me.getResources().getString(R.string.comm_upload_getToken));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fileType", "jpg");
		OkGo.<String>post(sUrl)
				.tag(this)
				.params(ZyhHttp.getPostRequest(params))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						DialogToast.dialogdismiss();
						Gson gson = new Gson();
						TokenBean tokenBean = gson.fromJson(s, TokenBean.class);
						if (tokenBean != null) {
							String key = tokenBean.getKey();
							String token = tokenBean.getToken();								
							uploadFile(key,token);
						}
					}

					@Override
					public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						DialogToast.dialogdismiss();
						DialogToast.showFailureToastShort("连接失败");
					}
				});
	}


	/**
	 * Last uploaded image URL; static, so it is shared across instances.
	 */
	private static String imgPaths ="";
	/**
	 * Uploads avatarFile under oKey with token through App.me.uploadManager as image/jpg and logs
	 * progress. On failure only a toast appears. On success the public URL, a fixed prefix plus
	 * oKey, is shown in a toast and handed to the page through JsParse.
	 */
	public void uploadFile(final String oKey,String token) {
		App.me.uploadManager.put(avatarFile, oKey, token,
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject res) {
						if (!info.isOK()) {
							DialogToast.showFailureToastShort("图片上传失败");
							return;
						}
						imgPaths = "http://image.sample-app.example/" + oKey;
						DialogToast.showToastLong(WebActivity.this, imgPaths);
						JsParse(imgPaths);
					}
				}, new UploadOptions(null, "image/jpg", false, new UpProgressHandler() {
					public void progress(String key, double percent) {
						Log.i("qiniu", key + ": " + percent);
					}
				}, null));
	}


	/**
	 * Teardown order: cancel requests tagged with this activity so their callbacks do not touch a
	 * destroyed screen; return to MainActivity when guangflag is 1; restart the notice rotation;
	 * unless register_flag is 1, drop handler messages and wipe cookies, web storage and the
	 * database folder; finally stop locating and reset register_flag.
	 */
	@SuppressLint("NewApi")
    @Override
	protected void onDestroy() {
		super.onDestroy();
		OkGo.getInstance().cancelTag(this);

		if (App.guangflag==1) {
			Intent mainInt = new Intent(this, MainActivity.class);
			startActivity(mainInt);
			// LaunchActivity.mLaunchActivity has to be set when guangflag is 1.
			LaunchActivity.mLaunchActivity.finish();
			App.guangflag = 0;
		}
		StartHeadline();

		if (MainActivity.register_flag!=1) {
	        handler.removeCallbacksAndMessages(null);
	        mHandler.removeCallbacksAndMessages(null);
	        latHandler.removeCallbacksAndMessages(null);
			CookieSyncManager.createInstance(getApplicationContext());
			CookieManager cookieManager = CookieManager.getInstance();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				cookieManager.removeSessionCookies(null);
				cookieManager.removeAllCookie();
				cookieManager.flush();
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					cookieManager.removeSessionCookies(null);
				}

				cookieManager.removeAllCookie();
				CookieSyncManager.getInstance().sync();
			}

            WebStorage.getInstance().deleteAllData();
            File file = getApplicationContext().getDir("database", Context.MODE_PRIVATE);
            // Passing the current time as numDays makes it a cutoff timestamp, so every entry last
            // modified before now is deleted.
            clearCacheFolder(file, System.currentTimeMillis());
		}
		
		App.me.startLocating(false);	
		MainActivity.register_flag = 0;
		
		MainActivity.showView();


	}
	
	 /**
	  * Deletes, depth first, each entry under dir whose lastModified is below numDays, which
	  * onDestroy sets to the current time in milliseconds, and returns the count. Children are
	  * handled before their directory so the directory can be empty when its own delete is tried.
	  * For example, a.txt plus sub/b.txt, all older, counts b.txt, sub and a.txt for 3.
	  * Exceptions, such as listFiles returning null, are logged and the count so far is returned.
	  */
	 private int clearCacheFolder(File dir, long numDays) {
	        int deletedFiles = 0;
	        if (dir!= null && dir.isDirectory()) {
	            try {
	                for (File child:dir.listFiles()) {
	                    if (child.isDirectory()) {
	                        deletedFiles += clearCacheFolder(child, numDays);
	                    }
	                    if (child.lastModified() < numDays) {
	                        if (child.delete()) {
	                            deletedFiles++;
	                        }
	                    }
	                }
	            } catch (Exception e) {
	              e.printStackTrace();
	            }
	        }
	        return deletedFiles;
	    }


	
    /**
     * When App.pos is at least 0, installs a new handler and runnable on HomeNoticeHeader that run
     * again every 4000 ms. Each run sets position to App.pos + 1 and wraps to 0 at the list size:
     * with 3 items, pos 1 gives 2 and pos 2 gives 0. The value is worked out from App.pos each
     * time, not from the previous position.
     */
    private void StartHeadline() {
    	if (App.pos >= 0) {
    			HomeNoticeHeader.handler  = new Handler();
            	HomeNoticeHeader.runnable = new Runnable() {

            	   public void run() {
            		   HomeNoticeHeader.handler.postDelayed(this, 4*1000);
            		   
            		   HomeNoticeHeader.position = App.pos;
            		   HomeNoticeHeader.position++;
            		   if (HomeNoticeHeader.position >= HomeNoticeHeader.resultList.size()) {
            			   HomeNoticeHeader.position = 0 ;
            		   }
            	   }
            	};
            	HomeNoticeHeader.handler.postDelayed(HomeNoticeHeader.runnable, 4*1000);
       
    	}
	}


	/**
	 * Same navigation rule as the back arrows, but leaving goes through super.onBackPressed, which
	 * finishes the activity.
	 */
	@Override
	public void onBackPressed() {

		MainActivity.register_flag = 0;

        if (webView.canGoBack()) {
        	 String url = webView.getUrl();
        	 if (url.equals(mUrl)) {
        		super.onBackPressed();
             } else {
            	webView.goBack();
                 if (webView.canGoBack()) {
                	 String url1 = webView.getUrl();
                	 if (url1.equals(mUrl)) {
                		 web_close.setVisibility(View.GONE);
                		 weball_close.setVisibility(View.GONE);
                	 } else{
                		 web_close.setVisibility(View.VISIBLE);
                		 weball_close.setVisibility(View.VISIBLE);
                	 }
                 }else{
                	 web_close.setVisibility(View.GONE);
                	 weball_close.setVisibility(View.GONE);
                 }
                }
        } else {
        	super.onBackPressed();
        	}

	}

 
    /**
     * Intent extra keys read in onCreate and filled by go.
     */
    public static String BUNDLE_KEY_ID = "WebActivity_BUNDLE_KEY_ID";
    public static String BUNDLE_KEY_URL = "WebActivity_BUNDLE_KEY_URL";
    public static String BUNDLE_KEY_TITLE = "WebActivity_BUNDLE_KEY_TITLE";
    private String mId;
    /**
     * "0" selects the normal top bar in ToWeb; GetArticle overwrites it from the article's
     * fullscreen field.
     */
    private String isFull="0";
    /**
     * Starting URL. It comes from the intent, is replaced by GetArticle, and gets query parameters
     * appended by ToWeb. The close buttons and the back logic compare the WebView's current URL
     * with this value.
     */
    private String mUrl;
    /**
     * Share data from GetArticle, used by both share buttons.
     */
    private String mTitle,mIcon,mDescribe,mShare_url;
    /**
     * Share values from JSshareUtil, kept until case 0 of onRequestPermissionsResult can use them.
     */
    private String title, icon, describe, url;
    private String share_url;
    private WebView webView;
    private ShareUtil shareUtil;
    private RelativeLayout weball_top;
    private ImageView weball_return,weball_share,weball_close;
    private Boolean isShare = false;
    /**
     * Set by the long-press listener and read by savePictureListener.
     */
    private android.webkit.WebView.HitTestResult hitTestResult;
    /**
     * One-shot flag shared by shouldOverrideUrlLoading and the download listener; it starts true.
     */
    private Boolean isDownload = true;

    /**
     * Starts the screen when id or url is non-empty. NEW_TASK lets callers pass a context that is
     * not an activity. When both are given, onCreate uses the id.
     */
    public static void go(Context context, String id, String url) {
        if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(id)) { // an article by its id: onCreate asks for its page
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(WebActivity.BUNDLE_KEY_ID, id);
            intent.putExtra(WebActivity.BUNDLE_KEY_URL, url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Variant that requires a URL and also passes a title. onReceivedTitle shows that title in
     * place of the page's own for titles that do not look like URLs.
     */
    public static void go(Context context, String id, String url, String title) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(WebActivity.BUNDLE_KEY_ID, id);
            intent.putExtra(WebActivity.BUNDLE_KEY_URL, url);
            intent.putExtra(WebActivity.BUNDLE_KEY_TITLE, title);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Code 0 repeats the stored share on grant; otherwise it shows the explanation dialog and
     * reports grants_fail to the page. Code 200 starts locating on grant or reports grants_fail.
     * Code 100 shows a settings-or-leave dialog. Code 300 dials on grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        switch (requestCode) {
        case 0:
            if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                shareUtil.open(title, url, icon, describe);
            } else {
                permissionChecker.showDialog();
                webView.loadUrl("javascript:getLocationCallbackFun('grants_fail')");
            }
            break;
        case 200:
            if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
            	runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
		            App.me.startLocating(true);							
					}
				});
            } else {
                // 没有权限
                webView.loadUrl("javascript:getLocationCallbackFun('grants_fail')");
            }
            break;
        case 100:
            // The settings-or-leave dialog appears only when mUrl contains this fixed marker. Both
            // buttons finish the screen; the first opens this app's settings page through the
            // package: scheme before finishing.
            if(mUrl.contains("bangbangma")) {
            UiCommon.showDeleteConfirmDialog(WebActivity.this, "权限提示", "没有权限,请手动开启定位权限,取消将无法继续使用本内容",new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		            intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
		            startActivity(intent);
		            finish();
				}
			}, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
            }
            break;
        case 300:
            // Dials the same fixed number as dial(), with the same failure toast.
            if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
             try {
					Intent intent = new Intent(Intent.ACTION_CALL);
					Uri data = Uri.parse("tel:" + "400-555-0100");
					intent.setData(data);
					startActivity(intent);
					} catch (Exception e) {
					DialogToast.showFailureToastShort("无法拨打电话");
					}
            } else {
                // 没有权限
                permissionChecker.showDialog();
            }
            break;
        default:
            break;
        }
    }
 
	
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.625 gives
     * 26.25 + 0.5 = 26.75, so 26 px.
     */
    public int dip2px(float dipValue){
    	  float scale = getResources().getDisplayMetrics().density;
    	  return (int)(dipValue * scale + 0.5f);
    	 }

        /**
         * Created while the activity is constructed on the main thread, so MyPicHandler runs there
         * and can use the content resolver and show toasts.
         */
        Handler handler = new MyPicHandler(WebActivity.this);

    /**
     * Registered as stub. startFunction is empty, so calling it only makes the page evaluate the
     * argument expression, such as getBiopsyUrl(...) in JsParse.
     */
    private class JavaScriptInterface {

		@JavascriptInterface
		public void startFunction(String result) {
		}
	}



}
