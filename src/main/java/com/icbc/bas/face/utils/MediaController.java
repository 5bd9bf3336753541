/*
 * Speaks motion prompts and a "good" confirmation through a single lazily created TextToSpeech
 * engine. Text requested before the engine has finished initializing is held as one pending
 * utterance and spoken when onInit reports success. stop clears that pending text and halts
 * current speech.
 */
package com.icbc.bas.face.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 语音提示：动作提示(按SDK动作码，4097为“请正对屏幕”)和动作完成的“很好”，用系统语音合成播报。
 * language：0-中文，1-英文。
 */
public class MediaController {

	private static final MediaController INSTANCE = new MediaController();

	private TextToSpeech mTts;
	private boolean mReady;
	/**
	 * Holds only the latest request made before the engine is ready.
	 */
	private String mPending;
	private Locale mPendingLocale;

	private MediaController() {
	}

	public static MediaController getInstance() {
		return INSTANCE;
	}

	public void playNotice(Context context, int type, int language) {
		boolean en = language == 1;
		String text;
		switch (type) {
			case 0:
				text = en ? "Please blink" : "请眨眨眼";
				break;
			case 1:
				text = en ? "Please open your mouth" : "请张张嘴";
				break;
			case 2:
				text = en ? "Please turn your head left" : "请向左转头";
				break;
			case 3:
				text = en ? "Please turn your head right" : "请向右转头";
				break;
			case 5:
				text = en ? "Please nod" : "请点点头";
				break;
			case 6:
				text = en ? "Please shake your head" : "请摇摇头";
				break;
			case 4097:
				text = en ? "Please face the screen" : "请正对屏幕";
				break;
			default:
				// Types without a case, such as 4, produce no speech.
				return;
		}
		speak(context, text, en);
	}

	public void playGood(Context context, int language) {
		boolean en = language == 1;
		speak(context, en ? "Good" : "很好", en);
	}

	public void stop() {
		// Clearing the pending text keeps it from being spoken after the engine becomes ready.
		mPending = null;
		if (mTts != null) {
			mTts.stop();
		}
	}

	private void speak(Context context, String text, boolean en) {
		Locale locale = en ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE;
		if (mTts == null) {
			// The application context keeps the long-lived engine from holding on to an activity.
			mTts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					// If initialization fails, mReady stays false, and later calls only overwrite
					// the pending text.
					mReady = status == TextToSpeech.SUCCESS;
					if (mReady && mPending != null) {
						say(mPending, mPendingLocale);
						mPending = null;
					}
				}
			});
		}
		if (mReady) {
			say(text, locale);
		} else {
			// Any earlier pending text is replaced, so only the last request made before init
			// completes is spoken.
			mPending = text;
			mPendingLocale = locale;
		}
	}

	private void say(String text, Locale locale) {
		mTts.setLanguage(locale);
		// QUEUE_FLUSH cuts off whatever is being spoken, so a new prompt replaces the old one at
		// once.
		mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "bas_face");
	}
}
