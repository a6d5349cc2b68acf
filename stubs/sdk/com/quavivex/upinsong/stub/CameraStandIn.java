package com.quavivex.upinsong.stub;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Stand-in for the device's camera: holds the picture it sees, set by a run or a test (showCode: the camera points
 * at a product with that barcode); the scan screen takes its frames with getPicture(). No picture at first.
 */
public class CameraStandIn {
	private static volatile Bitmap picture;

	public static Bitmap getPicture() {
		return picture;
	}

	public static void setPicture(Bitmap bitmap) {
		picture = bitmap;
	}

	/** Shows the code printed as a CODE_128 barcode. */
	public static void showCode(String code) {
		BitMatrix matrix;
		try {
			matrix = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 300, 80);
		} catch (WriterException e) {
			throw new IllegalArgumentException(e);
		}
		int width = matrix.getWidth(), height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		picture = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
