/*
 * Shows a ranking list of GroupRanking.DataItem entries in cell_rank_list rows, with a rank badge,
 * round avatar, name, hours and description. The badge depends only on the row position: medal
 * images for the first three, a gray numbered badge through position 99, and nothing beyond.
 * Unlike the other list adapters here, setDataList and addAllToDataList do not call
 * notifyDataSetChanged, so the caller triggers the refresh.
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
import com.zentevex.october.request.group.GroupRanking;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupRankAdapter extends BaseAdapter {

    private List<GroupRanking.DataItem> dataList = new ArrayList<>();
    /**
     * Indexed by position, so rankIcons[0] is the badge for first place.
     */
    int rankIcons[] = {R.mipmap.rank_0, R.mipmap.rank_1, R.mipmap.rank_2};


    public void setDataList(List<GroupRanking.DataItem> list) {
        dataList = list;
    }

    public void addAllToDataList(List<GroupRanking.DataItem> list) {
        dataList.addAll(list);
    }

    public List<GroupRanking.DataItem> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield null instead of throwing.
        return position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_rank_list, parent, false);
        }
        // 复位重用视图的文本和背景
        TextView rank = (TextView) convertView.findViewById(R.id.tv_ranking);
        // Reset before choosing a badge, because a recycled row may still carry a medal or number
        // from another position.
        rank.setText(null);
        rank.setBackground(null);

        if (position < rankIcons.length) {
            rank.setBackgroundResource(rankIcons[position]);

        } else if (position < 100) {
            // Positions are zero-based, so position 5 shows rank 6 on the gray badge.
            rank.setText(String.valueOf(position + 1));
            rank.setBackgroundResource(R.mipmap.rank_gray);

        } else {
            rank.setText(null);
            rank.setBackground(null);

        }

        /**
         * --- Avatar :Round Image --- */
        RoundNetworkImageView biv = (RoundNetworkImageView) convertView.findViewById(R.id.imv_avatar);
        // The placeholder is set before the URL so it shows while the avatar loads.
        biv.setDefaultImageResId(R.mipmap.default_avatar);

        if (position < dataList.size()) {
            GroupRanking.DataItem model = dataList.get(position);
            biv.setImageUrl(model.avatar, SimpleImageLoader.getImageLoader());

            /**
             * --- Group name --- */
            TextView nameLbl = (TextView) convertView.findViewById(R.id.name_label);
            TextView hoursLbl = (TextView) convertView.findViewById(R.id.hours_label);
            TextView descLbl = (TextView) convertView.findViewById(R.id.desc_label);

            nameLbl.setText(model.title);
            // For hours "12" this gives "12时".
            String hours = model.hours + "时";

            /**
             * --- Hours: make "时" smaller !!! --- */
            SpannableString spanText = new SpannableString(hours);
            // The span covers only the last character, indices 2 to 3 for "12时", drawing the unit
            // at half size.
            spanText.setSpan(new RelativeSizeSpan(0.5f), hours.length() - 1, hours.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            hoursLbl.setText(spanText);

            descLbl.setText(model.description);

        }


        return convertView;
    }
}
