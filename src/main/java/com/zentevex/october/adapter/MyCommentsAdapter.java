/*
 * Lists the user's comments from MyCommentsBean.DataEntity, read through getters, and lets each
 * one be opened or deleted. getView reuses rows through a ViewHolder, resets every view for the
 * item at that position, and attaches a row click that navigates via UiCommon. It also attaches a
 * delete control that confirms before calling delectComment. delectComment sends a Volley POST to
 * the delete endpoint. On a successful status it drops the entity from the list, refreshes, and
 * notifies a GongyiListAcitvity host.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.MyCommentsBean;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.main.personal.gongyi.GongyiListAcitvity;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.request.DeleteCommentRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.RoundNetworkImageView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyCommentsAdapter extends ListAdapter<MyCommentsBean.DataEntity> {
    /**
     * Formats comment times in the device's default locale and time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat format2 = new SimpleDateFormat("MM-dd HH:mm");

    public MyCommentsAdapter(Activity act) {
        super(act);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflated rows store their ViewHolder as the tag. A reused row brings old contents along,
        // which is why each field below is set in both branches.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.my_comments_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Only the first row shows the header and every row but the last shows the bottom strip; a
        // one-item list gets the header and no bottom strip on that row.
        if (position == 0) {
            holder.llHeader.setVisibility(View.VISIBLE);
        } else {
            holder.llHeader.setVisibility(View.GONE);
        }
        if (position == mList.size() - 1) {
            holder.llBottom.setVisibility(View.GONE);
        } else {
            holder.llBottom.setVisibility(View.VISIBLE);
        }

        final MyCommentsBean.DataEntity comments = mList.get(position);

        // When the entity has no linked target, the title is cleared and the click listener
        // removed, so a recycled row cannot open the previous row's target.
        if (comments.getType_id_data() != null) {
            holder.tvTitle.setText(comments.getType_id_data().getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomBean customBean = new CustomBean();
                    customBean.url = comments.getType_id_data().getUrl();
                    // The "applink_weibo_detail" link takes its parameter from getTopicid and
                    // other links from getId. A null getUrl_param throws inside the try, is
                    // printed, and leaves url_paramid unset while navigation still runs.
                    if ("applink_weibo_detail".equals(comments.getType_id_data().getUrl())) {
                        try {
                            customBean.url_paramid = comments.getType_id_data().getUrl_param().getTopicid();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            customBean.url_paramid = comments.getType_id_data().getUrl_param().getId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                }
            });
        } else {
            holder.tvTitle.setText("");
            view.setOnClickListener(null);
        }

        // With an avatar URL, placeholder and error images cover loading and failure. Otherwise
        // setImageUrl(null) cancels any URL left from a recycled row before the placeholder is
        // shown directly.
        if (!TextUtils.isEmpty(comments.getZyz_avatar())) {
            holder.ivHead.setImageUrl(comments.getZyz_avatar(), SimpleImageLoader.getImageLoader());
            holder.ivHead.setDefaultImageResId(R.mipmap.default_avatar);
            holder.ivHead.setErrorImageResId(R.mipmap.default_avatar);
        } else {
            holder.ivHead.setDefaultImageResId(R.mipmap.default_avatar);
            holder.ivHead.setImageUrl(null, SimpleImageLoader.getImageLoader());
            holder.ivHead.setImageResource(R.mipmap.default_avatar);
        }

        if (!TextUtils.isEmpty(comments.getZyz_name())) {
            holder.tvName.setText(comments.getZyz_name());
        } else {
            holder.tvName.setText("");
        }

        if (!TextUtils.isEmpty(comments.getContent())) {
            holder.tvComment.setText(comments.getContent());
        } else {
            holder.tvComment.setText("");
        }
        // getCreate_time is seconds since the epoch as text and is multiplied by 1000 for
        // milliseconds: "1700000000" gives 1700000000000 ms. Text that is not a number makes
        // Long.parseLong throw NumberFormatException.
        if (!TextUtils.isEmpty(comments.getCreate_time())) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(comments.getCreate_time()) * 1000);
            Calendar instance = Calendar.getInstance();
            holder.tvTime.setText(format.format(calendar.getTime()));
        } else {
            holder.tvTime.setText("");
        }
        // The delete control only opens a confirmation dialog. Cancel just closes it, while
        // confirm closes it and then deletes the entity bound to this row.
        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiCommon.INSTANCE.showDialog3(mContext, "确认删除这条评论吗？", new DialogListener() {
                    @Override
                    public void onCancl(Dialog dialog) {
                        dialog.cancel();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.cancel();
                        delectComment(comments);

                    }
                }, R.string.cancl, R.string.confirm);
            }
        });

        return view;
    }

    /**
     * Shows a loading dialog and posts the user id with the message id. The callback removes the
     * captured entity by object, not by index, so it stays correct even if the list changed
     * meanwhile.
     */
    public void delectComment(final MyCommentsBean.DataEntity data) {
        DialogToast.showLoadingDialog(mContext, "正在删除评论..");
        DeleteCommentRequest.Params params = new DeleteCommentRequest.Params();
        // Null when KEY_LOGIN_INFO2 was never stored in shared preferences.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.messageid = data.getMessageid();

        // Gives ObjectResonseListener the full generic type of the response model through an
        // anonymous TypeToken subclass.
        Type type = new TypeToken<DeleteCommentRequest.ResponseModel>() {
        }.getType();
        Request req = RequestFactory.instance().getPostRequest(DeleteCommentRequest.getUrl(), params, new ObjectResonseListener<DeleteCommentRequest.ResponseModel>(type) {
            @Override
            public void onReceiveResponseModel(DeleteCommentRequest.ResponseModel response) {
                // The row is removed only on a true status. A toast always follows, showing the
                // server message, or a fixed failure text when no model was produced.
                if (response != null && response.status) {
                    getList().remove(data);
                    notifyDataSetChanged();
                    if (mContext instanceof GongyiListAcitvity) {
                        ((GongyiListAcitvity) mContext).deleteSuccess();
                    }
                }
                String msg = response == null ? "请求失败" : response.message;
                DialogToast.showToastShort(mContext, msg);
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                // Request errors are reported with the Volley error's message.
                DialogToast.showToastShort(mContext, error.getMessage());
            }

            @Override
            public void onRequestFinished() {
                // Dismisses the loading dialog shown when the delete began.
                super.onRequestFinished();
                DialogToast.dialogdismiss();
            }
        });
        // The request runs only once added to the shared Volley queue.
        App.me.mRequestQueue.add(req);
    }

    class ViewHolder {
        RoundNetworkImageView ivHead;
        TextView tvName, tvTime, tvComment, tvTitle;
        /**
         * The delete control in my_comments_item is a TextView, so it is held as one here.
         */
        TextView ivDel;
        LinearLayout llHeader, llBottom;

        public ViewHolder(View view) {
            ivHead = view.findViewById(R.id.ivHead);
            tvName = view.findViewById(R.id.tvName);
            tvTime = view.findViewById(R.id.tvTime);
            tvComment = view.findViewById(R.id.tvComment);
            ivDel = view.findViewById(R.id.ivDel);
            tvTitle = view.findViewById(R.id.tvTitle);
            llHeader = view.findViewById(R.id.llHeader);
            llBottom = view.findViewById(R.id.llBottom);
        }
    }
}
