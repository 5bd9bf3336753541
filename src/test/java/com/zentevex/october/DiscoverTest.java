/*
 * Covers search with its stored history, the activity list's filters, a featured activity and a
 * news article opened from pushes, and QR codes read from the camera and the album. Every test
 * drives real screens under Robolectric, against the backend that AppRun starts once. They check
 * each result both in what the screen shows and in the store's lists. The tests run in name order,
 * so activityListFilters runs first. Native graphics make the album picture's pixels real, so its
 * code can be decoded. tap, find and commentRow locate views. titles reads row data from a list's
 * adapter. holds checks the store. show hands the scanner a camera frame with a drawn code.
 */
package com.zentevex.october;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zentevex.october.activity.WebArticleActivity;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.CommonwealHorizonsActivity;
import com.zentevex.october.activity.home.ReportAcitivity;
import com.zentevex.october.pages.CommentActivity;
import com.zentevex.october.pages.boutique.BoutiqueActivity;
import com.zentevex.october.activity.qrc.QrcActivity;
import com.zentevex.october.activity.qrc.ScanningResultActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.qrcode.QRCodeView;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.bean.ActivityListBean;
import com.zentevex.october.bean.GroupListBean;
import com.zentevex.october.activity.home.SearchActivity;
import com.zentevex.october.db.DatabaseImpl;
import com.zentevex.october.request.History;
import com.zentevex.october.pages.search.SearchHisActivity;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J08 search, J09 activity list, J13 featured activity, J14 charity news, J16 QR scan (J06, the home feed: HomeFeedTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the album's picture is decoded from its pixels
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the activity list first, while the located city is the only one chosen
public class DiscoverTest {
	@BeforeClass
	public static void backend() throws Exception {
		// Starts the backend only if no test class has started it yet.
		AppRun.backend();
	}

	/**
	 * Taps the first view showing the text: the nearest view around it that takes a click, or its row in a list (a
	 * touch on the list at the row, as a finger gives it).
	 */
	static void tap(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches on substrings, so the first view whose text contains this text
		// is taken.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertFalse("no view shows " + text, found.isEmpty());
		View v = found.get(0);
		// The climb stops at a clickable view, at a row sitting directly in a RecyclerView, or at
		// the top of the tree.
		while (!v.isClickable() && !(v.getParent() instanceof RecyclerView) && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		if (v.isClickable()) {
			v.performClick();
			return;
		}
		// A row that cannot take a click is touched through its parent list.
		View list = (View) v.getParent();
		int[] at = new int[2], listAt = new int[2];
		v.getLocationOnScreen(at);
		list.getLocationOnScreen(listAt);
		// Coordinates are relative to the list: a row at screen y 400 in a list at y 300, with
		// height 100, gets y = 150.
		float x = at[0] - listAt[0] + v.getWidth() / 2f, y = at[1] - listAt[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The main looper is idled so that the click the list posts after the touch runs before
		// the caller goes on.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static String next(Activity a) {
		// Takes the latest intent started by the activity, consuming it, and gives its class name
		// or null.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void searchByKeywordWithHistory() throws Exception {
		App.me.initThirdSDK();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the home screen's first requests finish before the search button is tapped.
		AppRun.settle(15000);
		main.findViewById(R.id.search_income).performClick();
		Intent his = shadowOf(main).getNextStartedActivity();
		SearchHisActivity search = Robolectric.buildActivity(SearchHisActivity.class, his).setup().get();
		((EditText) search.findViewById(R.id.search_edit_text)).setText("西湖");
		search.findViewById(R.id.btnRight).performClick();
		// Submitting finishes the history screen and starts SearchActivity with the keyword.
		assertTrue(search.isFinishing());
		Intent found = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), found.getComponent().getClassName());
		SearchActivity result = Robolectric.buildActivity(SearchActivity.class, found).setup().get();
		View page = result.getWindow().getDecorView();
		// Results containing the keyword must show; the activity without it must not.
		AppRun.until(() -> AppRun.texts(page).contains("西湖环湖垃圾清捡") && AppRun.texts(page).contains("西湖边的护绿志愿者"), 10000);
		assertFalse(AppRun.texts(page).contains("社区敬老院陪伴"));
		ViewPager tabs = result.findViewById(R.id.viewPager);
		// instantiateItem gives the fragment for page 2, and the first ListView in its view holds
		// the groups.
		ListView groups = find(((Fragment) tabs.getAdapter().instantiateItem(tabs, 2)).getView(), ListView.class); // 组织
		AppRun.until(() -> titles(groups).equals(Arrays.asList("西湖区志愿者协会")), 10000);

		// the history, kept in SQLite, is there when the screen opens again; clearing it empties it
		SearchHisActivity again = Robolectric.buildActivity(SearchHisActivity.class, his).setup().get();
		ListView history = again.findViewById(R.id.myList);
		assertEquals("西湖", ((History) history.getItemAtPosition(0)).getSearchname());
		again.findViewById(R.id.tvClearAll).performClick();
		// The database must hold no history once the clear-all button is tapped.
		assertEquals(0, new DatabaseImpl(again).getAllHistory("", 0).size());
		assertEquals(1, history.getCount()); // the clear-all footer only

		// an empty keyword searches every activity
		again.findViewById(R.id.btnRight).performClick();
		SearchActivity all = Robolectric.buildActivity(SearchActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
		ListView activities = find(all.getWindow().getDecorView(), ListView.class);
		// An empty keyword must give three activities.
		AppRun.until(() -> activities.getAdapter().getCount() == 3, 10000);
	}

	@Test
	public void activityListFilters() throws Exception {
		App.me.initThirdSDK();
		ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = run.get();
		View home = main.getWindow().getDecorView();
		AppRun.until(() -> AppRun.texts(home).contains("更多"), 15000);
		// back to the app once the city is located: its province, city and county are looked up
		AppRun.until(() -> {
			if (App.me.relative_city == null) {
				run.pause().resume();
			}
			return App.me.relative_city != null;
		}, 15000);
		AppRun.settle(10000);
		tap(home, "更多"); // the boutique header's "more"
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityListActivity.class.getName(), open.getComponent().getClassName());
		ActivityListActivity list = Robolectric.buildActivity(ActivityListActivity.class, open).setup().get();
		ListView rows = find(list.findViewById(R.id.refreshable_view), ListView.class);
		AppRun.settle(10000);
		// The order is checked too, not just which titles appear.
		assertEquals(java.util.Arrays.asList("西湖环湖垃圾清捡", "社区敬老院陪伴"), titles(rows)); // the city's, nearest first
		View tabs = list.findViewById(R.id.llTab);
		int[] bar = new int[2], tab = new int[2];
		list.findViewById(R.id.navigation_bar).getLocationOnScreen(bar);
		for (int id : new int[]{R.id.locationBtn, R.id.serviceBtn, R.id.filterBtn}) { // one row under the bar
			list.findViewById(id).getLocationOnScreen(tab);
			// Each tab must show, and its top must equal the navigation bar's bottom.
			assertTrue(AppRun.onScreen(list.findViewById(id)) && tab[1] == bar[1] + list.findViewById(R.id.navigation_bar).getHeight());
		}
		assertTrue(AppRun.onScreen(SignTest.says(rows, "西湖环湖垃圾清捡"))); // the first row's title, without a drag
		int[] end = new int[2], window = new int[2];
		rows.getLocationOnScreen(end);
		list.findViewById(android.R.id.content).getLocationOnScreen(window);
		// The list's bottom must reach the content's bottom: with the content at y 0 and 1920
		// high, the list's top plus its height must be 1920.
		assertEquals(window[1] + list.findViewById(android.R.id.content).getHeight(), end[1] + rows.getHeight()); // the list down to the bottom

		list.findViewById(R.id.locationBtn).performClick();
		// The county pop-up is read from the application's shadow; its item 0 is clicked without a
		// view.
		ListView counties = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
		counties.performItemClick(null, 0, 0); // 上城区
		AppRun.settle(10000);
		// After the county filter, only the activity in that county remains.
		assertEquals(java.util.Arrays.asList("社区敬老院陪伴"), titles(rows));

		SignTest.tap(SignTest.says(tabs, "服务类别"));
		View kinds = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The pop-up must be laid out before its position can be read.
		shadowOf(Looper.getMainLooper()).idle(); // the pop-up is laid out
		int[] popAt = new int[2];
		kinds.getLocationOnScreen(popAt);
		tabs.getLocationOnScreen(tab);
		// The kinds pop-up must start right under the tabs' row.
		assertEquals(tab[1] + tabs.getHeight(), popAt[1]); // dropped from the tabs' row
		SignTest.tap(SignTest.says(kinds, "环保"));
		AppRun.settle(10000);
		// No activity of that kind: the list must be empty and show the empty-list text.
		assertEquals(0, titles(rows).size()); // no activity of that kind there
		assertTrue(AppRun.texts(list.getWindow().getDecorView()).contains("暂未找到相关活动"));

		list.findViewById(R.id.serviceBtn).performClick();
		// Tapping the entry "服务类型" in the service pop-up reloads the list with rows again, and row
		// 0 is clicked next.
		tap(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "服务类型");
		AppRun.settle(10000);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// A row's click must start the activity detail.
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
	}

	@Test
	public void featuredActivityFromItsPush() throws Exception {
		AppRun.startedBefore();
		App.me.initThirdSDK();
		PushTest.loggedIn();
		// The push names the featured activity b1; PushTest.opened gives the screen it opens.
		PushTest.push("applink_good_activity_detail", "b1", "无偿献血宣传周");
		BoutiqueActivity featured = PushTest.opened(BoutiqueActivity.class);
		View page = featured.getWindow().getDecorView();
		// The page shows the activity's title, text, kind, hours and both buttons once its data
		// has loaded.
		AppRun.until(() -> AppRun.texts(page).containsAll(Arrays.asList("无偿献血宣传周", "走进社区宣传无偿献血知识", "献血",
				"每周六 9:00-12:00", "我要报名", "点赞")), 10000);
		assertFalse(AppRun.latestDialog().isShowing()); // no loading dialog left over the page (it has no background picture)

		// On this screen llComment holds the like, and the count must read "点赞[1]".
		featured.findViewById(R.id.llComment).performClick(); // the like
		AppRun.until(() -> AppRun.texts(page).contains("点赞[1]"), 10000);
		// The like is stored in "clicks" with type good_activity.
		assertTrue(holds("clicks", "10001", "good_activity", "b1"));

		// The action button must open the activity detail for the activity named there.
		featured.findViewById(R.id.llAdd).performClick(); // the action button: the activity it names
		Intent next = shadowOf(featured).getNextStartedActivity();
		assertEquals(ActivityDetailActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void charityNewsLikeFollowCommentReport() throws Exception {
		AppRun.startedBefore();
		App.me.initThirdSDK();
		PushTest.loggedIn();
		PushTest.push("applink_benefit_news_list", "", "公益视界");
		// The news list screen is opened from a push with an empty id.
		CommonwealHorizonsActivity news = PushTest.opened(CommonwealHorizonsActivity.class);
		View list = news.getWindow().getDecorView();
		AppRun.until(() -> AppRun.texts(list).containsAll(Arrays.asList("志愿故事", "公益资讯", "西湖边的护绿志愿者", "志愿服务记录办法解读")), 10000);
		ListView stories = find(list, ListView.class);
		// Row 0 is the story n1, which must be passed on as the "id" extra.
		stories.performItemClick(stories.getChildAt(0), 0, 0);
		Intent open = shadowOf(news).getNextStartedActivity();
		assertEquals("n1", open.getStringExtra("id"));
		WebArticleActivity article = Robolectric.buildActivity(WebArticleActivity.class, open).setup().get();
		AppRun.settle(10000);
		// Saves the article screen as a PNG and prints its texts.
		AppRun.screen(article, "article");
		for (int id : new int[]{R.id.lin_thumbs_up, R.id.lin_comment, R.id.lin_report}) {
			assertTrue(AppRun.onScreen(article.findViewById(id))); // on screen, with a size
		}
		// The URL that the WebView last loaded is fetched again over HTTP; page() fails unless it
		// answers 200.
		String loaded = shadowOf((android.webkit.WebView) article.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(AppRun.page(loaded).contains("<title>西湖边的护绿志愿者</title>")); // the page whose title the screen shows

		article.findViewById(R.id.lin_thumbs_up).performClick();
		article.findViewById(R.id.lin_collection).performClick();
		AppRun.settle(10000);
		// The like and the follow are stored with type benefit_news and the article id.
		assertTrue(holds("clicks", "10001", "benefit_news", "n1"));
		assertTrue(holds("follows", "10001", "benefit_news", "n1"));

		article.findViewById(R.id.lin_comment).performClick();
		// The comment screen is built from the intent that the comment button started.
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, shadowOf(article).getNextStartedActivity()).setup().get();
		comments.findViewById(R.id.llComment).performClick();
		View dialog = AppRun.latestDialog().getWindow().getDecorView();
		find(dialog, EditText.class).setText("护绿的故事很感人");
		// tap finds "发送" in the input dialog and clicks it.
		tap(dialog, "发送");
		AppRun.until(() -> AppRun.texts(comments.getWindow().getDecorView()).contains("护绿的故事很感人"), 10000);
		// The comment is stored for the same article, with the same type.
		assertTrue(holds("comments", "10001", "benefit_news", "n1"));
		// a comment that answers nothing: no empty line between its text and 回复; a reply to it quotes its author and text
		ListView rows = find(comments.getWindow().getDecorView(), ListView.class);
		View own = commentRow(rows, "护绿的故事很感人");
		// No gap: the comment text's bottom must equal the reply button's top.
		assertEquals(own.findViewById(R.id.tvComment).getBottom(), own.findViewById(R.id.tvReply).getTop());
		SignTest.tap(own.findViewById(R.id.tvReply));
		dialog = AppRun.latestDialog().getWindow().getDecorView();
		find(dialog, EditText.class).setText("我也被感动了");
		tap(dialog, "发送");
		// The answer is listed once its row is laid out.
		AppRun.until(() -> commentRow(rows, "我也被感动了") != null, 10000);
		View quote = commentRow(rows, "我也被感动了").findViewById(R.id.llPComment);
		// The quote must show and hold exactly two texts: the author's name and the quoted
		// comment.
		assertTrue(quote.isShown() && AppRun.texts(quote).equals(Arrays.asList("小张", "护绿的故事很感人")));

		article.findViewById(R.id.lin_report).performClick();
		Intent report = shadowOf(article).getNextStartedActivity();
		assertEquals(ReportAcitivity.class.getName(), report.getComponent().getClassName());
		// The report screen receives the article id as "newsid".
		assertEquals("n1", report.getStringExtra("newsid"));
	}

	/** The laid-out row of the comment list that shows the comment's text. */
	static View commentRow(ListView rows, String text) {
		// Only laid-out children are checked, so a row scrolled out of the list gives null.
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView comment = rows.getChildAt(i).findViewById(R.id.tvComment);
			if (comment != null && comment.getText().toString().equals(text)) {
				return rows.getChildAt(i);
			}
		}
		return null;
	}

	/** Whether the backend keeps a like, follow or comment of the user on the item. */
	static boolean holds(String list, String zyzid, String type, String typeId) {
		// Reads the store of the backend that AppRun holds; a record matches only on all three of
		// user, type and item id.
		for (com.google.gson.JsonElement e : AppRun.backend.store.list(list)) {
			com.google.gson.JsonObject o = e.getAsJsonObject();
			if (o.get("zyzid").getAsString().equals(zyzid) && o.get("type").getAsString().equals(type) && o.get("type_id").getAsString().equals(typeId)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void scanCameraAndAlbumCodes() throws Exception {
		App.me.initThirdSDK();
		// The camera and both storage permissions are granted up front, so no permission request
		// interrupts the scan.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The domains that count as safe must be saved before a code is read.
		AppRun.settle(15000); // the safe domains are saved
		main.findViewById(R.id.search_header).performClick();
		View scanItem = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sao_action);
		// The pop-up must be laid out so that the tap lands on its row.
		shadowOf(Looper.getMainLooper()).idle(); // the pop-up is laid out
		SignTest.tap(scanItem); // the middle of the row, where its picture and 扫一扫 lie
		Intent scan = shadowOf(main).getNextStartedActivity();
		assertEquals(QrcActivity.class.getName(), scan.getComponent().getClassName());

		// a volunteer card under a safe domain, from the camera
		QrcActivity camera = Robolectric.buildActivity(QrcActivity.class, scan).setup().get();
		// The code's host is among the saved domains; the card_zyzid parameter makes it open the
		// volunteer card.
		show(camera, "http://127.0.0.1:18080/card?card_zyzid=10002");
		Intent card = shadowOf(camera).getNextStartedActivity();
		assertEquals(MyNameCardActivity.class.getName(), card.getComponent().getClassName());

		// a safe link, from a picture in the album
		QrcActivity album = Robolectric.buildActivity(QrcActivity.class, scan).setup().get();
		// The album button starts a picker; its intent is answered below with the picture.
		album.findViewById(R.id.photo_album).performClick();
		File picture = new File(album.getCacheDir(), "code.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// The code is drawn pixel by pixel into a 300 x 300 bitmap: black where the matrix is
			// set, white elsewhere.
			Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
			BitMatrix m = new QRCodeWriter().encode("http://127.0.0.1:18080/share/activity/a1", BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					bmp.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The picker's answer carries the file's URI, as the picker itself would give it.
		shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent page = shadowOf(album).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		// A safe link opens in WebActivity with the URL passed through unchanged.
		assertEquals("http://127.0.0.1:18080/share/activity/a1", page.getStringExtra(WebActivity.BUNDLE_KEY_URL));

		// a host that is not safe: the backend is asked, and the code is shown as it is
		QrcActivity other = Robolectric.buildActivity(QrcActivity.class, scan).setup().get();
		show(other, "http://unknown.example/pay?id=1");
		// An unknown host is checked with the backend, so the test waits for that reply before the
		// next screen is read.
		AppRun.settle(10000);
		Intent shown = shadowOf(other).getNextStartedActivity();
		assertEquals(ScanningResultActivity.class.getName(), shown.getComponent().getClassName());
		// The scan result screen receives the code's text unchanged.
		assertEquals("http://unknown.example/pay?id=1", shown.getStringExtra("url"));
	}

	/** Hands the scanner's camera a preview frame (NV21) that shows the code. */
	static void show(QrcActivity scanner, String code) throws Exception {
		// The scanner's camera is a private field of QRCodeView, read by reflection.
		Field f = QRCodeView.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(scanner.findViewById(R.id.zxingview));
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code fills a square as wide as the frame's shorter side, placed in the top-left
		// corner.
		int side = Math.min(size.width, size.height);
		BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
		// An NV21 frame is a full-size luma plane followed by chroma at a quarter of the size, so
		// 640 x 480 gives 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// The value 128 is neutral chroma, so the frame's colour part holds no colour.
		java.util.Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Luma 0 marks the code's dark modules and 255 everything else, including the area
				// outside the square.
				frame[y * size.width + x] = (byte) (x < side && y < side && m.get(x, y) ? 0 : 255);
			}
		}
		// The frame goes to the preview callback that the scanner has registered on the camera.
		shadowOf(camera).invokePreviewCallback(frame);
	}

	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<>();
		// getCount includes headers and footers; items other than the two bean types are skipped.
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof ActivityListBean.DataBean) {
				out.add(((ActivityListBean.DataBean) item).getTitle());
			} else if (item instanceof GroupListBean.DataBean) {
				out.add(((GroupListBean.DataBean) item).getTitle());
			}
		}
		return out;
	}

	static <T extends View> T find(View v, Class<T> type) {
		// Depth-first: the view itself may match, and the first match in child order wins; null
		// when none matches.
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				T t = find(((android.view.ViewGroup) v).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static boolean tapFirstClickable(View v) {
		if (v.hasOnClickListeners() && v.getVisibility() == View.VISIBLE) {
			v.performClick();
			return true;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				if (tapFirstClickable(((android.view.ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
