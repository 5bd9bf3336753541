/*
 * Lists the groups the user has entered and sends a tap to the group's detail page, first applying
 * to join the linked chat team if the user is not a member. getView binds the name, a formatted
 * time, a review-status badge and a chat icon, then reads the row's item again when it is tapped.
 * starIM logs in to the NIM SDK with stored credentials and opens the team chat on success. On
 * every outcome it signals MainActivity.imHandler.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.zentevex.october.App;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.bean.EnteredGroupBean;
import com.zentevex.october.wangyiim.DemoCache;
import com.zentevex.october.wangyiim.preference.Preferences;
import com.zentevex.october.wangyiim.preference.UserPreferences;
import com.zentevex.october.wangyiim.ui.TeamMessageActivity;

import java.text.SimpleDateFormat;

public class MyGroupAdapter extends ListAdapter<EnteredGroupBean.DataBean> {
    /**
     * Overwritten by starIM from preferences and read again in its success callback to persist the
     * credentials.
     */
    private String account = "", token = "";
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Static, so shared by every adapter instance, and handed unchanged to
     * TeamMessageActivity.start.
     */
    private static SessionCustomization commonTeamSessionCustomization;
    /**
     * Static holder for the login future started by starIM; reset to null once login succeeds.
     */
    private static AbortableFuture<LoginInfo> loginRequest;

    public MyGroupAdapter(Activity act) {
        super(act);
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Views are looked up once at inflation and stored in the tag for reuse by recycled
            // rows.
            view = LayoutInflater.from(mContext).inflate(R.layout.my_group_item, null);
            holder = new ViewHolder();

            holder.activity_name = view.findViewById(R.id.activity_name);
            holder.activity_address = view.findViewById(R.id.activity_address);
            holder.shangchuan = view.findViewById(R.id.shangchuan);
            holder.im_chat = view.findViewById(R.id.im_chat);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.activity_name.setText(mList.get(position).getFull_name());
        // getTime is parsed as epoch milliseconds and passed as a Long, which DateFormat.format
        // accepts as a Number. There is no scaling here, so "1700000000000" shows its date, while
        // a value in seconds would land in January 1970.
        holder.activity_address.setText(format.format(Long.valueOf(mList.get(position).getTime())));


        // A group id that is empty or the literal text "null" means no chat team, so the chat icon
        // becomes a transparent image and is disabled.
        if (TextUtils.isEmpty(mList.get(position).getGroupid()) || mList.get(position).getGroupid().equals("null")) {

            holder.im_chat.setImageResource(R.drawable.transparent_icon);
            holder.im_chat.setEnabled(false);
        } else {

            holder.im_chat.setImageResource(R.drawable.my_chat_icon);
            holder.im_chat.setEnabled(true);
        }
        // Made visible first because a recycled row may have hidden it. Status "1" hides the badge
        // but keeps its space, "2" shows the rejected text, and anything else, including null,
        // shows pending.
        holder.shangchuan.setVisibility(View.VISIBLE);
        if ("1".equals(mList.get(position).getCheck_status())) {
            holder.shangchuan.setVisibility(View.INVISIBLE);
        } else if ("2".equals(mList.get(position).getCheck_status())) {
            holder.shangchuan.setText("未通过");
        } else {
            holder.shangchuan.setText("待审核");
        }


        // position is captured at bind time but the list is read when tapped, so the click acts on
        // whichever item sits at that index then.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mList.get(position).getGroupid()) || mList.get(position).getGroupid().equals("null")) {
                    GroupDetailActivity.go(mContext, mList.get(position).getDepartmentid());
                } else {
                    // getTeamById can return null for a team not yet cached; such a team is
                    // treated as not joined, so an application to join is sent.
                    Team team = NimUIKit.getTeamProvider().getTeamById(mList.get(position).getGroupid());
                    try {
                        // Members go straight to the detail page; others apply to join with a null
                        // postscript.
                        if (team != null && team.isMyTeam()) {
                            GroupDetailActivity.go(mContext, mList.get(position).getDepartmentid());
                        } else {
                            //要加群的id
                            NIMClient.getService(TeamService.class).applyJoinTeam(mList.get(position).getGroupid(), null).setCallback(new RequestCallback<Team>() {
                                // Success, failure and exception all open the same detail page, so
                                // the join result never blocks navigation.
                                @Override
                                public void onSuccess(Team team) {
                                    GroupDetailActivity.go(mContext, mList.get(position).getDepartmentid());

                                }

                                @Override
                                public void onFailed(int i) {

                                    //加群失败
                                    GroupDetailActivity.go(mContext, mList.get(position).getDepartmentid());

                                }

                                @Override
                                public void onException(Throwable throwable) {
                                    GroupDetailActivity.go(mContext, mList.get(position).getDepartmentid());
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any exception from the team check or the join call also falls back to
                        // opening the detail page.
                        GroupDetailActivity.go(mContext, mList.get(position).getDepartmentid());

                    }
                }

            }
        });


        return view;
    }


    /**
     * Logs in to the IM SDK with the saved IM account and password and, once logged in, opens the
     * team chat for groupid.
     */
    public void starIM(final String groupid) {

        // getString returns null for a missing key, so account and token may become null. Any
        // exception here is swallowed and login proceeds with whatever the fields then hold.
        try {
            account = App.me.mSharedPreferences.getString("IMID", null);
            token = App.me.mSharedPreferences.getString("IMPWD", null);
        } catch (Exception e) {
        }
        loginRequest = NimUIKit.login(new LoginInfo(account, token), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // The chat opens before the bookkeeping that follows: clearing the future,
                // dismissing the progress dialog, saving the credentials and applying notification
                // settings.
                TeamMessageActivity.start(mContext, groupid, commonTeamSessionCustomization, null, null);


                loginRequest = null;
                DialogMaker.dismissProgressDialog();
                Preferences.saveUserAccount(account);
                Preferences.saveUserToken(token);
                // 初始化消息提醒
                NIMClient.toggleNotification(UserPreferences.getNotificationToggle());


                // 更新配置项
                StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
                // With no stored status-bar config, the cache's default is used and written back
                // so later logins find it.
                if (config == null) {
                    config = DemoCache.getNotificationConfig();
                    UserPreferences.setStatusConfig(config);
                }
                // 更新配置
                NIMClient.updateStatusBarNotificationConfig(config);
                // Message 1 reaches MainActivity.imHandler after success, failure and exception
                // alike, but only when that handler is set.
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


    /**
     * Its fields are filled once in getView when the row is inflated.
     */
    class ViewHolder {
        TextView activity_name;
        TextView activity_address;
        SuperTextView shangchuan;
        ImageView im_chat;

    }


}
