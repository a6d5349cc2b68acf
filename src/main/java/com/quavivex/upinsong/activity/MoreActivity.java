/*
 * Settings screen. It toggles the saved `isSaveFlow` flag, shows and clears the image cache under
 * external storage, opens the about and after-sales screens, and logs out. `onResume` measures the
 * cache into `file` and `size`, and the clear action reads both. `deleteFile` posts message 1 to
 * `handler`, which blanks the size label. Logging out clears the config, sends a logout request in
 * the background and opens the login screen.
 */
package com.quavivex.upinsong.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.StatusBack;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.imagedown.ImageLoader;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.widget.MyDialog;

import java.io.File;
import java.text.DecimalFormat;

public class MoreActivity extends BaseActivity implements View.OnClickListener{

	ImageView image_back;
	private SharedPreferences sharedPrefs;
	RelativeLayout layout_about,layout_clear,layoutuser,layout_out;
	/**
	 * `getFileSize` fills these on every `onResume`. `size` holds megabytes as text, such as
	 * "1.50", and stays "" if the cache folder has never existed.
	 */
	private File file;private String size =""; 
	TextView tv_size;
	ToggleButton but_toggle;
	ConfigEntity config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_more);
		sharedPrefs = getSharedPreferences("client_preferences", MODE_PRIVATE);
		config=MyConfig.LoadConfig(this);
		findView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getFileSize();
	}

	private void findView() {
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		
		tv_size = (TextView) findViewById(R.id.tv_size);
		
		but_toggle = (ToggleButton) findViewById(R.id.but_toggle);
		but_toggle.setChecked(config.isSaveFlow);
		but_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView,
	                boolean isChecked) {
	        	// Reloads the config before changing it, so the save is based on the stored values
	        	// rather than the copy from `onCreate`.
	        	config=MyConfig.LoadConfig(MoreActivity.this);
	            if(isChecked){
	                config.isSaveFlow=true;
	            }else{
	                config.isSaveFlow=false;
	            }
	            MyConfig.SaveConfig(MoreActivity.this, config);
	        }
	    });  
		
		layout_about = (RelativeLayout) findViewById(R.id.layout_about);
		layout_about.setOnClickListener(this);
		layout_clear = (RelativeLayout) findViewById(R.id.layout_clear);
		layout_clear.setOnClickListener(this);
		layoutuser = (RelativeLayout) findViewById(R.id.layoutuser);
		layoutuser.setOnClickListener(this);
		layout_out = (RelativeLayout) findViewById(R.id.layout_out);
		layout_out.setOnClickListener(this);
	}

	/** 注销账户 */
	private void removeAccount() {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.remove("XMPP_USERNAME");
		editor.remove("XMPP_PASSWORD");
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.image_back:
			if(!CommonUtils.isFastDoubleClick()){
				finish();
			}
			break;
		case R.id.layout_clear:
			if(!CommonUtils.isFastDoubleClick()){
				// `ImageLoader` clears its cache first. If `size` is "" or "0", only "0M" is
				// reported and `file` is left alone.
				ImageLoader loader = new ImageLoader(this);
				loader.clearCache();
				if("".equals(size)){
					showdilogTishi("成功清除缓存0M");
				}else{
					if("0".equals(size)||"".equals(size)){
						showdilogTishi("成功清除缓存0M");
					}else{
						showdilogTishi("成功清除缓存"+size+"M");
						// Setting `size` to "0" makes a second tap before the next `onResume`
						// report 0M and skip deleting again.
						size="0";
						deleteFile(file);
					}
				}
			}
			break;
		case R.id.layoutuser:
			if(!CommonUtils.isFastDoubleClick()){
				intent=new Intent(this,AftesalesActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_about:
			if(!CommonUtils.isFastDoubleClick()){
				intent=new Intent(this,AboutActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_out:
			if(!CommonUtils.isFastDoubleClick()){
				config=MyConfig.LoadConfig(this);
				// The config is cleared before logging out and starting the login screen.
				MyConfig.ClearConfig(this);
				logout();
				//清空登录信息
				intent=new Intent(this,LogonActivity.class);
				// "TabHomeActivity" makes a later successful login reopen the home screen, and
				// `current` is reset to "0".
				intent.putExtra("from", "TabHomeActivity");
				intent.putExtra("current", "0");
				startActivity(intent);
				finish();
			}
			break;
		}
	}
	//删除文件
	public void deleteFile(File file) {
	    // Deletes depth-first, because `File.delete` removes a directory only when it is empty.
	    // Message 1 is posted once for each existing file or folder visited, and each one blanks
	    // `tv_size`.
	    if (file.exists()) {//判断文件是否存在
	         if (file.isFile()) {//判断是否是文件
	            file.delete();//删除文件
	        } else if (file.isDirectory()) {//否则如果它是一个目录
	            File[] files = file.listFiles();//声明目录下所有的文件 files[];
	            for (int i = 0;i < files.length;i ++) {//遍历目录下所有的文件
	                this.deleteFile(files[i]);//把每个文件用这个方法进行迭代
	            }
	        }
	        file.delete();//删除文件夹
	        Message msg=new Message();
			msg.what=1;
			handler.sendMessage(msg);
		}
	}
	/**
	 * Only message 1 is handled; it clears the size label after a deletion.
	 */
	Handler handler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				tv_size.setText("");
				break;
			}
			return false;
		}
	});
	private void showdilogTishi(String message){
		MyDialog.Builder customBuilder = new MyDialog.Builder(MoreActivity.this);
		customBuilder.setMessage(message);
		final Dialog dialog4 =customBuilder.createDlalog_NoButton();
		dialog4.show();
	    // The confirmation dialog has no buttons and is dismissed after 1000 ms.
	    new Handler().postDelayed(new Runnable(){  
            public void run() {  
            	dialog4.dismiss();
            	}  
            }, 1000);
	}
	private void getFileSize(){
		// Gives two decimals with at least one integer digit: for example 1.5 becomes "1.50" and
		// 0.001 becomes "0.00".
		DecimalFormat df = new DecimalFormat("######0.00");   
		file=new File(Environment.getExternalStorageDirectory(),"/upingsong/data/LazyList");
		double blockSize = 0;
		try {
		        // When the folder is missing, both `size` and the label keep their previous
		        // values.
		        if (file.exists()) {//判断文件是否存在
		            blockSize = getDirSize(file);//获取文件大小
		            size=df.format(blockSize);
		            // A size that rounds to "0.00" shows an empty label instead of "0.00M".
		            if("0.00".equals(size)){
		            	tv_size.setText("");
		            }else{
		            	tv_size.setText(size+"M");
		            }
		        }
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
	}
	public static double getDirSize(File file) {
		double size = 0;
        if (file.exists()) {
        	if (file.isDirectory()) {
                for (File f : file.listFiles()) {
                	size += getDirSize(f);
                }
            }else{
            	// Converts bytes to megabytes: 1572864 / 1024 / 1024 = 1.5.
            	size=((double)file.length()/1024)/1024;
            }
        } else {
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
            // A path that does not exist counts as 0, so recursion over missing entries adds
            // nothing.
            return 0.0;
        }
        return size;
    }
	private void logout() {
		new Thread() {
			public void run() {
				// The logout reply is ignored, so the screen changes whatever the server answers.
				ApiUtil.upsApi.system.logout(new ApiCallBack<StatusBack>() {
					@Override
					public Handler getHandler() {
						return handler;
					}
					@Override
					public void callback(ApiBack<StatusBack> response) {
					}
				});
			}
		}.start();
	}
}
