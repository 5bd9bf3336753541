/*
 * Shows the sub-replies under a comment in a RecyclerView, one MyReplyViewHolder row per entry,
 * and routes each row's actions to the hosting activity. onBindViewHolder fills in the avatar,
 * star count, name, text and relative time. It also wires an action button whose menu depends on
 * whether the stored login id matches the reply's author: the author gets reply and delete, and
 * anyone else gets reply and report. Reply and delete are forwarded by checking the host's
 * concrete type, so only the listed activities react. setComment must be called before rows with a
 * non-null parent id are bound, because their text logic reads the parent comment's zyzid.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.pages.main.gongyishow.GYShowDetailActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.request.NewCommentRequest;
import com.zentevex.october.util.RelativeDateFormat;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;

import java.util.List;

public class MyReplyAdapter extends RecyclerView.Adapter<MyReplyViewHolder> {
    /**
     * Held as passed, not copied. getItemCount and onBindViewHolder read it directly, so changes
     * to it show only after the adapter is notified.
     */
    private List<NewCommentRequest.SubReply> list;
    private final Activity activity;
    /**
     * The parent comment whose author id decides whether a reply keeps the "回复@" prefix. It stays
     * null until setComment is called.
     */
    private NewCommentRequest.Data comment;

    public MyReplyAdapter(List<NewCommentRequest.SubReply> list, Activity activity) {

        this.list = list;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyReplyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_repay_of_detail_show, parent, false);
        return new MyReplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyReplyViewHolder myReplyViewHolder, int position) {

        // The menu labels and icons for the author's own reply are parallel arrays: index 0 is
        // reply and index 1 is delete.
        final String[] callNames = new String[]{"回复", "删除"};

        final NewCommentRequest.SubReply subReply = list.get(position);

        final int[] imgRscIds = new int[]{R.mipmap.reply_action, R.mipmap.delete_action};

        myReplyViewHolder.doSomAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current user's id is stored under "KEY_LOGIN_INFO2". When it is absent the
                // default is null, and the user is treated as not being the author.
                String zyzId = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
                if (zyzId != null && zyzId.equals(subReply.getZyzid())) {

                    UiCommon.showActionListInShowCommon(activity,v,callNames, imgRscIds, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Replying is disabled on the name card screen, so this menu item does
                            // nothing there.
                            if (activity instanceof MyNameCardActivity){
                                return;
                            }
                            if (activity instanceof GYShowDetailActivity) {
                                ((GYShowDetailActivity) activity).comment(subReply.getMessageid(), "");
                            } else if (activity instanceof ActivityDetailActivity) {
                                ((ActivityDetailActivity) activity).comment(subReply.getMessageid(), "");
                            } else if (activity instanceof GroupDetailActivity) {
                                ((GroupDetailActivity) activity).comment(subReply.getMessageid(), "");
                            }

                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // doDeleteComment runs only from the listener passed to this dialog,
                            // not directly from the menu item.
                            UiCommon.showDeleteConfirmDialog(activity, "", "确定要删除这条回复吗?", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The first argument is the reply author's id only when
                                    // zyz_type is "zyz", and "" otherwise. Deleting is wired
                                    // only for ActivityDetailActivity and GroupDetailActivity, so
                                    // the confirm dialog does nothing in other hosts.
                                    if (activity instanceof ActivityDetailActivity) {
                                        ((ActivityDetailActivity) activity).doDeleteComment( subReply.getZyz_type().equals("zyz") ? subReply.getZyzid() : "" , "", subReply.getMessageid());
                                    } else if (activity instanceof GroupDetailActivity) {
                                        ((GroupDetailActivity) activity).doDeleteComment( subReply.getZyz_type().equals("zyz") ? subReply.getZyzid() : "" , "", subReply.getMessageid());
                                    }
                                }
                            }, null);

                        }
                    });
                }else {
                    // Other users' replies get reply and report in place of delete.
                    UiCommon.showActionListInShowCommon(activity, v, new String[]{"回复", "举报"}, new int[]{R.mipmap.reply_action, R.mipmap.report}, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (activity instanceof MyNameCardActivity) {
                                return;
                            }

                            // Only GYShowDetailActivity receives a second argument naming the
                            // author, for example "回复  " followed by the reply author's name. The
                            // other hosts get "" as in the author branch.
                            if (activity instanceof GYShowDetailActivity) {
                                ((GYShowDetailActivity) activity).comment(subReply.getMessageid(), "回复  " + subReply.getZyz_name());
                            } else if (activity instanceof ActivityDetailActivity) {
                                ((ActivityDetailActivity) activity).comment(subReply.getMessageid(), "");
                            } else if (activity instanceof GroupDetailActivity) {
                                ((GroupDetailActivity) activity).comment(subReply.getMessageid(), "");
                            }

                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The report is filed with type "message" and the reply's message id.
                            UIHelper.gotoReportActivity(activity, "message", subReply.getMessageid());
                        }
                    });
                }
            }
        });


        // The avatar URL is set only when it is non-empty. Otherwise the default avatar is shown.
        if (!TextUtils.isEmpty(subReply.getZyz_avatar())) {
            myReplyViewHolder.ivPhead.setImageUrl(subReply.getZyz_avatar(), SimpleImageLoader.getImageLoader());
            myReplyViewHolder.ivPhead.setDefaultImageResId(R.mipmap.default_avatar); // default image
            myReplyViewHolder.ivPhead.setErrorImageResId(R.mipmap.default_avatar); // error image
        } else {
            myReplyViewHolder.ivPhead.setDefaultImageResId(R.mipmap.default_avatar); // default image
            myReplyViewHolder.ivPhead.setImageUrl(null, SimpleImageLoader.getImageLoader());
        }

        // The star count arrives as text. Empty or null text gives 0 stars, and text that is not
        // an integer makes Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(subReply.getZyz_star())) {
            int starNum = Integer.parseInt(subReply.getZyz_star());
            myReplyViewHolder.shootingStarView.setStarNum(starNum);
        } else {
            myReplyViewHolder.shootingStarView.setStarNum(0);
        }

        // Tapping the avatar opens a name card for type "zyz" or a group page for type
        // "department". Any other type does nothing.
        myReplyViewHolder.ivPhead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subReply.getZyz_type().equals("zyz")) {
                    MyNameCardActivity.go(activity, subReply.getZyzid());
                } else if (subReply.getZyz_type().equals("department")) {
                    GroupDetailActivity.go(activity, subReply.getZyzid());
                }
            }
        });

        // The text starts as "回复@parent name: content". Each check below replaces it with the bare
        // content when the parent id equals the parent comment's author, equals the reply's own
        // author, or is empty. For example, a pid_zyzid equal to comment.zyzid gives just the
        // content. A null parent id keeps the prefix.
        myReplyViewHolder.tvPComment.setText("回复@" + subReply.getPid_zyz_name()+": " + subReply.getContent());
        if (subReply.getPid_zyzid() != null &&subReply.getPid_zyzid().equals(comment.zyzid)) {
            myReplyViewHolder.tvPComment.setText("" + subReply.getContent());
        }
        if (subReply.getPid_zyzid() != null &&subReply.getPid_zyzid().equals(subReply.getZyzid())) {
            myReplyViewHolder.tvPComment.setText("" + subReply.getContent());
        }
        if (subReply.getPid_zyzid() != null &&subReply.getPid_zyzid().equals("")) {
            myReplyViewHolder.tvPComment.setText("" + subReply.getContent());
        }

        myReplyViewHolder.tvPname.setText(subReply.getZyz_name());

        // create_time is multiplied by 1000 before formatting, which treats it as seconds: "120"
        // becomes 120000 milliseconds.
        myReplyViewHolder.tvPTime.setText(RelativeDateFormat.format(Long.parseLong(subReply.getCreate_time()) * 1000));
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Replaces the reference only. Rows that are already bound keep their text until they are
     * bound again.
     */
    public void setComment(NewCommentRequest.Data comment) {
        this.comment = comment;
    }
}
