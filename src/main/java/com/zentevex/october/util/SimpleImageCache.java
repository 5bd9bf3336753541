/*
 * Serves as Volley's bitmap cache, with a current in-memory map in front of the app's disk cache.
 * Lookups check the current map first and then the disk, decoding disk bytes on each hit without
 * copying them back to memory. When a put pushes the current map past CACHE_SIZE, a fresh map
 * takes over. The full map is then written to disk on the app executor and cleared, and it is not
 * consulted during that write.
 */
package com.zentevex.october.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.Cache;
import com.android.volley.toolbox.ImageLoader;
import com.zentevex.october.App;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 双缓存策略：为了释放更多的内存，但是在使用bitmap的时候却更多的出现需要的bitmap还在硬盘上而没有而压入内存
 *       数据流向： 先从内存中找，没有再找硬盘，如果硬盘也没有，就去互联网加载。
 *
 */
public class SimpleImageCache implements ImageLoader.ImageCache
{

    private static SimpleImageCache sharedInstance;
    /**
     * The threshold is compared with size() after an insert, so the swap happens on the 51st
     * distinct URL.
     */
    private int CACHE_SIZE = 50; // bitmap的缓存数量
    private HashMap<String, Bitmap> memeroyCache1 = new HashMap<String, Bitmap>(CACHE_SIZE);
    private HashMap<String, Bitmap> memeroyCache2 = new HashMap<String, Bitmap>(CACHE_SIZE);
    /**
     * Always points at memeroyCache1 or memeroyCache2, whichever is currently receiving puts.
     */
    private HashMap<String, Bitmap> memeroyCache = memeroyCache1;


    /**
     * 双重锁，保证单例
     *
     * @return
     */
    public static SimpleImageCache sharedImageCache()
    {
        if (sharedInstance == null)
        {
            synchronized (SimpleImageCache.class)
            {
                if (sharedInstance == null)
                {
                    sharedInstance = new SimpleImageCache();
                }
            }
        }
        return sharedInstance;
    }


    @Override
    public Bitmap getBitmap(String url)
    {
        // 先从内存找
        Bitmap b = memeroyCache.get(url);
        // A disk hit is decoded on every call and is not put back into memory, so repeated lookups
        // of a flushed URL decode each time.
        if (b == null)
        {

            //再从硬盘找
            Cache.Entry entry = App.me.mDiskBasedCache.get(url);
            if (entry != null && entry.data != null)
            {
                return b = BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
            } else
                {
                return b = null;
            }

        }

        return b;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap)
    {

        // A URL that is already present is ignored, and the bitmap stored first is kept.
        if (!memeroyCache.keySet().contains(url))
        {
            memeroyCache.put(url, bitmap);

            // Example: with 50 entries, adding a 51st new URL makes the size 51, which triggers
            // the swap and the flush of all 51 entries.
            if (memeroyCache.size() > CACHE_SIZE)
            {
                final HashMap<String, Bitmap> map;
                if (memeroyCache == memeroyCache1)
                {
                    map = memeroyCache1;
                    // The other map is replaced, not reused, so after this line the full map is
                    // reachable only through the local map variable that the flush task holds.
                    memeroyCache2 = new HashMap<String, Bitmap>(CACHE_SIZE);
                    memeroyCache = memeroyCache2;
                } else
                {
                    map = memeroyCache2;
                    memeroyCache1 = new HashMap<String, Bitmap>(CACHE_SIZE);
                    memeroyCache = memeroyCache1;
                }

                // 要么在任意线程外工作，要么在单独的线程中进行压入硬盘的工作
                App.me.mExecutor.submit(new Runnable()
                {
                    @Override
                    public void run()
                    {

                        for (Map.Entry<String, Bitmap> entry : map.entrySet())
                        {
                            Bitmap b = entry.getValue();
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // PNG at quality 100 is lossless, so the bitmap decoded later from
                            // disk matches the one that was cached.
                            b.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            byte[] data = baos.toByteArray();
                            Cache.Entry ce = new Cache.Entry();
                            ce.data = data;
                            App.me.mDiskBasedCache.put(entry.getKey(), ce);

                        }
                        // Clearing the map releases its bitmaps once they are on disk.
                        map.clear();
                        // 强制回收
                        Runtime.getRuntime().gc();
                    }
                });


            }
        }
    }

}
