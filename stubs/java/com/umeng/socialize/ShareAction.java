// Stand-in for the Umeng share SDK: open() shows the share board (a list of the display platforms); a tap goes to the
// board callback if one is set, else shares to that platform. No platform app is here, so share() reports onStart and
// then onResult (success) to the UMShareListener, on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

	private final Activity activity;
	private final Handler main = new Handler(Looper.getMainLooper());
	private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
	private SHARE_MEDIA platform;
	private UMShareListener callback;
	private ShareBoardlistener boardListener;
	private Object media;
	private String text;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		boardListener = listener;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		media = web;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		media = image;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public void open() {
		final SHARE_MEDIA[] list = displayList;
		String[] names = new String[list.length];
		for (int i = 0; i < list.length; i++) {
			names[i] = label(list[i]);
		}
		new AlertDialog.Builder(activity)
				.setTitle("分享到")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SHARE_MEDIA chosen = list[which];
						if (boardListener != null) {
							SnsPlatform sns = new SnsPlatform();
							sns.mKeyword = chosen.name().toLowerCase();
							sns.mShowWord = label(chosen);
							boardListener.onclick(sns, chosen);
						} else {
							setPlatform(chosen).share();
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	public void share() {
		final SHARE_MEDIA target = platform;
		final UMShareListener l = callback;
		// With no callback set, this stub returns without doing anything. The Umeng SDK still
		// carries out the share when no listener is given.
		if (l == null) {
			return;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				l.onStart(target);
				if (target == null || (media == null && text == null)) {
					l.onError(target, new IllegalStateException("没有可分享的内容或平台"));
				} else {
					l.onResult(target);
				}
			}
		});
	}

	private static String label(SHARE_MEDIA m) {
		switch (m) {
		case WEIXIN:
			return "微信";
		case WEIXIN_CIRCLE:
			return "微信朋友圈";
		case QQ:
			return "QQ";
		case QZONE:
			return "QQ空间";
		default:
			return "新浪微博";
		}
	}
}
