/*
 * Shows the registered phone number and ends the flow. The back image, the next layout and the
 * hardware back key each set RESULT_OK and finish. UserRegistSecondActivity, which opened this
 * screen for a result, then closes too and passes RESULT_OK on to the first step.
 */
package com.quavivex.upinsong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.upinsong.R;

public class UserRegistOverActivity extends BaseActivity implements
		OnClickListener {
	ImageView image_back;
	TextView tv_phone;
	RelativeLayout layout_next;
	String phoneNum = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_userregistover);
		init();
		findView();
	}

	private void init() {
		try {
			phoneNum = getIntent().getStringExtra("phoneNum");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void findView() {
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		// phoneNum is null when the extra was missing; in that case the layout's text is kept.
		if (!"".equals(phoneNum) && phoneNum != null) {
			tv_phone.setText(phoneNum);
		}
		layout_next = (RelativeLayout) findViewById(R.id.layout_next);
		layout_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			Intent resultIntent = new Intent();
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
			break;
		case R.id.layout_next:
			Intent resultIntentd = new Intent();
			setResult(Activity.RESULT_OK, resultIntentd);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Without this override, back would finish with RESULT_CANCELED and the earlier
		// registration screens would stay open; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent resultIntent = new Intent();
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
