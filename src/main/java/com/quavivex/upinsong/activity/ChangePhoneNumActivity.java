/*
 * Second step of changing the account phone number: the user enters the SMS code, can ask for a
 * fresh code, and submits. The number, password and countdown length come from the launching
 * Intent in init. Requests run on background threads through ApiUtil.upsApi.system. Each callback
 * stores its result in a field (back or changeback) and posts a what code to handler, where all UI
 * changes happen. A separate thread ticks backtime down once per second and posts 301 or 302, so
 * the resend button shows the countdown or becomes clickable again.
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

/**
 * 更换手机号 输入验证码
 *
 */
public class ChangePhoneNumActivity extends BaseActivity implements
        View.OnClickListener {

    ImageView image_back;// 返回
    EditText edit_jiaoyan;// 验证码
    TextView tv_jiaoyan_c;// 获取验证码

    RelativeLayout layout_next;// 下一步
    String phoneNum = "";// 手机号
    String pwd = "";// 密码
    TextView tv_phone;
    /**
     * Seconds left before a resend is allowed. The countdown thread decrements it and handler
     * resets it. A value above zero means a countdown thread is still looping.
     */
    private int backtime = 120;// 倒计时
    /**
     * Full countdown length, taken from the "backtime" extra; used to restart the countdown after
     * each successful code request.
     */
    private int secoundtime = 120;// 点击获取验证码时候，传递过来的时间
    /**
     * Result of the last code request. onClick also reads it to show that request's message when
     * the network is down.
     */
    GetCaptchaBack back;// 获取验证码接口
    StatusBack changeback;
    ConfigEntity config;// 本地存储的配置实体类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HmcApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_changephonenum);
        loadProgressDialog("请稍候...");
        // init runs before findView because findView uses phoneNum for the prompt and backtime for
        // the first countdown.
        init();
        findView();
        config = MyConfig.LoadConfig(this);
    }

    /**
     * 更换手机号
     */
    private void updatePhone(final String account, final String captcha) {

        // The request runs off the main thread. On HTTP 200 the body is kept in changeback and
        // code 4 is posted; otherwise the status message goes out with code 0.
        new Thread() {
            public void run() {
                ApiUtil.upsApi.system.updatePhone(account, captcha,
                        new ApiCallBack<StatusBack>() {

                            @Override
                            public Handler getHandler() {
                                return handler;
                            }

                            @Override
                            public void callback(ApiBack<StatusBack> response) {
                                if (response.getStatus().getHttpCode() == 200) {
                                    changeback = response.getBack();
                                    handler.sendEmptyMessage(4);
                                } else {
                                    Message msg = new Message();
                                    msg.obj = response.getStatus()
                                            .getMessage();
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                }
                            }
                        });

            }
        }.start();
    }

    private void findView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(this);

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        if (!"".equals(phoneNum) && phoneNum != null) {
            tv_phone.setText("请输入" + phoneNum + "收到的短信校验码");
        }

        edit_jiaoyan = (EditText) findViewById(R.id.edit_jiaoyan);

        tv_jiaoyan_c = (TextView) findViewById(R.id.tv_jiaoyan_c);
        tv_jiaoyan_c.setOnClickListener(this);
        // Resend starts disabled, and the countdown begins at once from the backtime passed in.
        tv_jiaoyan_c.setEnabled(false);// 刚进来的时候，获取验证码不可点击
        tv_jiaoyan_c.setText(backtime + "秒后重发");
        Daojishi();

        tv_phone = (TextView) findViewById(R.id.tv_phone);

        layout_next = (RelativeLayout) findViewById(R.id.layout_next);
        layout_next.setOnClickListener(this);

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:// 返回
                if (CommonUtils.isFastDoubleClick()) {
                } else {
                    finish();
                }

                break;
            case R.id.tv_jiaoyan_c:// 获取验证码
                if (CommonUtils.isFastDoubleClick()) {
                } else {
                    showDialog();
                    // With a network, a new code is requested for phoneNum with device type 2 and
                    // pwd. Without one, the last request's message is shown if there was one;
                    // otherwise a generic network-check toast appears.
                    if (NetWorkUtil.isNetworkAvailable(this)) {

                        getCaptcha4UpPhone(phoneNum,
                                AndroidUtil.getDeviceId(this), 2, pwd);
                    } else if (back == null) {
                        cancelProgressDialog();
                        ToastUtil.show(this, R.string._CHECKNETWORK);
                    } else {
                        cancelProgressDialog();
                        try {
                            String strs = back.getMessage();
                            if (strs != null && !"".equals(strs)) {
                                ToastUtil.show(ChangePhoneNumActivity.this,
                                        strs);
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }
                }

                break;
            case R.id.layout_next:// 下一步
                if (CommonUtils.isFastDoubleClick()) {
                } else {
                    // The code is trimmed, so input of only spaces counts as empty and no request
                    // is sent.
                    String captcha = edit_jiaoyan.getText().toString().trim();
                    if ("".equals(captcha)) {
                        ToastUtil.show(this, "短信校验码不能为空");
                    } else {
                        showDialog();
                        if (NetWorkUtil
                                .isNetworkAvailable(ChangePhoneNumActivity.this)) {
                            updatePhone(phoneNum, captcha);
                        } else {
                            cancelProgressDialog();
                            ToastUtil.show(ChangePhoneNumActivity.this,
                                    R.string._CHECKNETWORK);
                        }
                    }
                }

                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCaptcha4UpPhone(final String phone, final String imei,
                                    final int deviceType, final String pwd) {

        // Works like updatePhone: success stores the body in back and posts 3, and failure posts
        // the status message with code 0.
        new Thread() {
            public void run() {
                ApiUtil.upsApi.system.getCaptcha4UpPhone(phone, imei, deviceType, pwd,
                        new ApiCallBack<GetCaptchaBack>() {

                            @Override
                            public Handler getHandler() {
                                return handler;
                            }

                            @Override
                            public void callback(
                                    ApiBack<GetCaptchaBack> response) {
                                if (response.getStatus().getHttpCode() == 200) {
                                    back = response.getBack();
                                    handler.sendEmptyMessage(3);
                                } else {
                                    Message msg = new Message();
                                    msg.obj = response.getStatus()
                                            .getMessage();
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                }
                            }
                        });

            }
        }.start();

    }

    /**
     * Created as a field while the activity is constructed, so it is bound to the main thread's
     * looper and every case below runs on the UI thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Any HTTP failure closes the loading dialog, shows the server text and
                    // re-enables resend at once. If the countdown thread is still running, it
                    // keeps rewriting the label each second.
                    cancelProgressDialog();
                    String strs = (String) msg.obj;
                    if (strs != null && !"".equals(strs)) {

                        ToastUtil.show(ChangePhoneNumActivity.this, strs);
                    }
                    setTextV();
                    break;
                case 3:// 获取验证码
                    cancelProgressDialog();
                    if (back != null) {
                        // On success, resend is disabled again. Example with secoundtime 120: if
                        // an earlier error left the timer at 45, backtime jumps back to 120 and
                        // the same thread keeps counting. If the timer had reached 0, its thread
                        // has exited, so Daojishi starts a new one.
                        if (back.getStatus() == 1) {// 请求成功
                            tv_jiaoyan_c.setEnabled(false);
                            // 倒计时还在走(出错后可提前重发)就只重置, 不再开第二个
                            boolean counting = backtime > 0;
                            backtime = secoundtime;
                            if (!counting) {
                                Daojishi();
                            }
                        } else {
                            // A status other than 1 shows the server's message and makes resend
                            // available again.
                            String strs1 = back.getMessage();
                            if (strs1 != null && !"".equals(strs1)) {

                                ToastUtil.show(ChangePhoneNumActivity.this,
                                        strs1);
                            }
                            setTextV();
                        }
                    }
                    break;
                case 4:// 更换手机号结果
                    cancelProgressDialog();
                    if (changeback != null) {
                        // Status 1 means the change succeeded. The stored config is reloaded
                        // rather than reusing the copy from onCreate, then phoneNum is written,
                        // RESULT_OK is returned to the caller and the screen closes.
                        if (changeback.getStatus() == 1) {
                            config = MyConfig
                                    .LoadConfig(ChangePhoneNumActivity.this);
                            config.phoneNum = phoneNum;
                            MyConfig.SaveConfig(ChangePhoneNumActivity.this,
                                    config);
                            ToastUtil.show(ChangePhoneNumActivity.this, "修改成功");
                            Intent resultIntent = new Intent();

                            setResult(RESULT_OK, resultIntent);
                            finish();
                        } else {

                            // On failure the screen stays open with the server's message, and the
                            // resend button is left as it was.
                            String strs1 = changeback.getMessage();
                            if (strs1 != null && !"".equals(strs1)) {
                                ToastUtil.show(ChangePhoneNumActivity.this,
                                        strs1);
                            }
                        }
                    }

                    break;
                case 301:// 可重发
                    setTextV();
                    break;
                case 302:// 倒计时
                    tv_jiaoyan_c.setText(backtime + "秒后重发");
                    tv_jiaoyan_c.setTextColor(getResources().getColor(
                            R.color.light_black2));
                    break;
            }

            return false;
        }
    });

    private void init() {
        try {
            // Each extra is read in its own try, so one failing read does not stop the others. A
            // missing phone number or pwd becomes null, and a missing "backtime" sets both
            // counters to 0.
            phoneNum = getIntent().getStringExtra("phoneNum");
        } catch (Exception e) {

            e.printStackTrace();
        }
        try {
            secoundtime = getIntent().getIntExtra("backtime", 0);
            backtime = secoundtime;
        } catch (Exception e) {

            e.printStackTrace();
        }
        try {
            pwd = getIntent().getStringExtra("pwd");
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * 设置文字
     */
    private void setTextV() {
        // Shared by the error paths and the end of the countdown: restores the normal colour and
        // text and makes the button clickable.
        tv_jiaoyan_c.setTextColor(getResources().getColor(R.color.light_black));
        tv_jiaoyan_c.setText("重新获取");
        tv_jiaoyan_c.setEnabled(true);
    }

    /**
     * 点击获取验证码后的倒计时
     */
    private void Daojishi() {
        // One tick per second: backtime is decremented after each sleep. Code 302 redraws the
        // label, and code 301 at zero restores resend. Example from 2: after one second, 1 gives
        // 302 and the label reads "1秒后重发"; after the next, 0 gives 301 and the loop ends. An
        // interruption skips that decrement and the loop sleeps again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (backtime > 0) {
                    try {
                        Thread.sleep(1000);
                        backtime--;
                        if (backtime == 0) {
                            Message message = new Message();
                            message.what = 301;
                            handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 302;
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
