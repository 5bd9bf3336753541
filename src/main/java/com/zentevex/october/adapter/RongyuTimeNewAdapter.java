/*
 * Shows a history of hour records, one row per HistoryUrl.Data in mList, with the view lookups
 * cached in a ViewHolder stored in the row's tag. Each bind picks the icon and label from whether
 * the record has an activityId, writes the hours with a plus sign, and switches to a third icon
 * and strike-through text when status is 9. The time line formats create_time as epoch
 * milliseconds, or, when createUser is set, shows the user followed by the time from
 * BasisTimesUtils.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.request.personal.HistoryUrl;
import com.zentevex.october.util.BasisTimesUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class RongyuTimeNewAdapter extends ListAdapter<HistoryUrl.Data> {
  /**
   * Full date-time pattern used for the time line when the record has no createUser.
   */
  private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
  private SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
  private String title;

  public RongyuTimeNewAdapter(Activity activity, String title) {
    super(activity);
    this.title = title;

  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(
          R.layout.gongyi_time_item_new, null);
      holder = new ViewHolder();
      holder.tvAc = convertView.findViewById(R.id.tvTitle);
      holder.tvTime = convertView.findViewById(R.id.tvTime);
      holder.tvNum = convertView.findViewById(R.id.tvNum);
      holder.icon = convertView.findViewById(R.id.iv_type);
      holder.tvReason = convertView.findViewById(R.id.tv_reason);
      convertView.setTag(holder);

    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    HistoryUrl.Data data = mList.get(position);
    // Reused rows have their reason text cleared when title is empty.
    if (!TextUtils.isEmpty(data.title)) {
      holder.tvReason.setText(data.title);
    } else {
      holder.tvReason.setText("");
    }
    // Records tied to an activity show its name with the activity icon, and the others show a
    // fixed label and a different icon.
    if (!TextUtils.isEmpty(data.activityId)) {
      holder.icon.setImageResource(R.mipmap.huo_dong_jia_fen);
      if (!TextUtils.isEmpty(data.activityName)) {
        holder.tvAc.setText(data.activityName);
      } else {
        holder.tvAc.setText("");
      }
    } else {
      holder.icon.setImageResource(R.mipmap.dan_bao_shu);
      holder.tvAc.setText("担保书导入");
    }
    // The plus sign is written for every row. The block below replaces it only for negative hours.
    // For example, "-3" becomes "-3.0" instead of "+-3".
    holder.tvNum.setText("+" + data.hours);
    if (!TextUtils.isEmpty(data.hours)) {
      // hours must parse as a number here, or parseDouble throws.
      double hoursValue = Double.parseDouble("" + data.hours);
      DecimalFormat df = new DecimalFormat("######0.0");
      if (Float.parseFloat(data.hours) < 0) {
        holder.tvNum.setText("" + df.format(hoursValue));
      }
    }
    // Resets the paint flags to anti-alias only, which clears any strike-through left on a
    // recycled row by a withdrawn record.
    holder.tvNum.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
    //如果为撤回，则加删除线
    if (data.status == 9) {
      // Replaces the icon chosen above. The label keeps its earlier value when activityName is
      // empty.
      holder.icon.setImageResource(R.mipmap.che_hui_jia_fen);
      if (!TextUtils.isEmpty(data.activityName)) {
        holder.tvAc.setText(data.activityName);
      }

      holder.tvNum.getPaint().setFlags(holder.tvNum.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
    }

    if (!TextUtils.isEmpty(data.create_time)) {
      // create_time must parse as a long. With createUser present, the text is replaced by the
      // user name, two spaces, then the BasisTimesUtils string.
      holder.tvTime.setText(format.format(Long.parseLong(data.create_time)));

      if (!TextUtils.isEmpty(data.createUser)) {
        holder.tvTime.setText(
            data.createUser + "  " + BasisTimesUtils.getStringTime(Long.parseLong(data.create_time)));
      }

    } else {
      // Cleared so that a recycled row does not show another record's time.
      holder.tvTime.setText("");
    }

    return convertView;
  }

  /**
   * Per-row view cache that is created at inflation and kept in the row's tag.
   */
  class ViewHolder {

    TextView tvAc;
    TextView tvTime;
    TextView tvReason;
    TextView tvNum;
    ImageView icon;
  }
}
