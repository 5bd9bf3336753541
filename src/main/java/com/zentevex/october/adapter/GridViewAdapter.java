/*
 * Shows a grid of image URLs as square NetworkImageView cells, one per string in the inherited
 * mList. The constructor computes the cell side once from the screen width. getView applies that
 * size only to newly inflated cells, so recycled cells keep the size they were created with. Empty
 * URLs show the default_error drawable.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.zentevex.october.R;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;

public class GridViewAdapter extends ListAdapter<String> {

    //宽高，正方形
    private double width;

    public GridViewAdapter(Activity context) {
        super(context);
        calculateWidth();
    }

    //计算图片宽度：屏幕宽度减去间距后三等分
    public void calculateWidth(){
        // The shared UiCommon.widthPixels is replaced with the window's real width only while it
        // equals 320, and the measured value is written back for every later caller.
        if (UiCommon.widthPixels == 320){
            DisplayMetrics dm =new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
            UiCommon.widthPixels = dm.widthPixels;
        }
        // width stays a double, so the division by three is not truncated until the casts in
        // getView; for a 1080px screen with convertDip2Pixel(10) returning 30, (1080 - 120) / 3
        // gives 320.0.
        width = (UiCommon.widthPixels - UiCommon.INSTANCE.convertDip2Pixel(10)*4) / 3D;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_item, null, false);
            viewHolder.ivPhoto = (NetworkImageView) convertView.findViewById(R.id.ivPhoto);
            viewHolder.ivPhoto.setLayoutParams(new LinearLayout.LayoutParams((int)width,(int)width));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String url = mList.get(position);
        if (!TextUtils.isEmpty(url)) {
             viewHolder.ivPhoto.setImageUrl(url, SimpleImageLoader.getImageLoader());
            viewHolder.ivPhoto.setDefaultImageResId(R.drawable.default_error);
            viewHolder.ivPhoto.setErrorImageResId(R.drawable.default_error);
        }else {
            viewHolder.ivPhoto.setDefaultImageResId(R.drawable.default_error);
            viewHolder.ivPhoto.setImageUrl(null, SimpleImageLoader.getImageLoader());
            viewHolder.ivPhoto.setImageResource(R.drawable.default_error);
        }

        return convertView;
    }

    private class ViewHolder {
        NetworkImageView ivPhoto;
    }

}
