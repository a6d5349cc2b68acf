/*
 * Shows the signed-in phone number with its middle four digits masked and opens screens for
 * changing the phone number or the password. The number is reloaded from the saved config in every
 * onResume, so a change made in a child screen shows when the user comes back.
 */
package com.quavivex.upinsong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.upinsong.R;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.tools.CommonUtils;

public class AccountandSecurityActivity extends BaseActivity implements
		View.OnClickListener {
	ImageView image_back; // 返回按钮

	RelativeLayout layout_phone, layout_updatapwd; // 手机号更换,密码修改

	ConfigEntity config;
	String phoneNum; // 手机号
	TextView tv_phonenum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_accountandsecurity);
		findView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		config = MyConfig.LoadConfig(this);
		phoneNum = config.phoneNum; //获取登陆手机号码
		String num = getPhoneNum(phoneNum); //手机中间四位设为*号
		// getPhoneNum returns "" for null, empty or any length other than 11, so in those cases
		// the text view keeps whatever text it had.
		if (num != null && !"".equals(num))
			tv_phonenum.setText(num);
	}

	private void findView() {
		// 返回按钮
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		// 手机号更换
		layout_phone = (RelativeLayout) findViewById(R.id.layout_phone);
		layout_phone.setOnClickListener(this);
		// 密码修改
		layout_updatapwd = (RelativeLayout) findViewById(R.id.layout_updatapwd);
		layout_updatapwd.setOnClickListener(this);

		// 显示登陆手机号码的TextView
		tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
	}

	// 获取手机号:中间四位设为*号
	private String getPhoneNum(String str) {
		if ("".equals(str) || str == null || str.length() != 11) {
			return "";
		}
		// Masks indices 3 to 6 one character at a time, e.g. 12345678901 becomes 123****8901.
		String temp = CommonUtils.replaceIndex(3, str, "*");
		temp = CommonUtils.replaceIndex(4, temp, "*");
		temp = CommonUtils.replaceIndex(5, temp, "*");
		return CommonUtils.replaceIndex(6, temp, "*");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.image_back:
			if (!CommonUtils.isFastDoubleClick()) {
				finish();
			}
			break;
		// 手机号更换
		case R.id.layout_phone:
			if (!CommonUtils.isFastDoubleClick()) {
				Intent intent = new Intent(AccountandSecurityActivity.this,
						InPutPhoneNumActivity.class);
				// 更换 手机号intent传递 "changephone"
				intent.putExtra("type", "changephone");
				startActivityForResult(intent, 2);
			}
			break;
		// 密码修改
		case R.id.layout_updatapwd:
			if (!CommonUtils.isFastDoubleClick()) {
				Intent intent = new Intent(AccountandSecurityActivity.this,
						UpdataPasswordActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		}
	}

}
