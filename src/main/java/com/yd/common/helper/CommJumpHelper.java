/*
 * Turns an ad click into the matching action: a download, a deep link into another app, a WeChat
 * mini program, an in-app task page or an H5 page. jump reads the ad's ac_type and hands off to
 * one jump2* method. The task methods do not open pages themselves; each sends a broadcast limited
 * to this app's package, carrying the task marker plus the nickname, channel and virtual user id
 * read from CommonUtil's static fields. Optional modules are probed with Class.forName first, so a
 * module that is not packaged turns the call into a no-op. The helper keeps no state beyond its
 * one shared instance.
 */
package com.yd.common.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yd.common.h5.YdH5Activity;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommConstant;
import com.yd.common.util.CommonUtil;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.DeviceUtil;
import com.yd.em.EmConfig;
import com.yd.em.h5.EmH5Activity;

/**
 * 跳转
 */
public class CommJumpHelper {

    /**
     * Created by getInstance on first use and then returned for the rest of the process.
     */
    private static CommJumpHelper instance = null;

    private CommJumpHelper() {
    }

    /**
     * 取单一实例引用
     */
    public static CommJumpHelper getInstance() {
        // The first call creates the instance; later calls find it set and return the stored
        // object.
        if (instance == null) {
            synchronized (CommJumpHelper.class) {
                instance = new CommJumpHelper();
            }
        }
        return instance;
    }

    /**
     * Dispatches on the ad's ac_type string. The context may be an application context, as
     * CommLayoutHelper passes one, which is why the intent-based branches set
     * FLAG_ACTIVITY_NEW_TASK. taskParams is used only by the task-page branches, where it travels
     * as the marker extra.
     */
    public void jump(Context activity, AdInfoPoJo adInfo, String taskParams) {
        if (activity == null || adInfo == null) return;
        String ac_type = adInfo.ac_type;

        // Types "1" and "4" both send the download-start notice first. "1" then downloads, but "4"
        // has no branch below and ends in the H5 fallback, so for ac_type "4" the user sees
        // click_url in a web page after the notice.
        if (ac_type.equals("1") || ac_type.equals("4")) {
            CommClickHelper.getInstance().report(activity, adInfo, CommConstant.REPORT_DOWNLOAD_START_NOTICE);
        }

        if (ac_type.equals("1")) {
            jump2Download(activity, adInfo);
        } else if (ac_type.equals("6")) {
            // 应用
            jump2App(activity, adInfo);
        } else if (ac_type.equals("7")) {
            // 拉起小程序
            jump2MiniProgram(activity, adInfo);
        } else if (ac_type.equals("8")) {
            //任务页面
            if (!TextUtils.isEmpty(CommonUtil.channelId)) {
                // Types "8" and "9" lead to the same task page. Each task branch checks channelId
                // here and the target method checks it again, so an empty channelId makes these
                // types do nothing at all rather than fall back to H5.
                jump2Task(activity, taskParams);
            }
        } else if (ac_type.equals("9")) {
            //任务页面
            if (!TextUtils.isEmpty(CommonUtil.channelId)) {
                jump2Task(activity, taskParams);
            }
        } else if (ac_type.equals("10")) {
            //签到页面
            if (!TextUtils.isEmpty(CommonUtil.channelId)) {
                jump2SigninTask(activity, taskParams);
            }
        } else if (ac_type.equals("11")) {
            //抽奖页面
            if (!TextUtils.isEmpty(CommonUtil.channelId)) {
                jump2LuckyTask(activity, taskParams);
            }
        } else if (ac_type.equals("12")) {
            //新春抽奖
            if (!TextUtils.isEmpty(CommonUtil.channelId)) {
                jump2LuckyNewYearTask(activity, taskParams);
            }
        } else if (ac_type.equals("13")) {
            //商城
            if (!TextUtils.isEmpty(CommonUtil.channelId)) {
                jump2MallTask(activity, taskParams);
            }
        } else {
            // Any type not listed above, such as "2", "3", "4" or "5", opens click_url in the
            // in-app H5 page.
            jump2H5(activity, adInfo);
        }
    }

    /**
     * 跳转H5
     *
     * @param adInfo   广告实体
     */
    public void jump2H5(Context activity, AdInfoPoJo adInfo) {
        if (activity == null || adInfo == null) return;
        YdH5Activity.launch(activity, adInfo.click_url);
    }

    /**
     * 下载应用
     *
     * @param adInfo   广告实体
     */
    public void jump2Download(Context activity, AdInfoPoJo adInfo) {
        if (activity == null || adInfo == null) return;

        //直接下载
        Toast.makeText(activity, "开始下载...", Toast.LENGTH_SHORT).show();
        // The click URL itself is used as the APK download address, and the toast is shown before
        // the download is requested.
        CommClickHelper.getInstance().downloadAPK(activity, adInfo, adInfo.click_url);
    }

    /**
     * 跳转应用
     *
     * @param adInfo   广告实体
     */
    public void jump2App(Context activity, AdInfoPoJo adInfo) {
        // Returns quietly on null input; any failure after that ends in the H5 fallback.
        if (activity == null || adInfo == null) return;
        try {
            if (!TextUtils.isEmpty(adInfo.deep_url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Android requires this flag when an activity is started from a non-Activity
                // context, such as the application context this helper receives from
                // CommLayoutHelper.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(adInfo.deep_url));
                activity.startActivity(intent);
                // Reached only if startActivity returned without throwing, so the success
                // deep-link notice goes out only after the target app was resolved.
                Toast.makeText(activity, "正在启动", Toast.LENGTH_SHORT).show();
                //deeplink被调起
                CommReportHelper.getInstance().reportDeepLink(adInfo.deeplink_notice_urls, CommConstant.DeepLinkReplaceType.ROUSE_SUCCESS);
            } else {
                // With no deep link, the landing page opens and the notice reports that H5 was
                // loaded instead.
                YdH5Activity.launch(activity, adInfo.click_url);
                //deeplink未被调起
                CommReportHelper.getInstance().reportDeepLink(adInfo.deeplink_notice_urls, CommConstant.DeepLinkReplaceType.LOAD_H5);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // URI. The ad then falls back to the landing page and sends the same LOAD_H5 notice as
            // the no-deep-link path.
            YdH5Activity.launch(activity, adInfo.click_url);
            //deeplink未被调起
            CommReportHelper.getInstance().reportDeepLink(adInfo.deeplink_notice_urls, CommConstant.DeepLinkReplaceType.LOAD_H5);
        }
    }

    /**
     * 去DeepLink调用
     */
    public void jump2DeepLink(Context activity, String url) {
        // Standalone deep-link opener that jump does not call. It sends no report and has no H5
        // fallback.
        if (activity == null || TextUtils.isEmpty(url)) return;
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only the no-handler case is caught here; any other exception from parsing or
            // starting reaches the caller.
            Toast.makeText(activity, "无法跳转，请先确保手机已安装支持该跳转链接的应用", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 跳转小程序
     *
     * @param adInfo   广告实体
     */
    public void jump2MiniProgram(Context activity, AdInfoPoJo adInfo) {
        if (activity == null || adInfo == null) return;
        try {
            // The WeChat API is created with the ad's own wxAppId. The mini program to open is
            // named by its original id in userName.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, adInfo.wxAppId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            //要拉起的小程序的原始ID
            req.userName = adInfo.miniProgramOriginId;
            //拉起带参数的小程序页面
            if (!TextUtils.isEmpty(adInfo.miniPath) && adInfo.miniPath.trim().length() > 0) {
                // A null, empty or whitespace-only path is left unset, so the mini program opens
                // at its default page.
                req.path = adInfo.miniPath;
            }
            req.miniprogramType = 0;
            api.sendReq(req);
            // After the launch request is sent, the click URL is fetched with a GET whose response
            // and errors are both ignored. It serves only as a click ping, not as a page load.
            AdHttpUtils.getInstance().doGet(adInfo.click_url, new HttpCallbackStringListener() {
                @Override
                public void onSuccess(String response) {
                }

                @Override
                public void onError(Exception e) {
                }
            });
        } catch (Exception e) {
            // Any failure, including one inside the SDK calls, is only logged; the user gets no
            // fallback page.
            e.printStackTrace();
        }
    }

    /**
     * 拉起资讯页面
     */
    public void jump2News(Context activity, String channelId, String userId,
                          String appname, String top_title) {
        try {
            // Throws when the news module is not packaged, which skips every step below.
            Class.forName("com.yd.em.h5.EmH5Activity");
            //初始化
            EmConfig.init(activity);
            //渠道ID
            EmConfig.channelId = CommonUtil.channelId;
            //用户ID
            EmConfig.setUserId(CommonUtil.getVirtualUserId());
            // EmConfig was set up just above from CommonUtil's channel and virtual user id. The
            // channelId and userId arguments reach only this launch call, so the two sets of
            // values can differ.
            EmH5Activity.launch(activity, channelId, userId, appname, top_title);
        } catch (ClassNotFoundException e) {
            // 未集成则忽略
        }
    }

    /**
     * 拉起抽奖页面
     */
    public void jump2LuckTask(Context activity, String taskParams) {
        try {
            // Probes for this lucky-draw module. jump never reaches this method; it routes type
            // "11" to jump2LuckyTask instead.
            Class.forName("com.yd.task.simple.luck.LuckLaunchManager");
            if (!TextUtils.isEmpty(CommonUtil.channelId)) {
                Intent intent = new Intent();
                intent.setAction(CommConstant.TASK.BROADCAST_TASK_LUCK_MAIN);
                // setPackage limits delivery to receivers inside this app's own package.
                intent.setPackage(DeviceUtil.getMyPackageName());
                intent.putExtra(CommConstant.TASK.BUNDLE_TASK_MARKER, taskParams);
                intent.putExtra(CommConstant.TASK.BUNDLE_TASK_NICKNAME, CommonUtil.nickname);
                intent.putExtra(CommConstant.TASK.BUNDLE_TASK_CHANNEL, CommonUtil.channelId);
                intent.putExtra(CommConstant.TASK.BUNDLE_TASK_VUID, CommonUtil.getVirtualUserId());
                activity.sendBroadcast(intent);
            }
        } catch (ClassNotFoundException e) {
            // 未集成则忽略
        }
    }

    /**
     * 拉起任务页面
     */
    public void jump2Task(Context activity, String taskParams) {
        try {
            // Every task method uses the same probe, channel check and four extras; only the
            // probed class and the broadcast action differ. This one serves ac_type "8" and "9".
            Class.forName("com.yd.activity.HdLaunchManager");
            if (!TextUtils.isEmpty(CommonUtil.channelId)) {
                Intent intent = new Intent();
                intent.setAction(CommConstant.TASK.BROADCAST_TASK_MAIN);
                intent.setPackage(DeviceUtil.getMyPackageName());
                intent.putExtra(CommConstant.TASK.BUNDLE_TASK_MARKER, taskParams);
                intent.putExtra(CommConstant.TASK.BUNDLE_TASK_NICKNAME, CommonUtil.nickname);
                intent.putExtra(CommConstant.TASK.BUNDLE_TASK_CHANNEL, CommonUtil.channelId);
                intent.putExtra(CommConstant.TASK.BUNDLE_TASK_VUID, CommonUtil.getVirtualUserId());
                activity.sendBroadcast(intent);
            }
        } catch (ClassNotFoundException e) {
            // 未集成则忽略
        }
    }

    /**
     * 拉起签到页面
     */
    public void jump2SigninTask(Context activity, String taskParams) {
        try {
            // Reached from jump for ac_type "10".
            Class.forName("com.yd.task.sign_in.SignInLaunchManager");
            if (!TextUtils.isEmpty(CommonUtil.channelId)) {
                Intent intent = new Intent();
                intent.setAction(CommConstant.TASK.BROADCAST_TASK_SIGN_IN_MAIN);
                intent.setPackage(DeviceUtil.getMyPackageName());
                intent.putExtra(CommConstant.TASK.BUNDLE_TASK_MARKER, taskParams);
                intent.putExtra(CommConstant.TASK.BUNDLE_TASK_NICKNAME, CommonUtil.nickname);
                intent.putExtra(CommConstant.TASK.BUNDLE_TASK_CHANNEL, CommonUtil.channelId);
                intent.putExtra(CommConstant.TASK.BUNDLE_TASK_VUID, CommonUtil.getVirtualUserId());
                activity.sendBroadcast(intent);
            }
        } catch (ClassNotFoundException e) {
            // 未集成则忽略
        }
    }


    /**
     * 拉起抽奖页面
     */
    public void jump2LuckyTask(Context activity, String taskParams) {
        try {
            // Reached from jump for ac_type "11".
            Class.forName("com.yd.task.lucky.LuckyLaunchManager");
            if (!TextUtils.isEmpty(CommonUtil.channelId)) {
                Intent intent = new Intent();
                intent.setAction(CommConstant.TASK.BROADCAST_TASK_LUCKY_MAIN);
                intent.setPackage(DeviceUtil.getMyPackageName());
                intent.putExtra(CommConstant.TASK.BUNDLE_TASK_MARKER, taskParams);
                intent.putExtra(CommConstant.TASK.BUNDLE_TASK_NICKNAME, CommonUtil.nickname);
                intent.putExtra(CommConstant.TASK.BUNDLE_TASK_CHANNEL, CommonUtil.channelId);
                intent.putExtra(CommConstant.TASK.BUNDLE_TASK_VUID, CommonUtil.getVirtualUserId());
                activity.sendBroadcast(intent);
            }
        } catch (ClassNotFoundException e) {
            // 未集成则忽略
        }
    }

    /**
     * 拉起新春抽奖页面
     */
    private void jump2LuckyNewYearTask(Context activity, String taskParams) {
        try {
            // Private, so the only way in is jump with ac_type "12".
            Class.forName("com.yd.task.lucky.newyear.Navigator");
            if (!TextUtils.isEmpty(CommonUtil.channelId)) {
                Intent intent = new Intent();
                intent.setAction(CommConstant.TASK.BROADCAST_TASK_LUCKY_NEW_YEAR_MAIN);
                intent.setPackage(DeviceUtil.getMyPackageName());
                intent.putExtra(CommConstant.TASK.BUNDLE_TASK_MARKER, taskParams);
                intent.putExtra(CommConstant.TASK.BUNDLE_TASK_NICKNAME, CommonUtil.nickname);
                intent.putExtra(CommConstant.TASK.BUNDLE_TASK_CHANNEL, CommonUtil.channelId);
                intent.putExtra(CommConstant.TASK.BUNDLE_TASK_VUID, CommonUtil.getVirtualUserId());
                activity.sendBroadcast(intent);
            }
        } catch (ClassNotFoundException e) {
            // 未集成则忽略
        }
    }

    /**
     * 拉起商城页面
     */
    private void jump2MallTask(Context activity, String taskParams) {
        try {
            // Private, reached only through jump with ac_type "13".
            Class.forName("com.yd.task.exchange.mall.Navigator");
            if (!TextUtils.isEmpty(CommonUtil.channelId)) {
                Intent intent = new Intent();
                intent.setAction(CommConstant.TASK.BROADCAST_TASK_MALL);
                intent.setPackage(DeviceUtil.getMyPackageName());
                intent.putExtra(CommConstant.TASK.BUNDLE_TASK_MARKER, taskParams);
                intent.putExtra(CommConstant.TASK.BUNDLE_TASK_NICKNAME, CommonUtil.nickname);
                intent.putExtra(CommConstant.TASK.BUNDLE_TASK_CHANNEL, CommonUtil.channelId);
                intent.putExtra(CommConstant.TASK.BUNDLE_TASK_VUID, CommonUtil.getVirtualUserId());
                activity.sendBroadcast(intent);
            }
        } catch (ClassNotFoundException e) {
            // Unlike the other task methods, this one logs a missing mall module instead of
            // ignoring it without a trace.
            e.printStackTrace();
        }
    }
}
