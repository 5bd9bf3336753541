package com.zentevex.october.activity.home;

import android.os.Bundle;
import android.view.View;

import com.zentevex.october.ExFragmentActivity;
import com.zentevex.october.R;
import com.zentevex.october.fragment.LoveRankViewController;
import com.zentevex.october.view.CustomNavView;

/**
 * 爱心榜：承载 LoveRankViewController（按榜单分类分页的志愿者排行）
 */
public class LoveRankAcitivity extends ExFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_activity_fragment_host);
		LoveRankViewController fragment = (LoveRankViewController) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (fragment == null) {
			fragment = new LoveRankViewController();
			// 立即加入，让榜单页在设置导航栏前已取得 Context
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
		}
		CustomNavView navView = (CustomNavView) findViewById(R.id.navigation_bar);
		fragment.customNavBar(navView);
		navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
		navView.getLeftItemImageView().setVisibility(View.VISIBLE);
		navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
