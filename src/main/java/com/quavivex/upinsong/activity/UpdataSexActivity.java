/*
 * Offers a choice of three sexes from the dialog_sex_select layout and returns it to the caller:
 * each button finishes with RESULT_OK and an int extra "sex" of 0, 1 or 2. Tapping exit_layout2,
 * or any touch no view consumes, finishes without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
package com.quavivex.upinsong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavivex.upinsong.R;

/**
 * 修改性别
 *
 */
public class UpdataSexActivity extends BaseActivity implements View.OnClickListener {
    Button sex_boy, sex_girl, sex_secrecy;
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HmcApplication.getInstance().addActivity(this);
        setContentView(R.layout.dialog_sex_select);
        findView();
    }

    private void findView() {
        layout = (LinearLayout) findViewById(R.id.exit_layout2);
        layout.setOnClickListener(this);
        sex_secrecy = (Button) findViewById(R.id.sex_secrecy);
        sex_secrecy.setOnClickListener(this);
        sex_girl = (Button) findViewById(R.id.sex_girl);
        sex_girl.setOnClickListener(this);
        sex_boy = (Button) findViewById(R.id.sex_boy);
        sex_boy.setOnClickListener(this);
    }

    /**
     * The activity only gets touches that no view consumed, such as outside the buttons; it
     * finishes on the first such event, normally the ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {//触屏事件
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_layout2:
                finish();
                break;
            // The caller reads getIntExtra("sex"): sex_boy gives 0, sex_girl 1 and sex_secrecy 2.
            case R.id.sex_boy:
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("sex", 0);
                resultIntent.putExtras(bundle);
                this.setResult(RESULT_OK, resultIntent);
                finish();
                break;
            case R.id.sex_girl:
                Intent resultIntent2 = new Intent();
                Bundle bundle2 = new Bundle();
                bundle2.putInt("sex", 1);
                resultIntent2.putExtras(bundle2);
                this.setResult(RESULT_OK, resultIntent2);
                finish();
                break;
            case R.id.sex_secrecy:
                Intent resultIntent3 = new Intent();
                Bundle bundle3 = new Bundle();
                bundle3.putInt("sex", 2);
                resultIntent3.putExtras(bundle3);
                this.setResult(RESULT_OK, resultIntent3);
                finish();
                break;
        }
    }
}
