/*
 * Feeds a RecyclerView a row of member avatars from GroupDetail.ZYZ items. Each item view is a
 * RoundNetworkImageView built in code, 30 scaled units wide and as tall as its parent. The size is
 * computed once in the constructor, and onBindViewHolder only swaps the avatar URL.
 */
package com.zentevex.october.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zentevex.october.request.group.GroupDetail;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;

import java.util.List;

public class GroupMembersAvatarAdapter extends RecyclerView.Adapter<GroupMembersAvatarAdapter.ViewHolder> {

    private Context context;

    /**
     * Kept by reference and never copied, so changes to the caller's list show after a notify;
     * null means no items.
     */
    private List<GroupDetail.ZYZ> mDatas;
    private LayoutInflater mInflater;
    int itemH ;
    int itemW ;

    public GroupMembersAvatarAdapter(Context context, List<GroupDetail.ZYZ> datats){
        this.context = context;
        this.mInflater = LayoutInflater.from(this.context);
        // scaledDensity is multiplied before the cast to int, so 2.75 gives 82px.
        itemH = (int)(context.getResources().getDisplayMetrics().scaledDensity * 30);
        // Only itemW is used for layout; the height comes from MATCH_PARENT.
        itemW = itemH;
        mDatas = datats;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RoundNetworkImageView imageView = new RoundNetworkImageView(viewGroup.getContext());
        imageView.setRadius(0,0);
        // Padding is given in raw pixels, so unlike the width it does not scale with density.
        imageView.setPadding(6,6,6,6);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(itemW, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewHolder viewHolder = new ViewHolder(imageView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.mImg.setImageUrl(mDatas.get(i).avatar, SimpleImageLoader.getImageLoader());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RoundNetworkImageView mImg;

        public ViewHolder(View arg0) {
            super(arg0);
            // The item view is the image itself, so this cast matches what onCreateViewHolder
            // created.
            mImg = (RoundNetworkImageView) arg0;
        }
    }
}
