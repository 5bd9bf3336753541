// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a short-video feed page: a fragment with one plain view.
package com.kwad.sdk.api;

import android.support.v4.app.Fragment;

public class KsFeedPage {
	private final Fragment fragment = new KsContentPage.ContentFragment();

	KsFeedPage() {
	}

	public Fragment getFragment() {
		return fragment;
	}
}
