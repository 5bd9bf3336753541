/*
 * Implements the two decoding hooks with zxing. Preview bytes are read as a planar YUV luminance
 * source over the full frame, and bitmaps go to BGAQRCodeUtil.decode. Either way only the decoded
 * text is returned, or null.
 */
package com.zentevex.october.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 用zxing识别的扫码控件（二维码和常见条形码）。
 */
public class ZXingView extends QRCodeView {

	public ZXingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String processData(byte[] data, int width, int height) {
		// Only the luminance plane is read, which is the first width*height bytes of an NV21
		// frame; there is no crop and no mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		Result result = BGAQRCodeUtil.decode(new BinaryBitmap(new HybridBinarizer(source)));
		return result == null ? null : result.getText();
	}

	@Override
	protected String processBitmapData(Bitmap bitmap) {
		Result result = BGAQRCodeUtil.decode(bitmap);
		return result == null ? null : result.getText();
	}
}
