package com.zentevex.october.adapter;

import android.app.Activity;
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
import com.zentevex.october.bean.FollowYiShiBean;

/**
 * 关注的益视角文章：封面、标题、作者、阅读数；点击由 FollowYishiFragment 处理
 */
public class FollowArticleAdapter extends ListAdapter<FollowYiShiBean.DataBean> {

    public FollowArticleAdapter(Activity activity) {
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
        FollowYiShiBean.DataBean item = mList.get(position);
        holder.title.setText(item.getTitle());
        holder.author.setText(item.getAuthor());
        holder.visits.setText(item.getVisits());
        holder.tags.setVisibility(View.GONE);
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
