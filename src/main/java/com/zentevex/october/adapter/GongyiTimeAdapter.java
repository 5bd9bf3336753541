/*
 * Fills rows of a list adapter with NewGYHoursData.DataBean records taken from ListAdapter's
 * mList, reusing inflated rows through a tagged ViewHolder. The title given to the constructor
 * picks the mode: "已签到活动" hides the number, "信用时数" shows a signed hours value styled by authstatus
 * and offsettotal, and "荣誉时数" shows only the sign-in time. Every other title shows a sign-in to
 * sign-out range.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.zentevex.october.R;
import com.zentevex.october.bean.NewGYHoursData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GongyiTimeAdapter extends ListAdapter<NewGYHoursData.DataBean> {

  private SimpleDateFormat format;
  private SimpleDateFormat format2;
  /**
   * Compared case-insensitively against fixed mode strings in getView; any other title falls
   * through to the range display.
   */
  private String title;

  public GongyiTimeAdapter(Activity activity, String titl) {
    super(activity);
    format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    format2 = new SimpleDateFormat("HH:mm");
    title = titl;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    if (convertView == null) {
      // Inflated with a null parent; the ViewHolder is stored as the view's tag so a reused
      // convertView skips the lookups.
      convertView = LayoutInflater.from(mContext).inflate(R.layout.gongyi_time_item_gy_new, null);
      holder = new ViewHolder();

      // for init.
      holder.tvTitle = convertView.findViewById(R.id.tvTitle);
      holder.tvTime = convertView.findViewById(R.id.tvTime);
      holder.tvNum = convertView.findViewById(R.id.tvNum);
      holder.tvStatus = convertView.findViewById(R.id.tvStatus);
      holder.tvVerifyStatus = convertView.findViewById(R.id.verify_status_text);
      holder.tvDepartment = convertView.findViewById(R.id.tvDepartment);
      holder.tip = convertView.findViewById(R.id.tip);
      holder.img = convertView.findViewById(R.id.img_type_hour);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    NewGYHoursData.DataBean data = mList.get(position);
    // Order matters: a sourcekey of "smk" or "sxsmk" wins over isface. Otherwise an isface of 0
    // picks quick_sign and any other value picks face_sign. In 信用时数 mode a negative offsettotal
    // later replaces the icon.
    if (!TextUtils.isEmpty(data.getSourcekey()) && (data.getSourcekey().equals("smk") || data.getSourcekey().equals("sxsmk"))) {
      holder.img.setImageResource(R.mipmap.machine_sign);
    } else if (data.getIsface() == 0) {
      holder.img.setImageResource(R.mipmap.quick_sign);
    } else {
      holder.img.setImageResource(R.mipmap.face_sign);
    }

    // Title
    if (!TextUtils.isEmpty(data.getActivityname())) {
      holder.tvTitle.setText(data.getActivityname());
    } else {
      holder.tvTitle.setText("");
    }

    // Reset on every bind because rows are reused. Without clearing the strike-through flag, a
    // struck number from an earlier row would stay struck.
    holder.tvVerifyStatus.setVisibility(View.GONE);
    holder.tvNum.setTextColor(mContext.getResources().getColor(R.color.tvtext));
    holder.tvNum.setPaintFlags(holder.tvNum.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

    if ("已签到活动".equalsIgnoreCase(title)) {
      holder.tvNum.setVisibility(View.GONE);
    } else if ("信用时数".equalsIgnoreCase(title)) {
      holder.tvNum.setVisibility(View.VISIBLE);
      try {
        // The value is parsed from its string form and shown with one decimal: 3 shows "+3.0", 0
        // shows "+0.0", and -0.5 shows "-0.5".
        double hoursValue = Double.parseDouble("" + data.getValue());
        DecimalFormat df = new DecimalFormat("######0.0");
        if (hoursValue < 0) {
          holder.tvNum.setText(df.format(hoursValue));
        } else {
          holder.tvNum.setText("+" + df.format(hoursValue));
        }

        // An authstatus of 2 strikes the number through and 0 greys it and shows the verify label;
        // other values keep the reset styling.
        switch (data.getAuthstatus()) {
          case 2:
            holder.tvNum.setTextColor(mContext.getResources().getColor(R.color.tvtext));
            holder.tvNum.getPaint().setFlags(holder.tvNum.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            break;
          case 0:
            // 显示待验证提示
            holder.tvNum.setTextColor(mContext.getResources().getColor(R.color.tvtext_999999));
            holder.tvVerifyStatus.setVisibility(View.VISIBLE);
            break;
        }
        // A negative offsettotal overrides the number: -2 shows "+2.0" struck through, with the
        // reback_sign icon.
        if (data.getOffsettotal() < 0) {
          holder.img.setImageResource(R.mipmap.reback_sign);
          holder.tvNum.setText("+" + df.format(-data.getOffsettotal()));
          holder.tvNum.getPaint().setFlags(holder.tvNum.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    if ("荣誉时数".equalsIgnoreCase(title)) {
      // The time is shown only when signintime is set; 0 leaves it blank.
      if (data.getSignintime() > 0) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(data.getSignintime());
        holder.tvTime.setText(format.format(start.getTime()));
      } else {
        holder.tvTime.setText("");
      }
    } else {
      // A range needs both times above zero. When both fall on the same day of the year, the end
      // shows only HH:mm, as in "… 09:00 - 11:30".
      if(data.getSignintime() > 0 && data.getSignouttime() > 0){
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(data.getSignintime());
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(data.getSignouttime());
        if(start.get(Calendar.DAY_OF_YEAR) == end.get(Calendar.DAY_OF_YEAR)) {
          holder.tvTime.setText(format.format(start.getTime())+" - "+format2.format(end.getTime()));
        }else{
          holder.tvTime.setText(format.format(start.getTime()) + " - " + format.format(end.getTime()));
        }
      }else{
        holder.tvTime.setText("");
      }
    }

    // is_evaluate is compared in string form: only "0" shows the "待评价" tag with its stroke and
    // text color; any other value hides it.
    if("0".equals(""+data.getIs_evaluate())){
      holder.tip.setVisibility(View.VISIBLE);
      holder.tip.setText("待评价");
      holder.tip.setStrokeColor(Color.parseColor("#FFC691"));
      holder.tip.setTextColor(Color.parseColor("#FFC691"));
    }else{
      holder.tip.setVisibility(View.GONE);
    }



    return convertView;
  }

  /**
   * Holds the row's views between binds via the convertView tag.
   */
  class ViewHolder {

    TextView tvTitle;
    TextView tvNum;
    TextView tvTime;
    TextView tvStatus;
    TextView tvVerifyStatus;
    LinearLayout llBottom;
    LinearLayout llHeader;
    TextView tvDepartment;
    SuperTextView tip;
    public ImageView img;
  }
}
