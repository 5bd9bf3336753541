/*
 * Binds each article entry to a list row that shows title, author, visit count, a coloured tag and
 * a thumbnail, and opens a detail screen when the row is tapped. Rows are inflated once and their
 * child views are cached in a ViewHolder kept as the view's tag, so recycled rows skip the
 * lookups. The tap handler picks the screen from the entry's url: a url that looks like a web
 * address opens WebActivity with id, url and title, and anything else opens WebArticleActivity
 * with only the id.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.zentevex.october.activity.WebArticleActivity;
import com.zentevex.october.bean.NewsListBean;
import com.zentevex.october.pages.web.WebActivity;

import java.text.SimpleDateFormat;

/**
 * Entries come from the inherited mList and views are inflated with the inherited mContext;
 * neither is set in this class.
 */
public class ArticleAdapter extends ListAdapter<NewsListBean.DataBean> {

    private SimpleDateFormat format;
    private SimpleDateFormat format2;
    private int PIC_WIDTH;

    public ArticleAdapter(Activity activity) {
        super(activity);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is built; a recycled
        // row keeps its holder, so every field below must be rebound for the new position or it
        // would still show the old entry.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.article_item, null);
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
        holder.title.setText(mList.get(position).getTitle());
        holder.author.setText(mList.get(position).getAuthor());
        holder.visits.setText(mList.get(position).getVisits());
        holder.tags.setText(mList.get(position).getTags());
        // An empty tag colour gives a fully transparent fill; any other value must be a colour
        // string Color.parseColor accepts, or it throws.
        if(mList.get(position).getTags_color().equals("")){
            holder.tags.setSolid(Color.parseColor("#00000000"));
        }else{
            holder.tags.setSolid(Color.parseColor(mList.get(position).getTags_color()));
        }
        // The placeholder shows while the thumbnail loads and default_error replaces it if loading
        // fails; Glide also drops an earlier request on a recycled ImageView.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.asv)
                .error(R.drawable.default_error);
        Glide.with(App.me)
                .load(mList.get(position).getThumb())
                .apply(options)
                .into(holder.tuijie_iv);

        // The listener is replaced on every bind so the captured position always matches the entry
        // now shown in this row.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (mList != null) {
                    if(mList.get(position).getUrl().length()>5){
                        if(mList.get(position).getUrl().contains("https:") || mList.get(position).getUrl().contains("http:") ){
                            intent.putExtra("WebActivity_BUNDLE_KEY_ID", mList.get(position).getId());
                            intent.putExtra("WebActivity_BUNDLE_KEY_URL", mList.get(position).getUrl());
                            intent.putExtra("WebActivity_BUNDLE_KEY_TITLE", mList.get(position).getTitle());
                            intent.setClass(mContext, WebActivity.class);
                        }else{
                            intent.putExtra("id", mList.get(position).getId());
                            intent.setClass(mContext, WebArticleActivity.class);
                        }
                    }else {
                        intent.putExtra("id", mList.get(position).getId());
                        intent.setClass(mContext, WebArticleActivity.class);
                    }
                } else {
                    // With no list, WebArticleActivity is still started but with an empty id.
                    intent.putExtra("id", "");
                    intent.setClass(mContext, WebArticleActivity.class);
                }
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the child views found once when a row is inflated.
     */
    class ViewHolder {
        ImageView tuijie_iv;//封面
        TextView title;//标题
        TextView author;//作者
        TextView visits;//阅读人数
        SuperTextView tags ;//标签
    }
}
