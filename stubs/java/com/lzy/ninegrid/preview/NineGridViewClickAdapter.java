// Stand-in for NineGridView (com.lzy.ninegrid): the pictures of a nine-grid; a tap on one opens the full-size preview at that picture.
package com.lzy.ninegrid.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NineGridViewClickAdapter {

	private final List<ImageInfo> imageInfo;

	public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
		this.imageInfo = imageInfo;
	}

	public List<ImageInfo> getImageInfo() {
		return imageInfo;
	}

	/**
	 * The grid argument is ignored and no cell positions are passed, unlike the library, which
	 * records each cell's place so the preview can animate from it.
	 */
	public void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		intent.putExtra(ImagePreviewActivity.IMAGE_INFO, (Serializable) new ArrayList<>(imageInfo));
		intent.putExtra(ImagePreviewActivity.CURRENT_ITEM, index);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
