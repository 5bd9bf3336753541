/*
 * Inflates the public-area header layout against the RecyclerView's parent without attaching it,
 * and keeps the latest inflated view in a static field.
 */
package com.zentevex.october.activity.home.newhome.areaheader;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentevex.october.R;

public class HomePublicAreaHeader {
    static View view;
    public static View getHeaderView(Context context, RecyclerView mRecyclerView) {
         view= LayoutInflater.from(context).inflate(R.layout.home_public_header,(ViewGroup)mRecyclerView.getParent(),false);
        return view;
    }

}
