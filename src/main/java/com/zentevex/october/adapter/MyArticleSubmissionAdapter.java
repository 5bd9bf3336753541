package com.zentevex.october.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.coorchice.library.SuperTextView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.MyArticleBean;

/**
 * 我的投稿：封面、标题、投稿时间和审核状态
 */
public class MyArticleSubmissionAdapter extends ListAdapter<MyArticleBean.DataBean> {

    public MyArticleSubmissionAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.article_item, null);
            holder = new ViewHolder();
            holder.tuijie_iv = (ImageView) convertView.findViewById(R.id.tuijie_iv);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.author = (TextView) convertView.findViewById(R.id.author);
            holder.visits = (TextView) convertView.findViewById(R.id.visits);
            holder.tags = (SuperTextView) convertView.findViewById(R.id.tags);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyArticleBean.DataBean item = mList.get(position);
        holder.title.setText(item.getTitle());
        holder.author.setText(item.getCreate_time());
        holder.visits.setText("");
        // 状态标签：0 审核中，1 已采用，其他为未采用
        holder.tags.setVisibility(View.VISIBLE);
        if ("1".equals(item.getStatus())) {
            holder.tags.setText("已采用");
            holder.tags.setSolid(Color.parseColor("#24CBA9"));
        } else if ("0".equals(item.getStatus())) {
            holder.tags.setText("审核中");
            holder.tags.setSolid(Color.parseColor("#F5A623"));
        } else {
            holder.tags.setText("未采用");
            holder.tags.setSolid(Color.parseColor("#999999"));
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.asv)
                .error(R.drawable.default_error);
        Glide.with(App.me)
                .load(item.getThumb())
                .apply(options)
                .into(holder.tuijie_iv);
        
        return convertView;
    }

    class ViewHolder {
        ImageView tuijie_iv;//封面
        TextView title;//标题
        TextView author;//作者
        TextView visits;//阅读人数
        SuperTextView tags;//标签
    }
}
