/*
 * Binds HomeBeam.NavListBean navigation entries into category_navigation_item cells. Each cell
 * shows a thumbnail loaded by Glide, with asv as the placeholder and default_error on failure, and
 * the entry's title below it. Recycled cells reuse a ViewHolder stored in the view's tag.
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
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.HomeBeam;

import java.text.SimpleDateFormat;

public class CategoryNavigationAdapter extends ListAdapter<HomeBeam.NavListBean> {

    private SimpleDateFormat format;
    private SimpleDateFormat format2;
    private int PIC_WIDTH;

    public CategoryNavigationAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.category_navigation_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // This takes the last three characters of the thumbnail URL; for "a.gif" (length 5),
            // substring(2, 5) gives "gif". A URL shorter than three characters throws
            // StringIndexOutOfBoundsException and a null URL throws NullPointerException, and both
            // land in the catch block.
            String isGif = mList.get(position).getThumb().substring(mList.get(position).getThumb().length() - 3, mList.get(position).getThumb().length());

            // The gif branch, the other branch and the catch block all build identical options and
            // make the same Glide call, so every thumbnail loads the same way whatever the check
            // finds.
            if ("gif".equals(isGif)) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.asv)
                        .error(R.drawable.default_error)
                        ;

                Glide.with(App.me).load(mList.get(position).getThumb()).apply(options).into(holder.imageView);
            } else {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.asv)
                        .error(R.drawable.default_error)
                        ;
                Glide.with(App.me).load(mList.get(position).getThumb()).apply(options).into(holder.imageView);
            }
        } catch (Exception e) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.asv)
                    .error(R.drawable.default_error)
                    ;
            Glide.with(App.me).load(mList.get(position).getThumb()).apply(options).into(holder.imageView);
        }

        // The title is set on every bind, so recycled cells show the current entry's name.
        holder.name.setText(mList.get(position).getTitle());

        return convertView;

    }

    class ViewHolder {
        ImageView imageView;
        TextView name;
    }
}
