/*
 * Shows one ranking fragment at a time. The organization flag picks which one, and each tap on the
 * right item flips the flag and swaps the fragment.
 */
package com.zentevex.october.activity.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zentevex.october.ExFragmentActivity;
import com.zentevex.october.R;
import com.zentevex.october.fragment.OrganizationRankFragment;
import com.zentevex.october.fragment.PersonalRankFragment;
import com.zentevex.october.view.CustomNavView;

/**
 * 爱心榜：个人榜（PersonalRankFragment）与组织榜（OrganizationRankFragment），各有月榜、年榜；导航栏右侧切换
 */
public class LoveRankAcitivity extends ExFragmentActivity {

	/**
	 * Starts false, so the personal board shows first.
	 */
	private boolean organization;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_activity_fragment_host);
		final CustomNavView navView = (CustomNavView) findViewById(R.id.navigation_bar);
		navView.reset();
		navView.getTitleView().setText("爱心榜");
		navView.getTitleView().setVisibility(View.VISIBLE);
		navView.setBackgroundColor(getResources().getColor(R.color.green));
		navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
		navView.getLeftItemImageView().setVisibility(View.VISIBLE);
		navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		navView.getRightItemTitleView().setTextColor(Color.WHITE);
		navView.getRightItemTitleView().setVisibility(View.VISIBLE);
		navView.getRightItem().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				organization = !organization;
				// The flag is flipped before show, so show builds the other board.
				show(navView);
			}
		});
		show(navView);
	}

	private void show(CustomNavView navView) {
		Fragment fragment = organization ? new OrganizationRankFragment() : new PersonalRankFragment();
		// A new fragment replaces the old one on every switch, so the previous board's state is
		// not kept. commitNow applies the change before the label is updated.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
		// The label names the board a tap will switch to, not the one on screen.
		navView.getRightItemTitleView().setText(organization ? "个人榜" : "组织榜");
	}
}
