/*
 * Opens a one-to-one chat. start packs the contact account and a session customization into the
 * intent, and onCreate reads them back, titles the header with the account and hosts a
 * MessageFragment set up for a P2P session. The fragment gets its arguments only from this intent,
 * so both extras come from start.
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
import com.zentevex.october.R;
import com.zentevex.october.view.PublicHeader;
import com.zentevex.october.wangyiim.fragment.MessageFragment;
import com.zentevex.october.wangyiim.model.Extras;

/**
 * 单聊界面
 */
public class P2PMessageActivity extends AppCompatActivity {

	/**
	 * customization 为 null 时用 SessionHelper 设置的单聊默认样式；anchor 为要定位到的消息，这里按时间顺序显示全部消息。
	 */
	public static void start(Context context, String contactId, SessionCustomization customization, Object anchor) {
		Intent intent = new Intent();
		intent.putExtra(Extras.EXTRA_ACCOUNT, contactId);
		// A null argument is replaced by NimUIKit's common P2P customization, so callers can pass
		// null and still get the style registered by SessionHelper.init.
		intent.putExtra(MessageFragment.EXTRA_CUSTOMIZATION, customization != null ? customization : NimUIKit.getCommonP2PSessionCustomization());
		intent.setClass(context, P2PMessageActivity.class);
		// SINGLE_TOP reuses this activity when it is already on top instead of stacking another
		// copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nim_message_activity);
		String account = getIntent().getStringExtra(Extras.EXTRA_ACCOUNT);
		PublicHeader publicHeader = (PublicHeader) findViewById(R.id.public_header);
		// The title is the raw account id, not a display name.
		publicHeader.getTitleView().setText(account);
		publicHeader.getTitleView().setTextColor(Color.parseColor("#333333"));
		publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
		publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// On recreation the FragmentManager restores the existing fragment, so adding a new one
		// then would stack two.
		if (savedInstanceState == null) {
			MessageFragment fragment = new MessageFragment();
			Bundle args = new Bundle();
			args.putString(Extras.EXTRA_ACCOUNT, account);
			args.putSerializable(MessageFragment.EXTRA_TYPE, SessionTypeEnum.P2P);
			args.putSerializable(MessageFragment.EXTRA_CUSTOMIZATION, getIntent().getSerializableExtra(MessageFragment.EXTRA_CUSTOMIZATION));
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().replace(R.id.message_fragment_container, fragment).commit();
		}
	}
}
