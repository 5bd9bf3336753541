/*
 * Lazily creates a single Volley ImageLoader on first use, backed by the app's request queue and
 * the shared SimpleImageCache, and returns that same instance on every later call.
 */
package com.zentevex.october.util;

import com.android.volley.toolbox.ImageLoader;
import com.zentevex.october.App;

/**
 * 自定义 ImageLoader ，在 ImageLoader 外包装一层
 *
 */

public class SimpleImageLoader
{

    private static ImageLoader imageLoader = null;

    public static ImageLoader getImageLoader()
    {
        if (imageLoader == null)
        {
            synchronized (SimpleImageLoader.class)
            {
                if (imageLoader == null)
                {
                    // The loader depends on App.me.mRequestQueue, so App.me must be initialised
                    // before the first call.
                    imageLoader = new ImageLoader(App.me.mRequestQueue, SimpleImageCache.sharedImageCache());
                }
            }
        }

        return imageLoader;

    }
}
