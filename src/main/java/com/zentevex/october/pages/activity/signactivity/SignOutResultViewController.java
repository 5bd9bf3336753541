/*
 * Builds the sign-out result screen: it shows earned hours, points, a title and a server-rendered
 * result image, and offers evaluate, share and download buttons for the given sign id. The
 * constructor wires every view, then starts two independent requests to the same article-list
 * endpoint. askAd fills the ad strip through showAd, and IndexPop decides whether to pop a notice
 * dialog through Notice. Two static handlers, static version strings and the shared preferences
 * keys KEY_NOTICE_ID and POPTIMES hold state across instances and screens. The exit confirmation
 * can be raised by the close button or by a message posted to mHandler.
 */
package com.zentevex.october.pages.activity.signactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.AdBean;
import com.zentevex.october.bean.BaseBean;
import com.zentevex.october.bean.IndexPopAdsBean1;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.listviewdemo.DensityUtil;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.DownPicUtil;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.ViewController;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SignOutResultViewController extends ViewController {

    TextView got_hours;
    TextView got_points;
    TextView hours;
    TextView tvTitle;
    View home;
    ImageView close;
    /**
     * Container that showAd appends one ImageView per ad into; it is never cleared, so each showAd
     * call adds more.
     */
    private final LinearLayout llad;
    /**
     * Static so code outside this controller can post a message to ask for the same exit
     * confirmation as the close button; it is nulled once the user leaves through that dialog.
     */
    public static Handler mHandler;
    public static Handler adsHandler;
    /**
     * Server-side minimum version for the tapped ad or notice and the running app version; both
     * are overwritten on every tap, just before the comparison.
     */
    private static String Serversion ="";
    private static String Andversion ="";
    private Area.City curCity;
    Dialog dia;
    /**
     * Field initializers run after the super constructor, so mContext is already set when this
     * cast happens; it must be an Activity or construction fails.
     */
    Activity activity = (Activity) mContext;


    /**
     * hours_system and points fill the counters only when both are non-zero; signid is embedded in
     * every result, share and evaluation URL built here.
     */
    public SignOutResultViewController(ViewGroup parent, double hours_system, double points, String title, final String signid) {
        super(parent, R.layout.controller_signout_result);
        // City fallback: with no selected city, a located city that has a name becomes the
        // selection. Otherwise an existing selection also overwrites the located city. curCity
        // stays null when neither is set.
        if(App.me.select_city==null&&App.me.Loc_City!=null&&!TextUtils.isEmpty(App.me.Loc_City.name)){
            App.me.select_city=App.me.Loc_City;
            curCity = App.me.Loc_City;
        }else if(App.me.select_city!=null){
            curCity = App.me.select_city;
            App.me.Loc_City=App.me.select_city;
        }
        getHandler();
        // Resets the stored NAOZHONG value to 0 each time this screen is built; commit writes
        // synchronously.
        App.me.mSharedPreferences.edit().putLong("NAOZHONG", 0L).commit();

        got_hours = (TextView) getView().findViewById(R.id.got_hours);
        got_points = (TextView) getView().findViewById(R.id.got_points);
        hours = (TextView) getView().findViewById(R.id.hours);
        tvTitle = (TextView) getView().findViewById(R.id.tvTitle);
        close = (ImageView) getView().findViewById(R.id.close);
        llad = ( LinearLayout) getView().findViewById(R.id.ad_signout);
        close.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The onCancl branch is the one that leaves: it finishes the activity and drops
                // the static handler. onConfirm only closes the dialog and keeps the user on this
                // screen.
                UiCommon.INSTANCE.showDialog7(activity, "评价尚未完成，确定退出吗？退出后可在个人中心信用时数中评价。", new DialogListener() {
                    @Override
                    public void onCancl(Dialog dialog) {
                        activity.finish();
                        dialog.cancel();
                        mHandler= null;
                    }
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.cancel();
                    }
                }, R.string.cancl, R.string.confirm);
            }
        });
        home = getView().findViewById(R.id.fab_evaluate);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logs the evaluation tap to TalkingData before leaving the screen.
                TCAgent.onEvent(mContext, BurialPoint.eventName("SignInComment"));
                // Evaluation URL is the stored EVALUEZZB base plus the stored KEY_LOGIN_INFO2
                // value as app_zyzid and the sign id, e.g. base?app_zyzid=<stored>&id=<signid>.
                String sUrl = App.me.mSharedPreferences.getString("EVALUEZZB", null) + "?app_zyzid=" + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) + "&id=" + signid;
                Activity activity = (Activity) mContext;
                WebActivity.go(activity, "", sUrl);
                // Finishing right after starting the web page means Back from the evaluation page
                // does not return here.
                activity.finish();
            }
        });
        // If either value is 0, the layout's own text stays in all three views.
        if (hours_system!=0 && points!=0) {
            DecimalFormat df = new DecimalFormat("#0.0");
            got_hours.setText( hours_system + "");
            got_points.setText(points + "");
            hours.setText(points + "");
        }
        if(title!=null){
            tvTitle.setText(title);
        }
        final ImageView imgResult = (ImageView) getView().findViewById(R.id.result_img);
        // The displayed image uses type=sign, while share and download below use type=share for
        // the same sign id.
        String url = App.BASE_WEB_URL + App.me.getString(R.string.sign_out_result) + "?signid=" + signid+ "&type=sign&app_id=h5";
        // The loading dialog is dismissed only in onResourceReady, so it stays up if the image
        // never arrives.
        DialogToast.showLoadingDialog(mContext);
        Glide.with(mContext).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                imgResult.setImageDrawable(resource);
                DialogToast.dialogdismiss();
            }
        });

        getView().findViewById(R.id.fab_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil util = new ShareUtil((Activity) mContext);
                // Shares the type=share variant of the result image URL.
                util.open(App.BASE_WEB_URL+ App.me.getString(R.string.sign_out_result) + "?signid=" + signid+ "&type=share&app_id=h5");
            }
        });
        getView().findViewById(R.id.fab_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads the share variant; the saved path is passed to sendBoardCast so the
                // file appears in the gallery.
                DownPicUtil.downPic(App.BASE_WEB_URL + App.me.getString(R.string.sign_out_result) + "?signid=" + signid+ "&type=share&app_id=h5", new DownPicUtil.DownFinishListener() {
                    @Override
                    public void getDownPath(String s) {
                        DialogToast.showSuccessToastShort("图片已保存");
                        //扫描指定文件
                        sendBoardCast(new File(s));
                    }
                });

            }
        });
        askAd();
        IndexPop();
    }

    /**
     * Creates a fresh static handler on every construction, replacing any earlier one; its handler
     * uses the looper of the constructing thread.
     */
    public void getHandler(){
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Ignores the message contents: any message shows the same confirmation dialog as
                // the close button.
                UiCommon.INSTANCE.showDialog7(activity, "评价尚未完成，确定退出吗？退出后可在个人中心信用时数中评价。", new DialogListener() {
                    @Override
                    public void onCancl(Dialog dialog) {
                        activity.finish();
                        dialog.cancel();
                        mHandler= null;
                    }
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.cancel();
                    }
                }, R.string.cancl, R.string.confirm);
            }
        };
    }

    /**
     * Re-runs IndexPop after 1 ms on a new handler bound to the calling thread's looper, so the
     * request starts from a later pass of the message loop.
     */
    public void getAds(){
        adsHandler = new Handler();
        adsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                IndexPop();
            }

        },1);
    }

    /**
     * Show count for the current notice in this controller; it is written to the POPTIMES
     * preference only when the user taps or closes the notice.
     */
    int POPTIMES=1;

    /**
     * Requests up to 10 articles of category 125 for the current city and decides from the first
     * item whether to show the notice dialog.
     */
    private void IndexPop() {
        DialogToast.showLoadingDialog(mContext);
        HashMap<String, String> params = new HashMap();
        // Falls back to a fixed default city id when no usable city is selected.
        if(App.me.select_city!=null&&App.me.select_city.id!=null&&!TextUtils.isEmpty(App.me.select_city.id)) {
            params.put("city", App.me.select_city.id);
        }else {
            params.put("city", "1476084112357362988eba11e682992c56dcba85b9");
        }
        params.put("page", "1");
        params.put("pagesize", "10");
        params.put("cid", "125");
        params.put("channel", "android");
        // Parameters are passed through ZyhHttp.getPostRequest before being posted to the
        // article-list endpoint.
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.article_list))).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The loading dialog is dismissed before parsing, so a parse failure leaves no
                // spinner behind.
                DialogToast.dialogdismiss();
                Gson gson = new Gson();
                if (s != null) {
                    final IndexPopAdsBean1 popAds = gson.fromJson(s, IndexPopAdsBean1.class);
                    if (popAds.isStatus()) {
                        try {
                            // No stored notice id, or the literal text "null", means no notice has
                            // been seen yet: show it and start counting at 1.
                            if(TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_NOTICE_ID",null))||App.me.mSharedPreferences.getString("KEY_NOTICE_ID",null).equals("null")) {
                                POPTIMES = 1;
                                Notice(popAds);
                            }else if (popAds.getData().get(0).getId().equals(App.me.mSharedPreferences.getString("KEY_NOTICE_ID",null))) {
                                if(Integer.parseInt(popAds.getData().get(0).getDescription())>App.me.mSharedPreferences.getInt("POPTIMES",1)){
                                    POPTIMES = App.me.mSharedPreferences.getInt("POPTIMES",1)+1;
                                    Notice(popAds);
                                }
                            }else {
                                POPTIMES = 1;
                                Notice(popAds);
                            }
                        }catch (Exception e){
                            DialogToast.dialogdismiss();
                            e.printStackTrace();
                        }
                    }
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.showFailureToastShort("连接失败");
                DialogToast.dialogdismiss();
            }
            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });
    }

    /**
     * Builds the full-screen notice dialog from the first item only. Tapping the image may
     * navigate, and tapping the delete icon only closes. Both paths store the notice id and the
     * current POPTIMES.
     */
    private void Notice (final IndexPopAdsBean1 popAdsBean){
        // Kept in a field so the click listeners below can dismiss this dialog.
        dia = new Dialog(mContext, R.style.myDialogTheme);
        dia.setContentView(R.layout.dialog_advertisement);
        final ImageView imageView = dia.findViewById(R.id.start_img);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(TextUtils.isEmpty(popAdsBean.getData().get(0).getAndroidversion())){
                        Serversion = "";
                    }else {
                        Serversion = popAdsBean.getData().get(0).getAndroidversion();
                    }
                }catch (Exception e){
                    Serversion = "";
                }

                Andversion = App.currentVersion;

                // Versions compare part by part as numbers. An empty server version never compares
                // greater, so a missing version always lets the tap through.
                if (UiCommon.INSTANCE.compareVersion(Serversion, Andversion)>0){
                    DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");

                }else {
                    CustomBean customBean = new CustomBean();

                    // Navigation happens only when url_islogin is present. The value "1" requires
                    // a logged-in user, and any other value navigates directly.
                    if(!TextUtils.isEmpty(String.valueOf(popAdsBean.getData().get(0).getUrl_islogin()))){
                        if ("1".equals(popAdsBean.getData().get(0).getUrl_islogin())) {
                            if (! App.me.loginCenter2.isLoggedin( )) {
                                // When not logged in, the login flow starts and the dialog stays
                                // open; nothing is stored, so the count is not advanced.
                                App.me.loginCenter2.logIn(mContext);
                            } else {
                                customBean.describe = popAdsBean.getData().get(0).getKeywords();
                                customBean.icon = popAdsBean.getData().get(0).getThumb();
                                customBean.url = popAdsBean.getData().get(0).getUrl();
                                customBean.title = popAdsBean.getData().get(0).getTitle();
                                // Records the notice title under the HomeTopTanchu event before
                                // navigating.
                                TCAgent.onEvent(mContext, BurialPoint.eventName("HomeTopTanchu"), popAdsBean.getData().get(0).getTitle());
                                UiCommon.INSTANCE.doTurnActivity(mContext, customBean);

                                // Storing the id and count here is what the next IndexPop compares
                                // against; without it the same notice keeps restarting at a count
                                // of 1.
                                App.me.mSharedPreferences.edit().putString("KEY_NOTICE_ID",popAdsBean.getData().get(0).getId()).commit();
                                App.me.mSharedPreferences.edit().putInt("POPTIMES",POPTIMES).commit();

                                dia.dismiss();
                            }
                        }else {
                            customBean.describe = popAdsBean.getData().get(0).getKeywords();
                            customBean.icon = popAdsBean.getData().get(0).getThumb();
                            customBean.url = popAdsBean.getData().get(0).getUrl();
                            customBean.title = popAdsBean.getData().get(0).getTitle();
                            TCAgent.onEvent(mContext, BurialPoint.eventName("HomeTopTanchu"), popAdsBean.getData().get(0).getTitle());
                            UiCommon.INSTANCE.doTurnActivity(mContext, customBean);

                            App.me.mSharedPreferences.edit().putString("KEY_NOTICE_ID",popAdsBean.getData().get(0).getId()).commit();
                            App.me.mSharedPreferences.edit().putInt("POPTIMES",POPTIMES).commit();

                            dia.dismiss();
                        }
                    }
                }
            }
        });
        // Loads the thumbnail with the application context, so the load is not tied to this
        // screen's lifecycle.
        Glide.with(App.me)
                .load(popAdsBean.getData().get(0).getThumb())
                .into(imageView);
        dia.show();
        // Outside taps are ignored, so the dialog closes only through the image tap or the delete
        // icon.
        dia.setCanceledOnTouchOutside(false);
        Window w = dia.getWindow();
        w.setWindowAnimations(R.style.myDialogTheme);

        ImageView dialog_del = dia.findViewById(R.id.dialog_de);
        dialog_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty id there is nothing to match later, so only the dismiss happens.
                if(!TextUtils.isEmpty(popAdsBean.getData().get(0).getId())){
                    App.me.mSharedPreferences.edit().putString("KEY_NOTICE_ID",popAdsBean.getData().get(0).getId()).commit();
                    App.me.mSharedPreferences.edit().putInt("POPTIMES",POPTIMES).commit();
                }

                dia.dismiss();
            }
        });

    }

    /**
     * Requests category 60 articles and hands a successful list to showAd; it runs alongside
     * IndexPop, and each dismisses the loading dialog in its own callback.
     */
    private void askAd() {
        DialogToast.showLoadingDialog(activity);
        HashMap<String, String> params = new HashMap();
        params.put("cid", "60");
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.article_list))).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    Type type = new TypeToken<BaseBean<List<AdBean>>>() {}.getType();//An anonymous inner class
                    // The type token decodes data as a List of AdBean, so getData returns that
                    // list at runtime even though the variable's declared type parameter differs;
                    // hence the raw List cast below.
                    BaseBean<AdBean> adsBean = new Gson().fromJson(s,type);
                    // Only errCode "0000" counts as success; any other code shows no ads.
                    if(adsBean.getErrCode().equals("0000")){
                        showAd((List) adsBean.getData());
                    }
                }
                DialogToast.dialogdismiss();
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
            }
            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });
    }

    /**
     * Adds one full-width, centre-cropped image per ad, sized to the ad's own aspect ratio, with a
     * 5 dp gap below each.
     */
    private void showAd(List<AdBean> list) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.color.white)
                    .error(R.drawable.default_error);
            for (final AdBean businessListEntity : list) {
            ImageView img = new ImageView(activity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            lp.bottomMargin= DensityUtil.dip2px(activity, 5);
            // Height is screen width times ad height over ad width, multiplying first to keep
            // integer precision. Example: App.width 1080 and an ad of 750x300 give 1080*300/750 =
            // 432 px.
            lp.height = App.width * Integer.parseInt(businessListEntity.getHeight())/ Integer.parseInt(businessListEntity.getWidth());
            img.setLayoutParams(lp);
            img.setVisibility(View.VISIBLE);

            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // White placeholder while loading and a default error drawable if the thumbnail
                // fails.
                Glide.with(App.me)
                        .load(businessListEntity.getThumb())
                        .apply(requestOptions)
                        .into(img);

                img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        try {
                            if(TextUtils.isEmpty(businessListEntity.getAndroidversion())){
                                Serversion = "";
                            }else {
                                Serversion = businessListEntity.getAndroidversion();
                            }
                        }catch (Exception e){
                            Serversion = "";
                        }

                        Andversion = App.currentVersion;

                        // The same version gate as the notice dialog: a newer required version
                        // only shows a toast.
                        if (UiCommon.INSTANCE.compareVersion(Serversion, Andversion)>0){
                            DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");

                        }else {
                            CustomBean customBean = new CustomBean();

                            // An empty url_islogin makes the tap do nothing.
                            if(!TextUtils.isEmpty(businessListEntity.getUrl_islogin())){
                                if("1".equals(businessListEntity.getUrl_islogin())){
                                    if(! App.me.loginCenter2.isLoggedin()){
                                        // Not logged in starts login instead of navigating; the
                                        // user must tap the ad again afterwards.
                                        App.me.loginCenter2.logIn(activity);
                                    }else {
                                        // Without app_share data only url, title and url_paramid
                                        // are set. With it, the share text, icon and link come
                                        // from app_share, and the title also comes from app_share
                                        // rather than from the ad.
                                        if(businessListEntity==null || businessListEntity.getApp_share()==null){
                                            customBean.url = businessListEntity.getUrl();
                                            customBean.title = businessListEntity.getTitle();
                                            try{
                                                // A missing url_param is tolerated; url_paramid then
                                                // stays unset.
                                                customBean.url_paramid = businessListEntity.getUrl_param().getId();
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }else{
                                            customBean.url = businessListEntity.getUrl();
                                            customBean.describe = businessListEntity.getApp_share().getDescribe();
                                            customBean.title = businessListEntity.getApp_share().getTitle();
                                            customBean.icon = businessListEntity.getApp_share().getThumb();
                                            customBean.linkurl = businessListEntity.getApp_share().getLinkurl();
                                            try{
                                                customBean.url_paramid = businessListEntity.getUrl_param().getId();
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                        // Records the ad under the HomeTopBanner event with the
                                        // ad's own title before opening the target.
                                        TCAgent.onEvent(activity, BurialPoint.eventName("HomeTopBanner"), businessListEntity.getTitle());
                                        UiCommon.INSTANCE.doTurnActivity(activity, customBean);
                                    }
                                }else {
                                    if(businessListEntity==null || businessListEntity.getApp_share()==null){
                                        customBean.url = businessListEntity.getUrl();
                                        customBean.title = businessListEntity.getTitle();
                                        try{
                                            customBean.url_paramid = businessListEntity.getUrl_param().getId();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }else{
                                        customBean.url = businessListEntity.getUrl();
                                        customBean.describe = businessListEntity.getApp_share().getDescribe();
                                        customBean.title = businessListEntity.getApp_share().getTitle();
                                        customBean.icon = businessListEntity.getApp_share().getThumb();
                                        customBean.linkurl = businessListEntity.getApp_share().getLinkurl();
                                        try{
                                            customBean.url_paramid = businessListEntity.getUrl_param().getId();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                    TCAgent.onEvent(activity, BurialPoint.eventName("HomeTopBanner"), businessListEntity.getTitle());
                                    UiCommon.INSTANCE.doTurnActivity(activity, customBean);
                                }
                            }
                        }
                    }
                });

                llad.addView(img);
        }

    }

    private void sendBoardCast(File file) {
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        mContext.sendBroadcast(intent);
    }
}
