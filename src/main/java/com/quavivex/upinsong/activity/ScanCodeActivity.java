/*
 * Scans for a barcode on the main thread while the screen is in the foreground. onResume posts the
 * scan runnable, which decodes one frame from getPicture. If no code is found, it shows a hint and
 * reposts itself 300 ms later. The first barcode read opens ScanCodeResultListActivity with the
 * text under "barcode" and closes this screen. onPause removes the pending runnable, so no
 * decoding runs while paused.
 */
package com.quavivex.upinsong.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.stub.CameraStandIn;
import com.quavivex.upinsong.tools.CommonUtils;

/**
 * 扫描商品条码，识别后打开扫码结果列表
 */
public class ScanCodeActivity extends BaseActivity implements View.OnClickListener {
	ImageView image_back;
	TextView tv_hint;
	Handler handler = new Handler();
	Runnable scan = new Runnable() {
		@Override
		public void run() {
			String barcode = decode(CameraStandIn.getPicture());
			if (barcode == null) {
				tv_hint.setText("未识别到条码，请将条码对准扫描框");
				// Reposting this same object is what forms the loop, and it is also why
				// removeCallbacks(scan) in onPause can cancel it.
				handler.postDelayed(this, 300);
				return;
			}
			Intent intent = new Intent(ScanCodeActivity.this, ScanCodeResultListActivity.class);
			intent.putExtra("barcode", barcode);
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_scancode);
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(scan);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(scan);
	}

	/** 识别一帧画面中的条码，没有则返回null */
	private String decode(Bitmap frame) {
		if (frame == null) {
			return null;
		}
		int width = frame.getWidth(), height = frame.getHeight();
		// Holds one ARGB int per pixel, e.g. 640x480 gives 307,200 entries. Passing width as the
		// stride packs the rows with no gaps.
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.image_back && !CommonUtils.isFastDoubleClick()) {
			finish();
		}
	}
}
