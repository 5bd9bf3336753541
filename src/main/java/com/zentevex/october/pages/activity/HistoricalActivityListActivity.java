/*
 * Screen for the list of past activities: onCreate inflates its layout and sets up the custom
 * navigation bar with a back arrow and title. The static go() is the entry point and opens the
 * screen only when the user is logged in through loginCenter2.
 */
package com.zentevex.october.pages.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.view.CustomNavView;

/**
 * <pre>
 *  历史活动界面
 * </pre>
 */

public class HistoricalActivityListActivity extends ExActivity {

    // 创建界面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historical_activity_list);
        CustomNavView customNav = (CustomNavView)findViewById(R.id.navigation_bar);
        // The app-wide helper sizes the bar before customNavBar sets its image, title and click
        // handler.
        App.me.customNavBarSize(customNav);
        customNavBar(customNav);
    }

    // 定制导航条
    private void customNavBar(CustomNavView navView) {
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.mipmap.toolbarback);
        navView.getTitleView().setText("历史活动");
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only finishes this activity, returning to the previous screen on
                // the stack.
                finish();
            }
        });
    }

    // 跳转
    public static void go(Context context) {
        Intent i = new Intent(context, HistoricalActivityListActivity.class);
        // A logged-out user is sent to loginCenter2's login flow instead, and this method does not
        // open the screen afterwards.
        if (App.me.loginCenter2.isLoggedin()) {
            App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
            context.startActivity(i);
        } else {
            App.me.loginCenter2.logIn(context);
        }
    }
}
