/*
 * Edits one saved delivery address. It fills the form from intent extras, lets the user pick an
 * address unit from a tree popup, and sends update, delete or set-default requests. On resume it
 * either loads the unit list for the store id kept by StoreDbHelper, or, when no store is known,
 * starts a network location fix. The coordinates from that fix look up a nearby store, which is
 * saved before its units are loaded. Every request runs on a new thread and reports back through
 * the shared handler with a code: 0 error text, 1 update, 2 set default, 3 delete, 4 store lookup,
 * 5 unit list. The unit list becomes a TreeBean tree built from each unit's pipe-separated name,
 * which is then flattened into FileBean rows for the popup.
 */
package com.quavivex.upinsong.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.back.store.StoreRefreshBack;
import com.obmemex.android.ups.back.user.UnitListBack;
import com.obmemex.android.ups.model.user.UnitInfo;
import com.quavivex.upingsong.tree.bean.FileBean;
import com.quavivex.upingsong.tree.bean.Node;
import com.quavivex.upingsong.tree.bean.TreeBean;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.adapter.SimpleTreeAdapter;
import com.quavivex.upinsong.adapter.TreeListViewAdapter;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.db.StoreDbHelper;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 地址管理
 */
@SuppressLint("UseSparseArrays")
public class Address_SettingActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    ImageView image_back;
    TextView tv_baocun;
    /**
     * Shows the store name, taken from the intent or from the store lookup result; it is a
     * TextView, so the user does not type into it.
     */
    TextView edit_addr;
    /**
     * Shows the chosen unit name with "-" between levels; tapping it opens the unit tree popup.
     */
    TextView edit_erea;
    EditText edit_phone;
    EditText edit_user;
    EditText edit_menpai;
    TextView tv_del;
    RelativeLayout rel_default;
    PopupWindow selectPopupWindows;
    ConfigEntity config;
    private TreeListViewAdapter<FileBean> mAdapter;
    ListView popwinlistview;
    /**
     * Screen width in pixels, used as the horizontal offset when the popup is shown.
     */
    int width;
    int height;
    /**
     * Flattened tree rows handed to SimpleTreeAdapter; cleared and refilled by initDatas each time
     * a unit list arrives.
     */
    private List<FileBean> mDatas2 = new ArrayList<FileBean>();
    /**
     * Maps a tree row id to the unit id of the leaf it stands for; only leaf rows get an entry.
     */
    private HashMap<Integer, Long> nodeUnitIdHash;
    /**
     * Maps a unit id to its raw pipe-separated split name, so a picked leaf can show its full
     * path.
     */
    private HashMap<Long, String> nodeUnitNameHash;
    private LocationManagerProxy mLocationManagerProxy;// 定位
    List<UnitInfo> UnitList;
    long addressId;
    /**
     * A value of 0 means no unit is chosen, and save refuses to proceed then; init replaces the -1
     * with the intent value, which defaults to 0.
     */
    long unitId = -1L;
    String storeName;
    String userName;
    String mobilePhone;
    String fixedPhone;
    String detailAddress;
    String unitName;
    String splitName;// 单元名称
    /**
     * Running id counter for flattened rows; it is reset to 1 before each flattening, so the first
     * real row gets id 2.
     */
    private int idBuff;
    /**
     * Result fields: each request callback stores its parsed reply here before sending its handler
     * code, and the handler reads it and, for codes 1 to 3, clears it.
     */
    UnitListBack Unitback;
    StatusBack updataBack;
    StatusBack deleteBack;
    StatusBack defaultBack;
    StoreRefreshBack storeRefreshsBack;
    /**
     * Coordinates from the last successful location fix, passed to the store lookup.
     */
    double lon;
    double lat;
    /**
     * Store id from the local database; 0 means no store is known yet, which sends onResume down
     * the location path.
     */
    int storeId = 0;
    StoreDbHelper storeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HmcApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_adress_setting);
        loadProgressDialog("请稍候...");
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        config = MyConfig.LoadConfig(this);
        storeHelper = new StoreDbHelper(this);
        // Order matters: init reads the extras and findView binds the views, and setText needs
        // both.
        init();
        findView();
        setText();
    }


    /**
     * 查询ID
     */
    private int selectStoreId() {
        return storeHelper.selectStorId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The store id is re-read on every resume, so a store saved by an earlier lookup skips
        // locating next time.
        storeId = selectStoreId();
        showDialog();
        if (NetWorkUtil.isNetworkAvailable(this)) {
            // A saved store plus a store name from the intent allows the unit list to be loaded
            // directly; otherwise the store must first be found by location.
            if (storeId != 0 && !"".equals(storeName)) {
                addressUnitList();
            } else {
                initLocation();
            }
        } else {
            ToastUtil.show(this, R.string._CHECKNETWORK);
            cancelProgressDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The proxy exists only if initLocation has run, so a screen that went straight to the
        // unit list has nothing to stop here.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
        }
    }

    private void init() {
        try {
            // Missing id extras fall back to 0, and missing string extras come back as null.
            addressId = getIntent().getLongExtra("addressId", 0);
            unitId = getIntent().getLongExtra("unitId", 0);
            storeName = getIntent().getStringExtra("storeName");
            userName = getIntent().getStringExtra("userName");
            mobilePhone = getIntent().getStringExtra("mobilePhone");
            detailAddress = getIntent().getStringExtra("detailAddress");
            unitName = getIntent().getStringExtra("unitName");
            splitName = getIntent().getStringExtra("splitName");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setText() {
        // Only an empty string is skipped here; a missing extra is null, which passes the check
        // and is handed to setText.
        if (!"".equals(storeName)) {
            edit_addr.setText(storeName);
        }
        if (!"".equals(userName)) {
            edit_user.setText(userName);
        }
        if (!"".equals(unitName)) {
            edit_erea.setText(unitName);
        }
        if (!"".equals(mobilePhone)) {
            edit_phone.setText(mobilePhone);
        }
        if (!"".equals(detailAddress)) {
            edit_menpai.setText(detailAddress);
        }
    }

    private void findView() {
        // Each clickable view uses this activity as its listener, so all taps go through the
        // single onClick switch.
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        tv_baocun = (TextView) findViewById(R.id.tv_baocun);
        tv_baocun.setOnClickListener(this);
        edit_addr = (TextView) findViewById(R.id.edit_addr);
        edit_erea = (TextView) findViewById(R.id.edit_erea);
        edit_erea.setOnClickListener(this);
        edit_user = (EditText) findViewById(R.id.edit_user);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_menpai = (EditText) findViewById(R.id.edit_menpai);
        tv_del = (TextView) findViewById(R.id.tv_del);
        tv_del.setOnClickListener(this);
        rel_default = (RelativeLayout) findViewById(R.id.rel_default);
        rel_default.setOnClickListener(this);
    }

    /**
     * 开始地址定位
     * <p>
     */
    private void initLocation() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        mLocationManagerProxy.setGpsEnable(false);
        // Uses the network ("lbs") provider only, since GPS is switched off just above, with 60 *
        // 1000 ms between updates and 15 as the minimum distance.
        mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, this);
    }

    /**
     * These four platform LocationListener methods are left empty; fixes are handled only in the
     * AMapLocation overload below.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // An error code of 0 marks a usable fix; any other code is logged and only the progress
        // dialog is closed.
        if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
            lat = amapLocation.getLatitude();
            lon = amapLocation.getLongitude();
            if (NetWorkUtil.isNetworkAvailable(this)) {
                // A fix at exactly 0.0 latitude or longitude is ignored and updates keep running,
                // so the lookup waits for a real position.
                if (0.0 != amapLocation.getLatitude() && 0.0 != amapLocation.getLongitude()) {
                    storeRefreshs();
                    // Updates are stopped after the first usable fix, so the store lookup is
                    // started only once.
                    mLocationManagerProxy.removeUpdates(this);
                    mLocationManagerProxy.destroy();
                }
            } else {
                cancelProgressDialog();
                ToastUtil.show(this, R.string._CHECKNETWORK);
            }
        } else {
            if (amapLocation != null) {
                Log.e("AmapErr", "Location ERR:" + amapLocation.getAMapException().getErrorCode());
            }
            cancelProgressDialog();
        }

    }

    /**
     * 根据经纬度获取附近的家门店
     */
    private void storeRefreshs() {
        // Sends the current lon/lat to the store lookup API; on HTTP 200 the reply is kept in
        // storeRefreshsBack and code 4 follows, otherwise the server message goes out as code 0.
        new Thread() {
            @Override
            public void run() {
                ApiUtil.upsApi.store.storeRefreshs(lon, lat, new ApiCallBack<StoreRefreshBack>() {

                    @Override
                    public Handler getHandler() {
                        return handler;
                    }

                    @Override
                    public void callback(ApiBack<StoreRefreshBack> response) {
                        if (response.getStatus().getHttpCode() == 200) {
                            storeRefreshsBack = response.getBack();
                            handler.sendEmptyMessage(4);
                        } else {
                            Message msg = new Message();
                            msg.obj = response.getStatus().getMessage();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        }.start();


    }

    /**
     * 修改地址
     */
    private void addressUpdate(final long addressId, final String userName, final String mobilePhone, final String fixedPhone, final String detailAddress, final long unitId) {
        // The parameters are final so the anonymous thread and callback can read them; the result
        // arrives through code 1.
        new Thread() {
            @Override
            public void run() {
                ApiUtil.upsApi.user.addressUpdate(addressId, userName, mobilePhone, fixedPhone, detailAddress, unitId, new ApiCallBack<StatusBack>() {

                    @Override
                    public Handler getHandler() {
                        return handler;
                    }

                    @Override
                    public void callback(ApiBack<StatusBack> response) {
                        if (response.getStatus().getHttpCode() == 200) {
                            updataBack = response.getBack();
                            handler.sendEmptyMessage(1);
                        } else {
                            Message msg = new Message();
                            msg.obj = response.getStatus().getMessage();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 删除地址
     */
    private void addressDelete() {
        // Deletes the address whose id came from the intent; the result arrives through code 3.
        new Thread() {
            @Override
            public void run() {
                ApiUtil.upsApi.user.addressDelete(addressId, new ApiCallBack<StatusBack>() {

                    @Override
                    public Handler getHandler() {
                        return handler;
                    }

                    @Override
                    public void callback(ApiBack<StatusBack> response) {
                        if (response.getStatus().getHttpCode() == 200) {
                            deleteBack = response.getBack();
                            handler.sendEmptyMessage(3);
                        } else {
                            Message msg = new Message();
                            msg.obj = response.getStatus().getMessage();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 设置默认地址
     */
    private void addressToDefault() {
        // Marks the intent's address as the default; the result arrives through code 2.
        new Thread() {
            @Override
            public void run() {
                ApiUtil.upsApi.user.addressToDefault(addressId, new ApiCallBack<StatusBack>() {

                    @Override
                    public Handler getHandler() {
                        return handler;
                    }

                    @Override
                    public void callback(ApiBack<StatusBack> response) {
                        if (response.getStatus().getHttpCode() == 200) {
                            defaultBack = response.getBack();
                            handler.sendEmptyMessage(2);
                        } else {
                            Message msg = new Message();
                            msg.obj = response.getStatus().getMessage();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Created as a field while the activity is built, so it is bound to the main thread's looper
     * and its cases may touch views.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Any non-200 reply ends here; msg.obj holds the server's message text, and a
                // failed cast is caught so it cannot crash the screen.
                case 0:
                    cancelProgressDialog();
                    try {
                        String msgText = (String) msg.obj;
                        ToastUtil.show(Address_SettingActivity.this, msgText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    cancelProgressDialog();
                    if (updataBack != null) {
                        // Status 1 means success: a toast is shown and the screen closes 500 ms
                        // later; any other status shows the server's message instead.
                        if (updataBack.getStatus() == 1) {
                            ToastUtil.show(Address_SettingActivity.this, "修改成功");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        } else {
                            try {
                                ToastUtil.show(Address_SettingActivity.this, updataBack.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Clearing the field means a later code 1 with no new reply does nothing.
                    updataBack = null;
                    break;
                case 2:
                    cancelProgressDialog();
                    if (defaultBack != null) {
                        if (defaultBack.getStatus() == 1) {
                            ToastUtil.show(Address_SettingActivity.this, "设置默认地址成功");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        } else {
                            try {
                                ToastUtil.show(Address_SettingActivity.this, defaultBack.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    defaultBack = null;
                    break;
                case 3:
                    cancelProgressDialog();
                    if (deleteBack != null) {
                        if (deleteBack.getStatus() == 1) {
                            ToastUtil.show(Address_SettingActivity.this, "删除成功");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        } else {
                            try {
                                ToastUtil.show(Address_SettingActivity.this, deleteBack.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    deleteBack = null;
                    break;
                case 4:
                    cancelProgressDialog();
                    if (storeRefreshsBack != null) {
                        // The lookup result becomes the current store: the local table is emptied
                        // and refilled with this one store, so selectStoreId returns it on the
                        // next resume.
                        storeId = storeRefreshsBack.getStoreId();
                        storeName = storeRefreshsBack.getStoreName();
                        storeHelper.delete();
                        storeHelper.intertStore(storeRefreshsBack.getStoreId(), storeRefreshsBack.getStoreName());
                        edit_addr.setText(storeName);
                        // Loading the units right away chains the location path into the same
                        // tree-building step that a known store uses.
                        addressUnitList();
                    }
                    break;
                case 5:
                    cancelProgressDialog();
                    if (Unitback != null) {
                        // The received list is turned into tree rows; nothing is shown until the
                        // user opens the unit popup.
                        UnitList = Unitback.getList();
                        initDatas();
                    }

                    break;
                default:
                    cancelProgressDialog();
                    break;
            }
            // Returning false passes the message on to Handler.handleMessage, which this plain
            // Handler leaves empty.
            return false;
        }
    });

    /**
     * 初始化地址单元组装树形结构数据
     */
    private void initDatas() {
        // For units "A|B|C" and "A|B|D" in that order, the first builds A, then B under A, then
        // leaf C; the second reuses A and B because each is the last entry at its level, then adds
        // leaf D under B.
        mDatas2.clear();
        //存储结点地址
        nodeUnitNameHash = new HashMap<Long, String>();
        //创建一个临时变量存储TreeBean数据
        List<TreeBean> tempList = new ArrayList<TreeBean>();
        //循环地址单元数据用于组装树形结构数据
        for (int i = 0; i < UnitList.size(); i++) {
            //数据对象
            UnitInfo unitInfo = UnitList.get(i);
            //添加地址单元id,用于地址最后结点查询单元id值。
            nodeUnitNameHash.put(unitInfo.getId(), unitInfo.getSplitName());
            //地址单元
            String[] units = unitInfo.getSplitName().split("\\|");
            //查询功能存储上一结点
            TreeBean lastBean = null;
            //存储地址单元下节点list数据组
            List<TreeBean> createTemp = tempList;
            //循环地址单元创建一级单元数据
            for (int j = 0; j < units.length; j++) {
                //创建第一条数据
                String u = units[j];
                //获取当前单元树对象
                TreeBean treenBean = createOrGetTreeBean(u, createTemp, lastBean);
                //设置为下一结点
                lastBean = treenBean;
                //如果是最后节点设置单元id并退出循环
                if (j == units.length - 1) {
                    //设置单元id
                    treenBean.setUnitId(unitInfo.getId());
                    // A leaf keeps no child list, which is what stops the recursion in
                    // createUnitFileBean at that node.
                    treenBean.setList(null);
                    break;
                }
                //替换地址下节点数据
                if (treenBean.getList() == null) {
                    treenBean.setList(new ArrayList<TreeBean>());
                }
                // The next segment is looked up or created among this node's children.
                createTemp = treenBean.getList();
            }
        }
        //从1开始递增
        idBuff = 1;
        // Ids run depth-first from 2 with 1 as the root parent, so the example tree gives A=2
        // (parent 1), B=3 (parent 2), C=4 (parent 3), D=5 (parent 3).
        nodeUnitIdHash = new HashMap<Integer, Long>();
        //将地址单元转为FileBean用于适配器解析
        createUnitFileBean(tempList);
    }

    /**
     * 将组装的树形结构数据转为FileBean数据
     */
    private void createUnitFileBean(List<TreeBean> treenBeanList) {
        //循环地址数据
        for (TreeBean treenBean : treenBeanList) {
            //当前id累加
            int newId = ++idBuff;
            //设置当前节点ID
            treenBean.setId(newId);
            //当前节点的父节点
            TreeBean parent = treenBean.getParent();
            //父节点ID
            int parentId = parent == null ? 1 : parent.getId();
            //添加地址LIST
            mDatas2.add(new FileBean(treenBean.getId(), parentId, treenBean.getKey()));
            // Only nodes that ended a split name carry a unit id, so only leaves enter
            // nodeUnitIdHash.
            if (treenBean.getUnitId() != 0) {
                nodeUnitIdHash.put(treenBean.getId(), treenBean.getUnitId());
            }
            // Children are numbered before the next sibling, which keeps the id order depth-first.
            if (treenBean.getList() != null) {
                //递归调用自身
                createUnitFileBean(treenBean.getList());
            }
        }
    }

    /**
     * 根据key获取同级别list列表中是否存在该地址
     *
     * @param key       地址单元key
     * @param treeBeans List 树形地址结构
     * @param parent    父节点
     * @return 返回树形对象
     */
    private TreeBean createOrGetTreeBean(String key, List<TreeBean> treeBeans, TreeBean parent) {
        //声明变量
        TreeBean tBean = null;
        //树形结构的地址list第一次进入时是空表示该地址是第一个，直接创建并添加到list中
        if (treeBeans.size() == 0) {
            // First entry at this level: it is created with the given parent and appended.
            tBean = new TreeBean(key);
            tBean.setParent(parent);
            treeBeans.add(tBean);
        } else {
            //存在地址数据
            TreeBean lastTree = treeBeans.get(treeBeans.size() - 1);
            // Only the last entry at the level is compared. So "A|B", "X|Y", "A|Z" in that order
            // yields two separate A nodes, while a shared prefix is merged only when those units
            // come one after another.
            if (lastTree.getKey().equals(key)) {
                tBean = lastTree;
            } else {
                tBean = new TreeBean(key);
                tBean.setParent(parent);
                treeBeans.add(tBean);
            }
        }
        // Returns either the reused node or the new one; the caller descends into whichever it
        // gets.
        return tBean;
    }

    /**
     * 获取地址单元
     */
    private void addressUnitList() {
        // Uses storeId as it stands when the thread runs; on HTTP 200 the reply goes to Unitback
        // and code 5 follows.
        new Thread() {
            @Override
            public void run() {
                ApiUtil.upsApi.user.addressUnitList(storeId, new ApiCallBack<UnitListBack>() {
                    @Override
                    public Handler getHandler() {
                        return handler;
                    }

                    @Override
                    public void callback(ApiBack<UnitListBack> response) {
                        if (response.getStatus().getHttpCode() == 200) {
                            Unitback = response.getBack();
                            handler.sendEmptyMessage(5);
                        } else {
                            Message msg = new Message();
                            msg.obj = response.getStatus().getMessage();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                // The fast double-click guard keeps rapid taps from running this case twice.
                if (!CommonUtils.isFastDoubleClick()) {
                    finish();
                }
                break;
            case R.id.tv_baocun://修改地址后保存
                // Empty name, phone or street text stops the save with a toast, checked in that
                // order, and no unit chosen stops it too.
                String uname = edit_user.getText().toString();
                String phone = edit_phone.getText().toString();
                String menpai = edit_menpai.getText().toString();
                if (uname == null || "".equals(uname)) {
                    ToastUtil.show(this, "请填写姓名");
                } else if (null == phone || "".equals(phone)) {
                    ToastUtil.show(this, "请填写联系电话");
                } else if (null == menpai || "".equals(menpai)) {
                    ToastUtil.show(this, "请填写收货地址");
                } else {
                    if (unitId == 0) {
                        ToastUtil.show(this, "请选择地址单元");
                    } else {
                        showDialog();
                        if (NetWorkUtil.isNetworkAvailable(this)) {
                            // fixedPhone is not set anywhere in this activity, so it goes out as
                            // whatever value the field holds.
                            addressUpdate(addressId, uname, phone, fixedPhone, menpai, unitId);
                        } else {
                            ToastUtil.show(this, R.string._CHECKNETWORK);
                            cancelProgressDialog();
                        }
                    }
                }
                break;
            case R.id.edit_erea://选择收笔地区
                if (!CommonUtils.isFastDoubleClick()) {
                    // The keyboard is closed for all three edit fields before the popup opens over
                    // them.
                    CommonUtils.closeInput(edit_phone);
                    CommonUtils.closeInput(edit_menpai);
                    CommonUtils.closeInput(edit_user);
                    showPopWins();
                    // The popup is built now but shown 100 ms later from a separate posted task.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            show_PopView();
                        }
                    }, 100);
                }
                break;
            case R.id.tv_del://删除地址信息
                // Delete starts as soon as it is tapped, with no confirmation step.
                showDialog();
                if (NetWorkUtil.isNetworkAvailable(this)) {
                    addressDelete();
                } else {
                    ToastUtil.show(this, R.string._CHECKNETWORK);
                    cancelProgressDialog();
                }
                break;
            case R.id.rel_default://设置默认地址
                showDialog();
                if (NetWorkUtil.isNetworkAvailable(this)) {
                    addressToDefault();
                } else {
                    ToastUtil.show(this, R.string._CHECKNETWORK);
                    cancelProgressDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化地址选择窗口
     */
    private void showPopWins() {
        // A new popup and adapter are built on each open, so it always shows the current mDatas2.
        View popView = getLayoutInflater().inflate(R.layout.layout_select_area, null);
        popwinlistview = (ListView) popView.findViewById(R.id.id_tree);
        RelativeLayout layout = (RelativeLayout) popView.findViewById(R.id.layout_pop);
        // Tapping the popup's outer layout closes it without changing the chosen unit.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        try {
            //树形结构显示地址单元
            mAdapter = new SimpleTreeAdapter<>(popwinlistview, this, mDatas2, 0);
            //树形节点点击事件
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                // Only leaf taps pick a unit; tapping an inner node leaves the popup open.
                @Override
                public void onClick(Node node, int position) {
                    //如果树形节点isLeaf是true
                    if (node.isLeaf()) {
                        //树形节点id
                        int nodeId = node.getId();
                        //获取树形节点数据获取地址单元id
                        unitId = nodeUnitIdHash.get(nodeId);
                        // The unit's split name has "|" replaced with "-", so "A|B|C" displays as
                        // "A-B-C". Unlike split, String.replace matches "|" literally, so it needs
                        // no escaping.
                        try {
                            //获取地址单元名称
                            String tv = nodeUnitNameHash.get(unitId);
                            tv = tv.replace("|", "-");
                            //设置地址单元名称
                            edit_erea.setText(tv);
                        } catch (Exception e) {
                        }
                        //地址单元选择完毕关闭地址下拉树形结构
                        dismiss();
                    }

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is attached after the try block, even if setting the click listener failed.
        popwinlistview.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // The window fills the screen and is focusable, so it takes touches away from the form
        // while shown.
        selectPopupWindows = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Giving the window a background lets outside touches and the back key dismiss it.
        selectPopupWindows.setBackgroundDrawable(new BitmapDrawable());
        selectPopupWindows.setOutsideTouchable(true);
    }

    public void show_PopView() {
        // The x offset is the full screen width measured from the anchor view.
        selectPopupWindows.showAsDropDown(edit_erea, width, 0);
    }

    /**
     * 隐藏地址树形结构
     */
    public void dismiss() {
        // The null check covers dismiss being called before any popup has been built.
        if (selectPopupWindows != null) {
            selectPopupWindows.dismiss();
        }
    }

}
