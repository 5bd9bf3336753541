/*
 * Caches the child views of one reply row so MyReplyAdapter can bind them without repeated
 * lookups. The fields are public so the adapter can set them directly.
 */
package com.zentevex.october.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.view.RoundNetworkImageView;
import com.zentevex.october.view.ShootingStarView;

public class  MyReplyViewHolder extends RecyclerView.ViewHolder {

    public View doSomAction;
    public TextView tvPname;
    public TextView tvPTime;
    public TextView tvPComment;
    public RoundNetworkImageView ivPhead;
    public ShootingStarView shootingStarView;

    public MyReplyViewHolder(@NonNull View itemView) {
        super(itemView);

        // The action button is looked up as a plain View because it only needs a click listener.
        doSomAction = itemView.findViewById(R.id.img_p_action);

        tvPname = itemView.findViewById(R.id.tvPname);
        tvPTime = itemView.findViewById(R.id.tvPTime);
        tvPComment = itemView.findViewById(R.id.tvPComment);
        ivPhead = itemView.findViewById(R.id.ivPHead);
        shootingStarView = itemView.findViewById(R.id.ll_shooting_star);
    }
}
