/*
 * Base screen whose nav bar shows a back icon on the left item, and that item finishes the
 * activity. onCreate sizes the bar through App.me, then calls setUpCustomNavBar, which is public,
 * so a subclass can override it.
 */
package com.zentevex.october;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zentevex.october.view.CustomNavView;

public class TemplateActivity extends Activity {

    protected CustomNavView navView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        navView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);

        setUpCustomNavBar();
    }

    public void setUpCustomNavBar() {
        // Clearing first drops earlier settings if this method runs again.
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getTitleView().setText("TEMPLATE");
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
