/*
 * Changes the user's password: onClick checks the three fields, applies CommonUtils.MD5 twice to
 * both old and new password and, when the network is up, updataPassword calls the API on a
 * background thread. The API callback either stores the result in findpwd_back and posts message
 * 4, or posts message 0 carrying the error text, to the handler, which closes the progress dialog
 * and then finishes with RESULT_OK or shows the message.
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

import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.back.common.ChangeTokenStatusBack;
import com.obmemex.android.ups.back.system.GetCaptchaBack;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;

/**
 * 修改密码
 *
 */
public class UpdataPasswordActivity extends BaseActivity implements View.OnClickListener {
    ImageView image_back;
    EditText edit_oldpwd, edit_pwd, edit_queren;
    RelativeLayout layout_next;
    GetCaptchaBack back = null;
    /**
     * Written by the API callback just before message 4 is posted and read by the handler when it
     * processes that message.
     */
    StatusBack findpwd_back = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HmcApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_updatapassword);
        // The progress dialog is set up here with its wait text; the submit path shows it and
        // every outcome cancels it.
        loadProgressDialog("请稍候...");
        findView();

    }

    private void findView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        edit_oldpwd = (EditText) findViewById(R.id.edit_oldpwd);
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);
        edit_queren = (EditText) findViewById(R.id.edit_queren);
        layout_next = (RelativeLayout) findViewById(R.id.layout_next);
        layout_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                // 防止快速点击
                if (!CommonUtils.isFastDoubleClick()) {
                    finish();
                }
                break;
            case R.id.layout_next:
                // 防止快速点击
                if (!CommonUtils.isFastDoubleClick()) {
                    // Fields are trimmed, so spaces alone count as empty; the checks run in order
                    // and only the first failure is shown, e.g. a new password "abc12" stops at
                    // the 6-character rule.
                    String oldpwd = edit_oldpwd.getText().toString().trim();
                    String pwd_one = edit_pwd.getText().toString().trim();
                    String pwd_two = edit_queren.getText().toString().trim();
                    if ("".equals(oldpwd)) {
                        ToastUtil.show(this, "旧密码不能为空");
                    } else if ("".equals(pwd_one)) {
                        ToastUtil.show(this, "新密码不能为空");
                    } else if (pwd_one.length() < 6) {
                        ToastUtil.show(this, "密码长度至少6位");
                    } else if ("".equals(pwd_two)) {
                        ToastUtil.show(this, "确认不能为空");
                    } else if (!pwd_one.equals(pwd_two)) {
                        ToastUtil.show(this, "两次输入密码不一致");
                    } else {
                        showDialog();
                        // checkPassWord is run on the plain new password, before hashing, and its
                        // int is sent to the API as pwsl.
                        int psl = CommonUtils.checkPassWord(pwd_one);
                        String pwd = CommonUtils.MD5(CommonUtils.MD5(pwd_one));
                        String old_pwd = CommonUtils.MD5(CommonUtils.MD5(oldpwd));
                        // Without a network no callback will arrive, so the dialog is cancelled
                        // here.
                        if (NetWorkUtil.isNetworkAvailable(this)) {
                            updataPassword(old_pwd, pwd, psl);
                        } else {
                            cancelProgressDialog();
                            ToastUtil.show(UpdataPasswordActivity.this, R.string._CHECKNETWORK);
                        }
                    }
                }
                break;
        }
    }

    private void updataPassword(final String oldpwd, final String password, final int pwsl) {
        new Thread() {
            public void run() {
                ApiUtil.upsApi.system.updatePassword(oldpwd, password, pwsl, new ApiCallBack<ChangeTokenStatusBack>() {
                    @Override
                    public Handler getHandler() {
                        return handler;
                    }

                    @Override
                    public void callback(ApiBack<ChangeTokenStatusBack> rt) {
                        // Only HTTP 200 is treated as a reply; whether the change succeeded is
                        // decided later by the body's status in the handler.
                        if (rt.getStatus().getHttpCode() == 200) {
                            findpwd_back = rt.getBack();
                            handler.sendEmptyMessage(4);
                        } else {
                            Message msg = new Message();
                            msg.obj = rt.getStatus().getMessage();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        }.start();
    }


    /**
     * Runs on the main thread, where the activity was built, so it can cancel the dialog, toast
     * and finish. Status 1 means success; any other status shows the server message, and a null
     * findpwd_back just closes the dialog.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Intent intent;
            String strs = "";
            switch (msg.what) {
                case 0:
                    cancelProgressDialog();
                    strs = (String) msg.obj;
                    if (strs != null && !"".equals(strs)) {
                        ToastUtil.show(UpdataPasswordActivity.this, strs);
                    }
                    break;
                case 1:
                case 4:
                    cancelProgressDialog();
                    if (findpwd_back != null) {
                        if (findpwd_back.getStatus() == 1) {

                            ToastUtil.show(UpdataPasswordActivity.this, "密码修改成功");

                            intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            strs = findpwd_back.getMessage();
                            if (strs != null && !"".equals(strs)) {
                                ToastUtil.show(UpdataPasswordActivity.this, strs);
                            }
                        }
                    }
                    break;
            }
            return false;
        }
    });
}
