/*
 * A RecyclerView adapter that shows one square avatar image for each ActivityDetail.User in the
 * given list. onCreateViewHolder builds the item view in code as a RoundNetworkImageView, without
 * a layout, and onBindViewHolder only sets that view's URL through the shared SimpleImageLoader.
 * The list is the caller's object, so the caller's changes appear after the usual notify calls.
 */
package com.zentevex.october.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentevex.october.request.activity.ActivityDetail;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;

import java.util.List;

public class ActivityDetailAvatarAdapter extends RecyclerView.Adapter<ActivityDetailAvatarAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<ActivityDetail.User> mDatas;
    int itemW;
    int itemH;
    private Context context;

    /**
     * itemH is 30 times the scaled density, cast to int after multiplying; a density of 2.75
     * gives 82 px. Items are square.
     */
    public ActivityDetailAvatarAdapter(Context context, List<ActivityDetail.User> datats){
        this.context = context;
        mInflater = LayoutInflater.from(context);
        itemH = (int) (context.getResources().getDisplayMetrics().scaledDensity * 30);
        itemW = itemH;
        mDatas = datats;
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than throwing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RoundNetworkImageView imageView = new RoundNetworkImageView(viewGroup.getContext());//create NETimageview （RoundImageView）
        imageView.setRadius(0, 0);
        // The 6 px padding on each side leaves an image area of itemW - 12 pixels inside the
        // square.
        imageView.setPadding(6,6,6,6);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(itemW,itemH));//set size of imageveiw
        ViewHolder viewHolder = new ViewHolder(imageView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The avatar URL is passed as is; no default or error image is set here.
        viewHolder.mImg.setImageUrl(mDatas.get(position).avatar, SimpleImageLoader.getImageLoader());//set image
    }


    public static class ViewHolder extends RecyclerView.ViewHolder{
        // holds the avatar image view
        RoundNetworkImageView mImg;

        public ViewHolder(View view){
            super(view);
            // The cast holds because onCreateViewHolder passes the image view itself as the item
            // view.
            mImg = (RoundNetworkImageView) view;
        }
    }
}
