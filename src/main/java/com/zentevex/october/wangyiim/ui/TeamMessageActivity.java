/*
 * Opens a team chat. start stores the team id, a session customization and an optional class to
 * return to. onCreate looks the team up through NimUIKit's team provider, titles the header and
 * hosts a TeamMessageFragment for a Team session. Back, whether from the header button or the
 * system, goes through onBackPressed, which first opens the stored class when one was given.
 */
package com.zentevex.october.wangyiim.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.zentevex.october.R;
import com.zentevex.october.view.PublicHeader;
import com.zentevex.october.wangyiim.fragment.MessageFragment;
import com.zentevex.october.wangyiim.fragment.TeamMessageFragment;
import com.zentevex.october.wangyiim.model.Extras;

/**
 * 群聊界面，非群成员不能发消息
 */
public class TeamMessageActivity extends AppCompatActivity {

	/**
	 * customization 为 null 时用 SessionHelper 设置的群聊默认样式；backToClass 为返回时要打开的界面，anchor 为要定位到的消息。
	 */
	public static void start(Context context, String tid, SessionCustomization customization, Class<?> backToClass, Object anchor) {
		Intent intent = new Intent();
		intent.putExtra(Extras.EXTRA_ACCOUNT, tid);
		// A null customization falls back to the common team customization that SessionHelper.init
		// registers.
		intent.putExtra(MessageFragment.EXTRA_CUSTOMIZATION, customization != null ? customization : NimUIKit.getCommonTeamSessionCustomization());
		if (backToClass != null) {
			// Set only when given, so otherwise onBackPressed reads null and just finishes.
			intent.putExtra(EXTRA_BACK_TO_CLASS, backToClass);
		}
		intent.setClass(context, TeamMessageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	private static final String EXTRA_BACK_TO_CLASS = "backToClass";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nim_message_activity);
		String tid = getIntent().getStringExtra(Extras.EXTRA_ACCOUNT);
		// May be null when the provider has no such team. The title then shows the id and the
		// fragment receives null.
		Team team = NimUIKit.getTeamProvider().getTeamById(tid);
		PublicHeader publicHeader = (PublicHeader) findViewById(R.id.public_header);
		publicHeader.getTitleView().setText(team != null ? team.getName() : tid);
		publicHeader.getTitleView().setTextColor(Color.parseColor("#333333"));
		publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
		publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through onBackPressed rather than finish, so the return button also honours
				// the back-to class.
				onBackPressed();
			}
		});
		if (savedInstanceState == null) {
			TeamMessageFragment fragment = new TeamMessageFragment();
			// The Team object is handed over directly rather than through the arguments Bundle.
			fragment.setTeam(team);
			Bundle args = new Bundle();
			args.putString(Extras.EXTRA_ACCOUNT, tid);
			args.putSerializable(MessageFragment.EXTRA_TYPE, SessionTypeEnum.Team);
			args.putSerializable(MessageFragment.EXTRA_CUSTOMIZATION, getIntent().getSerializableExtra(MessageFragment.EXTRA_CUSTOMIZATION));
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().replace(R.id.message_fragment_container, fragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		Class<?> backToClass = (Class<?>) getIntent().getSerializableExtra(EXTRA_BACK_TO_CLASS);
		if (backToClass != null) {
			Intent intent = new Intent(this, backToClass);
			// CLEAR_TOP removes activities above an existing instance of that class instead of
			// stacking it on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// Runs after the start, so this activity finishes whether or not a class was given.
		super.onBackPressed();
	}
}
