/*
 * Fills ArticleItemAdapter rows for the user's own submissions. bind writes the title, puts the
 * creation time where the author normally goes, empties the visits text and colours a status tag.
 * thumb hands the cover URL back to the base class.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.zentevex.october.bean.MyArticleBean;

/**
 * 我的投稿：封面、标题、投稿时间和审核状态
 */
public class MyArticleSubmissionAdapter extends ArticleItemAdapter<MyArticleBean.DataBean> {

    public MyArticleSubmissionAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void bind(ViewHolder holder, MyArticleBean.DataBean item) {
        holder.title.setText(item.getTitle());
        holder.author.setText(item.getCreate_time());
        // Set to an empty string rather than left alone, so this row shows no visits value.
        holder.visits.setText("");
        // 状态标签：0 审核中，1 已采用，其他为未采用
        holder.tags.setVisibility(View.VISIBLE);
        // The status is compared as a string with the constant first, so a null status raises no
        // exception and falls to the last branch, showing 未采用.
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
    }

    @Override
    protected String thumb(MyArticleBean.DataBean item) {
        return item.getThumb();
    }
}
