/*
 * Plain ScrollView subclass that adds no behaviour; it only provides the inflation constructor.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 个人中心的主滚动区域。
 */
public class ObservableScrollView extends ScrollView {

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
