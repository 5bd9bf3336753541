/*
 * Shows a list of string flags as icons and lets each be toggled by a tap. An entry equal to "0"
 * shows the love icon with small padding; any other value shows a time-of-day icon chosen by
 * position in blocks of seven: morning for positions 0 to 6, afternoon for 7 to 13, night from 14
 * on. Tapping a row flips its entry between "0" and "1" in mList and asks the list to rebind, so
 * the icon change comes from getView reading the new value.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.util.Screen;

import java.text.SimpleDateFormat;

public class FreeTimeAdapter extends ListAdapter<String> {

    private SimpleDateFormat format;
    private SimpleDateFormat format2;
    private int PIC_WIDTH;

    public FreeTimeAdapter(Activity activity) {
        super(activity);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and their views cached in the tag; recycled rows reuse the holder
        // and get their padding and icon reset below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.free_time_item, null);
            holder = new ViewHolder();
            holder.tag_icon = (ImageView) convertView.findViewById(R.id.tag_icon);
            holder.rl_tag = (RelativeLayout) convertView.findViewById(R.id.rl_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Screen screen = App.me.getScreen();
        if(mList.get(position).toString().equals("0")){
            // Padding is given in dp and converted to pixels: 3dp left and right, 4dp top and
            // bottom.
            holder.tag_icon.setPadding(screen.dp2px(3),screen.dp2px(4),screen.dp2px(3),screen.dp2px(4));
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.love_icon)
                    .error(R.drawable.default_error);
            Glide.with(App.me)
                    .load(R.drawable.love_icon)
                    .apply(options)
                    .into(holder.tag_icon);
        }else{
            // Padding is reset to zero because a recycled row may still carry the padding from a
            // "0" entry.
            holder.tag_icon.setPadding(0,0,0,0);
            // Integer division groups positions by seven; for example position 9 gives 9/7 = 1 and
            // the afternoon icon, while position 20 gives 2 and the night icon.
            if(position/7==0){
                // The placeholder is the same drawable being loaded, so the icon shows while the
                // request is pending.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.morning_icon)
                        .error(R.drawable.default_error);
                Glide.with(App.me)
                        .load(R.drawable.morning_icon)
                        .apply(options)
                        .into(holder.tag_icon);
            }else if(position/7==1){
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.afternoon_icon)
                        .error(R.drawable.default_error);
                Glide.with(App.me)
                        .load(R.drawable.afternoon_icon)
                        .apply(options)
                        .into(holder.tag_icon);
            }else{
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.night_icon)
                        .error(R.drawable.default_error);
                Glide.with(App.me)
                        .load(R.drawable.night_icon)
                        .apply(options)
                        .into(holder.tag_icon);
            }
        }
        // Only taps on rl_tag toggle the entry; the rest of the row has no listener here.
        holder.rl_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mList.get(position).toString().equals("0")){
                    // "0" becomes "1", and any other value becomes "0"; for example "1" goes to
                    // "0" and "2" also goes to "0".
                    mList.set(position,"1");
                }else{
                    mList.set(position,"0");
                }
                // Rebinding the visible rows makes getView read the changed entry and swap the
                // icon and padding.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView tag_icon;//图标
        RelativeLayout rl_tag;//标签
    }
}
