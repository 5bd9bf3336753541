// Stand-in for the NetEase IM UIKit: the recent-sessions list fragment (the app only keeps a field of this type).
package com.netease.nim.uikit.business.recent;

import android.support.v4.app.Fragment;

public class RecentContactsFragment extends Fragment {
}
