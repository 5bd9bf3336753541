/*
 * Reuses GridViewAdapter unchanged for a medal's proof photos and adds no behaviour of its own.
 */
package com.zentevex.october.adapter;

import android.app.Activity;

/**
 * 勋章详情里的证明照片：与 GridViewAdapter 相同的三列正方形图片
 */
public class MedalsPhotoAdapter extends GridViewAdapter {

	public MedalsPhotoAdapter(Activity context) {
		super(context);
	}
}
