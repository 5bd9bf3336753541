/*
 * Binds organization ranking entries to list rows and opens a group detail screen when a row is
 * tapped. For each position, getView reuses or inflates a row, shows position + 4 as the rank,
 * loads the thumbnail with Glide, and writes the title, the value followed by its unit, and the
 * description. A rank badge hidden on rows from position 100 on is kept in a view tag and restored
 * when that view later shows a number, so recycling does not lose it.
 */
package com.zentevex.october.adapter;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.coorchice.library.SuperTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.bean.RankingBean;

import java.util.ArrayList;
import java.util.List;

public class RankOrgAdapter extends BaseAdapter {

  int[] rankIcons = new int[]{R.mipmap.rank_0, R.mipmap.rank_1, R.mipmap.rank_2};
  private List<RankingBean.DataBean> dataList = new ArrayList<>();

  public RankOrgAdapter() {

  }

  /**
   * Stores the caller's list reference itself, so a null list makes getCount return 0. No change
   * notification is sent here.
   */
  public void setDataList(List<RankingBean.DataBean> list) {
    dataList = list;
  }

  /**
   * Appends to whichever list is current, which after setDataList is the caller's own list.
   */
  public void addAllToDataList(List<RankingBean.DataBean> list) {
    dataList.addAll(list);
  }

  public List<RankingBean.DataBean> getDataList() {
    return dataList;
  }

  @Override
  public int getCount() {
    return dataList != null ? dataList.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return dataList != null && position < dataList.size() ? dataList.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.cell_rank_list, parent, false);
    }
    SuperTextView rank = (SuperTextView) convertView.findViewById(R.id.tv_ranking);
    // Example: position 0 reads "4" and position 96 reads "100". Position 100 and later clear both
    // the text and the background.
    if (position < 100) {
      rank.setText(String.valueOf(position + 4));
      // Restores the drawable that this view saved under the R.id.tv_ranking key when it last hid
      // the badge.
      if (rank.getTag(R.id.tv_ranking) != null) {
        rank.setBackground((Drawable) rank.getTag(R.id.tv_ranking));
      }
    } else {
      rank.setText(null);
      // Saves the badge only when one is present, so blanking an already blank row keeps the
      // earlier saved drawable.
      if (rank.getBackground() != null) {
        rank.setTag(R.id.tv_ranking, rank.getBackground());
      }
      rank.setBackground(null);
    }

    RoundedImageView biv = (RoundedImageView) convertView.findViewById(R.id.imv_avatar);
    final RankingBean.DataBean model = dataList.get(position);
    if (position < dataList.size()) {
      // The placeholder shows while the image loads, and the error drawable shows if the load
      // fails.
      RequestOptions options = new RequestOptions()
          .placeholder(R.drawable.asv)
          .error(R.drawable.default_error);

      Glide.with(App.me)
          .load(dataList.get(position).getThumb())
          .apply(options)
          .into(biv);

      TextView nameLbl = (TextView) convertView.findViewById(R.id.name_label);
      TextView hoursLbl = (TextView) convertView.findViewById(R.id.hours_label);
      final TextView descLbl = (TextView) convertView.findViewById(R.id.desc_label);
      final LinearLayout layout = (LinearLayout) convertView.findViewById(
          R.id.llPic);

      nameLbl.setText(model.getTitle());

      // Example: value "120" with a one-character unit gives length 4. The span covers index 3 to
      // 4, so only the unit shrinks to half size.
      String hours = model.getValue() + model.getUnit();
      SpannableString spanText = new SpannableString(hours);
      spanText.setSpan(new RelativeSizeSpan(0.5f),
          hours.length() - model.getUnit().length(), hours.length(),
          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//设置指定位置字体的大小为0.5倍
      hoursLbl.setText(spanText);
      descLbl.setText(model.getDescription());

    }

    // Set on every bind so that the click opens the entry now at this position, not one from the
    // row's earlier use.
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Uses the item's own id when it is non-empty. Otherwise it uses the id inside
        // getUrl_param(), which must then be non-null.
        if (!TextUtils.isEmpty(model.getId())) {
          GroupDetailActivity.go(parent.getContext(), model.getId());
        } else {
          GroupDetailActivity.go(parent.getContext(), model.getUrl_param().getId());
        }
      }
    });
    return convertView;
  }
}
