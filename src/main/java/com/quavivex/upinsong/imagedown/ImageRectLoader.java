/*
 * Extends ImageLoader and overrides show to return a circular crop of each bitmap's centre square.
 */
package com.quavivex.upinsong.imagedown;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * 头像加载：同 ImageLoader，显示为圆形
 */
public class ImageRectLoader extends ImageLoader {

	public ImageRectLoader(Context context) {
		super(context);
	}

	@Override
	protected Bitmap show(Bitmap bitmap) {
		return toRoundBitmap(bitmap);
	}

	/** 取中间的正方形裁成圆形 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The circle is drawn first, so SRC_IN keeps the bitmap only where the circle is opaque.
		// Example: a 200x100 image gives a 100x100 output drawn at x -50, so its middle 100
		// columns fall inside the circle.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		return output;
	}
}
