/*
 * Binds each GongYiShowBean.DataBean post to a row: avatar, name, star count, relative time, card
 * title, text, region, image grid, and the comment, like and menu controls. convert looks up the
 * row's views into a fresh ViewHolder, fills them, and attaches listeners that capture the bound
 * item. The comment, like and block actions change that item or the backing list, then call
 * notifyDataSetChanged so visible rows are bound again. Blocked topic ids are kept in shared
 * preferences under "pingbiListString", and refresh removes matching items from mData. The type
 * field only changes how the region text is built.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.ReportShowActivity;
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

public class GongyiShowRVAdapter extends BaseQuickAdapter<GongYiShowBean.DataBean, BaseViewHolder> {

  /**
   * Used as the context for dialogs, for starting the map, report and detail screens, and for
   * reading the window's display metrics.
   */
  private Activity activity;
  private String type = "all"; // 列表类型，"all" 与其他类型的地区显示不同

  /**
   * activity must be assigned before calculatePicWidth runs, because that method reads the window
   * manager from it.
   */
  public GongyiShowRVAdapter(int layoutResId, @Nullable List<GongYiShowBean.DataBean> data, Activity activity, String type) {
    super(layoutResId, data);
    this.activity = activity;
    this.type = type;
    format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    format2 = new SimpleDateFormat("MM-dd HH:mm");
    calculatePicWidth();
  }

  private SimpleDateFormat format;
  private SimpleDateFormat format2;

  private int PIC_WIDTH;

  @Override public int getItemViewType(int position) {
    return super.getItemViewType(position);
  }

  /**
   * A single shared holder that each convert call overwrites. The listeners therefore capture the
   * final local data, not this field, so a click acts on the item it was bound with.
   */
  ViewHolder holder = null;

  @Override
  protected void convert(BaseViewHolder helper, GongYiShowBean.DataBean item) {
    // A new holder is built on every bind and nothing is cached on the view, so every getView
    // lookup runs each time a row is bound.
    holder = new ViewHolder();
    holder.ivHead = helper.getView(R.id.ivHead);
    holder.itemView = helper.getView(R.id.item_gy);
    holder.tvName = helper.getView(R.id.tvName);
    holder.tvTime = helper.getView(R.id.tvTime);
    holder.tvTitle = helper.getView(R.id.tvType);
    holder.tvContent = helper.getView(R.id.tvContent);
    holder.grid = helper.getView(R.id.grid);
    holder.llComent = helper.getView(R.id.llComent);
    holder.ivComment = helper.getView(R.id.ivComment);
    holder.tvComment = helper.getView(R.id.tvComment);
    holder.llZan = helper.getView(R.id.llZan);
    holder.ivZan = helper.getView(R.id.ivZan);
    holder.tvZan = helper.getView(R.id.tvZan);
    holder.flowLayout = helper.getView(R.id.flowLayout);
    holder.actionList = helper.getView(R.id.to_do_som_action);
    holder.llLocation = helper.getView(R.id.ll_location);
    holder.tvLocation = helper.getView(R.id.tv_location);
    holder.shootingStarView = helper.getView(R.id.ll_shooting_star);
    holder.locationInShow = helper.getView(R.id.location_in_show);

    // A final copy lets the anonymous listeners below reach this row's item after convert returns.
    final GongYiShowBean.DataBean data = item;

    if (!TextUtils.isEmpty(data.getZyz_avatar())) {
      holder.ivHead.setImageUrl(data.getZyz_avatar(), SimpleImageLoader.getImageLoader());
      // Default and error images cover a slow or failed load; without a URL the old one is
      // cleared, so a recycled view does not keep a previous author's picture.
      holder.ivHead.setDefaultImageResId(R.mipmap.default_head_icon);
      holder.ivHead.setErrorImageResId(R.mipmap.default_head_icon);
    } else {
      holder.ivHead.setDefaultImageResId(R.mipmap.default_head_icon);
      holder.ivHead.setImageUrl(null, SimpleImageLoader.getImageLoader());
      holder.ivHead.setImageResource(R.mipmap.default_head_icon);
    }
    // Tapping the avatar opens the name card for the post author's zyzid.
    holder.ivHead.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MyNameCardActivity.go(mContext, data.getZyzid());
      }
    });

    // Empty fields are set to "" rather than skipped, so a recycled row never keeps text from the
    // item it showed before.
    if (!TextUtils.isEmpty(data.getZyz_name())) {
      holder.tvName.setText(data.getZyz_name());
    } else {
      holder.tvName.setText("");
    }
    if (!TextUtils.isEmpty(data.getZyz_star())) {
      // Throws NumberFormatException if the star value is not a plain integer. When it is empty,
      // the star view shows no stars.
      int starNum = Integer.parseInt(data.getZyz_star());
      holder.shootingStarView.setStarNum(starNum);
    } else {
      holder.shootingStarView.setStarNum(0);
    }

    if (!TextUtils.isEmpty(data.getCreate_time())) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(Long.parseLong(data.getCreate_time()) * 1000);
      Calendar currentHour = Calendar.getInstance();
      Date begin = new Date(Long.parseLong(data.getCreate_time()) * 1000);
      long between = (new Date().getTime() - begin.getTime());// 得到两者的毫秒数
      long min = between / (60 * 1000) % 60;
      long hour = between / (60 * 60 * 1000) % 24;
      long day = between / (24 * 60 * 60 * 1000);
      StringBuilder sb = new StringBuilder();
      if (day > 0) {
        sb.append(format.format(calendar.getTime())).append("");
      } else if (hour > 0) {
        sb.append(String.valueOf(hour)).append("小时前");
      } else if (min > 0) {
        sb.append(String.valueOf(min)).append("分钟前");
      } else {
        sb.append("刚刚").append("");
      }
      // create_time holds seconds and RelativeDateFormat takes milliseconds, so "90" becomes
      // 90000. A value that is not numeric makes Long.parseLong throw.
      holder.tvTime.setText(RelativeDateFormat.format(Long.parseLong(data.getCreate_time()) * 1000));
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

    // Comments need a login: logged-out users are sent to the login flow instead. On success the
    // dialog closes, the item's comment count goes up locally, and the list is rebound.
    holder.llComent.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (!App.me.loginCenter2.isLoggedin()) {
          App.me.loginCenter2.logIn(mContext);
        } else {
          // 打开发布评论框
          UiCommon.INSTANCE.showShowCommentDialog(activity, "", new CommentListener() {
            @Override public void onCancl(Dialog dialog) {
              dialog.cancel();
            }

            @Override public void onConfirm(final Dialog dialog, String inputText) {
              CommentUtil.comment(activity, "card_show", data.getTopicid(), inputText, "", new CommentListener2() {

                @Override public void onFail() {

                }

                @Override public void onSuccess() {
                  dialog.cancel();
                  // The count is kept as a string, so "4" becomes "5". A non-numeric count makes
                  // Integer.parseInt throw inside this callback.
                  data.setComments(String.valueOf(Integer.parseInt(data.getComments()) + 1));
                  notifyDataSetChanged();
                }

                @Override public void onOver() {

                }
              });

            }
          });
        }
      }

    });

    // Only an is_click of exactly "0" (ignoring case) gets the plain icon and sends "click". Every
    // other value, including empty or null, gets the red icon and sends "cancel_click".
    if (!TextUtils.isEmpty(data.getIs_click()) && "0".equalsIgnoreCase(data.getIs_click())) {
      holder.llZan.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          CommentUtil.dianzan(activity, "card_show", data.getTopicid(), "click", new CommentListener2() {

            @Override public void onFail() {

            }

            // On success the item's is_click becomes "1". The rebind then moves this row into the
            // else branch, which shows the red icon and sends "cancel_click" on the next tap.
            @Override public void onSuccess() {
              String action = "click";
              if (action.equalsIgnoreCase("click")) {
                data.setIs_click("1");
              } else {
                data.setIs_click("0");
              }
              notifyDataSetChanged();
            }

            @Override public void onOver() {

            }
          });
        }
      });
      holder.ivZan.setImageResource(R.mipmap.show_like);
    } else {
      holder.llZan.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          CommentUtil.dianzan(activity, "card_show", data.getTopicid(), "cancel_click", new CommentListener2() {
            @Override public void onFail() {

            }

            // Here success stores "0", so after the rebind the row shows show_like again and its
            // next tap sends "click".
            @Override public void onSuccess() {
              String action = "cancel_click";
              if (action.equalsIgnoreCase("click")) {
                data.setIs_click("1");
              } else {
                data.setIs_click("0");
              }
              notifyDataSetChanged();
            }

            @Override public void onOver() {

            }
          });
        }
      });
      holder.ivZan.setImageResource(R.mipmap.show_like_red);
    }
    // 显示地区
    if (!TextUtils.isEmpty(data.getAddress_area())) {
      String dataArea = data.getAddress_area();
      String[] areas = dataArea.split("\\|");
      // address_area must be exactly three "|"-separated parts; any other count clears
      // tvLocation. For "A|B|C" with address "X": type "all" shows "B·X", other
      // types show "C·X". Without an address they show "A·B" or "B·C".
      if (areas != null && areas.length == 3) {
        if (!TextUtils.isEmpty(data.getAddress())) {
          holder.tvLocation.setText(type.equals("all") ? areas[1] + "·" + data.getAddress() : areas[2] + "·" + data.getAddress());
        } else {
          holder.tvLocation.setText(type.equals("all") ? areas[0] + "·" + areas[1] : areas[1] + "·" + areas[2]);
        }
      } else {
        holder.tvLocation.setText("");
      }
    } else {
      // 没有地区时默认使用当前定位城市
      holder.tvLocation.setText(App.me.Loc_City.getName());
    }
    // The pin icon depends only on address: it is grey when address is empty, even if coordinates
    // are present.
    if (TextUtils.isEmpty(data.getAddress())) {
      holder.locationInShow.setImageResource(R.mipmap.location_in_show_gray);
    } else {
      holder.locationInShow.setImageResource(R.mipmap.location_in_show);
    }
    // The map opens only when both earth_lat and earth_lng are non-empty. Double.parseDouble
    // throws if either is not a number.
    holder.llLocation.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (!TextUtils.isEmpty(data.getEarth_lat()) && !TextUtils.isEmpty(data.getEarth_lng())) {
          // 打开地理位置页面
          Intent intent = new Intent(activity, LocationMapActivity.class);
          intent.putExtra("lat", Double.parseDouble(data.getEarth_lat()));
          intent.putExtra("lng", Double.parseDouble(data.getEarth_lng()));
          intent.putExtra("address", data.getAddress());
          intent.putExtra("address_detail", data.getAddress_detail());
          intent.putExtra("address_area", data.getAddress_area());
          activity.startActivity(intent);
        }  // 没有经纬度时不打开地理位置页面
      }
    });

    // Thumbnails come from small_attach and full images from attach, paired by index. The loop
    // follows small_attach's size, so attach must have at least that many entries or get(i)
    // throws. When small_attach is null, the grid receives an empty list.
    if (data.getAttach() != null && data.getAttach().size() > 0) {
      holder.flowLayout.removeAllViews();
      ArrayList<ImageInfo> imageInfo = new ArrayList<>();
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
      // setImageLoader is called on the NineGridView class, so the Glide loader it installs is
      // shared by every grid.
      NineGridView.setImageLoader(new GlideImageLoader());
      holder.grid.setAdapter(new NineGridViewClickAdapter(activity, imageInfo));
    } else {
      // 清空所有View
      holder.grid.setAdapter(new NineGridViewClickAdapter(activity, null));
      holder.flowLayout.removeAllViews();
    }

    // 更多
    holder.actionList.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        UiCommon.showActionListInShow(activity, v, new View.OnClickListener() {
          @Override public void onClick(View v) {
            UiCommon.showDeleteConfirmDialog(activity, "", "确定要屏蔽该条公益秀吗？ 屏蔽后该条公益秀将不再显示。", new View.OnClickListener() {
              @Override public void onClick(View v) {
                // The block list is a comma-joined string of topic ids. With "12" stored, blocking
                // topic 34 saves "12,34". refresh then removes the blocked item from the list.
                String pingbiListString = SharedPreferencesUtils.getShareData("pingbiListString");
                if (!TextUtils.isEmpty(pingbiListString)) {
                  pingbiListString = pingbiListString + "," + data.getTopicid();
                } else {
                  pingbiListString = data.getTopicid();
                }
                SharedPreferencesUtils.putShareData("pingbiListString", pingbiListString);
                refresh();
              }
            }, new View.OnClickListener() {
              @Override public void onClick(View v) {

              }
            });
          }
        }, new View.OnClickListener() {
          @Override public void onClick(View v) {
            // The report screen receives the fixed type "card_show" and this post's topicid as
            // type_id.
            Intent intent = new Intent(activity, ReportShowActivity.class);
            intent.putExtra("type", "card_show");
            intent.putExtra("type_id", data.getTopicid());
            activity.startActivity(intent);
          }
        });

      }
    });

    // Tapping anywhere else on the row opens the detail screen for this topic.
    helper.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        GYShowDetailActivity.go(activity, data.getTopicid());
      }
    });
  }

  /**
   * Splits the stored block list on commas and removes every item in mData whose topicid equals
   * one of the entries exactly, so "12" does not remove topic "123". Removal goes through the
   * iterator, so the list can be changed while it is walked.
   */
  private void refresh() {
    String pingbiListString = SharedPreferencesUtils.getShareData("pingbiListString");
    String[] split = pingbiListString.split(",");
    List<String> pingbi = Arrays.asList(split);

    if (mData != null && mData.size() > 0) {
      Iterator iter = mData.iterator();
      GongYiShowBean.DataBean data = null;
      while (iter.hasNext()) {
        data = (GongYiShowBean.DataBean) iter.next();
        if (pingbi != null && pingbi.size() > 0) {
          if (pingbi.contains(data.getTopicid())) {
            iter.remove();
          }
        }
      }
    }
    GongyiShowRVAdapter.this.notifyDataSetChanged();
  }

  /**
   * Reads the real display width from the activity's window only while the shared
   * UiCommon.widthPixels still equals 320, and writes it back there so other code that reads that
   * field sees the updated width.
   */
  private void calculatePicWidth() {
    if (UiCommon.widthPixels == 320) {
      // 获取实际屏幕宽度
      DisplayMetrics dm = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
      UiCommon.widthPixels = dm.widthPixels;
    }
    PIC_WIDTH = (int) ((UiCommon.widthPixels - UiCommon.INSTANCE.convertDip2Pixel(10)) / 3.0) - 1;
  }

  /**
   * Changes the region format for the type field. Rows already shown keep their old text until
   * they are bound again.
   */
  public void setType(String type) {
    this.type = type;
  }

  /**
   * A plain container of row views, filled by findViewById-style lookups in convert.
   */
  class ViewHolder {
    RoundNetworkImageView ivHead;
    TextView tvName;
    public View llLocation;
    TextView tvLocation;
    TextView tvTime;
    TextView tvTitle;
    TextView tvContent;
    View itemView,actionList;
    LinearLayout llComent,llZan;
    TextView tvComment,tvZan;
    ImageView ivComment,ivZan;
    FlowLayout flowLayout;
    NineGridView grid;
    ShootingStarView shootingStarView;
    ImageView locationInShow;

  }

  /**
   * Loads grid images with Glide through App.me, so requests follow the application lifecycle
   * rather than the activity's. The same drawable serves as placeholder and error image, and
   * DiskCacheStrategy.ALL keeps both the source and the decoded results on disk.
   */
  private class GlideImageLoader implements NineGridView.ImageLoader{

    @Override public void onDisplayImage(Context context, ImageView imageView, String url) {
      Glide.with(App.me)
          .load(url)
          .apply(new RequestOptions()
              .placeholder(R.drawable.ic_default_color)
              .diskCacheStrategy(DiskCacheStrategy.ALL)
              .error(R.drawable.ic_default_color))
          . into(imageView);

    }

    /**
     * Returns null, so this loader never hands the grid a bitmap from memory.
     */
    @Override public Bitmap getCacheImage(String url) {
      return null;
    }

  }


}
