/*
 * Inflates the public-area header for the home list against the RecyclerView's parent without
 * attaching it, and keeps the view inflated last in a static field.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentevex.october.R;

public class HomePublicHeader {
    static View view;

    public static View getHeaderView(Context context, RecyclerView mRecyclerView) {
        view = LayoutInflater.from(context).inflate(R.layout.home_public_header, (ViewGroup) mRecyclerView.getParent(), false);
        return view;
    }
}
