/*
 * Encodes text into a QR code or a Code 128 barcode with zxing. The resulting module matrix goes
 * through the shared toBitmap helper, which renders one ARGB_8888 pixel per matrix cell. Both
 * creators check their inputs first and answer null instead of throwing.
 */
package com.zentevex.october.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 用zxing生成付款用的二维码和条形码图片（黑码白底）。内容为空或无法编码时返回null。
 */
public class EncodingUtils {

	/**
	 * 边长为size像素的二维码。
	 */
	public static Bitmap createQRCode(String content, int size) {
		if (content == null || content.isEmpty() || size <= 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// Level H is the highest error correction, trading data capacity for tolerance of damage;
		// margin 1 keeps a one-module quiet zone.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, 1);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
			return toBitmap(matrix);
		} catch (WriterException e) {
			return null;
		}
	}

	/**
	 * 宽width、高height像素的Code 128条形码。
	 */
	public static Bitmap creatBarcode(Context context, String contents, int width, int height) {
		if (contents == null || contents.isEmpty() || width <= 0 || height <= 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		// No quiet zone, so the bars reach the bitmap edges.
		hints.put(EncodeHintType.MARGIN, 0);
		try {
			BitMatrix matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, width, height, hints);
			return toBitmap(matrix);
		} catch (WriterException | IllegalArgumentException e) {
			return null;
		}
	}

	private static Bitmap toBitmap(BitMatrix matrix) {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// Row-major layout: cell (x, y) goes to index y*width + x, so with width 3 cell (1, 2)
		// lands at 7.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The stride equals the width because rows are packed with no padding.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
