package com.dorvanor.sdk.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.dorvanor.sdk.imageloader.listener.ImageLoadListener;
import com.yd.common.util.ImageLoadManager;
import com.yd.config.exception.YdError;

/**
 * 图片加载，交给 com.yd.common.util.ImageLoadManager 去下载和显示
 */
public class ImageLoader {
	private static ImageLoader instance;
	private ImageLoadListener listener;

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public ImageLoader setListener(ImageLoadListener listener) {
		this.listener = listener;
		return this;
	}

	public void loadImage(Context context, String url, ImageView imageView) {
		final ImageLoadListener l = listener;
		listener = null;
		ImageLoadManager.getInstance().setImageLoadListener(new ImageLoadManager.ImageLoadListener() {
			@Override
			public void onLoad() {
				if (l != null) {
					l.onSuccess();
				}
			}

			@Override
			public void onFail(YdError error) {
				if (l != null) {
					l.onFailed();
				}
			}
		}).loadImage(url, imageView);
	}
}
