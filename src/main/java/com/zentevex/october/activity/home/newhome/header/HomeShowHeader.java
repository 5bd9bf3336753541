/*
 * Builds and runs a header for a home list. It inflates a layout and shows the first entry of a
 * list of show items. The user can then pick entries from a horizontal gallery, or a repeating
 * timer steps through them every three seconds. All views and state sit in static fields, so
 * getHeaderView must run before setHeaderView, and only one header can be live at a time. The like
 * button sends a like or cancel request chosen by the button's current label text, then fetches
 * the per-topic like flags again and restarts the timer. The nested adapter gives the gallery one
 * thumbnail view per entry.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.bean.WeiboClickList;
import com.zentevex.october.listener.CommentListener2;
import com.zentevex.october.pages.main.gongyishow.GYShowDetailActivity;
import com.zentevex.october.pages.main.gongyishow.event.UpdateGongyiEvent;
import com.zentevex.october.util.CommentUtil;
import com.zentevex.october.view.MyHorizontalScrollView;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 首页公益秀的Header
 */

public class HomeShowHeader {
    /**
     * Per-topic like flags, matched by topic id against the shown entry. setHeaderView sets them,
     * and the parsed response in homeShow replaces them, so later gallery taps and timer steps use
     * the newer flags.
     */
    private static WeiboClickList weiboClickList;
    /**
     * Root of the inflated header. setHeaderView hides it when the list is empty.
     */
    private static View view;
    private static Activity mContext;
    private static TextView tv_like_count;
    public static RoundedImageView today_like_img;
    private static View item_all;
    public static MyHorizontalScrollView hs_gallery;
    /**
     * Built anew on each setHeaderView call from the same list object the header reads, so gallery
     * slot n and list entry n always refer to the same item.
     */
    private static HorizontalScrollViewAdapter mAdapter;
    private static HorizontalScrollViewAdapter.ViewHolder viewHolder;
    /**
     * Index of the entry last shown by a gallery tap or a timer step. It stays -1 until one of
     * those happens, and the click handlers then fall back to entry 0.
     */
    private static int index = -1;
    /**
     * Timer step counter, kept one ahead of the shown entry: a value n from 1 to the list size
     * shows entry n-1. The counter returns to 0 once it passes the size. It is public and static,
     * so other code can read or move it.
     */
    public static int position = 0;
    public static RoundedImageView img_avatar;
    private static TextView tvTitle;
    private static TextView tvContent;
    private static TextView tv_like_title;
    private static View item_gy;
    private static View rev_today_like;
    public static NewIndexBean.DataEntity.WeiboListEntity weiboList;
    public static ImageView img_show_like_bg;
    /**
     * Operation picked by doShowLike from the label text. It is kept in a field because the
     * success callback reads it later. If the label matches neither text, the previous value is
     * sent again.
     */
    private static String oper = "";
    /**
     * Created in setHeaderView. The click handlers remove its pending run to stop the rotation,
     * and homeShow posts the run again.
     */
    public static Handler handler;
    public static Runnable runnable;
    /**
     * Delay between timer steps in milliseconds: 3 * 1000 = 3000.
     */
    public static final int Time = 3 * 1000;

    /**
     * Inflates the header with the RecyclerView's parent as the layout parent but does not attach
     * it, so layout params come from that parent. It then caches each child view in a static field
     * for setHeaderView to fill. The weiboListEntity argument is not read here.
     */
    public static View getHeaderView(Activity context, NewIndexBean.DataEntity.WeiboListEntity weiboListEntity, RecyclerView mRecyclerView) {
        mContext = context;
        view = LayoutInflater.from(context).inflate(R.layout.home_show_header, (ViewGroup) mRecyclerView.getParent(), false);
        tv_like_count = (TextView) view.findViewById(R.id.tv_like_count);
        today_like_img = (RoundedImageView) view.findViewById(R.id.today_like_img);
        item_all = view.findViewById(R.id.item_all);
        hs_gallery = (MyHorizontalScrollView) view.findViewById(R.id.hs_gallery);
        img_avatar = (RoundedImageView) view.findViewById(R.id.img_avatar);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        tv_like_title = (TextView) view.findViewById(R.id.tv_like_title);
        item_gy = view.findViewById(R.id.item_gy);
        rev_today_like = view.findViewById(R.id.rev_today_like);
        img_show_like_bg = (ImageView) view.findViewById(R.id.img_show_like_bg);
        return view;
    }

    /**
     * Stores the context, list and like flags in static fields and shows entry 0. It then wires
     * the detail, image and like listeners and the gallery, starts the timer, and last sets the
     * like button from the flags. With an empty list it only hides the root view.
     */
    public static void setHeaderView(Activity context, final NewIndexBean.DataEntity.WeiboListEntity weiboListEntity, WeiboClickList bean) {
        mContext = context;
        weiboList = weiboListEntity;
        weiboClickList = bean;
        if (weiboListEntity.getList().size() > 0) {
            // The like total comes from the list object as a whole, not from an entry, so gallery
            // taps and timer steps leave this text unchanged.
            tv_like_count.setText("已有" + weiboList.getClicks() + "人次点赞");
            // Center-crops the image and shows the default head icon both while loading and when
            // loading fails. The gallery tap and both timer branches build the same options.
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.default_head_icon)
                    .error(R.mipmap.default_head_icon);
            // Glide with the application context ties these loads to the application's lifetime
            // rather than the activity's.
            Glide.with(App.me)
                    .load(weiboListEntity.getList().get(0).getAttach())
                    .apply(requestOptions)
                    .into(today_like_img);
            Glide.with(App.me)
                    .load(weiboListEntity.getList().get(0).getZyz_avatar())
                    .apply(requestOptions)
                    .into(img_avatar);
            tvTitle.setText(weiboListEntity.getList().get(0).getZyz_name());
            String address = weiboListEntity.getList().get(0).getAddress_area();
            // split takes a regex, so the pipe is escaped to split on a literal '|'. The second
            // part is shown, followed by the activity name between '#' marks; for example "A|B"
            // with name "N" gives "B#N#".
            String[] arrays = address.split("\\|");
            tvContent.setText(arrays[1] + "#" + weiboListEntity.getList().get(0).getAct_name() + "#");
            //公益秀作品点击事件
            item_gy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail page for the entry last shown, or for entry 0 before any
                    // tap or timer step. It then stops the rotation so the header does not keep
                    // changing behind the new page.
                    if (index >= 0) {
                        GYShowDetailActivity.go(mContext, weiboListEntity.getList().get(index).getTopicid(), "show");
                    } else {
                        GYShowDetailActivity.go(mContext, weiboListEntity.getList().get(0).getTopicid(), "show");
                    }
                    if (handler != null && runnable != null) {
                        handler.removeCallbacks(runnable);//停止轮询
                    }
                }
            });
            //图片的点击事件
            today_like_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the static MainActivity.position to 2 before calling MainActivity.go,
                    // then stops the rotation as the detail click does.
                    MainActivity.position = 2;
                    MainActivity.go(mContext);
                    if (handler != null && runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                }
            });
            //点赞的点击事件
            rev_today_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The topic id comes from the entry last shown, or from entry 0 before any
                    // change. The index argument passes the field as it is, so it can be -1.
                    if (index >= 0) {
                        doShowLike(weiboListEntity.getList().get(index).getTopicid(), index, weiboListEntity);
                    } else {
                        doShowLike(weiboListEntity.getList().get(0).getTopicid(), index, weiboListEntity);
                    }
                }
            });
            //左右滑动图片
            mAdapter = new HorizontalScrollViewAdapter(mContext, weiboList);
            // Hands the adapter and list to the gallery. The timer below reaches into the
            // gallery's mContainer children by index, which assumes one child per list entry in
            // list order.
            hs_gallery.initDatas(mAdapter, weiboList);
            hs_gallery.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Shows the tapped entry, frames the tapped thumbnail, and records the
                    // position in index so the detail and like buttons act on it. The timer's own
                    // position counter is not changed, so the next timer step continues from where
                    // the timer was.
                    view.setVisibility(View.VISIBLE);
                    RequestOptions requestOptions = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.mipmap.default_head_icon)
                            .error(R.mipmap.default_head_icon);
                    Glide.with(App.me)
                            .load(weiboListEntity.getList().get(position).getAttach())
                            .apply(requestOptions)
                            .into(today_like_img);
                    Glide.with(App.me)
                            .load(weiboListEntity.getList().get(position).getZyz_avatar())
                            .apply(requestOptions)
                            .into(img_avatar);
                    // Same title and "area#activity#" text as the initial fill, but for the tapped
                    // entry.
                    tvTitle.setText(weiboListEntity.getList().get(position).getZyz_name());
                    String address = weiboListEntity.getList().get(position).getAddress_area();
                    String[] arrays = address.split("\\|");
                    tvContent.setText(arrays[1] + "#" + weiboListEntity.getList().get(position).getAct_name() + "#");
                    view.setBackground(mContext.getResources().getDrawable(R.drawable.conner_show_id));
                    index = position;
                    // Scans the flags for the shown entry's topic id. A match whose click is "1"
                    // gets the liked look (selected image, white text), and any other match gets
                    // the unliked look. Each flag passed before the match resets the unliked look,
                    // so with no match the unliked look stays. An empty flag list gets the unliked
                    // look directly.
                    if (weiboClickList.getData().getWeiboClickList().size() > 0) {
                        for (int i = 0; i < weiboClickList.getData().getWeiboClickList().size(); i++) {
                            if (weiboClickList.getData().getWeiboClickList().get(i).getTopicid()
                                    .equals(weiboListEntity.getList().get(position).getTopicid())) {
                                if (weiboClickList.getData().getWeiboClickList().get(i).getClick().equals("1")) {
                                    Glide.with(App.me).load(R.drawable.today_like_selected).into(img_show_like_bg);
                                    tv_like_title.setBackground(mContext.getResources().getDrawable(R.drawable.like_status));
                                    tv_like_title.setText("您已点赞");
                                    tv_like_title.setTextColor(mContext.getResources().getColor(R.color.white));
                                } else {
                                    Glide.with(App.me).load(R.drawable.today_like_normal).into(img_show_like_bg);
                                    tv_like_title.setBackground(mContext.getResources().getDrawable(R.drawable.no_like_status));
                                    tv_like_title.setText("点赞");
                                    tv_like_title.setTextColor(Color.parseColor("#FF24CBA9"));
                                }
                                // Returns from the whole listener, not just the loop, once the
                                // matching flag has been applied.
                                return;
                            }
                            Glide.with(App.me).load(R.drawable.today_like_normal).into(img_show_like_bg);
                            tv_like_title.setBackground(mContext.getResources().getDrawable(R.drawable.no_like_status));
                            tv_like_title.setText("点赞");
                            tv_like_title.setTextColor(Color.parseColor("#FF24CBA9"));
                        }
                    } else {
                        Glide.with(App.me).load(R.drawable.today_like_normal).into(img_show_like_bg);
                        tv_like_title.setBackground(mContext.getResources().getDrawable(R.drawable.no_like_status));
                        tv_like_title.setText("点赞");
                        tv_like_title.setTextColor(Color.parseColor("#FF24CBA9"));
                    }
                }
            });
            // This repeats the outer size check, so it is true whenever it is reached.
            if (weiboListEntity.getList().size() > 0) {
                // The no-argument Handler binds to the calling thread's Looper, so setHeaderView
                // must run on a thread that has one, such as the UI thread.
                handler = new Handler();
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Re-posts itself first, so the rotation goes on every Time ms even when a
                        // later return ends this run early. Only removeCallbacks stops it.
                        handler.postDelayed(this, Time);//轮询时间
                        // Trace with 3 entries: position 1 shows entry 0, 2 shows entry 1, and 3
                        // shows entry 2. At 4, which is past the size, the wrap branch resets
                        // position to 0 and shows entry 0. The next step, position 1, shows entry
                        // 0 again.
                        position++;
                        if (position > weiboListEntity.getList().size()) {
                            // Wrap branch: position-2 is the last thumbnail (size-1), so its frame
                            // is cleared before the gallery scrolls back to x 0 and frames
                            // thumbnail 0.
                            if (hs_gallery.mContainer.getChildAt(position - 2) != null) {
                                hs_gallery.mContainer.getChildAt(position - 2).setBackground(null);
                            }
                            hs_gallery.scrollTo(0, 0);//滚动到0点位置
                            position = 0;
                            if (hs_gallery.mContainer.getChildAt(0) != null) {
                                hs_gallery.mContainer.getChildAt(0).setBackground(mContext.getResources().getDrawable(R.drawable.conner_show_id));
                            }
                            RequestOptions requestOptions = new RequestOptions()
                                    .centerCrop()
                                    .placeholder(R.mipmap.default_head_icon)
                                    .error(R.mipmap.default_head_icon);
                            Glide.with(App.me)
                                    .load(weiboListEntity.getList().get(0).getAttach())
                                    .apply(requestOptions)
                                    .into(today_like_img);
                            Glide.with(App.me)
                                    .load(weiboListEntity.getList().get(0).getZyz_avatar())
                                    .apply(requestOptions)
                                    .into(img_avatar);
                            // Refills the header from entry 0, the same way as the initial fill.
                            tvTitle.setText(weiboListEntity.getList().get(0).getZyz_name());
                            String address = weiboListEntity.getList().get(0).getAddress_area();
                            String[] arrays = address.split("\\|");
                            tvContent.setText(arrays[1] + "#" + weiboListEntity.getList().get(0).getAct_name() + "#");
                            // position was just reset to 0, so this points the click handlers at
                            // entry 0.
                            index = position;
                            // Same flag scan as the gallery tap, for entry 0. A return here only
                            // ends this run, and the next run is already posted.
                            if (weiboClickList.getData().getWeiboClickList().size() > 0) {
                                for (int i = 0; i < weiboClickList.getData().getWeiboClickList().size(); i++) {
                                    if (weiboClickList.getData().getWeiboClickList().get(i).getTopicid()
                                            .equals(weiboListEntity.getList().get(position).getTopicid())) {
                                        if (weiboClickList.getData().getWeiboClickList().get(i).getClick().equals("1")) {
                                            Glide.with(App.me).load(R.drawable.today_like_selected).into(img_show_like_bg);
                                            tv_like_title.setBackground(mContext.getResources().getDrawable(R.drawable.like_status));
                                            tv_like_title.setText("您已点赞");
                                            tv_like_title.setTextColor(mContext.getResources().getColor(R.color.white));
                                        } else {
                                            Glide.with(App.me).load(R.drawable.today_like_normal).into(img_show_like_bg);
                                            tv_like_title.setBackground(mContext.getResources().getDrawable(R.drawable.no_like_status));
                                            tv_like_title.setText("点赞");
                                            tv_like_title.setTextColor(Color.parseColor("#FF24CBA9"));
                                        }
                                        return;
                                    }
                                    Glide.with(App.me).load(R.drawable.today_like_normal).into(img_show_like_bg);
                                    tv_like_title.setBackground(mContext.getResources().getDrawable(R.drawable.no_like_status));
                                    tv_like_title.setText("点赞");
                                    tv_like_title.setTextColor(Color.parseColor("#FF24CBA9"));
                                }
                            } else {
                                Glide.with(App.me).load(R.drawable.today_like_normal).into(img_show_like_bg);
                                tv_like_title.setBackground(mContext.getResources().getDrawable(R.drawable.no_like_status));
                                tv_like_title.setText("点赞");
                                tv_like_title.setTextColor(Color.parseColor("#FF24CBA9"));
                            }
                        } else {
                            // From position 2 on, the gallery scrolls 130 px per step so the
                            // previous thumbnail sits at the left edge, and that thumbnail's frame
                            // is cleared. Example: at position 3 it scrolls to x 130 and clears
                            // thumbnail 1, then frames thumbnail 2.
                            if (position >= 2) {
                                hs_gallery.scrollTo((position - 2) * 130, 0);
                                if (hs_gallery.mContainer.getChildAt(position - 2) != null) {
                                    hs_gallery.mContainer.getChildAt(position - 2).setBackground(null);
                                }
                            }
                            // Frames the thumbnail of the entry about to be shown, which is
                            // position-1 because the counter runs one ahead.
                            if (hs_gallery.mContainer.getChildAt(position - 1) != null) {
                                hs_gallery.mContainer.getChildAt(position - 1).setBackground(mContext.getResources().getDrawable(R.drawable.conner_show_id));
                            }
                            RequestOptions requestOptions = new RequestOptions()
                                    .centerCrop()
                                    .placeholder(R.mipmap.default_head_icon)
                                    .error(R.mipmap.default_head_icon);
                            Glide.with(App.me)
                                    .load(weiboListEntity.getList().get(position - 1).getAttach())
                                    .apply(requestOptions)
                                    .into(today_like_img);
                            Glide.with(App.me)
                                    .load(weiboListEntity.getList().get(position - 1).getZyz_avatar())
                                    .apply(requestOptions)
                                    .into(img_avatar);
                            tvTitle.setText(weiboListEntity.getList().get(position - 1).getZyz_name());
                            String address = weiboListEntity.getList().get(position - 1).getAddress_area();
                            String[] arrays = address.split("\\|");
                            tvContent.setText(arrays[1] + "#" + weiboListEntity.getList().get(position - 1).getAct_name() + "#");
                            // Points the detail and like buttons at the entry now on screen.
                            index = position - 1;
                            // Same flag scan as above, for entry position-1.
                            if (weiboClickList.getData().getWeiboClickList().size() > 0) {
                                for (int i = 0; i < weiboClickList.getData().getWeiboClickList().size(); i++) {
                                    if (weiboClickList.getData().getWeiboClickList().get(i).getTopicid()
                                            .equals(weiboListEntity.getList().get(position - 1).getTopicid())) {
                                        if (weiboClickList.getData().getWeiboClickList().get(i).getClick().equals("1")) {
                                            Glide.with(App.me).load(R.drawable.today_like_selected).into(img_show_like_bg);
                                            tv_like_title.setBackground(mContext.getResources().getDrawable(R.drawable.like_status));
                                            tv_like_title.setText("您已点赞");
                                            tv_like_title.setTextColor(mContext.getResources().getColor(R.color.white));
                                        } else {
                                            Glide.with(App.me).load(R.drawable.today_like_normal).into(img_show_like_bg);
                                            tv_like_title.setBackground(mContext.getResources().getDrawable(R.drawable.no_like_status));
                                            tv_like_title.setText("点赞");
                                            tv_like_title.setTextColor(Color.parseColor("#FF24CBA9"));
                                        }
                                        return;
                                    }
                                    Glide.with(App.me).load(R.drawable.today_like_normal).into(img_show_like_bg);
                                    tv_like_title.setBackground(mContext.getResources().getDrawable(R.drawable.no_like_status));
                                    tv_like_title.setText("点赞");
                                    tv_like_title.setTextColor(Color.parseColor("#FF24CBA9"));
                                }
                            } else {
                                Glide.with(App.me).load(R.drawable.today_like_normal).into(img_show_like_bg);
                                tv_like_title.setBackground(mContext.getResources().getDrawable(R.drawable.no_like_status));
                                tv_like_title.setText("点赞");
                                tv_like_title.setTextColor(Color.parseColor("#FF24CBA9"));
                            }
                        }
                    }
                };
                // The first step runs Time ms after setup, so entry 0 stays on screen for three
                // seconds before the timer shows it again at position 1.
                handler.postDelayed(runnable, Time);
            }
            // Initial like state for entry 0, using the same scan rules as the gallery tap. The
            // return ends setHeaderView, but every listener and the timer are already set by then.
            if (weiboClickList.getData().getWeiboClickList().size() > 0) {
                for (int i = 0; i < weiboClickList.getData().getWeiboClickList().size(); i++) {
                    if (weiboClickList.getData().getWeiboClickList().get(i).getTopicid()
                            .equals(weiboListEntity.getList().get(0).getTopicid())) {
                        if (weiboClickList.getData().getWeiboClickList().get(i).getClick().equals("1")) {
                            Glide.with(App.me).load(R.drawable.today_like_selected).into(img_show_like_bg);
                            tv_like_title.setBackground(mContext.getResources().getDrawable(R.drawable.like_status));
                            tv_like_title.setText("您已点赞");
                            tv_like_title.setTextColor(mContext.getResources().getColor(R.color.white));
                        } else {
                            Glide.with(App.me).load(R.drawable.today_like_normal).into(img_show_like_bg);
                            tv_like_title.setBackground(mContext.getResources().getDrawable(R.drawable.no_like_status));
                            tv_like_title.setText("点赞");
                            tv_like_title.setTextColor(Color.parseColor("#FF24CBA9"));
                        }
                        return;
                    }
                    Glide.with(App.me).load(R.drawable.today_like_normal).into(img_show_like_bg);
                    tv_like_title.setBackground(mContext.getResources().getDrawable(R.drawable.no_like_status));
                    tv_like_title.setText("点赞");
                    tv_like_title.setTextColor(Color.parseColor("#FF24CBA9"));
                }
            } else {
                Glide.with(App.me).load(R.drawable.today_like_normal).into(img_show_like_bg);
                tv_like_title.setBackground(mContext.getResources().getDrawable(R.drawable.no_like_status));
                tv_like_title.setText("点赞");
                tv_like_title.setTextColor(Color.parseColor("#FF24CBA9"));
            }
        } else {
            // With no entries, the header is hidden and no listeners or timer are set up.
            view.setVisibility(View.GONE);
        }
    }

    //公益秀点赞
    private static void doShowLike(String topicid, int index, NewIndexBean.DataEntity.WeiboListEntity weiboListEntity) {
        if (tv_like_title.getText().toString().trim().equals("您已点赞")) {
            oper = "cancel_click";
        } else if (tv_like_title.getText().toString().trim().equals("点赞")) {
            oper = "click";
        }
        CommentUtil.dianzan(mContext, "card_show", topicid, oper, new CommentListener2() {
            @Override
            public void onSuccess() {
                // "cancel_click" does not equal "click" even ignoring case, so a cancel takes the
                // else branch and restores the unliked look.
                if ("click".equalsIgnoreCase(oper)) {
                    Glide.with(App.me).load(R.drawable.today_like_selected).into(img_show_like_bg);
                    tv_like_title.setBackground(mContext.getResources().getDrawable(R.drawable.like_status));
                    tv_like_title.setText("您已点赞");
                    tv_like_title.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    Glide.with(App.me).load(R.drawable.today_like_normal).into(img_show_like_bg);
                    tv_like_title.setBackground(mContext.getResources().getDrawable(R.drawable.no_like_status));
                    tv_like_title.setText("点赞");
                    tv_like_title.setTextColor(Color.parseColor("#FF24CBA9"));
                }
                // The flags are fetched again here because the local flag list is not edited on
                // success. Without this, a later gallery tap or timer step would show the old
                // state.
                homeShow();//请求接口，用于点赞后刷新点赞列表
                UpdateGongyiEvent updateGongyiEvent = new UpdateGongyiEvent();
                BusProvider.getInstance().post(updateGongyiEvent);//刷新公益秀界面
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onOver() {

            }
        });
    }

    //获取今日公益秀点赞信息并重新开始轮询
    private static void homeShow() {
        // Builds the POST parameters. zyzid is the stored login value, or empty when it is
        // missing, empty, or the literal "null". city is the selected city's id, or a fixed
        // fallback id. Coordinates are sent as strings. The URL is BASE_WEB_URL joined with a
        // string resource.
        HashMap<String, String> params = new HashMap<String, String>();
        if(TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) ||
                App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")){
            params.put("zyzid","");
        }else{
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }
        if(App.me.select_city!=null) {
            params.put("city", App.me.select_city.id);
        }else{
            params.put("city", "1476084112357362988eba11e682992c56dcba85b9");
        }
        params.put("sourceid", "android");
        params.put("earth_lng", App.me.earth_lnt + "");
        params.put("earth_lat", App.me.earth_lat + "");
        final PostRequest stringPostRequest = (PostRequest) OkGo
                .post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.index_index_other)))
                .params(ZyhHttp.getPostRequest(params));
        // The callback runs after the request finishes, so the flags and timer change later, not
        // when homeShow returns.
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // On a non-null body the response replaces the static flags. Because the new flags
                // are not applied to the current view, the button keeps the look set in doShowLike
                // until the next tap or timer step.
                if (s == null) {
                    Toast.makeText(mContext, "获取今日公益秀信息失败", Toast.LENGTH_SHORT).show();
                } else {
                    Gson gson = new Gson();
                    weiboClickList = gson.fromJson(s, WeiboClickList.class);
                    // Removes any pending run before posting, so the handler holds only one queued
                    // run. Two queued runs would step the gallery twice per period.
                    if (handler != null && runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                    handler.postDelayed(runnable, Time);
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Only defers to the base callback, so a failed refresh shows no message and
                // leaves the old flags and the timer as they were.
                super.onError(call, response, e);
            }
        });
    }

    /**
     * Supplies the count, items and thumbnail views for the gallery that receives it through
     * initDatas. It reads the same list object given to setHeaderView.
     */
    public static class HorizontalScrollViewAdapter {

        private Context mContext;
        NewIndexBean.DataEntity.WeiboListEntity weiboListEntity;
        private LayoutInflater mInflater;

        /**
         * Keeps the context, an inflater built from it, and the list. The list is stored by
         * reference, so later changes to it show through getCount and getView.
         */
        public HorizontalScrollViewAdapter(Context context, NewIndexBean.DataEntity.WeiboListEntity weiboListEntity) {
            this.mContext = context;
            mInflater = LayoutInflater.from(context);
            this.weiboListEntity = weiboListEntity;
        }

        public int getCount() {
            // One thumbnail per list entry. This also sets how many gallery children the timer can
            // frame.
            return weiboListEntity.getList().size();
        }

        public Object getItem(int position) {
            // Returns the list entry itself, typed as Object, for index 0 to size-1.
            return weiboListEntity.getList().get(position);
        }

        public long getItemId(int position) {
            // The position doubles as the id, because entries carry no separate numeric id here.
            return position;
        }

        /**
         * Reuses convertView when one is passed and takes its ViewHolder from the tag. Otherwise
         * it inflates item_today_show against the parent without attaching it and stores a new
         * holder in the tag. In both cases it loads the entry's attachment into the image, with no
         * placeholder or crop options.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_today_show, parent, false);
                viewHolder.mImg = (ImageView) convertView
                        .findViewById(R.id.img_today_show);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Glide.with(App.me).load(weiboListEntity.getList().get(position).getAttach())
                    .into(viewHolder.mImg);

            return convertView;
        }

        /**
         * Caches the thumbnail ImageView so a reused row skips findViewById.
         */
        private class ViewHolder {
            ImageView mImg;
        }

    }

}
