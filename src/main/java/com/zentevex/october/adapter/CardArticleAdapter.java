/*
 * Article rows for NameCardBean.BenefitNewsBean. bind fills the title, author and visits and hides
 * the tags, thumb gives the cover, and getView wraps the base row with a click that opens
 * WebArticleActivity with the item's id.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zentevex.october.activity.WebArticleActivity;
import com.zentevex.october.bean.NameCardBean;

/**
 * 志愿者名片上的益视角文章：封面、标题、作者、阅读数，点击打开文章
 */
public class CardArticleAdapter extends ArticleItemAdapter<NameCardBean.BenefitNewsBean> {

    public CardArticleAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        // The listener is replaced on every bind so that the captured position matches the row a
        // recycled view now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebArticleActivity.class);
                intent.putExtra("id", mList.get(position).getId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    protected void bind(ViewHolder holder, NameCardBean.BenefitNewsBean item) {
        holder.title.setText(item.getTitle());
        holder.author.setText(item.getAuthor());
        holder.visits.setText(item.getVisits());
        // Tags are hidden on every bind, since these rows never show them.
        holder.tags.setVisibility(View.GONE);
    }

    @Override
    protected String thumb(NameCardBean.BenefitNewsBean item) {
        return item.getThumb();
    }
}
