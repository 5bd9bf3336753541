/*
 * Shows one conversation as a plain list with a send box; the account and session type come from
 * the fragment arguments. Each resume reloads the whole history synchronously and clears its
 * unread count. Sent text is added to the list only after the SDK reports success. Subclasses can
 * veto a send through isAllowSendMessage.
 */
package com.zentevex.october.wangyiim.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zentevex.october.R;
import com.zentevex.october.wangyiim.model.Extras;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表与输入框，单聊和群聊共用
 */
public class MessageFragment extends Fragment {

	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_CUSTOMIZATION = "customization";

	private String sessionId;
	private SessionTypeEnum sessionType;
	private List<IMMessage> items = new ArrayList<>();
	private MessageAdapter adapter;
	private ListView listView;
	private TextView emptyView;
	private EditText messageEditText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nim_message_fragment, container, false);
		// Arguments are required; without them the next line throws.
		Bundle args = getArguments();
		sessionId = args.getString(Extras.EXTRA_ACCOUNT);
		sessionType = (SessionTypeEnum) args.getSerializable(EXTRA_TYPE);
		SessionCustomization customization = (SessionCustomization) args.getSerializable(EXTRA_CUSTOMIZATION);
		// A background colour of 0 counts as unset.
		if (customization != null && customization.backgroundColor != 0) {
			view.setBackgroundColor(customization.backgroundColor);
		}
		listView = (ListView) view.findViewById(R.id.message_list_view);
		emptyView = (TextView) view.findViewById(R.id.message_empty);
		messageEditText = (EditText) view.findViewById(R.id.editTextMessage);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		view.findViewById(R.id.buttonSendMessage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSendClick();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume picks up messages that arrived while the screen was hidden.
		loadMessages();
	}

	/**
	 * 读出会话的全部消息并清掉本会话未读数
	 */
	private void loadMessages() {
		MsgService msgService = NIMClient.getService(MsgService.class);
		items.clear();
		// A blocking query on the calling thread; the list is replaced, not merged.
		items.addAll(msgService.queryMessageListBySessionBlock(sessionId, sessionType));
		// Runs after the query, so the messages just loaded are also marked read.
		msgService.clearUnreadCount(sessionId, sessionType);
		refresh();
	}

	private void refresh() {
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		if (!items.isEmpty()) {
			// Jumps to the newest message at the bottom.
			listView.setSelection(items.size() - 1);
		}
	}

	private void onSendClick() {
		String text = messageEditText.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			return;
		}
		final IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionType, text);
		// Checked before the input is cleared, so rejected text stays in the box.
		if (!isAllowSendMessage(message)) {
			return;
		}
		// Cleared before the result arrives; on failure the text is not restored.
		messageEditText.setText("");
		NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
			@Override
			public void onSuccess(Void param) {
				// The callback can arrive after the fragment has left its activity; the list and
				// the toast are skipped then.
				if (isAdded()) {
					items.add(message);
					refresh();
				}
			}

			@Override
			public void onFailed(int code) {
				if (isAdded()) {
					Toast.makeText(getActivity(), R.string.nim_message_send_failed, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onException(Throwable exception) {
				// Exceptions reuse the failure path with code -1.
				onFailed(-1);
			}
		});
	}

	/**
	 * 发送前的检查，群聊在子类中判断是否群成员
	 */
	public boolean isAllowSendMessage(IMMessage message) {
		return true;
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public IMMessage getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids shift when the list is reloaded.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated only when no recycled view is offered.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_message_item, parent, false);
			}
			IMMessage message = getItem(position);
			String from = message.getFromAccount();
			// The signed-in account is shown as the localized "me" label.
			if (from != null && from.equals(NimUIKit.getAccount())) {
				from = getString(R.string.nim_message_me);
			}
			((TextView) convertView.findViewById(R.id.message_item_from)).setText(from + "  " + TimeUtil.getTimeFormatString("yyyy-MM-dd HH:mm", message.getTime()));
			((TextView) convertView.findViewById(R.id.message_item_content)).setText(message.getContent());
			return convertView;
		}
	}
}
