/*
 * Fills article rows from FollowYiShiBean.DataBean in the same way as CardArticleAdapter but adds
 * no click listener, so clicks are left to the list's owner.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.View;

import com.zentevex.october.bean.FollowYiShiBean;

/**
 * 关注的益视角文章：封面、标题、作者、阅读数；点击由 FollowYishiFragment 处理
 */
public class FollowArticleAdapter extends ArticleItemAdapter<FollowYiShiBean.DataBean> {

    public FollowArticleAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void bind(ViewHolder holder, FollowYiShiBean.DataBean item) {
        holder.title.setText(item.getTitle());
        holder.author.setText(item.getAuthor());
        holder.visits.setText(item.getVisits());
        holder.tags.setVisibility(View.GONE);
    }

    @Override
    protected String thumb(FollowYiShiBean.DataBean item) {
        return item.getThumb();
    }
}
