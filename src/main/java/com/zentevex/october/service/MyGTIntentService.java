/*
 * Receives callbacks from the igexin push SDK and turns pushed payloads into in-app navigation.
 * onReceiveMessageData acknowledges each message, parses its JSON payload with Gson into a
 * PushJumpDataBean and hands it to doTurnActivity, which picks a target screen from the category
 * string and, for personal pages, asks for login first. A payload without a category is forwarded
 * to MainActivity's static handler as a message with what = 3 and the text under "message", or
 * opens MainActivity when that is not possible. The SDK client id is stored in UiCommon.clientid
 * and posted on the event bus, and GrayInnerService briefly enters and leaves the foreground.
 */
package com.zentevex.october.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.GetClientIdEvent;
import com.zentevex.october.MainActivity;
import com.zentevex.october.activity.WebArticleActivity;
import com.zentevex.october.activity.YouZanActivity;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.home.CommonwealHorizonsActivity;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.activity.home.GroupListActivity;
import com.zentevex.october.activity.home.LoveRankAcitivity;
import com.zentevex.october.activity.login.RegisterActivity;
import com.zentevex.october.pages.activity.sign.SignActivityDetailActivity;
import com.zentevex.october.pages.activity.sign.SignActivityListActivity;
import com.zentevex.october.pages.boutique.BoutiqueActivity;
import com.zentevex.october.pages.login.events.RegisterCompleteEvent;
import com.zentevex.october.pages.main.gongyishow.GYShowDetailActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.pages.main.personal.gongyi.GongyiListAcitvity;
import com.zentevex.october.pages.market.GoodsDetailActivity;
import com.zentevex.october.pages.market.MallActivity;
import com.zentevex.october.pages.market.ShoppingRecordActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;

import java.io.Serializable;

/**
 * 推送回调服务类，接收个推推送的消息
 */
public class MyGTIntentService extends GTIntentService {

    /**
     * Reports the SDK's process id; nothing is done with it beyond logging.
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.i("cid", "onReceiveServicePid");
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.i("cid", "onReceiveMessageData");
        // Task id and message id together identify this delivery for the feedback call below.
        byte[] payload = msg.getPayload();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();

        // Feedback is sent before the payload is checked, so every received message is
        // acknowledged even when its payload is null or fails to parse; the action code 90001 is
        // passed through unchanged.
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

        if (payload != null) {
            // Bytes are decoded with the platform default charset, so the sender's encoding must
            // match it.
            String data = new String(payload);
            Log.d("cid", "Got Payload:" + data);
            Gson gson = new Gson();
            // Gson fills url, content, title and category from JSON keys of the same names; any
            // key absent from the payload leaves that field null.
            PushJumpDataBean jsonTaskDataBean = gson.fromJson(data, PushJumpDataBean.class);
            // Only the lengths of url and category are logged, not their text, with 0 standing for
            // null.
            Log.d("cid", (jsonTaskDataBean.getUrl() == null ? 0 : jsonTaskDataBean.getUrl().length()) + "");
            Log.d("cid", (jsonTaskDataBean.getCategory() == null ? 0 : jsonTaskDataBean.getCategory().length()) + "");
            doTurnActivity(context, jsonTaskDataBean);
        }
    }

    /**
     * The online state flag is only logged.
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        Log.i("cid", "onReceiveOnlineState");
    }


    /**
     * Command results are only logged.
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        Log.i("cid", "onReceiveCommandResult");
    }


    @Override
    public void onNotificationMessageArrived(Context context,
                                             GTNotificationMessage msg) {
        Log.i("cid", "onNotificationMessageArrived");
        // 通知消息
        boolean isRunning = UiCommon.INSTANCE.isApplicationRunning(context);
        // The text is forwarded only when the app is running and MainActivity has published its
        // handler; otherwise this callback does nothing beyond logging.
        if (isRunning) {
            if (MainActivity.mHandler != null) {
                Message message = MainActivity.mHandler.obtainMessage();
                // Uses the same what code as the payload paths in doTurnActivity, so MainActivity
                // handles notification text and payload text alike.
                message.what = 3;
                Bundle data = new Bundle();
                data.putString("message", msg.getContent());
                Log.e("content", msg.getContent());
                message.setData(data);
                MainActivity.mHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context,
                                             GTNotificationMessage msg) {
        Log.i("cid", "onNotificationMessageClicked");
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientId);
        // The id is stored in the static field before the event is posted, so a subscriber that
        // reads UiCommon.clientid while handling the event sees the new value.
        UiCommon.clientid = clientId;
        GetClientIdEvent Cid = new GetClientIdEvent();
        Cid.clientid = clientId;
        BusProvider.getInstance().post(Cid);
    }

    /**
     * url：跳转目标的url
     * category：打开那个页面的枚举值
     * title：标题
     * content：内容
     */
    public class PushJumpDataBean implements Serializable {

        /**
         * Its meaning depends on category: a page id or link for detail and web targets, and for
         * the hours and points lists it is passed on as the "totalcount" value.
         */
        private String url;
        private String content;
        private String title;
        /**
         * Selects the destination in doTurnActivity; empty or null means the push is only a
         * message.
         */
        private String category;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }
    }


    /**
     * Routes a parsed push to a screen by testing the category against a fixed chain of link
     * names, with the first matching branch winning; url supplies the id, link or count that the
     * chosen screen needs, and a null bean or empty category falls to the plain-message path at
     * the end.
     */
    public void doTurnActivity(Context context, PushJumpDataBean jumpBean) {
        Log.i("cid", "doTurnActivity");
        Log.d("url", (jumpBean == null || jumpBean.getUrl() == null ? 0 : jumpBean.getUrl().length()) + "");
        Log.d("category", (jumpBean == null || jumpBean.getCategory() == null ? 0 : jumpBean.getCategory().length()) + "");
        if (jumpBean != null && !TextUtils.isEmpty(jumpBean.getCategory())) {
            // Matching is by substring: the branch is taken when the category appears inside the
            // literal, so "applink_zyz_system_hours_list" and also a shorter value such as
            // "hours_list" both route here, which makes the order of the branches significant.
            if ("applink_zyz_system_hours_list".contains(jumpBean.getCategory())) {//信用时数
                // Personal list pages need a session; when logged out, the login flow is started
                // through loginCenter2 instead of the list page.
                if (!App.me.loginCenter2.isLoggedin()) {
                    Intent intent = new Intent(context, GongyiListAcitvity.class);
                    intent.putExtra("title", "信用时数");
                    intent.putExtra("totalcount", jumpBean.getUrl());
                    intent.putExtra("url", "");
                    App.me.loginCenter2.logIn(context);
                } else {
                    // Opens the list titled 信用时数 with url passed as the count and an empty link.
                    GongyiListAcitvity.go(context, "信用时数", jumpBean.getUrl(), "");
                }
            } else if ("applink_zyz_points_list".contains(jumpBean.getCategory())) {//公益益币
                if (!App.me.loginCenter2.isLoggedin()) {
                    Intent intent = new Intent(context, GongyiListAcitvity.class);
                    intent.putExtra("title", "公益益币");
                    intent.putExtra("totalcount", jumpBean.getUrl());
                    intent.putExtra("url", "");
                    App.me.loginCenter2.logIn(context);
                } else {
                    GongyiListAcitvity.go(context, "公益益币", jumpBean.getUrl(), "");
                }
            } else if ("applink_zyz_history_hours_list".contains(jumpBean.getCategory())) {//荣誉时数
                if (!App.me.loginCenter2.isLoggedin()) {
                    Intent intent = new Intent(context, GongyiListAcitvity.class);
                    intent.putExtra("title", "荣誉时数");
                    intent.putExtra("totalcount", jumpBean.getUrl());
                    intent.putExtra("url", "");
                    App.me.loginCenter2.logIn(context);
                } else {
                    GongyiListAcitvity.go(context, "荣誉时数", jumpBean.getUrl(), "");
                }
            } else if ("applink_activity_list".contains(jumpBean.getCategory())) {//活动列表
                // List pages that need no session are opened directly with a fresh intent and no
                // extras.
                Intent intent = new Intent(context, ActivityListActivity.class);
                context.startActivity(intent);
            } else if ("applink_activity_detail".contains(jumpBean.getCategory())) {//活动详情
                // Detail pages take url as the id of the item to show.
                ActivityDetailActivity.go(context, jumpBean.getUrl());
            } else if ("applink_department_list".contains(jumpBean.getCategory())) {//圈子列表
                GroupListActivity.go(context);
            } else if ("applink_department_detail".contains(jumpBean.getCategory())) {//圈子详情
                GroupDetailActivity.go(context, jumpBean.getUrl());
            } else if ("applink_ranking_list".contains(jumpBean.getCategory())) {//爱心排行榜
                Intent intent = new Intent(context, LoveRankAcitivity.class);
                context.startActivity(intent);
            } else if ("applink_benefit_news_list".contains(jumpBean.getCategory())) {//公益视界
                Intent intent = new Intent(context, CommonwealHorizonsActivity.class);
                context.startActivity(intent);
            } else if ("applink_card_list".contains(jumpBean.getCategory())) {//签到活动
                Intent intent = new Intent(context, SignActivityListActivity.class);
                context.startActivity(intent);
            } else if ("applink_card_detail".contains(jumpBean.getCategory())) {//签到活动详情
                if (!TextUtils.isEmpty(jumpBean.getUrl())) {
                    // url is passed as the sign-in activity id.
                    SignActivityDetailActivity.go(context, jumpBean.getUrl());
                } else {
                    SignActivityDetailActivity.go(context, jumpBean.getUrl());
                }
            } else if ("applink_benefit_news_detail".contains(jumpBean.getCategory())) {//公益资讯详情
                Intent intent = new Intent(context, WebArticleActivity.class);
                // The article page reads its id from the "id" extra, filled from url.
                intent.putExtra("id", jumpBean.getUrl());
                context.startActivity(intent);
            } else if ("applink_goods_list".contains(jumpBean.getCategory())) {//公益商城
                Intent intent = new Intent(context, MallActivity.class);
                context.startActivity(intent);
            } else if ("applink_goods_detail".contains(jumpBean.getCategory())) {//商品详情
                GoodsDetailActivity.go(context, jumpBean.getUrl());
            } else if ("applink_zyz_card".contains(jumpBean.getCategory())) {//名片详情
                if (!TextUtils.isEmpty(jumpBean.getUrl())) {
                    // url is passed as the name card id.
                    MyNameCardActivity.go(context, jumpBean.getUrl());
                } else {
                    MyNameCardActivity.go(context, jumpBean.getUrl());
                }
            } else if ("applink_good_activity_detail".contains(jumpBean.getCategory())) {//精品活动
                BoutiqueActivity.go(context, jumpBean.getUrl());
            } else if ("applink_register".contains(jumpBean.getCategory())) {//注册用户
                // Logged-out users go to registration; a user who is already logged in instead
                // gets a RegisterCompleteEvent on the bus and a short toast saying they are
                // registered.
                if (!App.me.loginCenter2.isLoggedin()) {
                    RegisterActivity.go(context);
                } else {
                    RegisterCompleteEvent event = new RegisterCompleteEvent();
                    BusProvider.getInstance().post(event);
                    DialogToast.showToastShort(context, "您已注册");
                }
            } else if ("applink_zyz_activity_list".contains(jumpBean.getCategory())) {//已报名的活动
                // Same login rule as the hours lists, but the logged-in path opens the list by
                // title alone with no count or link.
                if (!App.me.loginCenter2.isLoggedin()) {
                    new Intent(context, GongyiListAcitvity.class).putExtra("title", "已报名活动");
                    App.me.loginCenter2.logIn(context);
                } else {
                    GongyiListAcitvity.go(context, "已报名活动");
                }
            } else if ("applink_zyz_card_list".contains(jumpBean.getCategory())) {//已经签到的活动
                if (!App.me.loginCenter2.isLoggedin()) {
                    new Intent(context, GongyiListAcitvity.class).putExtra("title", "已签到活动");
                    App.me.loginCenter2.logIn(context);
                } else {
                    GongyiListAcitvity.go(context, "已签到活动");
                }
            } else if ("applink_zyz_department_list".contains(jumpBean.getCategory())) {//加入的组织
                if (!App.me.loginCenter2.isLoggedin()) {
                    new Intent(context, GongyiListAcitvity.class).putExtra("title", "加入的组织");
                    App.me.loginCenter2.logIn(context);
                } else {
                    GongyiListAcitvity.go(context, "加入的组织");
                }
            } else if ("applink_zyz_goods_order_list".contains(jumpBean.getCategory())) {//兑换记录
                // The exchange record also needs a session; logged-out users are sent to login.
                if (!App.me.loginCenter2.isLoggedin()) {
                    new Intent(context, ShoppingRecordActivity.class);
                    App.me.loginCenter2.logIn(context);
                } else {
                    ShoppingRecordActivity.go(context);
                }
            } else if ("applink_weibo_detail".contains(jumpBean.getCategory())) {//公益微圈详情
                if (!TextUtils.isEmpty(jumpBean.getUrl())) {
                    // url is passed as the id of the post to show.
                    GYShowDetailActivity.go(context, jumpBean.getUrl());
                } else {
                    GYShowDetailActivity.go(context, jumpBean.getUrl());
                }
            } else if ("applike_youzan".contains(jumpBean.getCategory())) {//有赞微商城
                if (!App.me.loginCenter2.isLoggedin()) {
                    new Intent(context, com.zentevex.october.activity.YouZanActivity.class);
                    App.me.loginCenter2.logIn(context);
                } else {
                    YouZanActivity.go(context, jumpBean.getUrl());
                }
            } else if (jumpBean.getCategory().contains("applink_web")) {//进入web页面
                try {
                    WebActivity.go(context, "", jumpBean.getUrl());
                } catch (Exception e) {
                    WebActivity.go(context, "", jumpBean.getUrl());
                }

            } else if (jumpBean.getCategory().equals("") && jumpBean.getUrl().equals("")) {
                // Plain text push: delivered to the running app through the handler, otherwise
                // MainActivity is started with the whole bean.
                boolean isRunning = UiCommon.INSTANCE.isApplicationRunning(context);
                if (isRunning) {
                    if (MainActivity.mHandler != null) {
                        Message message = MainActivity.mHandler.obtainMessage();
                        message.what = 3;
                        Bundle data = new Bundle();
                        data.putString("message", jumpBean.getContent());
                        Log.i("cid", "mHandler");
                        message.setData(data);
                        MainActivity.mHandler.sendMessage(message);
                    } else {
                        MainActivity.go(context, jumpBean);
                        Log.i("cid", "!mHandler::::MainActivity");
                    }
                } else {
                    MainActivity.go(context, jumpBean);
                    Log.i("cid", "MainActivity");
                }

            }
        } else {
            // 没有category时只作为消息推送，不跳转具体页面
            boolean isRunning = UiCommon.INSTANCE.isApplicationRunning(context);
            // If the app runs and the handler exists, the content goes to MainActivity as a what =
            // 3 message without changing screens; if the handler is null or the app is not
            // running, MainActivity is launched with the bean so it can show the content itself.
            if (isRunning) {
                if (MainActivity.mHandler != null) {
                    Message message = MainActivity.mHandler.obtainMessage();
                    message.what = 3;
                    Bundle data = new Bundle();
                    data.putString("message", jumpBean.getContent());
                    Log.i("cid", "mHandler");
                    message.setData(data);
                    MainActivity.mHandler.sendMessage(message);
                } else {
                    MainActivity.go(context, jumpBean);
                    Log.i("cid", "!mHandler::::MainActivity");
                }
            } else {
                MainActivity.go(context, jumpBean);
            }
        }
    }

    /**
     * Notification id for startForeground; Android rejects an id of 0, so this must stay non-zero.
     */
    private static final int GRAY_SERVICE_ID = 10;

    /**
     * Started as a separate service; each start makes it briefly a foreground service and then
     * shuts it down.
     */
    public static class GrayInnerService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // 先进入前台状态，随即取消前台状态并停止自身
            startForeground(GRAY_SERVICE_ID, new Notification());
            // Passing true also removes the notification shown by startForeground, so it does not
            // stay visible.
            stopForeground(true);
            // The service stops itself right after each start command, so it does not keep
            // running.
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Binding is not supported; callers can only start this service.
            return null;
        }
    }

}
