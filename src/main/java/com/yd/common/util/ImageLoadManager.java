/*
 * Downloads an image over HTTP and shows it on a view, reporting success or failure to a listener.
 * One shared instance holds a single listener slot that getInstance clears. So the listener is set
 * after getInstance and before loadImage, as in
 * getInstance().setImageLoadListener(l).loadImage(url, view). The listener is dropped after its
 * first callback, and another getInstance call before a download ends leaves that load unreported.
 */
package com.yd.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.yd.common.rest.AdHttpUtils;
import com.yd.config.exception.YdError;
import com.yd.config.http.HttpCallbackBytesListener;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;

public class ImageLoadManager {
    private static ImageLoadManager instance;
    private ImageLoadListener listener;

    public static ImageLoadManager getInstance() {
        if (instance == null) {
            synchronized (ImageLoadManager.class) {
                if (instance == null) {
                    instance = new ImageLoadManager();
                }
            }
        }
        // Clearing here stops a listener left by an earlier caller from receiving this caller's
        // result.
        instance.setImageLoadListener(null);
        return instance;
    }

    public interface ImageLoadListener {
        void onLoad();

        void onFail(YdError error);
    }

    /**
     * Fires at most once for each listener set, then clears the slot.
     */
    private void notifyLoaded() {
        if (listener != null) {
            listener.onLoad();
            listener = null;
        }
    }

    private void notifyFail(YdError error) {
        if (listener != null) {
            listener.onFail(error);
            listener = null;
        }
    }

    /**
     * 加载图片
     */
    public void loadImage(String url, final View view) {
        // Returns without any callback, so a listener that was set never hears back.
        if (TextUtils.isEmpty(url) || view == null) {
            return;
        }
        AdHttpUtils.getInstance().doGet(url, new HttpCallbackBytesListener() {
            @Override
            public void onSuccess(byte[] response) {
                if (response == null) {
                    // Error codes name the failing step: 1002 no response, 1000 stream, 1001
                    // undecodable bytes, 1003 missing view or bitmap, 1004 network error.
                    notifyFail(new YdError(1002, "response is null"));
                    return;
                }
                WeakReference<ByteArrayInputStream> inputStreamRef = new WeakReference<>(new ByteArrayInputStream(response));
                if (inputStreamRef.get() == null) {
                    notifyFail(new YdError(1000, "InputStream is null"));
                    return;
                }
                // decodeStream returns null for bytes that are not a supported image, which ends
                // in error 1001.
                WeakReference<Bitmap> bitmapRef = new WeakReference<>(BitmapFactory.decodeStream(inputStreamRef.get()));
                if (bitmapRef.get() == null) {
                    notifyFail(new YdError(1001, "Bitmap is null"));
                    return;
                }
                showBitmap(view, bitmapRef.get());
            }

            @Override
            public void onError(Exception error) {
                notifyFail(new YdError(1004, "NetWork Exception:" + error.getMessage()));
            }
        });
    }

    private void showBitmap(View view, Bitmap bitmap) {
        if (view == null || bitmap == null) {
            notifyFail(new YdError(1003, "Bitmap or Image is null"));
            return;
        }
        // An ImageView gets the bitmap as its content; any other view gets it as a background
        // drawable.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(ImageUtils.bitmapToDrawable(bitmap));
        }
        notifyLoaded();
    }

    public ImageLoadManager setImageLoadListener(ImageLoadListener listener) {
        this.listener = listener;
        return this;
    }
}
