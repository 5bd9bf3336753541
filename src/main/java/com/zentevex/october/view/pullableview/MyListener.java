/*
 * Answers each refresh or load-more request from PullToRefreshLayout without loading anything: it
 * creates a Handler on the calling thread's looper and, 5000 ms later, tells the layout the
 * operation finished by calling refreshFinish(0) or loadmoreFinish(0) with the same layout it was
 * given.
 */
package com.zentevex.october.view.pullableview;

import android.os.Handler;
import android.os.Message;

public class MyListener implements PullToRefreshLayout.OnRefreshListener {

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

        new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！

                pullToRefreshLayout.refreshFinish(0);
            }

        }.sendEmptyMessageDelayed(0, 5000);

    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadmoreFinish(0);
            }

        }.sendEmptyMessageDelayed(0, 5000);

    }

}
