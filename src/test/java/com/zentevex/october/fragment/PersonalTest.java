package com.zentevex.october.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zentevex.october.App;
import com.zentevex.october.AppRun;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.activity.personal.EnteredActivity;
import com.zentevex.october.activity.personal.EnteredGroupActivity;
import com.zentevex.october.activity.personal.MyArticleActivity;
import com.zentevex.october.activity.personal.MyCommentsAcitivity;
import com.zentevex.october.activity.personal.MyFollowActivity;
import com.zentevex.october.activity.personal.MySignAcitivity;
import com.zentevex.october.activity.personal.PersonalInfoActivity;
import com.zentevex.october.activity.qrc.NoCardManaActivity;
import com.zentevex.october.activity.vcard.VCardActivity;
import com.zentevex.october.pages.main.personal.MyGongyiShowActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.pages.main.personal.gongyi.GongyiListAcitvity;
import com.zentevex.october.pages.web.WebActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zentevex.october.AppRun.next;
import static org.robolectric.Shadows.shadowOf;

/** J25-J33: the me tab and the screens behind it, logged in through the login screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	MainActivity main;

	/** A start after the first; the me tab asks for the login; logged in, the me tab shows. */
	@Before
	public void meTab() throws Exception {
		AppRun.startedBefore();
		App.me.initThirdSDK();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRun.settle(15000);
		main.findViewById(R.id.rb_me).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(main, LoginActivity.class)).setup().get();
		((EditText) login.findViewById(R.id.register_name)).setText("13800000001");
		((EditText) login.findViewById(R.id.register_password1)).setText("Abc12345");
		login.findViewById(R.id.right_item).performClick();
		AppRun.until(login::isFinishing, 10000);
		main.findViewById(R.id.rb_me).performClick();
		AppRun.settle(15000);
	}

	/** J25: the dashboard shows the profile, counters, volunteer card and banner from the backend; each tile opens its screen. */
	@Test
	public void dashboardShowsTheProfileAndItsTilesOpenTheirScreens() throws Exception {
		TextView nick = main.findViewById(R.id.nick);
		AppRun.until(() -> nick.getText().toString().equals("小张"), 10000);
		List<String> texts = AppRun.screen(main, "me");
		assertTrue(texts.toString(), texts.contains("3301\t\t0619\t\t9000\t\t0123\t\t"));
		assertEquals("我的公益宣言", ((TextView) main.findViewById(R.id.motto)).getText().toString());
		int[] tiles = {R.id.llInfo, R.id.llPic1, R.id.llPic2, R.id.llPic3, R.id.vb_card, R.id.llGongyiCard, R.id.llGongyiShow,
				R.id.llBookedActivitys, R.id.llSignedActivitys, R.id.llJoinedGroup, R.id.llMyComments, R.id.my_follow, R.id.myarticle,
				R.id.llHelpCenter};
		Class<?>[] screens = {PersonalInfoActivity.class, GongyiListAcitvity.class, GongyiListAcitvity.class, GongyiListAcitvity.class,
				VCardActivity.class, MyNameCardActivity.class, MyGongyiShowActivity.class, EnteredActivity.class, MySignAcitivity.class,
				EnteredGroupActivity.class, MyCommentsAcitivity.class, MyFollowActivity.class, MyArticleActivity.class, WebActivity.class};
		for (int k = 0; k < tiles.length; k++) {
			main.findViewById(tiles[k]).performClick();
			next(main, screens[k]);
		}
		// the wallet tile asks the pay server (yfpay_isOpen): no wallet yet, its opening
		main.findViewById(R.id.llCardManagement).performClick();
		AppRun.until(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
		next(main, NoCardManaActivity.class);
	}
}
