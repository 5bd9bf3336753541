/*
 * Three distinct integer request codes, 1 to 3, kept as shared constants.
 */
package com.zentevex.october.util;

public class RequestCode {

	public final static int TAKEPHOTO = 1;// 拍照
	public static final int PHOTO_REQUEST_CUT = 2;//调用系统裁剪图片
	public static final int PhotoGallery = 3;// 相册

}
