package com.zentevex.october;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zentevex.october.activity.ReportShowActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.activity.show.ChooseActivityToMadeShowActivity;
import com.zentevex.october.pages.main.gongyishow.AddGYShowActivity;

import com.zentevex.october.pages.main.gongyishow.GYShowDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zentevex.october.AppRun.next;
import static org.robolectric.Shadows.shadowOf;

/** J20-J22: charity shows (公益秀) browsed, liked, commented, posted, deleted and reported. */
@RunWith(RobolectricTestRunner.class)
public class ShowTest {
	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	@Test
	public void showsTabListsTheCountryAndTheCityAndOpensAShow() throws Exception {
		MainActivity main = showsTab(null, null);
		ViewPager pager = showsPager(main);
		ListView all = list(pager, 0);
		AppRun.until(() -> all.getAdapter().getCount() == 2, 10000);
		assertTrue(AppRun.texts(row(all, 0)).contains("在图书馆给小朋友们读绘本。")); // newest first
		assertTrue(AppRun.texts(row(all, 1)).contains("杭州市·断桥"));

		pager.setCurrentItem(1); // 同城: the shows of Hangzhou
		ListView city = list(pager, 1);
		AppRun.until(() -> city.getAdapter().getCount() == 1, 10000);
		row(city, 0).performClick();
		GYShowDetailActivity detail = Robolectric.buildActivity(GYShowDetailActivity.class, next(main, GYShowDetailActivity.class)).setup().get();
		View screen = detail.getWindow().getDecorView();
		AppRun.until(() -> AppRun.texts(screen).contains("周末和伙伴们一起清捡西湖边的垃圾，湖水更清了。"), 10000);
		List<String> texts = AppRun.screen(detail, "show-detail");
		assertTrue(texts.containsAll(Arrays.asList("李四", "西湖景区文明引导")));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.btnRight).getVisibility()); // not one's own: no delete
	}

	@Test
	public void aShowIsLikedAndCommentedAndOnlyOnesOwnCommentIsDeleted() throws Exception {
		MainActivity main = showsTab("330102199203033456", "Wang12345"); // by ID card; s1 has one like (张三's)
		ListView all = list(showsPager(main), 0); // the newest show's row (s2): its heart likes it, its comment and more entries show
		AppRun.until(() -> laidOut(all.getRootView()) && all.getAdapter().getCount() == 2 && all.getChildCount() > 0, 10000);
		int[] list = new int[2], entry = new int[2];
		all.getLocationInWindow(list);
		all.getChildAt(0).findViewById(R.id.llComent).getLocationInWindow(entry);
		all.scrollListBy(entry[1] - list[1]); // scrolled up to the row's actions
		laidOut(all.getRootView());
		View first = all.getChildAt(0), comment = first.findViewById(R.id.llComent), more = first.findViewById(R.id.to_do_som_action);
		SignTest.tap(first.findViewById(R.id.ivZan)); // the heart
		AppRun.until(() -> AppRun.backend.store.list("clicks").toString().contains("\"zyzid\":\"10021\",\"type\":\"card_show\",\"type_id\":\"s2\""), 10000);
		SignTest.tap(comment);
		assertTrue(AppRun.texts(comment).contains("评论") && input(AppRun.latestDialog().getWindow().getDecorView()) != null);
		tap(AppRun.latestDialog().getWindow().getDecorView(), "取消");
		SignTest.tap(more);
		assertTrue(more.getBackground() != null && AppRun.texts(shadowOf(App.me).getLatestPopupWindow().getContentView()).equals(Arrays.asList("屏蔽", "举报")));
		GYShowDetailActivity detail = openShow(main, 1);
		View screen = detail.getWindow().getDecorView();
		View like = detail.findViewById(R.id.do_show_like); // the author, the text and the like open on the screen, unscrolled
		assertTrue(laidOut(screen) && AppRun.onScreen(detail.findViewById(R.id.tvName)) && AppRun.onScreen(detail.findViewById(R.id.tvContent)) && AppRun.onScreen(like));
		AppRun.tap(like);
		TextView likes = detail.findViewById(R.id.tvTabRight);
		AppRun.until(() -> likes.getVisibility() == View.VISIBLE && "2".equals(likes.getText().toString()), 10000);
		assertTrue(AppRun.backend.store.list("clicks").toString().contains("\"zyzid\":\"10021\",\"type\":\"card_show\",\"type_id\":\"s1\""));

		detail.findViewById(R.id.do_comment).performClick();
		View dialog = AppRun.latestDialog().getWindow().getDecorView();
		((EditText) input(dialog)).setText("下次我也去！");
		tap(dialog, "发送");
		AppRun.until(() -> laidOut(screen) && AppRun.texts(screen).containsAll(Arrays.asList("下次我也去！", "欢迎大家周末一起来！")), 10000);
		View mine = commentRow(screen, "下次我也去！"), theirs = commentRow(screen, "欢迎大家周末一起来！"), comments = (View) mine.getParent();
		assertTrue(mine.getWidth() == comments.getWidth() && theirs.getWidth() == comments.getWidth()); // one under the other, each the list's width
		assertTrue(theirs.findViewById(R.id.rv_p).getHeight() == 0 && theirs.findViewById(R.id.ivPHead) == null); // no replies: no room for them
		assertFalse(theirs.findViewById(R.id.tvPname).isShown() || theirs.findViewById(R.id.tvPComment).isShown()); // it quotes none

		commentRow(screen, "欢迎大家周末一起来！").findViewById(R.id.img_action).performClick(); // someone else's: reply or report
		assertEquals(Arrays.asList("回复", "举报"), AppRun.texts(shadowOf(App.me).getLatestPopupWindow().getContentView()));
		tap(shadowOf(App.me).getLatestPopupWindow().getContentView(), "回复");
		View answer = AppRun.latestDialog().getWindow().getDecorView();
		((EditText) input(answer)).setText("收到，周末见！");
		tap(answer, "发送");
		AppRun.until(() -> laidOut(screen) && AppRun.texts(screen).contains("收到，周末见！"), 10000);
		TextView reply = (TextView) SignTest.says(screen, "收到，周末见！"); // its row as wide as its comment, the text on one line
		assertTrue(((View) reply.getParent()).getWidth() == commentRow(screen, "收到，周末见！").getWidth() && reply.getLineCount() == 1);
		commentRow(screen, "下次我也去！").findViewById(R.id.img_action).performClick(); // one's own: reply or delete
		tap(shadowOf(App.me).getLatestPopupWindow().getContentView(), "删除");
		tap(AppRun.latestDialog().getWindow().getDecorView(), "确定");
		AppRun.until(() -> laidOut(screen) && !AppRun.texts(screen).contains("下次我也去！"), 10000);
		assertFalse(AppRun.backend.store.list("comments").toString().contains("下次我也去！"));
	}

	@Test
	public void postedShowIsListedAndItsAuthorDeletesIt() throws Exception {
		MainActivity main = showsTab("13800000001", "Abc12345");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
		list(showsPager(main), 0);
		View fab = page(main, 0).getView().findViewById(R.id.fab_add_show);
		fab.performClick();
		fab.performClick(); // a second quick tap while the check is on its way opens nothing more
		// signed in nowhere (card_activity_is_sign code 0): the volunteer chooses one of the year's sign-outs
		AppRun.until(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
		ChooseActivityToMadeShowActivity choose = Robolectric.buildActivity(ChooseActivityToMadeShowActivity.class,
				next(main, ChooseActivityToMadeShowActivity.class)).setup().get();
		AppRun.settle(10000);
		assertNull(shadowOf(main).peekNextStartedActivity());
		TextView years = choose.findViewById(R.id.btn_right); // the title bar's year button shows, with its word
		assertTrue(AppRun.onScreen(years) && years.getText().toString().endsWith("年▼"));
		RecyclerView signs = choose.findViewById(R.id.rv_finished_activity);
		AppRun.until(() -> signs.getChildCount() == 2, 10000);
		assertTrue(AppRun.texts(signs.getChildAt(0)).contains("西湖景区文明引导"));
		tapRow(signs, 0);
		AddGYShowActivity add = Robolectric.buildActivity(AddGYShowActivity.class, next(choose, AddGYShowActivity.class)).setup().get();

		add.findViewById(R.id.btnSubmit).performClick(); // neither text nor picture: refused on the screen
		assertEquals("请填写内容或添加照片", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.etContent)).setText("今天在断桥引导游客文明游览。");
		GridView photos = add.findViewById(R.id.gvPhotos);
		photos.performItemClick(null, 0, 0); // "+": the photo dialog, then the camera
		AppRun.latestDialog().findViewById(R.id.tvPhotograph).performClick();
		Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.GREEN);
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		assertEquals(2, photos.getAdapter().getCount());
		add.findViewById(R.id.btnSubmit).performClick();
		AppRun.until(add::isFinishing, 20000);

		// the picture went through Qiniu to the backend; the show names it and is listed first on the tab
		JsonObject posted = AppRun.backend.store.find("shows", "content", "今天在断桥引导游客文明游览。");
		String url = posted.getAsJsonArray("attach").get(0).getAsString();
		assertTrue(AppRun.backend.store.files.get(url.substring(url.lastIndexOf('/') + 1)).length > 0);
		assertEquals("西湖景区文明引导 sign2", posted.get("card_name").getAsString() + " " + posted.get("signid").getAsString());
		ListView all = list(showsPager(main), 0);
		page(main, 0).onResume(); // back on the tab
		AppRun.until(() -> all.getAdapter().getCount() == 3 && AppRun.texts(row(all, 0)).contains("今天在断桥引导游客文明游览。"), 10000);

		GYShowDetailActivity mine = openShow(main, 0); // one's own show: its author deletes it
		assertEquals(View.VISIBLE, mine.findViewById(R.id.btnRight).getVisibility());
		mine.findViewById(R.id.btnRight).performClick();
		tap(AppRun.latestDialog().getWindow().getDecorView(), "确定");
		AppRun.until(mine::isFinishing, 10000);
		assertNull(AppRun.backend.store.find("shows", "content", "今天在断桥引导游客文明游览。"));
	}

	@Test
	public void reportOfAShowNeedsAReasonAndIsKept() throws Exception {
		MainActivity main = showsTab("13800000001", "Abc12345");
		GYShowDetailActivity detail = openShow(main, 1);
		detail.findViewById(R.id.do_show_other_function).performClick();
		tap(AppRun.latestDialog().getWindow().getDecorView(), "举报");
		ReportShowActivity report = Robolectric.buildActivity(ReportShowActivity.class, next(detail, ReportShowActivity.class)).setup().get();
		RecyclerView reasons = report.findViewById(R.id.rv_report);
		AppRun.until(() -> reasons.getChildCount() == 4, 10000);

		report.findViewById(R.id.do_report).performClick(); // no reason chosen: nothing is sent
		assertEquals("请选择举报内容！", ShadowToast.getTextOfLatestToast());
		AppRun.settle(5000);
		assertEquals(0, AppRun.backend.store.list("reports").size());

		tapRow(reasons, 1);
		report.findViewById(R.id.do_report).performClick();
		AppRun.until(report::isFinishing, 10000);
		JsonObject kept = AppRun.backend.store.list("reports").get(0).getAsJsonObject();
		assertEquals("10001 card_show s1 广告骚扰", kept.get("zyzid").getAsString() + " " + kept.get("type").getAsString() + " "
				+ kept.get("type_id").getAsString() + " " + kept.get("content").getAsString());
	}

	/** The app started before (consent given, guide seen; the user logged in, if named), its main screen on the tab "公益秀". */
	static MainActivity showsTab(String user, String password) throws Exception {
		MainActivity.position = 0; // a fresh start of the app on its first tab, in the city chosen before (Hangzhou)
		AppRun.startedBefore();
		App.me.mSharedPreferences.edit().putString(App.KEY_Select_CITY, "{\"id\":\"330100\",\"name\":\"杭州市\"}").commit();
		App.me.initThirdSDK();
		if (user != null) {
			LoginActivity login = LoginTest.logIn(user, password);
			AppRun.until(login::isFinishing, 10000);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRun.settle(15000);
		main.findViewById(R.id.gongyi_show).performClick();
		return main;
	}

	static ViewPager showsPager(MainActivity main) {
		return fragment(main, com.zentevex.october.fragment.GongyiShowViewController.class).getView().findViewById(R.id.view_pager);
	}

	/** The tab "公益秀"'s page: 0 全国, 1 同城. */
	static Fragment page(MainActivity main, int i) {
		return ((android.support.v4.app.FragmentPagerAdapter) showsPager(main).getAdapter()).getItem(i);
	}

	static Fragment fragment(MainActivity main, Class<?> tab) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no tab " + tab.getSimpleName());
	}

	/** Opens the show of the country list's row from the tab "公益秀". */
	static GYShowDetailActivity openShow(MainActivity main, int index) throws Exception {
		ListView all = list(showsPager(main), 0);
		AppRun.until(() -> all.getAdapter().getCount() > index, 10000);
		row(all, index).performClick();
		GYShowDetailActivity detail = Robolectric.buildActivity(GYShowDetailActivity.class, next(main, GYShowDetailActivity.class)).setup().get();
		AppRun.until(() -> ((TextView) detail.findViewById(R.id.tvContent)).length() > 0, 10000);
		return detail;
	}

	/** Taps a row of a list whose taps an item touch listener reads. */
	static void tapRow(RecyclerView list, int i) {
		View item = list.getChildAt(i);
		int x = (item.getLeft() + item.getRight()) / 2, y = (item.getTop() + item.getBottom()) / 2;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The comment row that shows the text. */
	static View commentRow(View screen, String text) {
		ArrayList<View> found = new ArrayList<>();
		screen.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View row = found.get(0);
		while (row.findViewById(R.id.img_action) == null) {
			row = (View) row.getParent();
		}
		return row;
	}

	static View input(View root) {
		if (root instanceof EditText) {
			return root;
		}
		for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
			View in = input(((android.view.ViewGroup) root).getChildAt(i));
			if (in != null) {
				return in;
			}
		}
		return null;
	}

	/** Taps the view that shows the text. */
	static void tap(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (((TextView) v).getText().toString().equals(text)) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no " + text);
	}

	static ListView list(ViewPager pager, int page) throws Exception {
		AppRun.until(() -> laidOut(pager.getRootView()) && pager.getChildCount() > page, 5000);
		View v = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
		return ((com.zentevex.pull2refreshlistcontainer.RefreshableListView) v.findViewById(R.id.refreshable_view)).getListView();
	}

	/** Lays the window out as its next frame does (a pager's new pages, a list's rows come with it). */
	static boolean laidOut(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		return true;
	}

	static View row(ListView list, int i) {
		View v = list.getAdapter().getView(i, null, list);
		v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		v.layout(0, 0, 1080, v.getMeasuredHeight());
		return v;
	}

}
