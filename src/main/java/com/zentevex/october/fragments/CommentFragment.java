/*
 * Shows the comments on the hosting page, each with its nested replies, and routes reply, report
 * and delete actions back to the host. loadData posts a paged request built from the stored login
 * id and the host's uid and type. Each response either replaces or extends llContent, with one
 * inflated comment_item per comment and a RecyclerView of its replies driven by MyReplyAdapter.
 * Reply and delete calls go to GYShowDetailActivity.comment and deleteComment. Whether a menu
 * offers delete or report depends on whether the stored login id matches the author. Requests are
 * tagged with the fragment and cancelled when its view is destroyed.
 */
package com.zentevex.october.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.listener.LoadDataListener;
import com.zentevex.october.pages.main.gongyishow.GYShowDetailActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.request.NewCommentRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.RelativeDateFormat;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.RoundNetworkImageView;
import com.zentevex.october.view.ShootingStarView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.List;

public class CommentFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout, kept so the pre-draw listener can read its measured height.
     */
    private View view;
    private LinearLayout llContent;
    private LinearLayout llNoComments;
    /**
     * Last measured root height; the pre-draw listener compares against it, and onHiddenChanged
     * passes it again when the fragment becomes visible.
     */
    private int layoutHeight;
    private SimpleDateFormat format, format2;
    /**
     * Page number of the most recent request; a load-more pre-increments it and a refresh resets
     * it to 1.
     */
    private int curPage = 1;
    public LoadDataListener listener;
    /**
     * Sent to listener.over on each finished request, then cleared, so the listener sees true only
     * once; it stays true while no listener is set.
     */
    private boolean isFirst = true;
    /**
     * Host captured on attach; all host type checks, inflation and toasts go through this
     * reference.
     */
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Called with 0 here because no view has been measured yet.
        activityFunction(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(activity).inflate(R.layout.fragment_comment, null);
        llContent = (LinearLayout) view.findViewById(R.id.llContent);
        llNoComments = (LinearLayout) view.findViewById(R.id.llNoComments);
        ViewTreeObserver observer = view.getViewTreeObserver();
        // Pre-draw runs before every frame, so the height check limits activityFunction to real
        // size changes, e.g. 0 to 800 on the first draw and then only on later resizes; returning
        // true lets the frame draw.
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (layoutHeight != view.getMeasuredHeight()) {
                    layoutHeight = view.getMeasuredHeight();
                    activityFunction(layoutHeight);
                }
                return true;
            }
        });
        return view;
    }

    public void setListener(LoadDataListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the measured height from the pre-draw listener and onHiddenChanged, and 0 from
     * onAttach and from every response.
     */
    public void activityFunction(int height) {
        if(activity instanceof MyNameCardActivity) {
        } else if(activity instanceof GYShowDetailActivity) {
        }
    }

    /**
     * Appends one view per comment to llContent without clearing it, so a refresh must remove the
     * old views first; a null list adds nothing.
     */
    private void addDataViews(List<NewCommentRequest.Data> data) {
        if (data != null) {
            for (final NewCommentRequest.Data comment : data) {
                // Item views are built fresh for every comment and added directly, with no
                // recycling.
                View view = LayoutInflater.from(activity).inflate(R.layout.comment_item, null);
                RoundNetworkImageView ivHead = view.findViewById(R.id.ivHead);
                TextView tvName = view.findViewById(R.id.tvName);
                TextView tvTime = view.findViewById(R.id.tvTime);
                TextView tvComment = view.findViewById(R.id.tvComment);
                RecyclerView rvReply = view.findViewById(R.id.rv_p);
                // With a URL, the network view loads it and falls back to the default avatar while
                // loading or on error; without one, the local default is set directly.
                if (!TextUtils.isEmpty(comment.zyz_avatar)) {
                    ivHead.setImageUrl(comment.zyz_avatar, SimpleImageLoader.getImageLoader());
                    ivHead.setDefaultImageResId(R.mipmap.default_avatar);
                    ivHead.setErrorImageResId(R.mipmap.default_avatar);
                } else {
                    ivHead.setImageResource(R.mipmap.default_avatar);
                }
                ivHead.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Author type "zyz" opens a personal name card and "department" opens a
                        // group page; any other type makes the avatar tap do nothing.
                        if (comment.zyz_type.equals("zyz")) {
                            MyNameCardActivity.go(CommentFragment.this.getContext(), comment.zyzid);
                        } else if (comment.zyz_type.equals("department")) {
                            GroupDetailActivity.go(CommentFragment.this.getContext(), comment.zyzid);
                        }
                    }
                });
                if (!TextUtils.isEmpty(comment.zyz_name)) {
                    tvName.setText(comment.zyz_name);
                } else {
                    tvName.setText("");
                }
                if (!TextUtils.isEmpty(comment.content)) {
                    tvComment.setText(comment.content);
                } else {
                    tvComment.setText("");
                }
                ShootingStarView shootingStarView = view.findViewById(R.id.ll_shooting_star);
                // zyz_star must be a decimal integer string when present, because parseInt throws
                // otherwise; an empty value hides the stars entirely.
                if (!TextUtils.isEmpty(comment.zyz_star)) {
                    int starNum = Integer.parseInt(comment.zyz_star);
                    shootingStarView.setStarNum(starNum);
                } else {
                    shootingStarView.setVisibility(View.GONE);
                }

                // Each comment gets its own adapter over its sub list; the comment itself is
                // attached before the adapter is set, because binding reads comment.zyzid.
                MyReplyAdapter myReplyAdapter = new MyReplyAdapter(comment.sub);
                myReplyAdapter.setComment(comment);
                rvReply.setLayoutManager(new LinearLayoutManager(getContext()));
                rvReply.setAdapter(myReplyAdapter);
                // create_time is in seconds and is scaled to milliseconds, e.g. "1500000000"
                // becomes 1500000000000L, before relative formatting.
                if (!TextUtils.isEmpty(comment.create_time)) {
                    tvTime.setText(RelativeDateFormat.format(Long.parseLong(comment.create_time) * 1000L));
                } else {
                    tvTime.setText("");
                }
                // Message id of this comment, passed as the parent id when the host opens the
                // reply box.
                final String pid = comment.messageid;
                // Read once when the view is built; the action menu below reads the id again at
                // click time instead.
                final String myZyzId = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
                view.findViewById(R.id.tvReply).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity instanceof MyNameCardActivity) {
                        } else if (activity instanceof GYShowDetailActivity) {
                            // Replying to one's own comment passes an empty hint; otherwise the
                            // hint is the reply label, two spaces and the author name. A null
                            // author id counts as another user's comment.
                            String s = comment.zyzid != null && comment.zyzid.equals(myZyzId) ? "" : "回复" + "  " + comment.zyz_name;
                            ((GYShowDetailActivity) activity).comment(pid, s);
                        }
                    }
                });
                // The action menu on a comment; the comments inside it describe which options each
                // case offers.
                view.findViewById(R.id.img_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String zyzId = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
                        // zyzId is the stored login id; with no login stored every comment counts
                        // as another user's. Other users' comments offer reply and
                        // report; the user's own comments offer reply and delete.
                        if (zyzId == null || !zyzId.equals(comment.zyzid)) {
                            UiCommon.showActionListInShowCommon(getActivity(), v, new String[]{"回复", "举报"}, new int[]{R.mipmap.reply_action, R.mipmap.report}, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (activity instanceof MyNameCardActivity) {

                                    } else if (activity instanceof GYShowDetailActivity) {
                                        ((GYShowDetailActivity) activity).comment(pid, "回复" + "  " + comment.zyz_name);
                                    }
                                }
                            }, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            UIHelper.gotoReportActivity(getActivity(), "message", comment.messageid);
                                        }
                                    }
                            );
                        } else {
                            UiCommon.showActionListInShowCommon(getActivity(), v, new String[]{"回复", "删除"}, new int[]{R.mipmap.reply_action, R.mipmap.delete_action}, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (activity instanceof MyNameCardActivity) {
                                    } else if (activity instanceof GYShowDetailActivity) {
                                        ((GYShowDetailActivity) activity).comment(pid, "");
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UiCommon.showDeleteConfirmDialog(getActivity(), "", "确定要删除这条回复吗?", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The author id is sent only for "zyz" authors, and
                                            // the department id is always empty.
                                            doDeleteComment(comment.zyz_type.equals("zyz") ? comment.zyzid : "", "", comment.messageid);
                                        }
                                    }, null);
                                }
                            });
                        }
                    }
                });
                // Views are appended in the order the server returned the comments.
                llContent.addView(view);
            }
        }
    }

    /**
     * Only the show detail host can delete; on any other host the call does nothing.
     */
    private void doDeleteComment(String zyzId, String depid, String messageId) {
        if (activity instanceof GYShowDetailActivity) {
            ((GYShowDetailActivity) activity).deleteComment(zyzId, depid, messageId);
        }
    }

    /**
     * loadMore appends the next page; otherwise page 1 is fetched and the list is replaced.
     * curPage is incremented before the request and rolled back when it fails, but not when it
     * comes back empty.
     */
    public void loadData(final boolean loadMore) {
        NewCommentRequest.Params params = new NewCommentRequest.Params();
        // May be null when no login is stored; it is sent as is.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        // The host decides what is commented on: a name card host requests type "zyz" and a show
        // detail host "card_show", each with the host's uid; any other host leaves both unset.
        if (activity instanceof MyNameCardActivity) {
            params.type_id = ((MyNameCardActivity) activity).getUid();
            params.type = "zyz";
        }
        if (activity instanceof GYShowDetailActivity) {
            params.type_id = ((GYShowDetailActivity) activity).getUid();
            params.type = "card_show";
        }
        // Example: with curPage at 1 a load-more requests page 2, and a failure brings curPage
        // back to 1.
        if (loadMore) {
            params.page = ++curPage;
        } else {
            params.page = 1;
            curPage = 1;
        }
        // A TypeToken carries the full response type for Gson parsing.
        Type modetype = new TypeToken<NewCommentRequest.ResponseModel>() {
        }.getType();
        Request req = RequestFactory.instance().getPostRequest(NewCommentRequest.getUrl(), params, new ObjectResonseListener<NewCommentRequest.ResponseModel>(modetype) {
            @Override
            public void onReceiveResponseModel(NewCommentRequest.ResponseModel model) {
                if (loadMore) {
                    activityFunction(0);
                    // A null or empty page on load-more only shows the no-more message and leaves
                    // the existing items in place.
                    if (model.data == null || model.data.isEmpty()) {
                        DialogToast.showNoMoreMsg(activity);
                    } else {
                        addDataViews(model.data);
                    }
                } else {
                    activityFunction(0);
                    // A refresh clears every item first, so the list holds only page 1, and the
                    // empty view shows when that page is null or empty.
                    llContent.removeAllViews();
                    if (model.data != null && model.data.size() > 0) {
                        llNoComments.setVisibility(View.GONE);
                        addDataViews(model.data);
                    } else {
                        llNoComments.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                if (loadMore) {
                    curPage--;
                }
                Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                if (listener != null) {
                    listener.over(isFirst);
                    isFirst = false;
                }
            }
        });
        // Tagging with the fragment lets onDestroyView cancel every pending request at once.
        req.setTag(this);
        App.me.mRequestQueue.add(req);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format2 = new SimpleDateFormat("MM-dd HH:mm");
        // The first load waits until the activity exists and the view is built, because the
        // response writes into llContent and llNoComments.
        loadData(false);
    }

    @Override
    public void onDestroyView() {
        // Cancels before the view goes away, so pending callbacks do not touch the removed views.
        App.me.mRequestQueue.cancelAll(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reuses the last measured height when the fragment is shown again, since no new
            // pre-draw change may occur.
            activityFunction(layoutHeight);
        }
    }

    public void refreshData() {
        // loadData(false) also resets curPage, so this assignment has the same effect as the call
        // alone.
        curPage = 1;
        loadData(false);
    }

    /**
     * Binds the replies of one comment; the comment is needed to shorten the text of replies
     * addressed to its author.
     */
    class MyReplyAdapter extends RecyclerView.Adapter<MyReplyViewHolder> {

        private List<NewCommentRequest.SubReply> list;
        private NewCommentRequest.Data comment;

        MyReplyAdapter(List<NewCommentRequest.SubReply> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public MyReplyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_repay_of_detail_show, viewGroup, false);
            return new MyReplyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyReplyViewHolder myReplyViewHolder, int i) {
            // Labels for a reply written by the user: reply and delete.
            final String callNames[] = new String[]{"回复", "删除"};
            final NewCommentRequest.SubReply subReply = list.get(i);
            myReplyViewHolder.doSomAction.setOnClickListener(new View.OnClickListener() {
                // Icons matching callNames position by position.
                int imgRscIds[] = new int[]{R.mipmap.reply_action, R.mipmap.delete_action};
                @Override
                public void onClick(View v) {
                    String zyzId = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
                    // Compares the stored login id with the reply author to choose the
                    // reply/delete menu or the reply/report menu. With no login id stored the
                    // reply/report menu is shown.
                    if (zyzId != null && zyzId.equals(subReply.getZyzid())) {
                        UiCommon.showActionListInShowCommon(getActivity(), v, callNames, imgRscIds, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (activity instanceof MyNameCardActivity) {
                                } else if (activity instanceof GYShowDetailActivity) {
                                    ((GYShowDetailActivity) activity).comment(subReply.getMessageid(), "");
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UiCommon.showDeleteConfirmDialog(getActivity(), "", "确定要删除这条回复吗?", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The author id is sent only when the reply author's
                                        // type is "zyz"; otherwise it is empty.
                                        doDeleteComment(subReply.getZyz_type().equals("zyz")? subReply.getZyzid(): "", "", subReply.getMessageid());
                                    }
                                }, null);
                            }
                        });
                    } else {
                        UiCommon.showActionListInShowCommon(getActivity(), v, new String[]{"回复", "举报"}, new int[]{R.mipmap.reply_action, R.mipmap.report}, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (activity instanceof MyNameCardActivity) {

                                } else if (activity instanceof GYShowDetailActivity) {
                                    ((GYShowDetailActivity) activity).comment(subReply.getMessageid(), "回复" + "  " + subReply.getZyz_name());
                                }
                            }
                        }, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        UIHelper.gotoReportActivity(getActivity(), "message", subReply.getMessageid());
                                    }
                                }
                        );
                    }
                }
            });

            // Without an avatar URL the default avatar is shown, and without a star value no stars.
            if (!TextUtils.isEmpty(subReply.getZyz_avatar())) {
                myReplyViewHolder.ivPhead.setImageUrl(subReply.getZyz_avatar(), SimpleImageLoader.getImageLoader());
                myReplyViewHolder.ivPhead.setDefaultImageResId(R.mipmap.default_avatar);
                myReplyViewHolder.ivPhead.setErrorImageResId(R.mipmap.default_avatar);
            } else {
                myReplyViewHolder.ivPhead.setDefaultImageResId(R.mipmap.default_avatar);
                // Holders are reused, so a null URL is set to clear any previous avatar and show
                // the default image.
                myReplyViewHolder.ivPhead.setImageUrl(null, SimpleImageLoader.getImageLoader());
            }
            if (!TextUtils.isEmpty(subReply.getZyz_star())) {
                int starNum = Integer.parseInt(subReply.getZyz_star());
                myReplyViewHolder.shootingStarView.setStarNum(starNum);
            } else {
                // Explicitly set to 0 so a reused holder does not keep the previous reply's stars.
                myReplyViewHolder.shootingStarView.setStarNum(0);
            }
            myReplyViewHolder.ivPhead.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (subReply.getZyz_type().equals("zyz")) {
                        MyNameCardActivity.go(CommentFragment.this.getContext(), subReply.getZyzid());
                    } else if (subReply.getZyz_type().equals("department")) {
                        GroupDetailActivity.go(CommentFragment.this.getContext(), subReply.getZyzid());
                    }
                }
            });
            // Text defaults to the reply label plus @, the parent author name and the content. It
            // is cut back to the bare content when the parent author is the top comment's author
            // or the reply author, e.g. pid_zyzid equal to comment.zyzid.
            myReplyViewHolder.tvPComment.setText("回复@" + subReply.getPid_zyz_name() + ": " + subReply.getContent());
            if (subReply.getPid_zyzid() != null && subReply.getPid_zyzid().equals(comment.zyzid)) {
                myReplyViewHolder.tvPComment.setText(subReply.getContent() + "");
            }
            if (subReply.getPid_zyzid() != null && subReply.getPid_zyzid().equals(subReply.getZyzid())) {
                myReplyViewHolder.tvPComment.setText(subReply.getContent() + "");
            }
            myReplyViewHolder.tvPname.setText(subReply.getZyz_name());
            // create_time is seconds and must be numeric, since it goes through Long.parseLong
            // before being scaled to milliseconds.
            myReplyViewHolder.tvPTime.setText(RelativeDateFormat.format(Long.parseLong(subReply.getCreate_time()) * 1000L));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Must be called before the adapter is set on a RecyclerView, because onBindViewHolder
         * dereferences comment.
         */
        public void setComment(NewCommentRequest.Data comment) {
            this.comment = comment;
        }
    }

    /**
     * Holds the looked-up child views of one reply row so binding does not search the layout
     * again.
     */
    class MyReplyViewHolder extends RecyclerView.ViewHolder {

        public View doSomAction;
        public TextView tvPname;
        public TextView tvPTime;
        public TextView tvPComment;
        public RoundNetworkImageView ivPhead;
        public ShootingStarView shootingStarView;

        public MyReplyViewHolder(@NonNull View view) {
            super(view);
            doSomAction = view.findViewById(R.id.img_p_action);
            tvPname = view.findViewById(R.id.tvPname);
            tvPTime = view.findViewById(R.id.tvPTime);
            tvPComment = view.findViewById(R.id.tvPComment);
            ivPhead = view.findViewById(R.id.ivPHead);
            shootingStarView = view.findViewById(R.id.ll_shooting_star);
        }
    }
}
