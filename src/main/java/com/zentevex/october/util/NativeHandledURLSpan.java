/*
 * A text link span that opens the link in the app's WebActivity, with an empty title, instead of
 * running URLSpan's default click handling.
 */
package com.zentevex.october.util;

import android.os.Parcel;
import android.text.style.URLSpan;
import android.view.View;

import com.zentevex.october.pages.web.WebActivity;

public class NativeHandledURLSpan extends URLSpan {
	String title;

	public NativeHandledURLSpan(Parcel src, String title) {
		super(src);
		this.title = title;
	}

	public NativeHandledURLSpan(String url, String title) {
		super(url);
		this.title = title;
	}

	@Override
	public void onClick(View widget) {
		String url = getURL();
		// getURL returns the address given to the constructor or read from the Parcel.
		WebActivity.go(widget.getContext(), "",url);
	}    
}
