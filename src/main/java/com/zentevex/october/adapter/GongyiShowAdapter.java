/*
 * Binds GongYiShowBean.DataBean posts to list rows that show the author's avatar, name and star
 * count, a relative time, type name, text, a location label and an image grid, and wires each
 * row's taps to other screens. Like and comment taps call CommentUtil; on success they change the
 * bound item in place and call notifyDataSetChanged, so getView redraws the row from the new
 * state. Blocking a post appends its topic id to the comma-separated "pingbiListString"
 * preference, and refresh drops every item with a listed topic id from mList; setList runs the
 * same filter whenever a new list arrives. The type field picks which parts of a three-part area
 * string the location label shows.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.ReportShowActivity;
import com.zentevex.october.activity.show.ActivityGYShowActivity;
import com.zentevex.october.activity.show.LocationMapActivity;
import com.zentevex.october.bean.GongYiShowBean;
import com.zentevex.october.listener.CommentListener;
import com.zentevex.october.listener.CommentListener2;
import com.zentevex.october.pages.main.gongyishow.GYShowDetailActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.util.CommentUtil;
import com.zentevex.october.util.RelativeDateFormat;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.FlowLayout;
import com.zentevex.october.view.RoundNetworkImageView;
import com.zentevex.october.view.ShootingStarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class GongyiShowAdapter extends ListAdapter<GongYiShowBean.DataBean> {
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat format2 = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Width for one of three pictures across the screen, set once in the constructor by
     * calculatePicWidth.
     */
    private int PIC_WIDTH;
    /**
     * "all" by default. setType replaces it, and getView reads it when building the location
     * label, so a change shows on the next redraw.
     */
    private String type = "all";

    public GongyiShowAdapter(Activity activity) {
        super(activity);
        calculatePicWidth();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are recycled, so every view below, including its click listener, is set again on
        // each bind. The holder only saves repeated findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gongyi_show_item, null);

            holder = new ViewHolder();
            holder.ivHead = ((RoundNetworkImageView) convertView.findViewById(R.id.ivHead));
            holder.itemView = convertView.findViewById(R.id.item_gy);
            holder.tvName = ((TextView) convertView.findViewById(R.id.tvName));
            holder.tvTime = ((TextView) convertView.findViewById(R.id.tvTime));
            holder.tvTitle = ((TextView) convertView.findViewById(R.id.tvType));
            holder.tvContent = ((TextView) convertView.findViewById(R.id.tvContent));
            holder.grid = ((NineGridView) convertView.findViewById(R.id.grid));
            holder.llComent = ((LinearLayout) convertView.findViewById(R.id.llComent));
            holder.ivComment = ((ImageView) convertView.findViewById(R.id.ivComment));
            holder.tvComment = ((TextView) convertView.findViewById(R.id.tvComment));
            holder.llZan = ((LinearLayout) convertView.findViewById(R.id.llZan));
            holder.ivZan = ((ImageView) convertView.findViewById(R.id.ivZan));
            holder.tvZan = ((TextView) convertView.findViewById(R.id.tvZan));
            holder.flowLayout = ((FlowLayout) convertView.findViewById(R.id.flowLayout));
            holder.actionList = convertView.findViewById(R.id.to_do_som_action);
            holder.llLocation = convertView.findViewById(R.id.ll_location);
            holder.tvLocation = convertView.findViewById(R.id.tv_location);
            holder.shootingStarView = convertView.findViewById(R.id.ll_shooting_star);
            holder.locationInShow = convertView.findViewById(R.id.location_in_show);
            holder.ll_type = convertView.findViewById(R.id.ll_type);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        final GongYiShowBean.DataBean data = mList.get(position);
        // With an avatar URL, the default icon is also set as the error image for a failed load.
        // Without one, the URL is set to null and the default icon is set directly.
        if (!TextUtils.isEmpty(data.getZyz_avatar())) {
            holder.ivHead.setImageUrl(data.getZyz_avatar(), SimpleImageLoader.getImageLoader());
            holder.ivHead.setDefaultImageResId(R.mipmap.default_head_icon);
            holder.ivHead.setErrorImageResId(R.mipmap.default_head_icon);
        } else {
            holder.ivHead.setDefaultImageResId(R.mipmap.default_head_icon);
            holder.ivHead.setImageUrl(null, SimpleImageLoader.getImageLoader());
            holder.ivHead.setImageResource(R.mipmap.default_head_icon);
        }

        // Tapping the type area opens ActivityGYShowActivity for this post's type_id, passing the
        // card name as "typeName".
        holder.ll_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityGYShowActivity.class);
                intent.putExtra("type_id", data.getType_id());
                intent.putExtra("typeName", data.getCard_name());
                mContext.startActivity(intent);
            }
        });

        // Tapping the avatar opens the author's name card, using the author id.
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyNameCardActivity.go(mContext, data.getZyzid());
            }
        });

        if (!TextUtils.isEmpty(data.getZyz_name())) {
            holder.tvName.setText(data.getZyz_name());
        } else {
            holder.tvName.setText("");
        }

        // Integer.parseInt throws on a non-numeric star value. When the value is empty the star
        // count is reset to 0.
        if (!TextUtils.isEmpty(data.getZyz_star())) {
            int starNum = Integer.parseInt(data.getZyz_star());
            holder.shootingStarView.setStarNum(starNum);
        } else {
            holder.shootingStarView.setStarNum(0);
        }

        // create_time is a string of seconds. When present, it is parsed and scaled to
        // milliseconds for RelativeDateFormat at the end of this block; otherwise the time label
        // is blank.
        if (!TextUtils.isEmpty(data.getCreate_time())) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(data.getCreate_time()) * 1000);

            Calendar c = Calendar.getInstance();
            Date beginTime = new Date(Long.parseLong(data.getCreate_time()) * 1000);

            long diff = new Date().getTime() - beginTime.getTime();
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);
            StringBuilder sb = new StringBuilder();
            if (diffDays > 0) {
                sb.append(format.format(calendar.getTime())).append("");
            } else if (diffHours > 0) {
                sb.append(String.valueOf(diffHours)).append("小时前");
            } else if (diffMinutes > 0) {
                sb.append(String.valueOf(diffMinutes)).append("分钟前");
            } else {
                sb.append("刚刚").append("");
            }
            // For example, a create_time of "100" becomes 100000 ms before RelativeDateFormat
            // turns it into the label.
            holder.tvTime.setText(RelativeDateFormat.format(Long.parseLong(data.getCreate_time())*1000));
        } else {
            holder.tvTime.setText("");
        }

        if (!TextUtils.isEmpty(data.getCard_name())) {
            holder.tvTitle.setText(data.getCard_name());
        } else {
            holder.tvTitle.setText("");
        }

        if (!TextUtils.isEmpty(data.getContent())) {
            holder.tvContent.setText(data.getContent());
        } else {
            holder.tvContent.setText("");
        }

        // A comment needs a logged-in user. Otherwise the tap only starts the login flow, and the
        // user has to tap again after logging in.
        holder.llComent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!App.me.loginCenter2.isLoggedin()) {
                    App.me.loginCenter2.logIn(mContext);
                } else {
                    UiCommon.INSTANCE.showShowCommentDialog(mContext, "", new CommentListener() {
                        @Override
                        public void onCancl(Dialog dialog) {
                            dialog.cancel();
                        }

                        @Override
                        public void onConfirm(Dialog dialog, String content) {
                            // The comment is posted against "card_show" and this post's topic id.
                            // The dialog stays open until the post succeeds; failure leaves it and
                            // the count as they are.
                            CommentUtil.comment(mContext, "card_show", data.getTopicid(), content, "", new CommentListener2() {
                                @Override
                                public void onSuccess() {
                                    dialog.cancel();
                                    // The comment count is kept as a string, so it is parsed,
                                    // incremented and written back. For example, "4" becomes "5",
                                    // and notifyDataSetChanged then redraws the row.
                                    data.setComments(String.valueOf(Integer.parseInt(data.getComments()) + 1));
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFail() {

                                }

                                @Override
                                public void onOver() {

                                }
                            });
                        }
                    });
                }
            }
        });

        // An is_click of "0" means the current user has not liked the post. This branch gets the
        // plain icon and a listener that sends "click".
        if (!TextUtils.isEmpty(data.getIs_click()) && "0".equalsIgnoreCase(data.getIs_click())) {
            holder.llZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentUtil.dianzan(mContext, "card_show", data.getTopicid(), "click", new CommentListener2() {
                        @Override
                        public void onSuccess() {
                            // The condition compares two equal constants, so a successful like
                            // always sets is_click to "1". The redraw then moves the row into the
                            // other branch.
                            if ("click".equalsIgnoreCase("click")) {
                                data.setIs_click("1");
                            } else {
                                data.setIs_click("0");
                            }
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFail() {

                        }

                        @Override
                        public void onOver() {

                        }
                    });
                }
            });

            holder.ivZan.setImageResource(R.mipmap.show_like);
        } else {
            // Any is_click other than "0", including an empty value, is treated as already liked:
            // the red icon and a listener that sends "cancel_click".
            holder.llZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentUtil.dianzan(mContext, "card_show", data.getTopicid(), "cancel_click", new CommentListener2() {
                        @Override
                        public void onSuccess() {
                            // The two constants differ, so a successful cancel always sets
                            // is_click to "0", and the redraw shows the plain icon again.
                            if ("click".equalsIgnoreCase("cancel_click")) {
                                data.setIs_click("1");
                            } else {
                                data.setIs_click("0");
                            }
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFail() {

                        }

                        @Override
                        public void onOver() {

                        }
                    });
                }
            });
            holder.ivZan.setImageResource(R.mipmap.show_like_red);
        }
        if (!TextUtils.isEmpty(data.getAddress_area())) {
            String dataArea = data.getAddress_area();
            // The area string is split on a literal "|", which has to be escaped because split
            // takes a regular expression.
            String areas[] = dataArea.split("\\|");
            // Only a three-part area string sets the text. Any other count clears the label.
            if (areas != null && areas.length == 3) {
                if (!TextUtils.isEmpty(data.getAddress())) {
                    // For example, area "A|B|C" with address "X" shows "B·X" when type is "all"
                    // and "C·X" otherwise. With no address it shows "A·B" or "B·C".
                    holder.tvLocation.setText(type.equals("all") ? areas[1] + "·" + data.getAddress() : areas[2] + "·" + data.getAddress());
                } else {
                    holder.tvLocation.setText(type.equals("all") ? areas[0] + "·" + areas[1] : areas[1] + "·" + areas[2]);
                }
            } else {
                holder.tvLocation.setText("");
            }
        } else {
            // With no area string, the label falls back to the name of the city held in
            // App.me.Loc_City.
            holder.tvLocation.setText(App.me.Loc_City.getName());
        }
        // The pin icon is gray when the post has no address, and normal otherwise.
        holder.locationInShow.setImageResource(TextUtils.isEmpty(data.getAddress()) ? R.mipmap.location_in_show_gray : R.mipmap.location_in_show);
        holder.llLocation.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The map opens only when both latitude and longitude are present. They are parsed
                // to doubles and passed with the three address strings.
                if (!TextUtils.isEmpty(data.getEarth_lat()) && !TextUtils.isEmpty(data.getEarth_lng())) {
                    Intent intent = new Intent(mContext, LocationMapActivity.class);
                    intent.putExtra("lat", Double.parseDouble(data.getEarth_lat()));
                    intent.putExtra("lng", Double.parseDouble(data.getEarth_lng()));
                    intent.putExtra("address", data.getAddress());
                    intent.putExtra("address_detail", data.getAddress_detail());
                    intent.putExtra("address_area", data.getAddress_area());
                    mContext.startActivity(intent);
                }
            }
        });
        if (data.getAttach() != null && data.getAttach().size() > 0) {
            holder.flowLayout.removeAllViews();
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            // Thumbnails come from small_attach and are paired by index with full-size URLs from
            // attach. The loop count follows small_attach, and a null small_attach gives the grid
            // an empty list.
            List<String> imageDetails = data.getSmall_attach();
            List<String> imageDetails2 = data.getAttach();
            if (imageDetails != null) {
                for (int i = 0; i < imageDetails.size(); i++) {
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(imageDetails.get(i));
                    info.setBigImageUrl(imageDetails2.get(i));
                    imageInfo.add(info);
                }
            }
            // The image loader is set through NineGridView's static setter on each bind, so one
            // GlideImageLoader serves every grid.
            NineGridView.setImageLoader(new GlideImageLoader());
            holder.grid.setAdapter(new NineGridViewClickAdapter(mContext, imageInfo));

            //点击进入详情
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GYShowDetailActivity.class);
                    mContext.startActivity(intent);
                }
            });
        } else {
            // With no attachments, a null image list is passed so a recycled row does not keep the
            // previous post's pictures.
            holder.grid.setAdapter(new NineGridViewClickAdapter(mContext, null));
            holder.flowLayout.removeAllViews();
        }

        // The action menu gets two callbacks: the first asks for confirmation and then blocks this
        // post, and the second opens the report screen.
        holder.actionList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiCommon.showActionListInShow(mContext, v, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiCommon.showDeleteConfirmDialog(mContext, "", "确定要屏蔽该条公益秀吗？ 屏蔽后该条公益秀将不再显示。", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The topic id is appended to the stored comma-separated list, or
                                // starts the list when none is stored. For example, "12" becomes
                                // "12,34" after blocking topic 34.
                                String pingbiListString = SharedPreferencesUtils.getShareData("pingbiListString");
                                if (!TextUtils.isEmpty(pingbiListString)) {
                                    pingbiListString += "," + data.getTopicid();
                                } else {
                                    pingbiListString = data.getTopicid();
                                }
                                SharedPreferencesUtils.putShareData("pingbiListString", pingbiListString);
                                // refresh removes the blocked post from mList at once and redraws,
                                // so it disappears without reloading.
                                refresh();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The report screen receives "card_show" as the type and this post's topic
                        // id as type_id.
                        Intent intent = new Intent(mContext, ReportShowActivity.class);
                        intent.putExtra("type", "card_show");
                        intent.putExtra("type_id", data.getTopicid());
                        mContext.startActivity(intent);
                    }
                });
            }
        });

        //点击进入详情
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GYShowDetailActivity.go(mContext, data.getTopicid());
            }
        });
        return convertView;
    }

    @Override
    public void setList(List<GongYiShowBean.DataBean> list) {
        mList = list;
        refresh();
    }

    private void refresh() {
        String pingbiListString = SharedPreferencesUtils.getShareData("pingbiListString");
        // The stored string is split on commas into topic ids. For example, "12,34" gives ["12",
        // "34"], and an item whose topic id is "34" is removed.
        String[] keys = pingbiListString.split(",");
        List<String> keywords = Arrays.asList(keys);
        if (mList != null && mList.size() > 0) {
            for (Iterator<GongYiShowBean.DataBean> iterator = mList.iterator(); iterator.hasNext(); ) {
                GongYiShowBean.DataBean bean = iterator.next();
                if (keywords != null && keywords.size() > 0 && keywords.contains(bean.getTopicid())) {
                    // Removing through the iterator lets the loop shrink mList while walking it;
                    // calling mList.remove here would throw ConcurrentModificationException.
                    iterator.remove();  // 删除的方法
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Lets NineGridView load its thumbnails through Glide, with the same drawable shown while
     * loading and on error, and all results cached on disk.
     */
    private class GlideImageLoader implements NineGridView.ImageLoader {
        @Override
        public void onDisplayImage(Context context, ImageView imageView, String url) {
            //这里我是直接用Glide框架加载的
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.ic_default_color)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.ic_default_color);
            // Glide is bound to App.me rather than the passed context, so loads follow the
            // application's lifetime and not an activity's.
            Glide.with(App.me)
                    .load(url)
                    .apply(requestOptions)
                    .into(imageView);
        }

        @Override
        public Bitmap getCacheImage(String url) {
            // Returning null offers the grid no cached bitmap for a URL.
            return null;
        }
    }

    /**
     * Holds the row's child views, found once at inflation and reached again through the row's
     * tag.
     */
    class ViewHolder {
        RoundNetworkImageView ivHead;
        TextView tvName;
        TextView tvTitle;
        TextView tvTime;
        TextView tvContent;
        NineGridView grid;
        ImageView ivComment;
        TextView tvComment;
        LinearLayout llComent;
        ImageView ivZan;
        TextView tvZan;
        LinearLayout llZan;
        FlowLayout flowLayout;
        View itemView;
        View actionList;
        public View llLocation;
        public View ll_type;
        TextView tvLocation;
        ShootingStarView shootingStarView;
        ImageView locationInShow;
    }

    private void calculatePicWidth() {
        // A shared width of exactly 320 is re-read from the activity's display metrics and stored
        // back in UiCommon.widthPixels; any other value is used as it stands.
        if (UiCommon.widthPixels == 320) {
            DisplayMetrics dm = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
            UiCommon.widthPixels = dm.widthPixels;
        }
        // The screen width, minus 10 dp in pixels, is split into thirds and reduced by one. For
        // example, 1080 px with 30 px for the margin gives (1080 - 30) / 3.0 = 350, then 349.
        PIC_WIDTH = (int) ((UiCommon.widthPixels - UiCommon.INSTANCE.convertDip2Pixel(10)) / 3.0) - 1;
    }

    /**
     * Any value other than "all" switches the location label to the later two parts of the area
     * string on the next redraw.
     */
    public void setType(String type) {
        this.type = type;
    }
}
