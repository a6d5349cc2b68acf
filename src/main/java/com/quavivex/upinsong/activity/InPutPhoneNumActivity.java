/*
 * Collects a phone number as the first step of one of two flows picked by the type extra. For
 * "forget" it requests a password-recovery SMS code and opens FindPassWordActivity with the number
 * and the countdown seconds from the reply. For "changephone" it also takes the current password,
 * sends its double-MD5 hash with the new number to request a change-phone code, and opens
 * ChangePhoneNumActivity for a result. It finishes itself when that screen returns RESULT_OK.
 * Requests run on new threads whose callbacks store back or state_back and post message 1, 3 or 0
 * to the handler.
 */
package com.quavivex.upinsong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.system.GetCaptchaBack;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.tools.AndroidUtil;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;

public class InPutPhoneNumActivity extends BaseActivity implements View.OnClickListener{
	
	ImageView image_back ;

	RelativeLayout layout_next,layout_pwd ;
	
	EditText edit_user,edit_pwd ;
	
	TextView tv_title;
	
	int start = 3 ;
	
	int end=5 ; 
	
	GetCaptchaBack back =null ; //获取验证码
	GetCaptchaBack state_back ; // 修改手机号首先效验密码
	String phoneNum="";
	
	String type = "" ; // forget 找回密码 changephone 修改手机号
	
	/**
	 * Runs on the UI thread: 0 shows a non-200 error message, 1 handles the recovery-code reply
	 * and 3 the change-phone reply, and each case first hides the progress dialog.
	 */
	Handler handler = new Handler ( new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			
			case 0 :
				cancelProgressDialog();
				try {
					String message = (String)msg.obj;
					if(message!=null && !"".equals(message)){
						ToastUtil.show(InPutPhoneNumActivity.this, message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1 :   //获取验证码成功
				cancelProgressDialog();
				if ( back!=null){
					if(back.getStatus()==1){
						//跳转
						Intent intent = new Intent(InPutPhoneNumActivity.this,FindPassWordActivity.class);
						intent.putExtra("phoneNum", phoneNum);
						// FindPassWordActivity reads this extra with getIntExtra and uses it as
						// the start of its countdown.
						intent.putExtra("backtime", back.getSecond());
						startActivity(intent);
					}else{
						String strs = back.getMessage() ;
						if(strs!=null && !"".equals(strs)){
							ToastUtil.show(InPutPhoneNumActivity.this, strs);
						}
					}
				}
				break ;
				
			case 3 ://修改手机号获取验证码正确回调
				cancelProgressDialog();
				if(state_back!=null){
					if(state_back.getStatus()==1){
						//跳转
						Intent intent = new Intent(InPutPhoneNumActivity.this,ChangePhoneNumActivity.class);
						intent.putExtra("phoneNum", phoneNum);
						intent.putExtra("backtime", state_back.getSecond());
						// msg.obj here holds the double-MD5 hash that getCaptcha4UpPhone placed
						// there, not the typed password.
						intent.putExtra("pwd", (String)msg.obj);
						// Request code 1 is not checked in onActivityResult, so any RESULT_OK
						// reply closes this screen.
						startActivityForResult(intent,1);
						
					}else{
						try {
							String strs = state_back.getMessage() ;
							if(strs!=null && !"".equals(strs)){
								ToastUtil.show(InPutPhoneNumActivity.this, strs);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break ;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_inputphonenum);
		// init runs before findView, because findView picks the title and the password row by
		// type.
		init();
		findView();
		loadProgressDialog("请稍候...");
	}
	
	private void init(){
		// If the extra is missing, type is null, neither branch in findView or onClick matches,
		// and the next button only validates the number.
		type = getIntent().getStringExtra("type");
	}
	
	private void findView(){
		
		image_back = (ImageView)findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		
		//editext获取焦点变化
		
		edit_user = (EditText)findViewById(R.id.edit_user);
		// Moves the hint into the view's tag on focus and puts it back on blur; a blur always
		// follows a focus, so the tag is set by then. Because the hint is read at focus time, the
		// changephone hint set later in findView is the one kept.
		edit_user.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText edt=(EditText) v;
				if (hasFocus) {
				//获取焦点，获取tag中的提示，并清空提示
				String hit=edt.getHint().toString();
				edt.setTag(hit);
				edt.setHint("");
				} else {
				//失去焦点，从tag中取出提示并恢复
				String hit=edt.getTag().toString();
				edt.setHint(hit);
				}
			
			}
		});
		
		edit_pwd = (EditText)findViewById(R.id.edit_pwd);
		
		
		layout_next = (RelativeLayout)findViewById(R.id.layout_next);
		layout_pwd = (RelativeLayout)findViewById(R.id.layout_pwd);
		layout_next.setOnClickListener(this);
		
		tv_title  = (TextView)findViewById(R.id.tv_title);
		
		if("forget".equals(type)){
			tv_title.setText("找回密码");
			layout_pwd.setVisibility(View.GONE);
		}else if("changephone".equals(type)){
			tv_title.setText("修改手机");
			layout_pwd.setVisibility(View.VISIBLE);
			edit_user.setHint("请输入新手机号码");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.image_back :
			finish();
			break ;
		case R.id.layout_next :
			if(!CommonUtils.isFastDoubleClick()){
			// The number is trimmed and must be non-empty and pass isMobileNO before either flow
			// runs.
			if("".equals(edit_user.getText().toString().trim())){
				ToastUtil.show(InPutPhoneNumActivity.this, "手机号不能为空");
			}else if(!CommonUtils.isMobileNO(edit_user.getText().toString().trim())){
				ToastUtil.show(InPutPhoneNumActivity.this, "手机号格式错误");
			}else{
				phoneNum = edit_user.getText().toString().trim();
				if("forget".equals(type)){
					// 下一步
					showDialog();
					if (NetWorkUtil.isNetworkAvailable(InPutPhoneNumActivity.this)) {
						upData(phoneNum,AndroidUtil.getDeviceId(this));
					} else {
						ToastUtil.show(InPutPhoneNumActivity.this, R.string._CHECKNETWORK);
						cancelProgressDialog();
					}
					
				}else if("changephone".equals(type)) //修改手机号需要校验密码
				{
					// The password is not trimmed, so leading or trailing spaces count as part of
					// it.
					String pwd = edit_pwd.getText().toString();
					if("".equals(pwd)){
						ToastUtil.show(InPutPhoneNumActivity.this, "密码不能为空");
					}else if("".equals(edit_user.getText().toString().trim())){
						ToastUtil.show(InPutPhoneNumActivity.this, "手机号不能为空");
					}else if(!CommonUtils.isMobileNO(edit_user.getText().toString().trim())){
						ToastUtil.show(InPutPhoneNumActivity.this, "手机号格式错误");
					}else{
						showDialog();
						if (NetWorkUtil.isNetworkAvailable(InPutPhoneNumActivity.this)) {
							// The hash is built the same way as in FindPassWordActivity: MD5
							// applied to the MD5 of the text.
							String  password =CommonUtils.MD5(CommonUtils.MD5(pwd));
							getCaptcha4UpPhone(phoneNum,AndroidUtil.getDeviceId(this),2,password);
						} else {
							ToastUtil.show(InPutPhoneNumActivity.this, R.string._CHECKNETWORK);
							cancelProgressDialog();
						}
					}
				}
				// The keyboard is closed for both flows, including when the password check above
				// fails.
				CommonUtils.closeInput(edit_user);
				CommonUtils.closeInput(edit_pwd);
			 }
			}
			break ;
		}
	}
	
	private void upData(final String account,final String deviceId) {
		new Thread() {
			@Override
			public void run() {
				
				// 2 is passed to the API as given, the same value FindPassWordActivity sends when
				// it asks for a new code.
				ApiUtil.upsApi.system.getCaptcha4FindPwd(account, deviceId, 2, new ApiCallBack<GetCaptchaBack>(){

					@Override
					public Handler getHandler() {
						return handler ;
					}

					@Override
					public void callback(
							ApiBack<GetCaptchaBack> response) {
						if(response.getStatus().getHttpCode()==200) //请求成功
						{
							back = response.getBack() ;
							handler.sendEmptyMessage(1);
						}else
						{
							Message msg = new Message() ;
							msg.obj = response.getStatus().getMessage() ;
							msg.what = 0 ;
							handler.sendMessage(msg) ;
						}
					}
				});
			}
		}.start();
	}
	
	
	private void getCaptcha4UpPhone(final String account,final String device,final int deviceType,final String password) {
		new Thread() {
			@Override
			public void run() {
				ApiUtil.upsApi.system.getCaptcha4UpPhone(account, device, deviceType, password, new ApiCallBack<GetCaptchaBack>(){

					@Override
					public Handler getHandler() {
						return handler ;
					}

					@Override
					public void callback(ApiBack<GetCaptchaBack> response) {
						if(response.getStatus().getHttpCode()==200) //请求成功
						{
							// state_back is assigned before the message is sent, and the hash
							// travels in msg.obj so case 3 can pass it on.
							state_back = response.getBack() ;
							Message msg = new Message() ;
							msg.obj = password ;
							msg.what = 3 ;
							handler.sendMessage(msg);
						}else
						{
							Message msg = new Message() ;
							msg.obj = response.getStatus().getMessage() ;
							msg.what = 0 ;
							handler.sendMessage(msg) ;
						}
					}
					
				});
			}
		}.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//返回成功后，销毁当前页面
		if(RESULT_OK==resultCode)
		{
			finish();
		}
	}

}
