/*
 * Opens the image picker or the camera, then turns the returned Intent into a JPEG file in the
 * cache directory. The page forwards each result to GetPhoto, which saves it through saveResult.
 * It then either reports the file path or, when cut is set, starts a crop Activity whose result
 * reaches the page with request code 12322. Every failure ends in callBack.Failed.
 */
package com.zentevex.october.util.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zentevex.october.util.DialogToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照 / 相册取图。ChooseWay 按请求码打开相册（12321）或相机（12323）；页面在 onActivityResult 里把结果交给 GetPhoto：
 * cut 为 true 时先进入系统裁剪（结果以请求码 12322 回到页面），否则把图片存成文件，回调 PhotoCallBack.Success(路径)。
 * type 为裁剪比例：0 为 1:1 正方形，其他为自由裁剪。
 */
public class GetPhotoFromAlbum {
	private static final int REQUEST_ALBUM = 12321;
	private static final int REQUEST_CUT = 12322;
	private static final int REQUEST_CAMERA = 12323;

	public static void ChooseWay(Activity activity, int requestCode) {
		Intent intent;
		// Any code other than the camera code, including the crop code, opens the picker.
		if (requestCode == REQUEST_CAMERA) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
		}
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
			DialogToast.showToastShort(activity, "无法打开相机或相册");
		}
	}

	public static void GetPhoto(Activity activity, int requestCode, Intent data, boolean cut, PhotoCallBack callBack) {
		GetPhoto(activity, requestCode, data, cut, callBack, 0);
	}

	public static void GetPhoto(Activity activity, int requestCode, Intent data, boolean cut, PhotoCallBack callBack, int type) {
		File file;
		try {
			// Exceptions while copying are treated like a missing result.
			file = saveResult(activity, requestCode, data);
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		}
		if (file == null) {
			callBack.Failed("获取图片失败");
			return;
		}
		if (cut) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(file), "image/*");
			intent.putExtra("crop", "true");
			if (type == 0) {
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
			}
			// The cropped 400×400 image is requested back in the "data" extra of the crop result.
			intent.putExtra("outputX", 400);
			intent.putExtra("outputY", 400);
			intent.putExtra("return-data", true);
			try {
				activity.startActivityForResult(intent, REQUEST_CUT);
			} catch (Exception e) {
				callBack.Failed("无法裁剪图片");
			}
			// No success callback here; the cropped image arrives with the crop result.
			return;
		}
		callBack.Success(file.getAbsolutePath());
	}

	/**
	 * 相册的结果是图片 Uri，相机与裁剪的结果是 extras 里的位图（裁剪也可能给 Uri），都存到缓存目录的文件里。
	 */
	private static File saveResult(Activity activity, int requestCode, Intent data) throws Exception {
		if (data == null) {
			return null;
		}
		// The request code and current millis in the name keep successive results from overwriting
		// each other.
		File file = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(),
				"photo_" + requestCode + "_" + System.currentTimeMillis() + ".jpg");
		Bundle extras = data.getExtras();
		Object bitmap = extras == null ? null : extras.get("data");
		// Album results always go through the Uri; camera and crop results use a Bitmap in "data"
		// when present, written as JPEG at quality 100.
		if (requestCode != REQUEST_ALBUM && bitmap instanceof Bitmap) {
			OutputStream out = new FileOutputStream(file);
			try {
				((Bitmap) bitmap).compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
			return file;
		}
		Uri uri = data.getData();
		// No Uri or no stream means no image.
		if (uri == null) {
			return null;
		}
		InputStream in = activity.getContentResolver().openInputStream(uri);
		if (in == null) {
			return null;
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// Both streams close in finally blocks even when the copy throws; the exception
				// then reaches GetPhoto.
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		return file;
	}
}
