package com.zentevex.october;

import android.content.Intent;
import android.net.Uri;

import com.zentevex.october.activity.home.ActivityDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J02: a shared link opens the app on the shared activity. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
	@Test
	public void sharedActivityLinkOpensItsDetail() throws Exception {
		AppRun.backend();
		// The terms and guide are marked done, as after a first start.
		AppRun.startedBefore();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("october://app?category=applink_activity_detail&id=a1"));
		// resolveActivity checks the manifest's intent filters for the link.
		assertEquals(LaunchActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, link).setup().get();
		// peek leaves the intent in place, so the reads below still get it.
		AppRun.until(() -> shadowOf(launch).peekNextStartedActivity() != null, 15000);
		Intent detail = shadowOf(launch).getNextStartedActivity(); // the latest first: the detail over the main screen
		assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
		ActivityDetailActivity screen = Robolectric.buildActivity(ActivityDetailActivity.class, detail).setup().get();
		// The detail must show the title that the backend holds for a1.
		AppRun.until(() -> AppRun.texts(screen.getWindow().getDecorView()).contains("西湖环湖垃圾清捡"), 15000);
	}
}
