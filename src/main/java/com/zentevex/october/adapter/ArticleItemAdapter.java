/*
 * Template for article rows. getView inflates article_item once per recycled view, caches its
 * children in a ViewHolder tag, and then lets the subclass fill the text through bind and give the
 * cover URL through thumb, which Glide loads here. Subclasses implement both hooks and may wrap
 * getView to add behaviour.
 */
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

/**
 * 文章列表（article_item 布局）共用：子类填标题、作者、阅读数和标签，封面在此加载
 */
public abstract class ArticleItemAdapter<T> extends ListAdapter<T> {

    public ArticleItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the root's layout_ attributes from the XML are
            // not applied, and the list supplies default params.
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
        T item = mList.get(position);
        // bind runs before the image request, so subclasses handle only text and visibility.
        bind(holder, item);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.asv)
                .error(R.drawable.default_error);
        // Loads through App.me rather than the activity. into() on a recycled ImageView replaces
        // that view's earlier request, so a fast scroll does not show a stale cover.
        Glide.with(App.me)
                .load(thumb(item))
                .apply(options)
                .into(holder.tuijie_iv);
        return convertView;
    }

    /**
     * 标题、作者、阅读数和标签
     */
    protected abstract void bind(ViewHolder holder, T item);

    /**
     * 封面地址
     */
    protected abstract String thumb(T item);

    /**
     * Holds the five child views so that recycled rows skip findViewById; subclasses read these
     * fields in bind.
     */
    static class ViewHolder {
        ImageView tuijie_iv;//封面
        TextView title;//标题
        TextView author;//作者
        TextView visits;//阅读人数
        SuperTextView tags;//标签
    }
}
