/*
 * Shows a fixed layout and registers itself in the application's activity list. The back image
 * closes the screen unless the tap comes within 500 ms of the previous tap that the shared click
 * throttle accepted.
 */
package com.quavivex.upinsong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quavivex.upinsong.R;
import com.quavivex.upinsong.tools.CommonUtils;

/**
 * 版权信息
 */
public class CopyrightActivity extends BaseActivity implements View.OnClickListener {
	ImageView image_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_copyright);
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.image_back && !CommonUtils.isFastDoubleClick()) {
			finish();
		}
	}
}
