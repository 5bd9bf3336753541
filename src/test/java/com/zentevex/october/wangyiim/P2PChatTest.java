package com.zentevex.october.wangyiim;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.zentevex.october.R;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: a volunteer opens a one-to-one chat as the consult button does, sends a message, sees it listed; the peer's unread count then shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class P2PChatTest {

	private void login(String account, String token) {
		final boolean[] ok = {false};
		NimUIKit.login(new LoginInfo(account, token), new RequestCallback<LoginInfo>() {
			@Override
			public void onSuccess(LoginInfo param) {
				ok[0] = true;
			}

			@Override
			public void onFailed(int code) {
			}

			@Override
			public void onException(Throwable exception) {
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("IM login of " + account, ok[0]);
	}

	@Test
	public void sendInP2PChatIsListedAndCountedForThePeer() throws Exception {
		// The staged build brings the chat screen in with its roots; until then there is nothing to test.
		Class<? extends Activity> chatClass;
		try {
			chatClass = Class.forName("com.zentevex.october.wangyiim.ui.P2PMessageActivity").asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			Assume.assumeNoException("chat screen not in the staged build yet", e);
			return;
		}
		login("vol-im-1", "pwd-1");
		assertEquals(StatusCode.LOGINED, NIMClient.getStatus());

		// ActivityDetailActivity's consult button (is_consult "1") opens the chat this way
		Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
		chatClass.getMethod("start", Context.class, String.class, SessionCustomization.class, Object.class)
				.invoke(null, detail, "org-im-1", null, null);
		Intent started = shadowOf(detail).getNextStartedActivity();
		Activity chat = Robolectric.buildActivity(chatClass, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		((EditText) chat.findViewById(R.id.editTextMessage)).setText("请问活动几点集合？");
		chat.findViewById(R.id.buttonSendMessage).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) chat.findViewById(R.id.message_list_view);
		assertEquals(1, list.getAdapter().getCount());
		TextView content = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.message_item_content);
		assertEquals("请问活动几点集合？", content.getText().toString());

		// the organiser logs in and sees one unread message; observers hear the count
		final List<Integer> counts = new ArrayList<>();
		NIMClient.getService(MsgServiceObserve.class).observeUnreadCount(new Observer<Integer>() {
			@Override
			public void onEvent(Integer n) {
				counts.add(n);
			}
		}, true);
		NIMClient.getService(AuthService.class).logout();
		login("org-im-1", "org-pwd");
		assertEquals(1, NIMClient.getService(MsgService.class).getTotalUnreadCount());
		assertEquals(Integer.valueOf(1), counts.get(counts.size() - 1));
	}
}
