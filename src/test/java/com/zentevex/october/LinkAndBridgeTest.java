package com.zentevex.october;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.zentevex.october.activity.WebArticleActivity;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.home.CommonwealHorizonsActivity;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.activity.home.GroupListActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.activity.personal.PersonalInfoActivity;
import com.zentevex.october.activity.qrc.QrcActivity;
import com.zentevex.october.pages.boutique.BoutiqueActivity;
import com.zentevex.october.pages.main.gongyishow.AddGYShowActivity;
import com.zentevex.october.pages.main.gongyishow.GYShowDetailActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.pages.web.WebActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J02: shared links into the start; J15: the web page's bridge, each action as a page's script calls it. */
@RunWith(RobolectricTestRunner.class)
public class LinkAndBridgeTest {
	/**
	 * Served by the local backend; used both as the page that the web screen loads and as a link's
	 * payload.
	 */
	static final String PAGE = "http://127.0.0.1:18080/base/page.html";

	@BeforeClass
	public static void backend() throws Exception {
		// Started once for the class; consented() runs before each test.
		AppRun.backend();
	}

	@Before
	public void consented() {
		AppRun.startedBefore();
		App.me.initThirdSDK();
	}

	/** The screens that a shared link opens over the main screen, the latest first. */
	static List<Intent> link(String category, String id) throws Exception {
		// The id is URI-encoded because a payload can be a full URL or base64 text, whose '/', '+'
		// or '=' would otherwise break the query.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("october://app?category=" + category + "&id=" + Uri.encode(id)));
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, link).setup().get();
		// Waits up to 15 s for the launch screen's first start before draining the started
		// intents.
		AppRun.until(() -> shadowOf(launch).peekNextStartedActivity() != null, 15000);
		AppRun.until(() -> true, 300);
		List<Intent> opened = new ArrayList<>();
		// Each getNextStartedActivity call removes one intent, so the loop stops once every intent
		// has been read.
		for (Intent i; (i = shadowOf(launch).getNextStartedActivity()) != null; ) {
			opened.add(i);
		}
		// The main screen is started first, so it ends this list; it is checked and then left out,
		// which makes the result empty when only the main screen opened.
		assertEquals(MainActivity.class.getName(), opened.get(opened.size() - 1).getComponent().getClassName());
		return opened.subList(0, opened.size() - 1);
	}

	static void opens(List<Intent> screens, Class<?> screen, String extra, String value) {
		// Exactly one screen may stand over the main one; a link that stacks more screens fails
		// here.
		assertEquals(1, screens.size());
		assertEquals(screen.getName(), screens.get(0).getComponent().getClassName());
		assertEquals(value, screens.get(0).getStringExtra(extra));
	}

	@Test
	public void sharedLinksOpenTheirScreens() throws Exception {
		opens(link("applink_department_detail", "d1"), GroupDetailActivity.class, GroupDetailActivity.BUNDLE_KEY_GROUP_ID, "d1");
		opens(link("applink_good_activity_detail", "g1"), BoutiqueActivity.class, BoutiqueActivity.BUNDLE_KEY_ACTIVITY_ID, "g1");
		opens(link("applink_zyz_card", "10002"), MyNameCardActivity.class, "uid", "10002");
		opens(link("applink_benefit_news_detail", "n1"), WebArticleActivity.class, "id", "n1");
		opens(link("applink_article_detail", PAGE), WebActivity.class, WebActivity.BUNDLE_KEY_URL, PAGE);
		// The encoded URL arrives decoded: the screen's URL extra equals the plain page address.
		opens(link("applink_encode_url", Base64.encodeToString(PAGE.getBytes("UTF-8"), Base64.NO_WRAP)), WebActivity.class, WebActivity.BUNDLE_KEY_URL, PAGE);
		// an article by its id: the web screen asks the backend for its page
		opens(link("applink_article_detail", "7"), WebActivity.class, WebActivity.BUNDLE_KEY_ID, "7");
		// a show's link opens the show alone (no sign-in, no login over it)
		opens(link("applink_weibo_detail", "w1"), GYShowDetailActivity.class, "topicid", "w1");
		// a category that the start does not know: the main screen alone
		assertTrue(link("applink_unknown", "1").isEmpty());
	}

	/** A sign-in link of another volunteer: the main screen logs the user out and asks for the login. */
	@Test
	public void signInLinkOfAnotherVolunteerAsksForTheLogin() throws Exception {
		AppRun.until(LoginTest.logIn("13800000001", "Abc12345")::isFinishing, 10000);
		// The payload is volunteer 10002's id in base64; the screens that the link starts are not
		// checked, only what the main screen does next.
		link("applink_signin", Base64.encodeToString("10002".getBytes("UTF-8"), Base64.NO_WRAP));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets 15 s pass so that the dialog has appeared before it is read.
		AppRun.settle(15000);
		ArrayList<View> ok = new ArrayList<>();
		AppRun.latestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
		// Confirming the dialog is what the two checks below depend on: the logout and the started
		// login screen.
		ok.get(0).performClick();
		assertFalse(App.me.loginCenter2.isLoggedin());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The page's bridge: the `android` object that its script calls. */
	static Object call(Activity web, String action, Object... args) throws Exception {
		// The object that the activity registered under the script name "android", looked up
		// through Robolectric's WebView shadow.
		Object js = shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("android");
		for (Method m : js.getClass().getMethods()) {
			// Matches on name and argument count only, so among overloads with the same count the
			// first one that getMethods yields is used.
			if (m.getName().equals(action) && m.getParameterCount() == args.length) {
				// Reflection cannot invoke a public method of a non-public class without this
				// call.
				m.setAccessible(true);
				Object r = m.invoke(js, args);
				AppRun.until(() -> true, 200);
				return r;
			}
		}
		// A misspelt or removed action fails the test instead of being skipped.
		throw new AssertionError("no bridge action " + action);
	}

	static WebActivity page() throws Exception {
		// Starts the web screen through its own entry point, then builds it from the intent that
		// this entry point started on the application.
		WebActivity.go(App.me, "", PAGE);
		return Robolectric.buildActivity(WebActivity.class, shadowOf(App.me).getNextStartedActivity()).setup().get();
	}

	static String lastScript(Activity web) {
		// Bridge callbacks are loaded as javascript: URLs, so the last loaded URL holds the latest
		// callback; String.valueOf turns a missing URL into "null", which keeps startsWith from
		// throwing.
		return String.valueOf(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	static String started(Activity from) {
		// Removes the next started intent, so each call accounts for one start and a second call
		// sees the following one.
		Intent next = shadowOf(from).getNextStartedActivity();
		// Implicit intents, such as a dial or an app's own link, have no component, so their
		// action is returned instead.
		return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
	}

	static byte[] png() {
		// A 4 by 4 ARGB bitmap compressed to PNG bytes, which is enough for a valid image in a
		// data URL.
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void bridgeActions() throws Exception {
		WebActivity web = page();
		View frame = (View) web.findViewById(R.id.webview).getParent(); // the page takes the screen below its bar
		// The web view's frame must reach the bottom of its parent.
		assertEquals(((View) frame.getParent()).getHeight(), frame.getBottom());
		// logged out: JSLogin asks for the login; the user's data goes to the page without a token
		call(web, "JSLogin", PAGE);
		assertEquals(LoginActivity.class.getName(), started(web));
		call(web, "getUserInfo");
		// When logged out, the token field holds the text null rather than an empty string.
		assertTrue(lastScript(web).startsWith("javascript:getUserInfoCallbackFun('{\"__zyh_app_id__\":\"android\",\"__zyh_app_token__\":\"null\""));
		call(web, "callSign");
		assertEquals(LoginActivity.class.getName(), started(web));

		AppRun.until(LoginTest.logIn("13800000001", "Abc12345")::isFinishing, 10000);
		call(web, "JSLogin", PAGE);
		// Once logged in, JSLogin starts no screen.
		assertNull(started(web));
		call(web, "getUserInfo");
		// The token sent to the page is the one stored under the login token key.
		assertTrue(lastScript(web).contains("\"__zyh_app_token__\":\"" + App.me.mSharedPreferences.getString(App.KEY_LOGIN_TOKEN, "") + "\""));

		// the location fix of the Baidu stand-in goes back to the page
		shadowOf(App.me).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// The location permissions are granted just above so that this request can run.
		call(web, "getLocation");
		AppRun.until(() -> lastScript(web).startsWith("javascript:getLocationCallbackFun("), 10000);
		// The location reply carries the city's name.
		assertTrue(lastScript(web).contains("\"city\":\"杭州市\""));
		WebActivity second = page(); // a page after the first gets the fix too
		call(second, "getLocation");
		AppRun.until(() -> lastScript(second).startsWith("javascript:getLocationCallbackFun("), 10000);

		// sign-in from the page: the user has no sign-in running, so the sign screen opens
		shadowOf(App.me).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		call(web, "callSign");
		// The sign screen starts asynchronously, so the test waits for it before reading it.
		AppRun.until(() -> shadowOf(web).peekNextStartedActivity() != null, 10000);
		assertEquals(com.zentevex.october.activity.sign.SignActivity.class.getName(), started(web));

		call(web, "JSopenUtil", "applink_zyz_card", "10002");
		assertEquals(MyNameCardActivity.class.getName(), started(web));
		call(web, "JSopenUtil", "applink_department_detail", "d1");
		assertEquals(GroupDetailActivity.class.getName(), started(web));
		// Each row pairs a link category with the screen that it must start; every row is sent
		// with the id a1.
		String[][] turns = {{"applink_benefit_news_list", CommonwealHorizonsActivity.class.getName()},
				{"applink_zyz_information", PersonalInfoActivity.class.getName()},
				{"applink_activity_detail", ActivityDetailActivity.class.getName()},
				{"applink_department_detail", GroupDetailActivity.class.getName()},
				{"applink_department_list", GroupListActivity.class.getName()},
				{"applink_activity_list", ActivityListActivity.class.getName()}};
		for (String[] turn : turns) {
			call(web, "doTurnActivity", turn[0], "a1");
			// The category serves as the failure message, so a wrong screen names its row.
			assertEquals(turn[0], turn[1], started(web));
		}
		// This category takes JSON text with the activity id, sign id and activity name instead of
		// a plain id.
		call(web, "doTurnActivity", "applink_benefit_issue", "{\"activityId\":\"a1\",\"signId\":\"s1\",\"activityName\":\"西湖环湖垃圾清捡\"}");
		assertEquals(AddGYShowActivity.class.getName(), started(web));

		// the scan's result goes back to the page
		call(web, "doTurnActivity", "applink_activity_scan", "");
		// The scan screen is started for a result, so it is read from the for-result queue, not
		// through started().
		org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(web).getNextStartedActivityForResult();
		assertEquals(QrcActivity.class.getName(), scan.intent.getComponent().getClassName());
		// Returning the scan text in the "result" extra makes the screen hand it to the page's
		// scan callback.
		shadowOf(web).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "活动签到码123"));
		assertTrue(lastScript(web), lastScript(web).startsWith("javascript:scanCallback("));

		// an app's own link on the page starts that app
		WebView view = web.findViewById(R.id.webview);
		// A return of true means the WebView does not load the URL itself; the screen starts a
		// view intent for it instead.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "taobao://item.taobao.com/item.htm?id=1"));
		Intent app = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, app.getAction());
		assertEquals("taobao", app.getData().getScheme());
		// a local file's page runs no script
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "file:///sdcard/a.html");
		// After a file URL, script execution is switched off for the view.
		assertFalse(view.getSettings().getJavaScriptEnabled());

		// share: the Umeng board with the five platforms
		shadowOf(App.me).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		call(web, "JSshareUtil", "西湖环湖垃圾清捡", PAGE, "", "一起来参加");
		// The share board offers five items.
		assertEquals(5, shadowOf((android.app.AlertDialog) AppRun.latestDialog()).getItems().length);
		// a picture of the page kept on the phone, after the user agrees
		call(web, "downloadImageWithBase64", "data:image/png;base64," + android.util.Base64.encodeToString(png(), android.util.Base64.NO_WRAP));
		ArrayList<View> save = new ArrayList<>();
		AppRun.latestDialog().getWindow().getDecorView().findViewsWithText(save, "确定", View.FIND_VIEWS_WITH_TEXT);
		save.get(0).performClick();
		AppRun.until(() -> "图片已保存".equals(ShadowToast.getTextOfLatestToast()), 5000);
		// and one that the page links, fetched from its host
		ShadowToast.reset();
		// This image is fetched by its URL rather than passed inline, which is why the wait below
		// is 10 s.
		call(web, "downLoadPic", "http://www.adservice.example:8081/ad/placeholder.png");
		save.clear();
		AppRun.latestDialog().getWindow().getDecorView().findViewsWithText(save, "确定", View.FIND_VIEWS_WITH_TEXT);
		save.get(0).performClick();
		AppRun.until(() -> "图片已保存".equals(ShadowToast.getTextOfLatestToast()), 10000);

		call(web, "finish");
		assertTrue(web.isFinishing());
	}

	/** The article screen's smaller bridge, on the backend's article page. */
	@Test
	public void articleBridgeActions() throws Exception {
		// Builds the article screen from the single intent that the news link opens.
		WebArticleActivity article = Robolectric.buildActivity(WebArticleActivity.class, link("applink_benefit_news_detail", "n1").get(0)).setup().get();
		// The article page's URL carries the news id and the app id query.
		AppRun.until(() -> lastScript(article).startsWith("http://127.0.0.1:18080/share/news/n1?app_id=android"), 10000);
		call(article, "JSLogin", PAGE);
		assertEquals(LoginActivity.class.getName(), started(article));
		AppRun.until(LoginTest.logIn("13800000001", "Abc12345")::isFinishing, 10000);
		call(article, "JSLogin", PAGE);
		assertNull(started(article));
		call(article, "getUserInfo");
		// The article screen hands the page the token kept under the share key, not the plain
		// login token.
		assertTrue(lastScript(article).contains("\"__zyh_app_token__\":\"" + App.me.mSharedPreferences.getString(App.KEY_LOGIN_TOKEN_SHARE, "") + "\""));
		call(article, "getLocation");
		AppRun.until(() -> lastScript(article).startsWith("javascript:getLocationCallbackFun("), 10000);
		call(article, "JSopenUtil", "applink_department_detail", "d1");
		assertEquals(GroupDetailActivity.class.getName(), started(article));
		// mcall opens the dialer with the number and does not place the call.
		call(article, "mcall", "0571-88880000");
		Intent dial = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-88880000", dial.getDataString());
	}
}
