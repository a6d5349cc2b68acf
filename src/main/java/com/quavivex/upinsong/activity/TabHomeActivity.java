/*
 * Runs the app's three-tab main screen: a TabHost whose tabs, tagged "0", "1" and "2", embed
 * HomeActivity, ShoppingActivity and MyActivity, driven by a custom bar of RelativeLayouts instead
 * of the TabHost indicators. The chosen tab is kept in the config entity's current field: onClick
 * saves it and onResume reads it back to reselect the tab and repaint the bar, so the last clicked
 * tab is restored each time the screen resumes. One MessageReceiver, registered in onCreate and
 * unregistered in onDestroy, updates the cart and message badges, jumps to the home tab or calls
 * the application's exit. The cart badge number is the config's cartProductNum plus
 * ShoppingDbHelper.selectSum().
 */
package com.quavivex.upinsong.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.StatusBack;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.db.ShoppingDbHelper;
import com.quavivex.upinsong.tools.ApiUtil;
import com.testin.agent.TestinAgent;

import java.util.Collections;

/**
 * 主界面
 *
 */

@SuppressLint("ResourceAsColor") @TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class TabHomeActivity extends TabActivity implements View.OnClickListener {
    /**
     * Tab tags; they equal the string form of the Integer tags clickevent puts on the bar
     * children, so onClick can save String.valueOf(tag) as config.current and onResume can compare
     * it against these constants.
     */
    public static final String TAB_ONE = "0";
    public static final String TAB_TWO = "1";
    public static final String TAB_THREE = "2";
    /** 应用内广播的接收权限（清单中声明为 signature 级），外部应用发来的同名广播收不到 */
    public static final String BROADCAST_PERMISSION = "com.quavivex.upinsong.permission.BROADCAST";
    /**
     * Stays null until init() runs on the first onResume, which is how onResume knows the tabs
     * have not been added yet.
     */
    public TabHost mth;
    LinearLayout tabbar;
    RelativeLayout layout_1, layout_2, layout_3;
    TextView tv_home, tv_shopping, tv_my, tv_shopping_num, tv_my_num;//购物车数量
    ImageView imge_home, imge_shopping, imge_my;
    private String current;
    ConfigEntity config;
    /**
     * Last value parsed from a pushMsgCount broadcast; the badge itself is set from the raw
     * string.
     */
    public int pushMsg_Count = 0;//消息数量
    /**
     * Cart count taken from the config; the badge shows this plus the database sum, never this
     * alone.
     */
    public int cartProduct_Num = 0;
    private MessageReceiver receiver;
    ShoppingDbHelper helper;
    private SharedPreferences sharedPrefs;
    String notificationUri = "";
    /**
     * Taken from client_preferences under XMPP_USERNAME, empty when absent, and sent with
     * pushDetail.
     */
    String deviceToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when this screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so on a first launch SelectSpaceActivity is started straight
        // away and shows above this screen.
        initPam();

        HmcApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_tab_home);
        HmcApplication.getInstance().addActivity(this);
        config = MyConfig.LoadConfig(this);
        cartProduct_Num = config.cartProductNum;
        //获取购物车数量
        helper = new ShoppingDbHelper(this);
        sharedPrefs = getSharedPreferences("client_preferences", MODE_PRIVATE);
        deviceToken = sharedPrefs.getString("XMPP_USERNAME", "");
        // Screen height and width are written into a freshly loaded config and saved back, so the
        // saved entity carries the current values of its other fields.
        int dh, dw;
        dh = getWindowManager().getDefaultDisplay().getHeight();
        dw = getWindowManager().getDefaultDisplay().getWidth();
        config = MyConfig.LoadConfig(this);
        config.dh = dh;
        config.dw = dw;
        MyConfig.SaveConfig(this, config);

        // One receiver object serves all four actions and branches on the action in onReceive;
        // each registration requires senders to hold BROADCAST_PERMISSION.
        receiver = new MessageReceiver();
        IntentFilter msg_filter = new IntentFilter("pushMsgCount");
        registerReceiver(receiver, msg_filter, BROADCAST_PERMISSION, null);

        IntentFilter cart_filter = new IntentFilter("cartProductNum");
        registerReceiver(receiver, cart_filter, BROADCAST_PERMISSION, null);

        IntentFilter gohome_filter = new IntentFilter("gohome");
        registerReceiver(receiver, gohome_filter, BROADCAST_PERMISSION, null);

        IntentFilter finish_filter = new IntentFilter("finish");
        registerReceiver(receiver, finish_filter, BROADCAST_PERMISSION, null);
        // Only a non-empty phone number is passed on; "".equals(null) is false, so a null number
        // reaches the null check without throwing.
        if (!"".equals(config.phoneNum) && config.phoneNum != null) {
            TestinAgent.setUserInfo(config.phoneNum);
        }
        try {
            notificationUri = getIntent().getStringExtra("NOTIFICATION_URI");
            if (notificationUri != null && !"".equals(notificationUri)) {
                if (notificationUri.contains("pid://m-")) {
                    Intent intent4 = new Intent(this, SystemNewsActivity.class);
                    startActivity(intent4);
                    pushDetail(getPid(notificationUri));
                } else if (notificationUri.contains("pid://p-")) {
                    Intent intent4 = new Intent(this, DeliveryNewsActivity.class);
                    startActivity(intent4);
                    pushDetail(getPid(notificationUri));
                }
            }
        } catch (Exception e) {
        }
    }

    private void initPam() {
        try {
            // A true "first" extra opens SelectSpaceActivity with lat and lon both 0, put as int
            // extras.
            boolean first = getIntent().getBooleanExtra("first", false);
            if (first) {
                Intent intent = new Intent(this, SelectSpaceActivity.class);
                intent.putExtra("lat", 0);
                intent.putExtra("lon", 0);
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    private String getPid(String url) {
        String pid = "";
        if ("".equals(url)) {
            pid = "";
        } else if (url.contains("pid://")) {
            String strs[] = url.split("pid://");
            if (strs.length == 2) {
                pid = strs[1];
            }
        }
        return pid;
    }

    /**
     * Sends the pid and deviceToken to the push API on a new thread so the network call stays off
     * the main thread; the callback body is empty, so the reply never changes this screen.
     */
    private void pushDetail(final String pid) {
        new Thread() {
            public void run() {
                ApiUtil.upsApi.push.pushDetail(pid, deviceToken, new ApiCallBack<StatusBack>() {
                    @Override
                    public Handler getHandler() {
                        return handler;
                    }

                    @Override
                    public void callback(ApiBack<StatusBack> rt) {
                    }
                });
            }
        }.start();
    }

    /**
     * Built while the activity is constructed, so it is bound to the main thread; it is handed to
     * API callbacks through getHandler and returns false for every message.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    @Override
    protected void onStart() {
        super.onStart();
        TestinAgent.onStart(this);
    }

    /**
     * permitAll lets main-thread disk and network calls run without StrictMode flagging them;
     * onResume applies it on every resume.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void threadPolicy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    @Override
    protected void onResume() {//在onStart()之后才调用，恢复，被压后台返回前台也会调用
        super.onResume();

        threadPolicy();
        // current is re-read from the config each time, so a tab saved by onClick, even from an
        // earlier run of the screen, decides what is selected here.
        config = MyConfig.LoadConfig(this);
        current = config.current;
        if (mth == null) {//标签只在第一次添加
            init();
        }
        // Any current value other than "0", "1" or "2" matches no branch, leaving the tab and the
        // bar as they were.
        if (current.equals(TAB_ONE)) {//首页
            mth.setCurrentTabByTag(current);
            layout_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_tab_yellow_back));
            layout_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_tab_white_back));
            layout_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_tab_white_back));
            setCartProductNumBackground(false);
            highlightHomeTab();
        } else if (current.equals(TAB_TWO)) {//购物车
            mth.setCurrentTabByTag(current);
            layout_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_tab_yellow_back));
            layout_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_tab_white_back));
            layout_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_tab_white_back));
            setCartProductNumBackground(true);
            highlightCartTab();
        } else if (current.equals(TAB_THREE)) {//我的
            mth.setCurrentTabByTag(current);
            layout_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_tab_yellow_back));
            layout_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_tab_white_back));
            layout_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_tab_white_back));
            setCartProductNumBackground(false);
            highlightMyTab();
        }
    }

    /**
     * Recomputes the cart badge; color is true only when the cart tab is selected. Example: config
     * count 2 plus database sum 3 shows "5" on a white dot in yellow text on the cart tab, or on a
     * red dot in white text elsewhere; a total of 0 hides the badge.
     */
    private void setCartProductNumBackground(boolean color) {
        config = MyConfig.LoadConfig(this);
        cartProduct_Num = config.cartProductNum;
        int num = cartProduct_Num + helper.selectSum();
        if (num == 0) {
            tv_shopping_num.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_whites));
            tv_shopping_num.setVisibility(View.GONE);
        } else {
            tv_shopping_num.setText(String.valueOf(num));
            tv_shopping_num.setVisibility(View.VISIBLE);
            if (color) {
                tv_shopping_num.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_whites));
            } else {
                tv_shopping_num.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_red));
            }
        }
        if (color) {
            tv_shopping_num.setTextColor(getResources().getColor(R.color.yellow));
        } else {
            tv_shopping_num.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Same sum as setCartProductNumBackground but leaves colours alone; the text is set even for
     * 0, which is then hidden.
     */
    private void updateNum() {
        config = MyConfig.LoadConfig(this);
        cartProduct_Num = config.cartProductNum;
        int num = cartProduct_Num + helper.selectSum();
        tv_shopping_num.setText(String.valueOf(num));
        if (num == 0) {
            tv_shopping_num.setVisibility(View.GONE);
        } else {
            tv_shopping_num.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        TestinAgent.onStop(this);
    }

    /**
     * Binds the bar views and adds the three tabs once; the TabHost indicators are just the tag
     * strings, while the visible switching is done by the custom bar.
     */
    private void init() {
        layout_1 = (RelativeLayout) findViewById(R.id.layout_1);
        layout_2 = (RelativeLayout) findViewById(R.id.layout_2);
        layout_3 = (RelativeLayout) findViewById(R.id.layout_3);
        imge_home = (ImageView) findViewById(R.id.imge_home);
        imge_shopping = (ImageView) findViewById(R.id.imge_shopping);
        imge_my = (ImageView) findViewById(R.id.imge_my);
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_shopping = (TextView) findViewById(R.id.tv_shopping);
        tv_my = (TextView) findViewById(R.id.tv_my);
        tv_shopping_num = (TextView) findViewById(R.id.tv_shopping_num);
        tv_my_num = (TextView) findViewById(R.id.tv_my_num);
        mth = getTabHost();
        TabHost.TabSpec ts1 = mth.newTabSpec(TAB_ONE)
                .setIndicator(TAB_ONE);
        ts1.setContent(new Intent(this, HomeActivity.class));
        mth.addTab(ts1);

        TabHost.TabSpec ts2 = mth.newTabSpec(TAB_TWO)
                .setIndicator(TAB_TWO);
        ts2.setContent(new Intent(this, ShoppingActivity.class));
        mth.addTab(ts2);

        TabHost.TabSpec ts3 = mth.newTabSpec(TAB_THREE)
                .setIndicator(TAB_THREE);
        ts3.setContent(new Intent(this, MyActivity.class));
        mth.addTab(ts3);
        clickevent();

    }

    /**
     * Each child of tabbar gets this activity as listener and its index (0, 1, 2 in layout order)
     * as an Integer tag, copied onto its first child LinearLayout. Every child must be a
     * RelativeLayout whose first child is a LinearLayout, or the casts throw.
     */
    private void clickevent() {
        layout_1 = (RelativeLayout) findViewById(R.id.layout_1);
        layout_1.setOnClickListener(this);
        tabbar = (LinearLayout) findViewById(R.id.tabbar);
        tabbar.performClick();
        tabbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (tabbar != null) {
            int j = tabbar.getChildCount();
            // Child order defines the tab: the first child gets tag 0, which onClick maps to
            // TAB_ONE.
            for (int i = 0; i < j; i++) {
                RelativeLayout llt = (RelativeLayout) tabbar.getChildAt(i);
                llt.setOnClickListener(this);
                llt.setTag(Integer.valueOf(i));
                LinearLayout btn = (LinearLayout) llt.getChildAt(0);
                if (btn != null) {
                    btn.setTag(Integer.valueOf(i));
                }
            }
        }
    }

    /**
     * Repaints the bar with the clicked child yellow and the rest white, saving the clicked index
     * as config.current, then switches tab, icons and badge colours on v's Integer tag; v must
     * carry that tag or the cast throws.
     */
    @Override
    public void onClick(View v) {
        LinearLayout tabbar = (LinearLayout) findViewById(R.id.tabbar);
        if (tabbar != null) {
            int j = tabbar.getChildCount();
            for (int i = 0; i < j; i++) {
                RelativeLayout llt = (RelativeLayout) tabbar.getChildAt(i);
                int tag = (Integer) llt.getTag();
                if (llt == v) {
                    config = MyConfig.LoadConfig(this);
                    config.current = String.valueOf(tag);
                    MyConfig.SaveConfig(this, config);
                    llt.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_tab_yellow_back));
                } else {
                    llt.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_tab_white_back));
                }
            }
        }

        // An index above 2 matches no case, so only the bar background changes.
        int tag = (Integer) v.getTag();
        switch (tag) {
            case 0:
                highlightHomeTab();
                mth.setCurrentTabByTag(TAB_ONE);
                setCartProductNumBackground(false);
                break;
            case 1:
                highlightCartTab();
                setCartProductNumBackground(true);
                mth.setCurrentTabByTag(TAB_TWO);
                break;
            case 2:
                highlightMyTab();
                setCartProductNumBackground(false);
                mth.setCurrentTabByTag(TAB_THREE);
                break;
        }
    }

    private void highlightHomeTab() {
        imge_home.setImageDrawable(getResources().getDrawable(R.drawable.tab_home1));
        tv_home.setTextColor(getResources().getColor(R.color.white));
        imge_shopping.setImageDrawable(getResources().getDrawable(R.drawable.tab_shopping2));
        tv_shopping.setTextColor(getResources().getColor(R.color.bottom_tab));
        imge_my.setImageDrawable(getResources().getDrawable(R.drawable.tab_my2));
        tv_my.setTextColor(getResources().getColor(R.color.bottom_tab));
    }

    private void highlightCartTab() {
        imge_home.setImageDrawable(getResources().getDrawable(R.drawable.tab_home2));
        tv_home.setTextColor(getResources().getColor(R.color.bottom_tab));
        imge_shopping.setImageDrawable(getResources().getDrawable(R.drawable.tab_shopping1));
        tv_shopping.setTextColor(getResources().getColor(R.color.white));
        imge_my.setImageDrawable(getResources().getDrawable(R.drawable.tab_my2));
        tv_my.setTextColor(getResources().getColor(R.color.bottom_tab));
    }

    private void highlightMyTab() {
        imge_home.setImageDrawable(getResources().getDrawable(R.drawable.tab_home2));
        tv_home.setTextColor(getResources().getColor(R.color.bottom_tab));
        imge_shopping.setImageDrawable(getResources().getDrawable(R.drawable.tab_shopping2));
        tv_shopping.setTextColor(getResources().getColor(R.color.bottom_tab));
        imge_my.setImageDrawable(getResources().getDrawable(R.drawable.tab_my1));
        tv_my.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Registered without a Handler, so onReceive runs on the main thread and can touch views
     * directly.
     */
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent i) {

            if ("cartProductNum".equals(i.getAction())) {
                // The count arrives as a String extra; Integer.parseInt throws on text that is not
                // a number.
                String cartProductNum = (String) i.getExtras().getSerializable("cartProductNum");
                // 将数据设置入界面
                if ((!"".equals(cartProductNum)) && (null != cartProductNum) && (!"".equals(cartProductNum))) {
                    cartProduct_Num = Integer.parseInt(cartProductNum);
                    int num = cartProduct_Num + helper.selectSum();
                    if (num == 0) {
                        tv_shopping_num.setVisibility(View.GONE);
                    } else {
                        tv_shopping_num.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_shopping_num.setVisibility(View.GONE);
                }
                // updateNum then reloads cartProductNum from the config and sets the badge text
                // and visibility again, so the final badge comes from the config plus the
                // database, not from the broadcast value.
                updateNum();
            } else if ("pushMsgCount".equals(i.getAction())) {
                String pushMsgCount = (String) i.getExtras().getSerializable("pushMsgCount");
                // 将数据设置入界面
                if ((!"".equals(pushMsgCount)) && (null != pushMsgCount)) {
                    pushMsg_Count = Integer.parseInt(pushMsgCount);
                }
                // "0", empty or missing hides the message badge; "3" shows it with the text "3".
                if ((!"".equals(pushMsgCount)) && (null != pushMsgCount) && (!"0".equals(pushMsgCount))) {
                    tv_my_num.setVisibility(View.VISIBLE);
                    tv_my_num.setText(pushMsgCount);
                } else {
                    tv_my_num.setVisibility(View.GONE);
                }
            } else if ("gohome".equals(i.getAction())) {
                // performClick on the first bar child runs onClick with tag 0, which saves "0",
                // selects the home tab and repaints the bar.
                current = TAB_ONE;
                layout_1.performClick();
            } else if ("finish".equals(i.getAction())) {
                HmcApplication.getInstance().exit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // One receiver object was registered for all four filters, so a single unregister removes
        // them all.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // removeAll with a singleton drops every entry for this activity, including both added in
        // onCreate.
        HmcApplication.getInstance().getActivityList().removeAll(Collections.singleton(this));
        super.onDestroy();
    }
}
