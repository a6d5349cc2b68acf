/*
 * Shows a paged list of system messages fetched from the message API, with pull-down to reload and
 * pull-up to append. Each fetch runs the API call on a new background thread. Its callback stores
 * the page in the shared back field and posts a code to handler, which on the main thread replaces
 * or extends messageList and refreshes MyAdapter. onResume and the header pull request offset 0,
 * while the footer pull uses the current list size as the offset. A 401 on a first-page request
 * opens a dialog that offers login or a return to TabHomeActivity.
 */
package com.quavivex.upinsong.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.common.ListBack;
import com.obmemex.android.ups.back.msg.MessageListBack;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;
import com.quavivex.upinsong.widget.MyDialog;
import com.quavivex.upinsong.widget.PullToRefreshView;

import java.util.List;

/**
 * Acts as its own click listener for the back image and as both pull listeners of
 * mPullToRefreshView, so all three user entry points are handled in this class.
 */
public class SystemNewsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    ImageView image_back;
    ListView lsitview;
    SpannableString msp;
    MyAdapter adapter;
    PullToRefreshView mPullToRefreshView;
    /**
     * Hand-off slot between the API callback and handler: the callback writes it before sending
     * code 1 or 2, and handler reads and clears it. Only one pending page is held, so a second
     * response written before the first is handled overwrites it.
     */
    ListBack<MessageListBack> back;
    /**
     * Offset of the next request; reset to 0 for a reload and set to the current list size before
     * loading more.
     */
    int start = 0;
    int limit = 20;
    ConfigEntity config;
    /**
     * Stays null until the first successful page; the adapter reports zero rows while it is null.
     */
    List<MessageListBack> messageList = null;
    String needLogo = "";
    /**
     * Built on the first 401 and then reused, together with dialog, on later ones.
     */
    MyDialog.Builder customBuilder = null;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HmcApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_systemnews);
        needLogo = getResources().getString(R.string.needlogo);
        config = MyConfig.LoadConfig(this);
        findView();
        // Prepares msp once, before any row is drawn, because getView reads it for row 0.
        setTextViewSpace("NEW!");
        loadProgressDialog("请稍候...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        cancelProgressDialog();
        showDialog();
        // Reloads the first page each time the activity returns to the foreground, including after
        // coming back from the login screen, so the new data replaces the old list.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            start = 0;
            updata(start, limit);
        } else {
            cancelProgressDialog();
            ToastUtil.show(this, R.string._CHECKNETWORK);
        }
    }

    private void findView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        lsitview = (ListView) findViewById(R.id.lsitview);
        adapter = new MyAdapter(this);
        lsitview.setAdapter(adapter);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
    }

    /**
     * 消息
     */
    private void updata(final int start2, final int limit2) {
        // Runs the request off the main thread, and results reach the UI only through handler.
        // Status 200 leads to code 1, 401 to code 20, and any other status to code 0 with the
        // status message as obj.
        new Thread() {
            public void run() {
                ApiUtil.upsApi.message.messageList(start2, limit2, new ApiCallBack<ListBack<MessageListBack>>() {
                    public Handler getHandler() {
                        return handler;
                    }

                    @Override
                    public void callback(ApiBack<ListBack<MessageListBack>> response) {
                        if (response.getStatus().getHttpCode() == 200) {
                            back = response.getBack();
                            handler.sendEmptyMessage(1);
                        } else if (response.getStatus().getHttpCode() == 401) {
                            handler.sendEmptyMessage(20);
                        } else {
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = response.getStatus().getMessage();
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Same request as updata, but success posts code 2 so the page is appended. Every non-200
     * status, 401 included, goes to code 0.
     */
    private void loadMoredata(final int start2, final int limit2) {
        new Thread() {
            public void run() {
                ApiUtil.upsApi.message.messageList(start2, limit2, new ApiCallBack<ListBack<MessageListBack>>() {
                    public Handler getHandler() {
                        return handler;
                    }

                    @Override
                    public void callback(ApiBack<ListBack<MessageListBack>> response) {
                        if (response.getStatus().getHttpCode() == 200) {
                            back = response.getBack();
                            handler.sendEmptyMessage(2);
                        } else {
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = response.getStatus().getMessage();
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the activity,
     * and its cases run there. Code 0 toasts the message, 1 replaces the list, 2 appends and 20
     * prompts for login. Codes 0, 1 and 2 also end both pull animations.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    cancelProgressDialog();
                    try {
                        // The cast sits inside the try, so an obj that is not a String is logged
                        // instead of crashing.
                        String s = (String) msg.obj;
                        ToastUtil.show(SystemNewsActivity.this, s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mPullToRefreshView.onFooterRefreshComplete();
                    mPullToRefreshView.onHeaderRefreshComplete();
                    break;
                case 1:
                    cancelProgressDialog();
                    if (back != null) {
                        // If getList returns null, getCount gives 0 and the list shows empty.
                        messageList = back.getList();
                    }
                    adapter.notifyDataSetInvalidated();
                    // Cleared so the same page can't be applied again by a later message.
                    back = null;
                    mPullToRefreshView.onFooterRefreshComplete();
                    mPullToRefreshView.onHeaderRefreshComplete();
                    break;
                case 2:
                    cancelProgressDialog();
                    // Appending needs an existing list; if no first page has arrived, the extra
                    // page is dropped. Example: 20 rows shown plus 15 returned gives 35 rows.
                    if (back != null && messageList != null && back.getList() != null) {
                        messageList.addAll(back.getList());
                    }
                    adapter.notifyDataSetInvalidated();
                    back = null;
                    mPullToRefreshView.onFooterRefreshComplete();
                    mPullToRefreshView.onHeaderRefreshComplete();
                    break;
                case 20:// 没登录
                    cancelProgressDialog();
                    // Unlike codes 0, 1 and 2, this path does not complete the pull animations.
                    showLoadDialog(needLogo);
                    break;
            }
            return false;
        }
    });

    /**
     * 未登录提示
     */
    private void showLoadDialog(String needlogo2) {
        try {
            if (!isFinishing()) {
                // The builder and dialog are made only once, so later calls show the same dialog
                // with the message passed on the first call.
                if (customBuilder == null) {
                    customBuilder = new MyDialog.Builder(this);
                    customBuilder.setMessage(needlogo2);
                    customBuilder
                            .setNegativeButton("回首页", new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Reloads the saved config before changing current, so the
                                    // other fields are written back as they are stored rather than
                                    // from the copy loaded in onCreate.
                                    config = MyConfig.LoadConfig(SystemNewsActivity.this);
                                    config.current = "0";
                                    MyConfig.SaveConfig(SystemNewsActivity.this, config);// 保存到本地
                                    Intent intent = new Intent();
                                    // Broadcasts the action "finish" before opening
                                    // TabHomeActivity and closing this screen.
                                    intent.setAction("finish");
                                    sendBroadcast(intent);
                                    Intent intents = new Intent(SystemNewsActivity.this, TabHomeActivity.class);
                                    startActivity(intents);
                                    finish();
                                }
                            })

                            .setPositiveButton("去登录", new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(SystemNewsActivity.this, LogonActivity.class);
                                    startActivity(intent);
                                    // This screen stays open beneath the login screen, and
                                    // onResume reloads the list when the user comes back.
                                    dialog.dismiss();
                                }
                            });

                    dialog = customBuilder.createDLoadDialog(false, false);
                }

                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                // Ignores a tap that isFastDoubleClick reports as following too closely on the
                // previous one.
                if (!CommonUtils.isFastDoubleClick()) {
                    finish();// 返回
                }
                break;
        }
    }

    /**
     * 前三个字符设为斜体
     */
    private void setTextViewSpace(String str) {
        msp = new SpannableString(str);
        // Italicises indices 0 to 2, so in "NEW!" the letters NEW become italic while the "!"
        // stays upright. A string shorter than 3 characters would make setSpan throw.
        msp.setSpan(new StyleSpan(Typeface.ITALIC), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private class MyAdapter extends BaseAdapter {
        LayoutInflater inflater;

        private MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Tolerates null so the list can be drawn before any page has loaded.
            return messageList == null ? 0 : messageList.size();
        }

        @Override
        public Object getItem(int position) {
            return messageList == null ? null : messageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MyHolder holder;
            if (convertView == null) {
                holder = new MyHolder();
                convertView = inflater.inflate(R.layout.item_listview_systemnews, null);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_new = (TextView) convertView.findViewById(R.id.tv_new);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            // Only the first row carries the NEW! badge; other rows clear it because a recycled
            // view may still hold it.
            if (position == 0) {
                holder.tv_new.setText(msp);
            } else {
                holder.tv_new.setText("");
            }
            MessageListBack info = messageList.get(position);
            // "".equals(null) is false, so a null content still reaches setText.
            if (info != null && !"".equals(info.getContent())) {
                holder.tv_content.setText(info.getContent());
            }
            if (info != null && !"".equals(info.getCreateTime())) {
                holder.tv_time.setText(info.getCreateTime());
            }
            return convertView;
        }

        private class MyHolder {
            TextView tv_content;
            TextView tv_time;
            TextView tv_new;

        }
    }

    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        // Runs after a 10 ms delay on the view's thread. The header animation is ended first so
        // that only one pull is active.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onHeaderRefreshComplete();
                cancelProgressDialog();
                showDialog();
                if (NetWorkUtil.isNetworkAvailable(SystemNewsActivity.this)) {
                    // The offset is the number of rows already held: with 40 rows the request asks
                    // for start 40, limit 20.
                    start = messageList == null ? 0 : messageList.size();
                    loadMoredata(start, limit);
                } else {
                    mPullToRefreshView.onFooterRefreshComplete();
                    ToastUtil.show(SystemNewsActivity.this, R.string._CHECKNETWORK);
                    cancelProgressDialog();
                }
            }
        }, 10);
    }

    @Override
    public void onHeaderRefresh(final PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ends any footer load in progress, then reloads from offset 0 so the list is
                // replaced rather than extended.
                mPullToRefreshView.onFooterRefreshComplete();
                cancelProgressDialog();
                showDialog();
                if (NetWorkUtil.isNetworkAvailable(SystemNewsActivity.this)) {
                    start = 0;
                    updata(start, limit);
                } else {
                    mPullToRefreshView.onHeaderRefreshComplete();
                    ToastUtil.show(SystemNewsActivity.this, R.string._CHECKNETWORK);
                    cancelProgressDialog();
                }
            }
        }, 10);
    }

}
