package com.zentevex.october.wangyiim;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.zentevex.october.App;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.IMBean;
import com.zentevex.october.wangyiim.preference.Preferences;
import com.zentevex.october.wangyiim.preference.UserPreferences;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class IMLogin {
    /**
     * 网易云信登录请求
     */
    private static AbortableFuture<LoginInfo> loginRequest;

    /**
     * 向服务器查询是否需要登录云信,需要则登录
     */
    public static void mainLogin() {

        final String sUrl = App.VMS_URL + App.me.getResources().getString(R.string.im_isNeedLogin);//服务器地址
        HashMap<String, String> params = new HashMap<String, String>();
        // The stored user id can be the literal text "null"; that value and an empty one both mean
        // no user, so no request is sent.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("userid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
            params.put("usertype", "volunteer");
            OkGo.post(sUrl)
                    .params(ZyhHttp.getPostRequest(params))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Gson gson = new Gson();
                            IMBean imBean;
                            // Any parse failure or missing field is swallowed here, so a bad reply
                            // silently skips the login.
                            try {
                                imBean = gson.fromJson(s, IMBean.class);

                                // Only error code "0000" counts as success; the account and
                                // password are cached under "IMID" and "IMPWD" even when no login
                                // is needed.
                                if (imBean.getErrCode().equals("0000")) {
                                    App.me.mSharedPreferences.edit().putString("IMID", imBean.getImid()).commit();
                                    App.me.mSharedPreferences.edit().putString("IMPWD", imBean.getImpwd()).commit();
                                    if (imBean.isIsNeedLoginIM()) {
                                        mainStarIM(imBean.getImid(), imBean.getImpwd());
                                    }
                                }
                            } catch (Exception e) {

                            }

                        }

                        @Override
                        public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                        }

                    });
        }


    }

    /**
     * 向服务器查询云信账号,完成后通知主界面
     */
    public static void Login() {
        final String sUrl = App.VMS_URL + App.me.getResources().getString(R.string.im_isNeedLogin);//服务器地址
        HashMap<String, String> params = new HashMap<String, String>();

        // Same guard as mainLogin; without a user id nothing is sent and imHandler is never
        // notified.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("userid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
            params.put("usertype", "volunteer");
            OkGo.post(sUrl)
                    .params(ZyhHttp.getPostRequest(params))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Gson gson = new Gson();
                            IMBean imBean;
                            // Unlike mainLogin there is no try block, so a reply that fails to
                            // parse or lacks an error code throws inside the callback.
                            imBean = gson.fromJson(s, IMBean.class);
                            if (imBean.getErrCode().equals("0000")) {
                                App.me.mSharedPreferences.edit().putString("IMID", imBean.getImid()).commit();
                                App.me.mSharedPreferences.edit().putString("IMPWD", imBean.getImpwd()).commit();
                                // imHandler receives message 1 on success, on a non-success code
                                // and on network error, so the main screen is told in every
                                // completed case.
                                if (MainActivity.imHandler != null)
                                    MainActivity.imHandler.sendEmptyMessage(1);
                                if (imBean.isIsNeedLoginIM()) {
                                }
                            } else {
                                if (MainActivity.imHandler != null)
                                    MainActivity.imHandler.sendEmptyMessage(1);
                            }
                        }

                        @Override
                        public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            if (MainActivity.imHandler != null)
                                MainActivity.imHandler.sendEmptyMessage(1);
                        }

                    });
        }


    }

    /**
     * Logs in to the IM service and pushes the unread count to messageHandler; unlike starIM it
     * never signals imHandler, on success or failure.
     */
    public static void mainStarIM(final String account, final String token) {
        loginRequest = NimUIKit.login(new LoginInfo(account, token), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                LogUtil.i("NetworkUtil", "login success");

                // The pending request is cleared only on success; failure and exception leave
                // loginRequest set.
                loginRequest = null;

                DialogMaker.dismissProgressDialog();

                Preferences.saveUserAccount(account);// account
                Preferences.saveUserToken(token);
                // 初始化消息提醒
                NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
                // 初始化免打扰
                StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
                // With no saved notification config, the default from DemoCache is used and stored
                // so later logins reuse it.
                if (config == null) {
                    config = DemoCache.getNotificationConfig();
                    UserPreferences.setStatusConfig(config);
                }
                NIMClient.updateStatusBarNotificationConfig(config);
                // The unread total is read after the config is applied and sent under the key
                // "messageNum"; the message has no what code, so it arrives as 0.
                int msgNum = NIMClient.getService(MsgService.class).getTotalUnreadCount();
                if (MainActivity.messageHandler != null) {

                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putInt("messageNum", msgNum);
                    msg.setData(data);
                    MainActivity.messageHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    /**
     * Same login as mainStarIM, but also sends message 1 to imHandler on success, failure and
     * exception.
     */
    public static void starIM(final String account, final String token) {
        loginRequest = NimUIKit.login(new LoginInfo(account, token), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                LogUtil.i("NetworkUtil", "login success");

                loginRequest = null;

                DialogMaker.dismissProgressDialog();

                Preferences.saveUserAccount(account);// account
                Preferences.saveUserToken(token);
                // 初始化消息提醒
                NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
                // 初始化免打扰
                StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
                if (config == null) {
                    config = DemoCache.getNotificationConfig();
                    UserPreferences.setStatusConfig(config);
                }
                NIMClient.updateStatusBarNotificationConfig(config);
                // On success imHandler is signalled before the unread count is sent.
                if (MainActivity.imHandler != null)
                    MainActivity.imHandler.sendEmptyMessage(1);
                int msgNum = NIMClient.getService(MsgService.class).getTotalUnreadCount();
                if (MainActivity.messageHandler != null) {

                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putInt("messageNum", msgNum);
                    msg.setData(data);
                    MainActivity.messageHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailed(int code) {
                if (MainActivity.imHandler != null)
                    MainActivity.imHandler.sendEmptyMessage(1);
            }

            @Override
            public void onException(Throwable exception) {
                if (MainActivity.imHandler != null)
                    MainActivity.imHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Only signs out of the IM service; cached account data and the drop manager are left
     * untouched, unlike LogoutHelper.logout.
     */
    public void logout() {
        NIMClient.getService(AuthService.class).logout();
    }

}
