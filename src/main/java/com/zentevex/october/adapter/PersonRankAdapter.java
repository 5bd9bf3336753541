/*
 * Binds volunteer ranking items to the rows of a list, one row per element of dataList. getView
 * inflates a row or reuses one, then sets the rank badge from the position alone. The first three
 * positions show an icon from rankIcons, positions 3 to 99 show the number position + 1 on a gray
 * badge, and later positions show nothing. The avatar, name, hours and description come from the
 * item at that position, and the hours suffix is drawn at half size.
 */
package com.zentevex.october.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.request.volunteer.VolunteerRanking;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class PersonRankAdapter extends BaseAdapter {

  /**
   * Badge drawables for the top three rows, indexed by position, so index 0 is the badge for rank
   * 1.
   */
  int[] rankIcons = new int[]{R.mipmap.rank_0, R.mipmap.rank_1, R.mipmap.rank_2};
  private List<VolunteerRanking.DataItem> dataList = new ArrayList<>();

  public PersonRankAdapter() {

  }

  /**
   * Stores the caller's list reference itself, so a null list makes getCount return 0. No change
   * notification is sent here.
   */
  public void setDataList(List<VolunteerRanking.DataItem> list) {
    dataList = list;
  }

  /**
   * Appends to whichever list is current, which after setDataList is the caller's own list.
   */
  public void addAllToDataList(List<VolunteerRanking.DataItem> list) {
    dataList.addAll(list);
  }

  public List<VolunteerRanking.DataItem> getDataList() {
    return dataList;
  }

  @Override
  public int getCount() {
    return dataList != null ? dataList.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    // A null list or a position at or past the end yields null instead of an exception.
    return dataList != null && position < dataList.size() ? dataList.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.cell_rank_list, parent, false);
    }

    TextView rank = (TextView) convertView.findViewById(R.id.tv_ranking);
    // Clears the text and background first so a recycled row does not keep the badge of the row it
    // showed before.
    rank.setText(null);
    rank.setBackground(null);
    // Example: position 1 takes rankIcons[1] with no text, position 5 shows "6" on the gray badge,
    // and position 100 onward stays blank.
    if (position < rankIcons.length) {
      rank.setBackgroundResource(rankIcons[position]);
    } else if (position < 100) {
      rank.setText(String.valueOf(position + 1));
      rank.setBackgroundResource(R.mipmap.rank_gray);
    } else {
      rank.setText(null);
      rank.setBackground(null);
    }

    RoundNetworkImageView biv = (RoundNetworkImageView) convertView.findViewById(R.id.imv_avatar);
    biv.setDefaultImageResId(R.mipmap.default_avatar);
    // Only rows backed by an item get the avatar URL and text; the default avatar covers loading
    // and missing images.
    if (position < dataList.size()) {
      VolunteerRanking.DataItem model = dataList.get(position);
      biv.setImageUrl(model.avatar, SimpleImageLoader.getImageLoader());

      TextView nameLbl = (TextView) convertView.findViewById(R.id.name_label);
      TextView hoursLbl = (TextView) convertView.findViewById(R.id.hours_label);
      TextView descLbl = (TextView) convertView.findViewById(R.id.desc_label);

      nameLbl.setText(model.real_name);

      // Example: if hours is 12, the string has length 3 and the span covers only index 2 to 3,
      // the one-character suffix.
      String hours = model.hours + "时";
      SpannableString spanText = new SpannableString(hours);
      spanText.setSpan(new RelativeSizeSpan(0.5f), hours.length() - 1, hours.length(),
          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//设置指定位置字体的大小为0.5倍
      hoursLbl.setText(spanText);

      descLbl.setText(model.description);
    }

    return convertView;
  }
}
