/*
 * Runs the login screen. It prefills the username from the saved config, checks that both fields
 * are filled in, and hashes the password twice. The login request runs on a background thread, and
 * its callback reports back to `handler`. On success the token, phone number and `current` value
 * are stored, and the screen either opens `TabHomeActivity` or just closes. The field `back` is
 * shared state: the callback writes it and message 1 reads it.
 */
package com.quavivex.upinsong.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.system.LoginBack;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;

public class LogonActivity extends BaseActivity implements View.OnClickListener{
	
	ImageView image_back;
	EditText edit_user,edit_pwd;
	RelativeLayout layout_logon,layout_regist,layout_forg;
	private SharedPreferences sharedPrefs;
	LoginBack back=null;
	ConfigEntity config;
	/**
	 * `from` and `current` come from the starting intent. `deviceToken` is read from the
	 * "XMPP_USERNAME" preference and is "" when that key is absent.
	 */
	String from="";String current="0";String phoneNum;String deviceToken="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logon);
		this.loadProgressDialog("登录中,请稍候...");
		config=MyConfig.LoadConfig(this);
		phoneNum=config.phoneNum;
		sharedPrefs = getSharedPreferences("client_preferences", MODE_PRIVATE);
		deviceToken = sharedPrefs.getString("XMPP_USERNAME", "");
		
		init();
		// Must run after `phoneNum` is loaded at the top of `onCreate`, because `findView` uses it
		// for prefilling.
		findView();
	}
	private void init() {
		try{
			from=this.getIntent().getStringExtra("from");
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			// Keeps "0" when the extra is missing, and resets to "0" if reading it throws.
			current=this.getIntent().hasExtra("current")?this.getIntent().getStringExtra("current"):"0";
		}catch(Exception e){
			e.printStackTrace();
			current="0";
		}
	}
	private void findView(){
		image_back=(ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		
		edit_user=(EditText) findViewById(R.id.edit_user);
		if(!"".equals(phoneNum)){
			edit_user.setText(phoneNum);
			// `edit_pwd` is only assigned further down in this method, so focus is posted to the
			// main looper. The runnable therefore runs after `findView` has returned and
			// `edit_pwd` is set.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					edit_pwd.setFocusable(true);
					edit_pwd.setFocusableInTouchMode(true);
					edit_pwd.requestFocus();
				}
			}, 1);
		}
		edit_user.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText e = (EditText)v;
				// Hides the hint while the field has focus and parks it in the view's tag. Losing
				// focus restores it from the tag, so a gain must come before a loss.
				if (hasFocus) {
					String s = e.getHint().toString(); 
					e.setTag(s); 
					e.setHint("");
				} else {
					String s = e.getTag().toString();
					e.setHint(s); 
				}
			}
		});
		edit_pwd=(EditText) findViewById(R.id.edit_pwd);
		edit_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText e = (EditText)v;
				if (hasFocus) {
					String s = e.getHint().toString(); 
					e.setTag(s); 
					e.setHint("");
				} else {
					String s = e.getTag().toString();
					e.setHint(s); 
				}
			}
		});
		

		
		layout_logon=(RelativeLayout) findViewById(R.id.layout_logon);
		layout_logon.setOnClickListener(this);
		layout_regist=(RelativeLayout) findViewById(R.id.layout_regist);
		layout_regist.setOnClickListener(this);
		layout_forg=(RelativeLayout) findViewById(R.id.layout_forg);
		layout_forg.setOnClickListener(this);
	}
	/**
	 * Message 0 is a failed HTTP call, with the error text in `obj`. Message 1 is an HTTP 200
	 * reply whose body has already been stored in `back`.
	 */
	Handler handler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				LogonActivity.this.cancelProgressDialog();
				cancelProgressDialog();
				String str = (String) msg.obj;
				if(str!=null&&!"".equals(str)){
					ToastUtil.show(LogonActivity.this, "登录失败,"+str);
				}
				break;
			case 1:
				LogonActivity.this.cancelProgressDialog();
				if(back!=null){
					// Status 1 means the login was accepted. Any other status only shows the
					// server's message and leaves the screen open.
					if(back.getStatus()==1){
						CommonUtils.closeInput(edit_pwd);
						config=MyConfig.LoadConfig(LogonActivity.this);
						
						//储存当前账号登录信息
						ConfigEntity.token=back.getToken();
						config.phoneNum=edit_user.getText().toString();
						config.current=current;
						
						MyConfig.SaveConfig(LogonActivity.this, config);
						// Only callers that passed "TabHomeActivity" are sent to the home screen.
						// Every other caller just gets this screen finished.
						if("TabHomeActivity".equals(from)){
							Intent intent=new Intent(LogonActivity.this,TabHomeActivity.class);
							LogonActivity.this.startActivity(intent);
						}
						
						
						LogonActivity.this.finish();
					}else{
						String strs=back.getMessage();
						if(strs!=null&&!"".equals(strs)){
							ToastUtil.show(LogonActivity.this, strs);
						}
					}
				}
				break;
			}
			return false;
		}
	});
	private void logon(final String uname, final String pwd) {
		new Thread() {
			public void run() {
				ApiUtil.upsApi.system.login(uname, pwd, 2, deviceToken, new ApiCallBack<LoginBack>() {
					@Override
					public Handler getHandler() {
						return LogonActivity.this.handler;
					}

					@Override
					public void callback(ApiBack<LoginBack> response) {
						if (response.getStatus().getHttpCode() == 200) {
							// Stores the reply in the field before posting message 1, so the
							// handler reads a filled `back`.
							back = response.getBack();
							handler.sendEmptyMessage(1);
						} else {
							Message msg=new Message();
							msg.obj=response.getStatus().getMessage();
							msg.what=0;
							handler.sendMessage(msg);
						}
					}
				});
			}
		}.start();
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		
		switch(v.getId()){
		case R.id.image_back:
			finish();
			break;
		case R.id.layout_logon:
			// `isFastDoubleClick` drops rapid repeat taps, so a second request is not started
			// while one is running.
			if(!CommonUtils.isFastDoubleClick()){
				if("".equals(edit_user.getText().toString())){
					ToastUtil.show(LogonActivity.this, "用户名/手机号不能为空");
					break;
				}
				if("".equals(edit_pwd.getText().toString())){
					ToastUtil.show(LogonActivity.this, "密码不能为空");
					break;
				}
				// Only the password is trimmed before being hashed twice. The username is sent
				// exactly as typed.
				String pwd=CommonUtils.MD5(CommonUtils.MD5(edit_pwd.getText().toString().trim()));	
				showDialog();
				// The dialog is shown before the network check, so the offline branch has to
				// cancel it again.
				if(NetWorkUtil.isNetworkAvailable(this)){
					logon(edit_user.getText().toString(),pwd);
				}else{
					cancelProgressDialog();
					ToastUtil.show(LogonActivity.this, R.string._CHECKNETWORK);
				}
			}
			break;
		case R.id.layout_regist:
			intent=new Intent(LogonActivity.this,UserRegistFirstActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_forg:
			intent=new Intent(LogonActivity.this,InPutPhoneNumActivity.class);
			intent.putExtra("type", "forget");//找回密码
			startActivity(intent);
			break;
		}
	}
}
