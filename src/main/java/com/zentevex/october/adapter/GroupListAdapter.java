/*
 * Binds organization rows from GroupListBean.DataBean items in the inherited mList into the
 * group_item layout, reusing each row's ViewHolder through the view tag. Every text field is
 * either filled or explicitly cleared on each call, so recycled rows never keep another item's
 * text. The icon strip llPics is rebuilt from scratch on every bind. The avatar comes from the
 * item's own URL or, when that is empty, from a URL that UIHelper.getRandomUrlFromId builds from
 * the department id.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.bean.GroupListBean;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;

public class GroupListAdapter extends ListAdapter<GroupListBean.DataBean> {

    public GroupListAdapter(Activity context) {
        super(context);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // The ViewHolder built next does the findViewById lookups once per new row; recycled
            // rows reach their views through the tag.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final GroupListBean.DataBean model = mList.get(position);
        /**
         * --- Avatar & Logo --- */
        if (!TextUtils.isEmpty(model.getAvatar())) {
            viewHolder.ivHead.setImageUrl(model.getAvatar(), SimpleImageLoader.getImageLoader());
            viewHolder.ivHead.setErrorImageResId(R.mipmap.default_avatar);
            viewHolder.ivHead.setDefaultImageResId(R.mipmap.default_avatar);
        } else {
            // Both branches set the same avatar placeholders; only the source of the URL differs.
            viewHolder.ivHead.setImageUrl(UIHelper.getRandomUrlFromId(model.getDepartmentid()), SimpleImageLoader.getImageLoader());
            viewHolder.ivHead.setErrorImageResId(R.mipmap.default_avatar);
            viewHolder.ivHead.setDefaultImageResId(R.mipmap.default_avatar);
        }


        // Title, hours and person follow one pattern: empty or null text becomes an empty string,
        // so recycled rows are blanked.
        if (!TextUtils.isEmpty(model.getTitle())) {
            viewHolder.tvName.setText(model.getTitle());
        } else {
            viewHolder.tvName.setText("");
        }

        if (!TextUtils.isEmpty(model.getProvince_name())) {
            // City and county each fall back to an empty string; the two spaces separate the parts.
            viewHolder.tvAddress.setText(model.getProvince_name()
                    + "  " + (TextUtils.isEmpty(model.getCity_name()) ? "" : model.getCity_name())
                    + "  " + (TextUtils.isEmpty(model.getCounty_name()) ? "" : model.getCounty_name()));
        } else {
            // With no province the whole address is blanked, even when city or county are present.
            viewHolder.tvAddress.setText("");
        }
        if (!TextUtils.isEmpty(model.getHours())) {
            viewHolder.tvNum1.setText(model.getHours());
        } else {
            viewHolder.tvNum1.setText("");
        }

        if (!TextUtils.isEmpty(model.getPerson())) {
            viewHolder.tvNum3.setText(model.getPerson());
        } else {
            viewHolder.tvNum3.setText("");
        }


        // Names are filled only when exactly three info entries exist; otherwise tvName1 and
        // tvName3 are cleared.
        if (model.getInfo() != null && model.getInfo().size() == 3){
            // Entry 0 fills tvName1 and entry 1 fills tvName3; the third entry is not read here.
            if (!TextUtils.isEmpty(model.getInfo().get(0).getName())) {
                viewHolder.tvName1.setText(model.getInfo().get(0).getName());
            } else {
                viewHolder.tvName1.setText("");
            }

            if (!TextUtils.isEmpty(model.getInfo().get(1).getName())) {
                viewHolder.tvName3.setText(model.getInfo().get(1).getName());
            } else {
                viewHolder.tvName3.setText("");
            }
        } else {
            viewHolder.tvName1.setText("");
            viewHolder.tvName3.setText("");
        }

        // The confirm badge shows only when isConfirm is exactly 1; any other value hides it and
        // frees its space (GONE).
        viewHolder.confirm.setVisibility(1 == model.getIsConfirm() ? View.VISIBLE : View.GONE);
        // Clearing first is required because the row view is recycled; without it, each bind would
        // append icons to those left by earlier items.
        viewHolder.llPics.removeAllViews();
        if(model.getIcon() != null){
            // Each icon URL becomes a new 15dp square NetworkImageView with a 5dp left margin,
            // added in list order before the two status icons below.
            for (String url : model.getIcon()){
                NetworkImageView imageView = new NetworkImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiCommon.INSTANCE.convertDip2Pixel(15),UiCommon.INSTANCE.convertDip2Pixel(15));
                params.setMargins(UiCommon.INSTANCE.convertDip2Pixel(5),0,0,0);
                imageView.setLayoutParams(params);
                imageView.setImageUrl(url,SimpleImageLoader.getImageLoader());
                viewHolder.llPics.addView(imageView);
            }
        }

        // The recruit icon is added for any value other than the string "0", including null, since
        // "0".equals(null) is false.
        if(!"0".equals(model.getHaveRecruit())){
            NetworkImageView imageView = new NetworkImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiCommon.INSTANCE.convertDip2Pixel(15),UiCommon.INSTANCE.convertDip2Pixel(15));
            params.setMargins(UiCommon.INSTANCE.convertDip2Pixel(5),0,0,0);
            imageView.setLayoutParams(params);
            imageView.setImageUrl("http://image.volunteer.example/data/icon/icon_org_act.png",SimpleImageLoader.getImageLoader());
            viewHolder.llPics.addView(imageView);
        }
        // The same rule applies to the activity icon, which always comes after the recruit icon,
        // so the strip order is item icons, recruit, activity.
        if(!"0".equals(model.getHaveActivity())){
            NetworkImageView imageView = new NetworkImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiCommon.INSTANCE.convertDip2Pixel(15),UiCommon.INSTANCE.convertDip2Pixel(15));
            params.setMargins(UiCommon.INSTANCE.convertDip2Pixel(5),0,0,0);
            imageView.setLayoutParams(params);
            imageView.setImageUrl("http://image.volunteer.example/data/icon/icon_org_regist.png", SimpleImageLoader.getImageLoader());
            viewHolder.llPics.addView(imageView);
        }


        return convertView;
    }

    /**
     * Holds the row's child views so getView does not search the hierarchy on every bind.
     */
    class ViewHolder {
        ImageView confirm;
        NetworkImageView ivHead;
        LinearLayout llPics;
        TextView tvName;
        TextView tvAddress;
        TextView tvNum1;
        TextView tvNum2;
        TextView tvNum3;
        TextView tvName1;
        TextView tvName3;


        /**
         * Resolves every cached child once, from the freshly inflated group_item view passed in by
         * getView.
         */
        public ViewHolder(View convertView) {
            confirm = (ImageView) convertView.findViewById(R.id.confirm_v);
            ivHead = (NetworkImageView) convertView.findViewById(R.id.ivHead);
            llPics = (LinearLayout) convertView.findViewById(R.id.llPics);
            tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            tvNum1 = (TextView) convertView.findViewById(R.id.tvNum1);
            tvNum3 = (TextView) convertView.findViewById(R.id.tvNum3);
            tvName1 = (TextView) convertView.findViewById(R.id.tvName1);
            tvName3 = (TextView) convertView.findViewById(R.id.tvName3);
        }

    }

}
