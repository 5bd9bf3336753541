/*
 * Holder contract: createView builds an item's view from a Context, and onBind fills it with the
 * data at a position.
 */
package com.zentevex.october.view.BannerView;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {

    View createView(Context context);

    void onBind(Context context, int position, T data);

}
