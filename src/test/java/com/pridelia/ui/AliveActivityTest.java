package com.pridelia.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelia.utils.DetectUtil;
import com.zentevex.october.AppRun;
import com.zentevex.october.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** com.pridelia: the liveness screen's steps with camera frames, its result; the face score held back by the licence check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved screen is drawn
public class AliveActivityTest {
	@Test
	public void stepsRunWithTheFramesAndTheResultGoesBack() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AliveActivity.class);
		AliveActivity alive = Robolectric.buildActivity(AliveActivity.class, intent).setup().get();
		ShadowActivity.PermissionsRequest asked = shadowOf(alive).getLastRequestedPermission();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
		alive.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
		ViewPager steps = alive.findViewById(R.id.viewpager);
		Set<Integer> seen = new LinkedHashSet<>();
		seen.add(steps.getCurrentItem());
		Set<TextView> prompts = new LinkedHashSet<>();
		byte[] frame = picture(640, 480);
		// a frame each 400 ms, as a user's face does each motion in its own time
		for (int i = 0; i < 100 && !alive.isFinishing(); i++) {
			alive.onCWPreviewFrame(frame, 640, 480, ImageFormat.NV21, 1, 270);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			seen.add(steps.getCurrentItem());
			steps.computeScroll(); // the pager scrolls to the step as the screen draws
			for (int p = 0; p < steps.getChildCount(); p++) {
				TextView tip = steps.getChildAt(p).findViewById(R.id.cloudwalk_face_step_tv);
				if (tip != null && tip.getText().length() > 0 && AppRun.onScreen(tip) && prompts.add(tip) && prompts.size() == 1) {
					AppRun.screen(alive, "liveness-step");
				}
			}
		}
		assertTrue(alive.isFinishing());
		// the start page, then one page a motion, each motion's words on the screen
		assertEquals(steps.getAdapter().getCount(), seen.size());
		assertEquals(seen.size() - 1, prompts.size());
		assertEquals(Activity.RESULT_OK, shadowOf(alive).getResultCode());
		assertTrue(shadowOf(alive).getResultIntent().getBooleanExtra("bas_result_success", false));
	}

	/** The bar's back button, with its picture, the only one that shows, closes the screen. */
	@Test
	public void backButtonCloses() throws Exception {
		AliveActivity alive = Robolectric.buildActivity(AliveActivity.class, new Intent(RuntimeEnvironment.getApplication(), AliveActivity.class)).setup().get();
		View back = alive.findViewById(R.id.actionbar_left_btn);
		assertTrue(AppRun.onScreen(back) && ((ImageView) back).getDrawable() != null);
		// the only back arrow: the face layout's own (MyBASFaceActivity's) does not show, the camera right not given yet
		assertFalse(AppRun.onScreen(((View) alive.findViewById(R.id.bas_live_camera_preview).getParent()).findViewById(R.id.actionbar_left_btn)));
		AppRun.tap(back);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alive.isFinishing());
	}

	/** The models are in place, but the licence SDK grants no licence: no detector, and the files go. */
	@Test
	public void faceScoreRefusedWithoutALicence() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		String[] files = {DetectUtil.FACE_DETECT_FILE, DetectUtil.FACE_QUALITY_FILE, DetectUtil.FACE_LIVENESS_FILE, DetectUtil.FACE_LICENSE_FILE};
		for (String name : files) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				out.write(1);
			}
		}
		assertFalse(DetectUtil.initAlgorithm(RuntimeEnvironment.getApplication()));
		assertEquals(-1, DetectUtil.initResult);
	}

	/** An NV21 frame with picture detail: a brightness ramp, grey colour. */
	private static byte[] picture(int w, int h) {
		byte[] nv21 = new byte[w * h * 3 / 2];
		for (int i = 0; i < nv21.length; i++) {
			nv21[i] = (byte) (i < w * h ? (i % w) * 255 / w : 128);
		}
		return nv21;
	}
}
