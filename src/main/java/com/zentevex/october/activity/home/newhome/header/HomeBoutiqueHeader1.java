/*
 * Inflates the same boutique header layout as HomeBoutiqueHeader and keeps it in a static field,
 * with no click wiring or list. setHeaderView, which must follow getHeaderView, only shows or
 * hides that view according to isActivity.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentevex.october.R;
import com.zentevex.october.bean.NewIndexBean;

import java.util.List;

/**
 * 精品活动推荐
 */

public class HomeBoutiqueHeader1 {
    private static View view;
    private static Context mContext;
    private static LayoutInflater inflater;

    public static View getHeaderView(Context context, List<NewIndexBean.DataEntity.SpecialareaListEntity> speciaList, RecyclerView mRecyclerView) {
        mContext = context;
        view = LayoutInflater.from(context).inflate(R.layout.home_boutique_header, (ViewGroup) mRecyclerView.getParent(), false);
        return view;
    }

    public static void setHeaderView(Context context, Boolean isActivity) {
        // A null isActivity throws when unboxed.
        if (isActivity) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
