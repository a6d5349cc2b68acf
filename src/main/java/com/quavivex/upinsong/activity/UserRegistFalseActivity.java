/*
 * Displays the phone number from the "phoneNum" extra on a screen that UserRegistFirstActivity
 * opens when the captcha reply has status -1; the back image and the next layout both just close
 * it and return no result.
 */
package com.quavivex.upinsong.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.upinsong.R;

public class UserRegistFalseActivity extends BaseActivity implements
		OnClickListener {
	ImageView image_back;
	TextView tv_phone;
	RelativeLayout layout_next;
	String phoneNum = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_userregistfalse);
		init();
		findView();
	}

	/**
	 * getStringExtra returns null when the extra is absent, so phoneNum may be null after this.
	 */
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
		// The null check matters here; on a null or empty number the layout's own text stays in
		// place.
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
			finish();
			break;
		case R.id.layout_next:
			finish();
			break;
		default:
			break;
		}
	}

}
