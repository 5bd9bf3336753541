/*
 * Binds the current user's comments into list rows and deletes a comment on the server when asked.
 * getView reuses rows through a ViewHolder and fills each view from the CommentRequest.Data at
 * that position. It wires two clicks: the row opens the item the comment belongs to through
 * UiCommon, and the delete icon asks for confirmation before calling delectComment. delectComment
 * posts a delete request through Volley. When the server reports success, it removes that same
 * object from the adapter's list and refreshes the rows.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.main.personal.gongyi.GongyiListAcitvity;
import com.zentevex.october.request.CommentRequest;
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

public class MyCommentAdapter extends ListAdapter<CommentRequest.Data> {
    /**
     * Used for the time column; SimpleDateFormat formats in the device's default locale and time
     * zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat format2 = new SimpleDateFormat("MM-dd HH:mm");
    private String title;

    public MyCommentAdapter(Activity act, String title) {
        super(act);
        this.title = title;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row keeps its ViewHolder in the tag, so every branch below must set each view
        // explicitly or values from an earlier position would stay visible.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.my_comment_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The header strip shows only above the first row and the bottom strip under every row
        // except the last; with a single comment, row 0 shows its header and hides its bottom
        // strip.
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

        final CommentRequest.Data comment = mList.get(position);

        // type_id_data describes the item the comment was made on. Without it the title is blanked
        // and the row listener removed, so a recycled row cannot open the previous row's target.
        if (comment.type_id_data != null) {
            holder.tvTitle.setText(comment.type_id_data.title);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomBean customBean = new CustomBean();
                    customBean.url = comment.type_id_data.url;
                    // Weibo detail links are keyed by url_param.topicid and all other links by
                    // url_param.id. If url_param is null the field access throws, the catch prints
                    // it, url_paramid keeps its default, and navigation still runs.
                    if ("applink_weibo_detail".equals(comment.type_id_data.url)) {
                        try {
                            customBean.url_paramid = comment.type_id_data.url_param.topicid;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            customBean.url_paramid = comment.type_id_data.url_param.id;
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

        // With a URL, the placeholder and error images cover loading and failure. Without one,
        // setImageUrl(null) drops any URL a recycled row was still loading, and the placeholder is
        // set directly.
        if (!TextUtils.isEmpty(comment.zyz_avatar)) {
            holder.ivHead.setImageUrl(comment.zyz_avatar, SimpleImageLoader.getImageLoader());
            holder.ivHead.setDefaultImageResId(R.mipmap.default_avatar);
            holder.ivHead.setErrorImageResId(R.mipmap.default_avatar);
        } else {
            holder.ivHead.setDefaultImageResId(R.mipmap.default_avatar);
            holder.ivHead.setImageUrl(null, SimpleImageLoader.getImageLoader());
            holder.ivHead.setImageResource(R.mipmap.default_avatar);
        }

        if (!TextUtils.isEmpty(comment.zyz_name)) {
            holder.tvName.setText(comment.zyz_name);
        } else {
            holder.tvName.setText("");
        }

        if (!TextUtils.isEmpty(comment.content)) {
            holder.tvComment.setText(comment.content);
        } else {
            holder.tvComment.setText("");
        }
        // create_time holds whole seconds as a decimal string and is scaled by 1000 for Calendar's
        // milliseconds, so "1700000000" becomes 1700000000000 ms before being printed as
        // yyyy-MM-dd HH:mm. A non-numeric value makes Long.parseLong throw NumberFormatException.
        if (!TextUtils.isEmpty(comment.create_time)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(comment.create_time) * 1000);
            Calendar instance = Calendar.getInstance();
            holder.tvTime.setText(format.format(calendar.getTime()));
        } else {
            holder.tvTime.setText("");
        }
        // Deleting needs confirmation. Both buttons close the dialog, and only confirm starts the
        // request, for the comment captured for this row.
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
                        delectComment(comment);

                    }
                }, R.string.cancl, R.string.confirm);
            }
        });

        return view;
    }

    /**
     * Shows a loading dialog, then posts the user id and message id to the delete endpoint. The
     * captured object, not its position, is what later leaves the list, so removal hits the right
     * row even if rows shifted while the request ran.
     */
    public void delectComment(final CommentRequest.Data data) {
        DialogToast.showLoadingDialog(mContext, "正在删除评论..");
        DeleteCommentRequest.Params params = new DeleteCommentRequest.Params();
        // The user id is read from shared preferences under KEY_LOGIN_INFO2 and is null if that
        // key was never saved.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.messageid = data.messageid;

        // The anonymous TypeToken subclass keeps the generic response type so
        // ObjectResonseListener can build a ResponseModel.
        Type type = new TypeToken<DeleteCommentRequest.ResponseModel>() {
        }.getType();
        Request req = RequestFactory.instance().getPostRequest(DeleteCommentRequest.getUrl(), params, new ObjectResonseListener<DeleteCommentRequest.ResponseModel>(type) {
            @Override
            public void onReceiveResponseModel(DeleteCommentRequest.ResponseModel response) {
                // The list changes only when status is true. The toast appears either way, showing
                // the server's message, or a fixed failure text when no model arrived.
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
                // Transport or HTTP failures show the Volley error's message as a toast.
                DialogToast.showToastShort(mContext, error.getMessage());
            }

            @Override
            public void onRequestFinished() {
                // Closes the loading dialog opened at the start of delectComment.
                super.onRequestFinished();
                DialogToast.dialogdismiss();
            }
        });
        // Nothing is sent until the request is added to the app-wide Volley queue.
        App.me.mRequestQueue.add(req);
    }

    /**
     * Keeps the row's views, looked up once at inflation, so rebinding skips findViewById.
     */
    class ViewHolder {
        RoundNetworkImageView ivHead;
        TextView tvName, tvTime, tvComment, tvTitle;
        ImageView ivDel;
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
