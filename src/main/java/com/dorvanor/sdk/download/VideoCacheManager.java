/*
 * Downloads videos into a "video" folder under the download directory and forwards download events
 * to an optional callback. After each completed download, one file is removed once the folder
 * holds more than 20 files. The overload without a file name takes the name from the URL's last
 * path segment and then delegates to the full overload. The full overload repeats that step when
 * it is given an empty name. There is no busy flag, so several video downloads may run at once.
 */
package com.dorvanor.sdk.download;

import android.content.Context;
import android.text.TextUtils;

import com.dorvanor.sdk.utils.StorageUtils;

import java.io.File;

/**
 * 视频缓存管理
 */
public class VideoCacheManager {


    /**
     * For "a/b/clip.mp4" the last '/' is at index 3, so the name is "clip.mp4". A URL with no '/'
     * is used whole, and a URL ending in '/' yields an empty name.
     */
    public void downloadVideo(final Context context, String url, VideoDownloadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError( "url is null");
            }
            return;
        }
        int index = url.lastIndexOf("/");
        String fileName;
        if (index < 0 || index >= url.length()) {
            fileName = url;
        } else {
            fileName = url.substring(index + 1);
        }
        downloadVideo(context, url, fileName, callback);
    }


    public void downloadVideo(final Context context, String url, String fileName, final VideoDownloadCallback callback) {
        final Context appContext = context.getApplicationContext();
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError( "url is null");
            }
            return;
        }
        if (TextUtils.isEmpty(fileName)) {
            int index = url.lastIndexOf("/");
            if (index < 0 || index >= url.length()) {
                fileName = url;
            } else {
                fileName = url.substring(index + 1);
            }
        }
        // The path without a trailing separator is used for the directory check and for trimming;
        // saveDir, with the separator, is passed to the task.
        String downloadPath = StorageUtils.getDownloadDir(appContext) + File.separator + "video";
        String saveDir = downloadPath + File.separator;
        File videoDir = new File(downloadPath);
        if (!videoDir.exists()) {
            // mkdir creates only the last level, so this step depends on the download directory
            // already existing; its result is not checked.
            videoDir.mkdir();
        }
        DownloadTask downloadTask = new HttpDownloadTask();
        downloadTask.download(url, saveDir, fileName, new DownloadListener2() {

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onProgress(long total, long current) {
                if (callback != null) {
                    callback.onProgress(current, total);
                }
            }

            @Override
            public void onError(String message) {
                if (callback != null) {
                    callback.onError(message);
                }
            }

            @Override
            public boolean onComplete(File file) {
                if (callback != null) {
                    callback.onComplete(file);
                }
                // Trimming runs after the callback, so the callback receives the file before any
                // cleanup.
                trimOldFiles(downloadPath, file);
                return true;
            }

            @Override
            public boolean onFileExists(File file) {
                return false;
            }
        });

    }

    /**
     * 删除旧的文件
     */
    private void trimOldFiles(String path, File currentFile) {
        File dir = new File(path);
        if (dir == null || !dir.exists() || !dir.isDirectory() ) {
            return;
        }
        File files[] = dir.listFiles();
        // Cleanup starts only above 20 entries, and one file is removed per call. For example, 23
        // files become 22 after this download, not 20.
        int cacheLimit = 20;
        if (files != null && files.length > cacheLimit) {
            // The scan starts from the last listed entry and switches only to strictly older
            // files, so on equal times the file found first is kept.
            File oldestFile = files[files.length - 1];
            for (int i = 0; i < files.length - 1; i++) {
                if (oldestFile.lastModified() > files[i].lastModified()) {
                    oldestFile = files[i];
                }
            }
            if (oldestFile != currentFile)
                oldestFile.delete();
        }
    }

}
