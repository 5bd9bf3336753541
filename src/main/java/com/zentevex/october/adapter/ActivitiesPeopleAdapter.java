/*
 * Turns a list of ActivityDetail.User entries into rows built from activity_zan_item, and only the
 * first row shows the header strip. getView inflates a row only when no recycled view is offered,
 * caches its child views in a ViewHolder stored as the view's tag, and then binds the star count,
 * avatar, nickname and creation time. It also makes a tap on the avatar open MyNameCardActivity
 * for that user's zyzid. The data list mList and the context mContext come from the ListAdapter
 * base.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.request.activity.ActivityDetail;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;
import com.zentevex.october.view.ShootingStarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ActivitiesPeopleAdapter extends ListAdapter<ActivityDetail.User> {

    /**
     * Two formatters are kept per adapter and reused on every bind, and both use the default
     * locale and time zone; the second omits the year for times in the current year.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat format2 = new SimpleDateFormat("MM-dd HH:mm");

    public ActivitiesPeopleAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // views are looked up once; a recycled row returns its cached holder from the tag instead.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_zan_item, null);
            holder = new ViewHolder();
            holder.ivHead = (RoundNetworkImageView) convertView.findViewById(R.id.ivHead);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.llHeader = (LinearLayout) convertView.findViewById(R.id.llHeader);
            holder.shootingStar = (ShootingStarView) convertView.findViewById(R.id.ll_shooting_star);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches are needed because rows are recycled: without the GONE branch, a view
        // first used at position 0 would keep its header when reused further down.
        if (position == 0) {
            holder.llHeader.setVisibility(View.VISIBLE);
        } else {
            holder.llHeader.setVisibility(View.GONE);
        }

        final ActivityDetail.User user = mList.get(position);
        holder.shootingStar.setStarNum(user.star);

        // The empty-avatar branch passes a null URL so a recycled row stops showing the previous
        // user's image, then sets the default avatar directly.
        if (!TextUtils.isEmpty(user.avatar)) {
            holder.ivHead.setImageUrl(user.avatar, SimpleImageLoader
                    .getImageLoader());
            holder.ivHead.setDefaultImageResId(R.mipmap.default_avatar);
            holder.ivHead.setErrorImageResId(R.mipmap.default_avatar);
        } else {
            holder.ivHead.setDefaultImageResId(R.mipmap.default_avatar);
            holder.ivHead.setImageUrl(null, SimpleImageLoader.getImageLoader());
            holder.ivHead.setImageResource(R.mipmap.default_avatar);
        }

        // Setting "" rather than skipping clears any nickname left over from a recycled row.
        if (!TextUtils.isEmpty(user.nickname)) {
            holder.tvName.setText(user.nickname);
        } else {
            holder.tvName.setText("");
        }

        if (!TextUtils.isEmpty(user.create_time)) {
            Calendar calendar = Calendar.getInstance();
            // create_time holds epoch seconds as a string, so "60" becomes 60000 ms; a non-numeric
            // value makes Long.parseLong throw.
            calendar.setTimeInMillis(Long.parseLong(user.create_time) * 1000L);
            Calendar now = Calendar.getInstance();
            // Times in the current year use the short "MM-dd HH:mm" pattern; other years use the
            // full "yyyy-MM-dd HH:mm" pattern.
            if (now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                holder.tvTime.setText(format2.format(calendar.getTime()));
            } else {
                holder.tvTime.setText(format.format(calendar.getTime()));
            }
        } else {
            holder.tvTime.setText("");
        }

        // A fresh listener is attached on every bind and captures the final user, so a recycled
        // row always opens the card of the user it currently shows.
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去个人详情界面
                MyNameCardActivity.go(mContext, user.zyzid);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    class ViewHolder {
        RoundNetworkImageView ivHead;
        TextView tvName;
        TextView tvTime;
        LinearLayout llHeader;

        public ShootingStarView shootingStar;
    }
}
