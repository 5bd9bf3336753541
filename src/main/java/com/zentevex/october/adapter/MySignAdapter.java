/*
 * Lists sign-in records with their title and address, plus a chat icon that opens the group chat
 * for the record. A click goes straight to TeamMessageActivity when the NIM client is already
 * logged in. Otherwise starIM logs in with the IM credentials stored in shared preferences and
 * opens the chat only on success. After a successful login it saves the credentials and applies
 * the notification settings. Every login outcome sends message 1 to MainActivity.imHandler when
 * that handler exists.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.zentevex.october.App;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.bean.MySignBean;
import com.zentevex.october.wangyiim.DemoCache;
import com.zentevex.october.wangyiim.preference.Preferences;
import com.zentevex.october.wangyiim.preference.UserPreferences;
import com.zentevex.october.wangyiim.ui.TeamMessageActivity;

import java.text.SimpleDateFormat;

/**
 * 签到记录
 */
public class MySignAdapter extends ListAdapter<MySignBean.DataBean> {

    private static SessionCustomization commonTeamSessionCustomization;

    public MySignAdapter(Activity activity) {
        super(activity);
    }
    /**
     * Overwritten by each starIM call and read again in its success callback to save the
     * credentials.
     */
    private  String account="";
    private String token = "";


    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_sign_item, null);
            holder = new ViewHolder();
            holder.activity_name = (TextView) convertView.findViewById(R.id.activity_name);
            holder.activity_address = (TextView) convertView.findViewById(R.id.activity_address);
            holder.im_chat = (ImageView) convertView.findViewById(R.id.im_chat);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.activity_name.setText(mList.get(position).getTitle());
        holder.activity_address.setText(mList.get(position).getAddress());


        // The constant comes first, so a null is_chat counts as no chat. Rows without chat show a
        // transparent icon, and a disabled view does not run its click listener.
        if ("1".equals(mList.get(position).getIs_chat())){
            holder.im_chat.setImageResource(R.drawable.my_chat_icon);
            holder.im_chat.setEnabled(true);
        }else {
            holder.im_chat.setImageResource(R.drawable.transparent_icon);
            holder.im_chat.setEnabled(false);
        }
        holder.im_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging in again is skipped when the client reports LOGINED. Any other status
                // goes through starIM.
                StatusCode status = NIMClient.getStatus();
                if (status==StatusCode.LOGINED){
                    TeamMessageActivity.start(mContext, mList.get(position).getGroupid(), commonTeamSessionCustomization,null,null);
                }else {
                    starIM(mList.get(position).getGroupid());
                }

            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView activity_name;
        TextView activity_address;
        ImageView im_chat;
    }

    /**
     * Shared by all instances. It holds the pending login and is reset to null only on success.
     */
    private static AbortableFuture<LoginInfo> loginRequest;
    public void starIM(final String groupid) {
        // Missing keys give null. If reading fails, the exception is ignored and the fields keep
        // their earlier values, which start as empty strings.
        try {
            account = App.me.mSharedPreferences.getString("IMID", null);
            token = App.me.mSharedPreferences.getString("IMPWD", null);
        } catch (Exception e) {
        }

        // 登录
        loginRequest = NimUIKit.login(new LoginInfo(account, token), new RequestCallback<LoginInfo>() {
            // The chat opens only here. The failure and exception paths only notify the handler,
            // so the tap opens nothing.
            @Override
            public void onSuccess(LoginInfo param) {
                TeamMessageActivity.start(mContext, groupid, commonTeamSessionCustomization,null,null);
                loginRequest = null;
                DialogMaker.dismissProgressDialog();

                // 保存账号信息
                Preferences.saveUserAccount(account);
                Preferences.saveUserToken(token);


                // 初始化消息提醒配置
                initNotificationConfig();

                if (MainActivity.imHandler != null) {
                    MainActivity.imHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int code) {
                if (MainActivity.imHandler != null) {
                    MainActivity.imHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onException(Throwable exception) {

                if (MainActivity.imHandler != null) {
                    MainActivity.imHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    private void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        // When no status bar config is stored, the default from DemoCache is used and saved, so
        // later calls read it from preferences.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }
}
