/*
 * Screen listing the groups the user has joined, with a navigation bar whose back item closes it.
 * Its go entry point opens it only for a logged-in user and otherwise starts the login flow
 * instead.
 */
package com.zentevex.october.pages.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.view.CustomNavView;

/**
 * 已加入的组织Activity
 *
 */

public class JoinedGroupActivity extends ExActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joined_group);
        CustomNavView customNav = (CustomNavView)findViewById(R.id.navigation_bar);
        // The bar is sized through the App object before customNavBar resets and fills it.
        App.me.customNavBarSize(customNav);
        customNavBar(customNav);
    }


    private void customNavBar(CustomNavView navView) {
        // reset clears the bar before the back icon, its click handler and the title are applied.
        navView.reset();
        navView.getLeftItemImageView()
                .setImageResource(R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getTitleView().setText("加入的组织");
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoinedGroupActivity.this.finish();
            }
        });
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, JoinedGroupActivity.class);
        // When not logged in no intent is started; login is requested and the user must open this
        // screen again afterwards.
        if(App.me.loginCenter2.isLoggedin() == false) {
            App.me.loginCenter2.logIn(context);
        } else {
            App.me.mSharedPreferences.getString(
                    "KEY_LOGIN_INFO2", null);
            context.startActivity(intent);
        }
    }
}
