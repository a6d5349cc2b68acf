/*
 * Runs the second step of password recovery for a phone number passed in by the caller. A
 * countdown thread lowers backtime once a second and drives the resend-code label through handler
 * messages 302 and 301. Once that label is enabled, tapping it requests a new SMS code. The next
 * button validates the code and both password fields, then sends a double-MD5 hash of the new
 * password with its strength score to findPwd. Network calls run on new threads, store their
 * result in back or findpwd_back, and then post message 1, 4 or 0 so the handler acts on the UI
 * thread.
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
import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.back.system.GetCaptchaBack;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.tools.AndroidUtil;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;

public class FindPassWordActivity extends BaseActivity implements View.OnClickListener{

	ImageView image_back ;
	
	EditText edit_jiaoyan ;
	
	EditText edit_pwd ;
	
	EditText edit_queren ;
	
	RelativeLayout layout_next ;
	
	TextView tv_jiaoyan_c ;

	/**
	 * backtime is the seconds left in the running countdown and is shared by the countdown thread
	 * and the handler; secoundtime is the starting value read from the intent and reused on each
	 * reset.
	 */
	private int backtime=120;
	private int secoundtime=120;
	String phoneNum="";
	
	GetCaptchaBack back =null ; //获取验证码
	
	StatusBack findpwd_back = null ;
	
	ConfigEntity config ;


	/**
	 * Dispatches on what: 0 for any non-200 reply, 1 for a code request, 4 for the reset, 301 when
	 * the countdown reaches zero and 302 for each remaining second.
	 */
	Handler handler = new Handler ( new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			
			case 0 :
				cancelProgressDialog();
				String message = (String)msg.obj;
				if(message!=null && !"".equals(message)){
					ToastUtil.show(FindPassWordActivity.this, message);
				}
				// Both requests route their non-200 replies here, so a failed reset also
				// re-enables the resend label, even while a countdown may still be running.
				setTextV();
				break;
			case 1 :   //获取验证码成功
				cancelProgressDialog();
				
				if ( back!=null){
					if(back.getStatus()==1){
						tv_jiaoyan_c.setEnabled(false);
						// 倒计时还在走(出错后可提前重发)就只重置, 不再开第二个
						boolean counting = backtime > 0;
						// With secoundtime 60 and 20 seconds left, backtime jumps back to 60 and
						// the thread already running keeps counting from there.
						backtime = secoundtime ;
						if(!counting){
							Daojishi();
						}
					}else{
						String strs = back.getMessage() ;
						if(strs!=null && !"".equals(strs)){
							ToastUtil.show(FindPassWordActivity.this, strs);
						}
						setTextV();
					}
				}
				break ;
				
			case 301 : //倒计时结束

				setTextV();
				break ;
			case 302 : //倒计时计时
				// Reads backtime when the message is handled, not when it was sent, so the shown
				// number can already be lower.
				tv_jiaoyan_c.setText(backtime+"秒后重新获取");
				tv_jiaoyan_c.setTextColor(getResources().getColor(R.color.light_black2));
				break;
			case 4 :
				cancelProgressDialog();
				if(findpwd_back!=null){
					if(findpwd_back.getStatus()==1){
						//保存手机号到配置表
						config = MyConfig.LoadConfig(FindPassWordActivity.this);
						config.phoneNum = phoneNum ;
						MyConfig.SaveConfig(FindPassWordActivity.this, config);
						ToastUtil.show(FindPassWordActivity.this, "找回成功");
						// This activity is not finished here; LogonActivity opens on top of it
						// with the from extra set.
						Intent intent_login = new Intent(FindPassWordActivity.this,LogonActivity.class);
						intent_login.putExtra("from", "TabHomeActivity");
						startActivity(intent_login);
					}else{
						String strs = findpwd_back.getMessage();
						if(strs!=null && !"".equals(strs)){
							ToastUtil.show(FindPassWordActivity.this, strs);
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
		setContentView(R.layout.activity_findpassword);
		loadProgressDialog("请稍候...");

		// init must run before findView, because findView shows backtime and starts the countdown
		// with the value init reads from the intent.
		init();
		findView();
		// 获取配置文件
		config = MyConfig.LoadConfig(this);
	}
	
	private void findView(){
		
		image_back  = (ImageView)findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		
		edit_jiaoyan = (EditText)findViewById(R.id.edit_jiaoyan);
		
		edit_pwd = (EditText)findViewById(R.id.edit_pwd);
		
		edit_queren = (EditText)findViewById(R.id.edit_queren);
		
		tv_jiaoyan_c =(TextView)findViewById(R.id.tv_jiaoyan_c);
		tv_jiaoyan_c.setOnClickListener(this);
		tv_jiaoyan_c.setEnabled(false);
		// The label starts disabled with the full count and becomes tappable only through
		// setTextV.
		tv_jiaoyan_c.setText(backtime+"秒后重新获取");
		
		Daojishi();
		
		layout_next  = (RelativeLayout)findViewById(R.id.layout_next);
		layout_next.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.image_back :
			if(!CommonUtils.isFastDoubleClick())finish();
			break ;
		case R.id.tv_jiaoyan_c :
			if(!CommonUtils.isFastDoubleClick()){
				showDialog();
				// When offline, the message from the last code reply is shown if there is one,
				// otherwise the generic network warning.
				if (NetWorkUtil.isNetworkAvailable(FindPassWordActivity.this)) {
					// phoneNum comes from the intent and cannot be edited on this screen; 2 is
					// passed to the API as given.
					upData(phoneNum,AndroidUtil.getDeviceId(this));
				} else {
					cancelProgressDialog();
					if(back!=null){
						String strs = back.getMessage() ;
						if(strs!=null && !"".equals(strs)){
							ToastUtil.show(FindPassWordActivity.this, strs);
						}
					}else{
						ToastUtil.show(FindPassWordActivity.this, R.string._CHECKNETWORK);
					}
				}
			}
			break ;
		case R.id.layout_next :
			if(!CommonUtils.isFastDoubleClick()){
				String captcha = edit_jiaoyan.getText().toString().trim();
				String pwd_one = edit_pwd.getText().toString().trim();
				String pwd_two = edit_queren.getText().toString().trim();
				// The checks run in order and stop at the first failure: empty code, empty
				// password, fewer than 6 characters, empty confirmation, mismatch. For example
				// "abc12" stops at the length check.
				if("".equals(captcha)){
					ToastUtil.show(FindPassWordActivity.this, "短信校验码不能为空");
				}else if("".equals(pwd_one)){
					ToastUtil.show(FindPassWordActivity.this, "密码不能为空");
				}else if(pwd_one.length()<6){
					ToastUtil.show(FindPassWordActivity.this, "密码长度至少6位");
				}else if("".equals(pwd_two)){
					ToastUtil.show(FindPassWordActivity.this, "确认不能为空");
				}else if(!pwd_one.equals(pwd_two)){
					ToastUtil.show(FindPassWordActivity.this, "两次输入密码不一致");
				}else{
					showDialog();
					// The strength score is taken from the plain password before hashing, since
					// only the hash and this score are sent.
					int psl = CommonUtils.checkPassWord(pwd_one);//获取密码强度
					
					String pwd =CommonUtils.MD5(CommonUtils.MD5(pwd_one));
					if (NetWorkUtil.isNetworkAvailable(FindPassWordActivity.this)) {
						findPassword(phoneNum,captcha,pwd,psl);
					} else {
						ToastUtil.show(FindPassWordActivity.this, R.string._CHECKNETWORK);
						cancelProgressDialog();
					}
				}
			}
			break ;
		}
	}
	
	private void findPassword(final String account,final String captcha ,final String password ,final int pwsl){
		new Thread() {
			@Override
			public void run() {
				
				ApiUtil.upsApi.system.findPwd(account, captcha, password, pwsl, new ApiCallBack<StatusBack>() {
					
					@Override
					public Handler getHandler() {
						return handler;
					}
					
					@Override
					public void callback(ApiBack<StatusBack> response) {
						// Only HTTP status 200 counts as a reply, and findpwd_back is assigned
						// before the message is sent so the handler finds it set.
						if(response.getStatus().getHttpCode()==200) //请求成功
						{
							findpwd_back = response.getBack() ;
							handler.sendEmptyMessage(4);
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
	private void upData(final String account,final String deviceId) {
		new Thread() {
			@Override
			public void run() {
				ApiUtil.upsApi.system.getCaptcha4FindPwd(account, deviceId,
						2,new ApiCallBack<GetCaptchaBack>(){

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
	
	private void init(){
		//获取手机号
		try{
			phoneNum = getIntent().getStringExtra("phoneNum");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		try{
			// Without a backtime extra both values become 0, so the countdown loop started in
			// findView ends at once without a tick.
			secoundtime =getIntent().getIntExtra("backtime", 0);
			backtime =secoundtime ;
		}catch(Exception ex){
			
		}
	}
	
	private void setTextV(){
		tv_jiaoyan_c.setTextColor(getResources().getColor(R.color.light_black));
		tv_jiaoyan_c.setText("重新获取");
		tv_jiaoyan_c.setEnabled(true);
	}
	
	private void Daojishi(){
		new Thread(new Runnable(){
			public void run(){
				// Each pass sleeps one second and then lowers backtime: starting from 3 it sends
				// 302, 302, then 301 and stops. A reset of backtime from the handler extends this
				// same loop. An interrupt is only logged, and the loop goes on.
				while(backtime>0)
				{
					try {
						Thread.sleep(1000);
						backtime--;
						if(backtime==0){
							Message message=new Message();
							message.what=301;
							handler.sendMessage(message);
						}else{
							Message message=new Message();
							message.what=302;
							handler.sendMessage(message);
						}
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			  }
			}).start();
	}
}
