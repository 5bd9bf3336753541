package com.zentevex.october.pages.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zentevex.october.App;
import com.zentevex.october.AppRun;
import com.zentevex.october.LoginTest;
import com.zentevex.october.R;
import com.zentevex.october.activity.MyBASFaceActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: liveness from the web page's bridge, through the face screen and its capture dialog, back to the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved screens are drawn
public class LivenessTest {
	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	@Test
	public void acceptedCaptureGoesBackToThePage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		App.me.initThirdSDK(); // as LaunchActivity does once the privacy terms are accepted
		AppRun.until(LoginTest.logIn("13800000001", "Abc12345")::isFinishing, 10000); // upload tokens go to logged-in users
		WebActivity.go(app, "", "http://127.0.0.1:18080/base/page.html");
		WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		WebView webView = web.findViewById(R.id.webview);
		Object js = shadowOf(webView).getJavascriptInterface("android");
		Method bridge = js.getClass().getMethod("getOpenBiopsy");
		bridge.setAccessible(true);
		bridge.invoke(js);

		ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
		assertEquals(MyBASFaceActivity.class.getName(), started.intent.getComponent().getClassName());
		MyBASFaceActivity face = Robolectric.buildActivity(MyBASFaceActivity.class, started.intent).setup().get();
		ShadowActivity.PermissionsRequest asked = shadowOf(face).getLastRequestedPermission();
		shadowOf(app).grantPermissions(asked.requestedPermissions);
		face.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
		byte[] frame = picture(640, 480);
		TextView tip = face.findViewById(R.id.cloudwalk_face_step_tv);
		List<String> motions = Arrays.asList("眨眼", "张嘴", "向左转头", "向右转头", "点头", "摇头");
		AppRun.until(() -> { // a motion's words, where the user sees them
			face.onCWPreviewFrame(frame, 640, 480, ImageFormat.NV21, 1, 270);
			return AppRun.onScreen(tip) && motions.contains(tip.getText().toString());
		}, 20000);
		AppRun.screen(face, "liveness-web-step");
		View back = face.findViewById(R.id.actionbar_left_btn); // the screen's own back arrow (it has no bar), shown with the camera
		assertTrue(AppRun.onScreen(back) && back.hasOnClickListeners());
		AppRun.until(() -> {
			face.onCWPreviewFrame(frame, 640, 480, ImageFormat.NV21, 1, 270);
			return AppRun.latestDialog().isShowing() && AppRun.texts(AppRun.latestDialog().getWindow().getDecorView()).contains("采集结果");
		}, 20000);
		AlertDialog capture = (AlertDialog) AppRun.latestDialog();
		capture.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.until(face::isFinishing, 2000);
		Intent result = shadowOf(face).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(face).getResultCode());
		assertTrue(result.getBooleanExtra("bas_result_success", false));
		assertTrue(new File(result.getStringExtra("result_image_path")).length() > 0);

		// The page gets the photo through Qiniu cloud storage: WebActivity asks the image server for an upload token first.
		Backend backend = AppRun.backend();
		int issued = backend.store.uploads.size();
		shadowOf(web).receiveResult(started.intent, Activity.RESULT_OK, result);
		AppRun.until(() -> backend.store.uploads.size() == issued + 1, 10000);
		// Then the Qiniu SDK uploads it to its upload host (the hosts file points it at the backend) under the token's
		// key, and WebActivity hands the image's address to the page.
		AppRun.until(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:stub.startFunction(getBiopsyUrl("), 20000);
		String loaded = shadowOf(webView).getLastLoadedUrl();
		String key = loaded.substring(loaded.lastIndexOf('/') + 1, loaded.indexOf("'}"));
		assertArrayEquals(Files.readAllBytes(Paths.get(result.getStringExtra("result_image_path"))), backend.store.files.get(key));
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
