/*
 * Builds the order-confirmation screen from the order summary held by HmcApplication. The screen
 * shows products, address, delivery time, payment type, coupon and U豆 (bean) deduction, then sends
 * the order to the server. onCreate reads the stored payment type and store id, then calls init,
 * findView and initView, in that order. Two toggle listeners recompute the displayed total and the
 * bean count `uDouNum` from the same summary. Child screens report back through onActivityResult
 * by request code, and orderSave posts the server reply to `handler`. Both paths change fields
 * that the submit click reads later.
 */
package com.quavivex.upinsong.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.order.OrderConfirmBack;
import com.obmemex.android.ups.back.order.OrderSaveBack;
import com.obmemex.android.ups.model.order.Address;
import com.obmemex.android.ups.model.order.OrderDetailProductItem;
import com.obmemex.android.ups.model.user.AddressShowInfo;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.db.StoreDbHelper;
import com.quavivex.upinsong.imagedown.ImageLoader;
import com.quavivex.upinsong.tools.ApiUtil;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.NetWorkUtil;
import com.quavivex.upinsong.tools.ToastUtil;
import com.quavivex.upinsong.widget.MyDialog;

import java.math.BigDecimal;

/**
 * 提交订单
 */
public class OrderConfirmActivity extends BaseActivity implements
		View.OnClickListener {
	TextView tv_noaddress, tv_name, tv_address, tv_productname, tv_time,
			tv_allprice, tv_yunfei, tv_udou, tv_youhuiquan, tv_type, tv_num;
	ImageView image_back, img_product1, img_product2, img_product3,
			imageshow_more;
	EditText edit_liuyan;
	RelativeLayout layout_address, layout_product, layout_paytype, real_yhq,
			real_udou;
	LinearLayout lineAddress, product_layout;
	ScrollView scrollview;
	ToggleButton but_toggle, but_udou;
	View v_udou, v_yhq;
	private String userName = "";
	private String mobilePhone = "";
	private String fixedPhone = "";
	private String detailAddress = "";
	/**
	 * Number of beans the next order will spend; the toggle listeners set it and submit passes it
	 * only when the bean toggle is on. Zero when no beans apply.
	 */
	int uDouNum = 0;
	Button but_submit;
	/**
	 * Delivery unit of the chosen address; submit refuses to send while it is still 0.
	 */
	long unitId = 0;
	/**
	 * Payment type code: the screen labels 1 as online Alipay and 3 as cash on delivery. The
	 * handler routes to a different screen for each after a successful save.
	 */
	int paytype = 0;
	/**
	 * 0 means immediate delivery, 1 an appointment with `appointTypeTime`; set from the time
	 * picker result (request code 3).
	 */
	int appointType = 0;
	String appointTypeTime = "";
	/**
	 * 0 means the summary carried no default address. Tapping the address row then opens address
	 * creation instead of the address chooser.
	 */
	int hasDefaultAddress = 0;
	int storeId = 0;
	/**
	 * Id of the coupon sent with the order; filled on submit from the summary's coupon detail, and
	 * stays 0 when there is none.
	 */
	long couponId = 0;
	int width, height;
	StoreDbHelper storeHelper;

	/**
	 * Reads the current store id from the local store table; onCreate calls it once, and that
	 * value is used for every save.
	 */
	private int selectStoreId() {
		return storeHelper.selectStorId();
	}

	ConfigEntity config = null;
	ImageLoader loader = null;

	/**
	 * The no-title feature and keyboard mode are set before super.onCreate and setContentView,
	 * because a window feature must be requested before content is added.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_orderconfirm);
		needLogo = getResources().getString(R.string.needlogo);
		config = MyConfig.LoadConfig(OrderConfirmActivity.this);
		loader = new ImageLoader(OrderConfirmActivity.this);
		storeHelper = new StoreDbHelper(this);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度 像素
		height = metric.heightPixels; // 屏幕高度 像素
		// A stored payment type of 0 counts as unset. It is replaced by 3 and written back, so
		// later screens read 3 too.
		storeId = selectStoreId();
		if (config.paytype != 0) {
			paytype = config.paytype;
		} else {
			paytype = 3;
			config.paytype = 3;
			MyConfig.SaveConfig(OrderConfirmActivity.this, config);
		}
		// The progress dialog is started before init, so an early finish for a missing summary
		// happens after it is shown.
		loadProgressDialog("请稍候...");
		init();
		// init leaves `orderback` null and finishes when the summary is missing; returning here
		// skips findView and initView, which dereference it throughout.
		if (orderback == null) {
			return;
		}
		findView();
		initView();
	}

	/**
	 * Takes the order summary from the application object and sets up the address area. When the
	 * summary has no default address, it immediately opens address creation with request code 5,
	 * whose result fills the address fields. Any exception while reading the summary is only
	 * printed, and the method carries on.
	 */
	private void init() {
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		lineAddress = (LinearLayout) findViewById(R.id.lineAddress);
		tv_noaddress = (TextView) findViewById(R.id.tv_noaddress);
		layout_address = (RelativeLayout) findViewById(R.id.layout_address);
		layout_address.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		try {
			orderback = HmcApplication.getInstance().getOrderback();
			if (orderback == null) {
				ToastUtil.show(OrderConfirmActivity.this, "订单信息错误请重新提交");
				finish();
				return;
			}
			distributionLong = orderback.getDistributionLong();
			hasDefaultAddress = orderback.getHasDefaultAddress();
			// With no default address, the address block is hidden, and a prompt is written into
			// `tv_name`. That is why `tv_name` is looked up here before findView looks it up
			// again.
			if (hasDefaultAddress == 0) {
				tv_noaddress.setVisibility(View.VISIBLE);
				lineAddress.setVisibility(View.GONE);
				Intent intent = new Intent(OrderConfirmActivity.this,
						Address_CreateActivity.class);
				intent.putExtra("isResult", true);
				startActivityForResult(intent, 5);

				tv_name.setText("请新建收货地址");
			} else {
				tv_noaddress.setVisibility(View.GONE);
				lineAddress.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Binds the remaining views and installs the two toggle listeners. `but_toggle` applies the
	 * coupon saving getY(); `but_udou` applies the bean value at `bili` per bean. Each listener
	 * checks both toggles and writes `tv_allprice`, `tv_udou`, `uDouNum` and `to_Zhifubao` from
	 * the same four cases. Because both listeners refer to each other's buttons and to
	 * `real_udou`/`v_udou`, they must not fire before the rest of this method has run.
	 */
	private void findView() {
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_name = (TextView) findViewById(R.id.tv_name);
		
		// An order flagged as online-only forces type 1 for this screen without saving it to the
		// config; otherwise the stored type picks the label.
		if (orderback.getIfOnlyPayOnline() == 1) {
			tv_type.setText("在线支付-支付宝");
			paytype = 1;
		} else if (paytype == 1) {
			tv_type.setText("在线支付-支付宝");
		} else if (paytype == 3) {
			tv_type.setText("货到付款");
		}
		layout_paytype = (RelativeLayout) findViewById(R.id.layout_paytype);
		layout_paytype.setOnClickListener(this);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_productname = (TextView) findViewById(R.id.tv_productname);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setOnClickListener(this);
		tv_youhuiquan = (TextView) findViewById(R.id.tv_youhuiquan);
		tv_udou = (TextView) findViewById(R.id.tv_udou);
		tv_allprice = (TextView) findViewById(R.id.tv_allprice);
		tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
		but_toggle = (ToggleButton) findViewById(R.id.but_toggle);
		// Fires whenever the coupon toggle changes; every branch recomputes from the summary, so
		// the result does not depend on the earlier total.
		but_toggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Both discounts on: total = goods + fee − coupon saving − beans × bili.
						// Example: 30.00 goods, 5.00 fee, 10.00 coupon, 200 beans (4.00) gives
						// 21.00, and all 200 beans are used.
						if (but_toggle.isChecked() && but_udou.isChecked()) {
							double udous = orderback.getUbeanNum() * bili;
							double price = orderback.getTotalPrice()
									+ orderback.getFee()
									- orderback.getCouponDetail().getY()
									- udous;
							// A positive remainder means all beans are used and some money is
							// still owed, so the online payment step remains needed.
							if (price > 0) {
								BigDecimal b = new BigDecimal(price);
								tv_allprice.setText("合计：￥"
										+ b.setScale(2, BigDecimal.ROUND_HALF_UP));
								int num = orderback.getUbeanNum();
								BigDecimal b1 = new BigDecimal(num * bili);
								String udou_Price = String.valueOf(b1.setScale(
										2, BigDecimal.ROUND_HALF_UP));
								tv_udou.setText("U豆（可用" + num + "U豆，抵￥"
										+ udou_Price + "）");
								uDouNum = num;
								to_Zhifubao = true;
							} else {
								// Beans cover more than the rest: the excess money is turned back
								// into beans and removed, truncated to an int. Example: 10.00 owed
								// after the coupon, 600 beans (12.00) gives price −2.00, and about
								// 600 − 100 = 500 beans are kept. The total shows 0.00 and
								// `to_Zhifubao` turns false, so no payment screen follows.
								int num = (int) (orderback.getUbeanNum() - Math
										.abs(price) / bili);
								uDouNum = num;
								BigDecimal b1 = new BigDecimal(num * bili);
								String udou_Price = String.valueOf(b1.setScale(
										2, BigDecimal.ROUND_HALF_UP));
								tv_udou.setText("U豆（可用" + num + "U豆，抵￥"
										+ udou_Price + "）");
								tv_allprice.setText("合计：￥0.00");
								to_Zhifubao = false;
							}
						} else if (but_toggle.isChecked()
								&& !but_udou.isChecked()) {
							// Coupon only: beans are not spent, so `uDouNum` returns to 0 whatever
							// the bean row shows.
							double price = (orderback.getTotalPrice()
									+ orderback.getFee() - orderback
									.getCouponDetail().getY());
							String allPrice = String.valueOf(new BigDecimal(
									price).setScale(2,
									BigDecimal.ROUND_HALF_UP));
							tv_allprice.setText("合计：￥" + allPrice);
							uDouNum = 0;
							to_Zhifubao = true;
						} else if (!but_toggle.isChecked()
								&& but_udou.isChecked()) {
							double udous = orderback.getUbeanNum() * bili;
							double price = orderback.getTotalPrice()
									+ orderback.getFee() - udous;
							if (price > 0) {
								int num = orderback.getUbeanNum();
								uDouNum = num;
								BigDecimal b1 = new BigDecimal(num * bili);
								String udou_Price = String.valueOf(b1.setScale(
										2, BigDecimal.ROUND_HALF_UP));
								tv_udou.setText("U豆（可用" + num + "U豆，抵￥"
										+ udou_Price + "）");
								String allPrice = String.valueOf(new BigDecimal(
										price).setScale(2,
										BigDecimal.ROUND_HALF_UP));
								tv_allprice.setText("合计：￥" + allPrice);
								to_Zhifubao = true;
							} else {
								int num = (int) (orderback.getUbeanNum() - Math
										.abs(price) / bili);
								uDouNum = num;
								BigDecimal b1 = new BigDecimal(num * bili);
								String udou_Price = String.valueOf(b1.setScale(
										2, BigDecimal.ROUND_HALF_UP));
								tv_udou.setText("U豆（可用" + num + "U豆，抵￥"
										+ udou_Price + "）");
								tv_allprice.setText("合计：￥0.00");
								to_Zhifubao = false;
							}
						} else {
							// Neither discount: the plain goods + fee total is shown. The bean row
							// is shown again only when the summary has more than 5 beans, the same
							// threshold initView uses.
							double price = orderback.getTotalPrice()
									+ orderback.getFee();
							String allPrice = String.valueOf(new BigDecimal(
									price).setScale(2,
									BigDecimal.ROUND_HALF_UP));
							tv_allprice.setText("合计：￥" + allPrice);
							if (orderback.getUbeanNum() > 5) {
								double prices = orderback.getUbeanNum() * bili;
								String udou_Price = String.valueOf(new BigDecimal(
										prices).setScale(2,
										BigDecimal.ROUND_HALF_UP));
								tv_udou.setText("U豆（可用" + orderback.getUbeanNum()
										+ "U豆，抵￥" + udou_Price + "）");
								real_udou.setVisibility(View.VISIBLE);
								v_udou.setVisibility(View.VISIBLE);
							} else {
								v_udou.setVisibility(View.GONE);
								real_udou.setVisibility(View.GONE);
							}
							uDouNum = 0;
							to_Zhifubao = true;
						}
					}
				});
		but_udou = (ToggleButton) findViewById(R.id.but_udou);
		// Bean toggle listener. It mirrors the coupon listener's four cases, and its last case
		// also rewrites the delivery fee label the way setFree does.
		but_udou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Cash on delivery cannot take beans. Turning the toggle on while paytype is 3
				// switches it straight back off and shows a toast instead of recomputing.
				if (paytype == 3 && isChecked) {
					but_udou.setChecked(false);
					ToastUtil.show(OrderConfirmActivity.this, "货到付款不能使用U豆");
				} else if (but_toggle.isChecked() && but_udou.isChecked()) {
					// Same arithmetic as the coupon listener's both-on case, so the two listeners
					// agree whichever toggle changed last.
					double udous = orderback.getUbeanNum() * bili;
					double price = orderback.getTotalPrice()
							+ orderback.getFee()
							- orderback.getCouponDetail().getY()
							- (udous);
					if (price > 0) {
						int num = orderback.getUbeanNum();
						uDouNum = num;
						BigDecimal b1 = new BigDecimal(num * bili);
						String udou_Price = String.valueOf(b1.setScale(2,
								BigDecimal.ROUND_HALF_UP));
						tv_udou.setText("U豆（可用" + num + "U豆，抵￥" + udou_Price
								+ "）");

						String allPrice = String.valueOf(new BigDecimal(price)
								.setScale(2, BigDecimal.ROUND_HALF_UP));
						tv_allprice.setText("合计：￥" + allPrice);
						to_Zhifubao = true;
					} else {
						// Over-covered case: the excess is converted back to beans at `bili`, the
						// shown total becomes 0.00, and the payment screen is skipped.
						int num = (int) (orderback.getUbeanNum() - Math
								.abs(price) / bili);
						uDouNum = num;
						BigDecimal b1 = new BigDecimal(num * bili);
						String udou_Price = String.valueOf(b1.setScale(2,
								BigDecimal.ROUND_HALF_UP));
						tv_udou.setText("U豆（可用" + num + "U豆，抵￥" + udou_Price
								+ "）");
						tv_allprice.setText("合计：￥0.00");
						to_Zhifubao = false;
					}
				} else if (!but_toggle.isChecked() && but_udou.isChecked()) {
					double udous = orderback.getUbeanNum() * bili;
					double price = orderback.getTotalPrice()
							+ orderback.getFee() - udous;
					if (price > 0) {
						int num = orderback.getUbeanNum();
						uDouNum = num;
						BigDecimal b1 = new BigDecimal(num * bili);
						String udou_Price = String.valueOf(b1.setScale(2,
								BigDecimal.ROUND_HALF_UP));
						tv_udou.setText("U豆（可用" + num + "U豆，抵￥" + udou_Price
								+ "）");

						String allPrice = String.valueOf(new BigDecimal(price)
								.setScale(2, BigDecimal.ROUND_HALF_UP));
						tv_allprice.setText("合计：￥" + allPrice);
						to_Zhifubao = true;
					} else {
						int num = (int) (orderback.getUbeanNum() - Math
								.abs(price) / bili);
						uDouNum = num;
						BigDecimal b1 = new BigDecimal(num * bili);
						String udou_Price = String.valueOf(b1.setScale(2,
								BigDecimal.ROUND_HALF_UP));
						tv_udou.setText("U豆（可用" + num + "U豆，抵￥" + udou_Price
								+ "）");
						tv_allprice.setText("合计：￥0.00");
						to_Zhifubao = false;
					}
				} else if (but_toggle.isChecked() && !but_udou.isChecked()) {
					double price = (orderback.getTotalPrice()
							+ orderback.getFee() - orderback.getCouponDetail()
							.getY());
					String allPrice = String.valueOf(new BigDecimal(price)
							.setScale(2, BigDecimal.ROUND_HALF_UP));
					tv_allprice.setText("合计：￥" + allPrice);
					uDouNum = 0;
					to_Zhifubao = true;
				} else {
					// Back to the undiscounted total. `uDouNum` is reset to 0 so a later submit
					// does not send stale beans.
					double price = orderback.getTotalPrice()
							+ orderback.getFee();
					String allPrice = String.valueOf(new BigDecimal(price)
							.setScale(2, BigDecimal.ROUND_HALF_UP));
					tv_allprice.setText("合计：￥" + allPrice);
					if (orderback.getUbeanNum() > 5) {
						double prices = orderback.getUbeanNum() * bili;
						String udou_Price = String.valueOf(new BigDecimal(
								prices).setScale(2, BigDecimal.ROUND_HALF_UP));
						tv_udou.setText("U豆（可用" + orderback.getUbeanNum()
								+ "U豆，抵￥" + udou_Price + "）");
						real_udou.setVisibility(View.VISIBLE);
						v_udou.setVisibility(View.VISIBLE);
					} else {
						v_udou.setVisibility(View.GONE);
						real_udou.setVisibility(View.GONE);
					}
					// Any fee of 0 or less is shown as 0.00; a positive fee is rounded half-up to
					// two places.
					if (orderback.getFee() > 0) {
						String free = String.valueOf(new BigDecimal(orderback
								.getFee()).setScale(2,
								BigDecimal.ROUND_HALF_UP));
						tv_yunfei.setText("配送费：￥" + free);
					} else {
						tv_yunfei.setText("配送费：￥0.00");
					}
					uDouNum = 0;
					to_Zhifubao = true;
				}
			}

		});
		but_submit = (Button) findViewById(R.id.but_submit);
		but_submit.setOnClickListener(this);
		edit_liuyan = (EditText) findViewById(R.id.edit_liuyan);
		real_yhq = (RelativeLayout) findViewById(R.id.real_yhq);
		real_udou = (RelativeLayout) findViewById(R.id.real_udou);
		v_yhq = findViewById(R.id.v_yhq);
		v_udou = findViewById(R.id.v_udou);
		img_product1 = (ImageView) findViewById(R.id.img_product);
		img_product2 = (ImageView) findViewById(R.id.img_product2);
		// These default to hidden; initView shows only as many thumbnails as there are products,
		// so with an empty list they stay hidden.
		img_product2.setVisibility(View.GONE);
		img_product3 = (ImageView) findViewById(R.id.img_product3);
		img_product3.setVisibility(View.GONE);
		product_layout = (LinearLayout) findViewById(R.id.product_layout);
		product_layout.setVisibility(View.GONE);
		layout_product = (RelativeLayout) findViewById(R.id.layout_product);
		layout_product.setOnClickListener(this);
		tv_num = (TextView) findViewById(R.id.tv_num);
		imageshow_more = (ImageView) findViewById(R.id.imageshow_more);
		imageshow_more.setVisibility(View.GONE);
	}

	/**
	 * Writes the delivery fee label, rounded half-up to two decimals from the double's exact
	 * binary value; a fee of 0 or below prints 0.00.
	 */
	private void setFree() {
		if (orderback.getFee() > 0) {
			double free = orderback.getFee();
			String price = String.valueOf(new BigDecimal(free).setScale(2,
					BigDecimal.ROUND_HALF_UP));
			tv_yunfei.setText("配送费：￥" + price);
		} else {
			tv_yunfei.setText("配送费：￥0.00");
		}
	}

	/**
	 * Fills the screen from the summary once at start-up. It covers product thumbnails by list
	 * size, the default address, immediate-delivery text, the undiscounted total, the bean row and
	 * the coupon row. Its starting total equals the both-toggles-off case of the listeners.
	 */
	private void initView() {
		if (orderback != null) {

			if (orderback.getProductList() != null) {
				int size = orderback.getProductList().size();
				// More than three products show the first three images plus the "more" marker;
				// each image URL is the product image with "_100x100.jpg" appended. Missing items
				// or images just leave that slot unloaded.
				if (size > 3) {
					img_product1.setVisibility(View.VISIBLE);
					img_product2.setVisibility(View.VISIBLE);
					img_product3.setVisibility(View.VISIBLE);
					product_layout.setVisibility(View.GONE);
					OrderDetailProductItem model_0 = orderback.getProductList()
							.get(0);
					if (model_0 != null && model_0.getImage() != null) {
						String url0 = model_0.getImage() + "_100x100.jpg";
						loader.DisplayImage(url0, img_product1);

					}
					OrderDetailProductItem model_1 = orderback.getProductList()
							.get(1);
					if (model_1 != null && model_1.getImage() != null) {
						String url1 = model_1.getImage() + "_100x100.jpg";
						loader.DisplayImage(url1, img_product2);
					}

					OrderDetailProductItem model_2 = orderback.getProductList()
							.get(2);
					if (model_2 != null && model_2.getImage() != null) {
						String url2 = model_2.getImage() + "_100x100.jpg";
						loader.DisplayImage(url2, img_product3);
					}
					imageshow_more.setVisibility(View.VISIBLE);

				} else if (size == 3) {
					img_product1.setVisibility(View.VISIBLE);
					img_product2.setVisibility(View.VISIBLE);
					img_product3.setVisibility(View.VISIBLE);
					product_layout.setVisibility(View.GONE);
					OrderDetailProductItem model_0 = orderback.getProductList()
							.get(0);
					if (model_0 != null && model_0.getImage() != null) {
						String url0 = model_0.getImage() + "_100x100.jpg";
						loader.DisplayImage(url0, img_product1);
					}
					OrderDetailProductItem model_1 = orderback.getProductList()
							.get(1);
					if (model_1 != null && model_1.getImage() != null) {
						String url21 = model_1.getImage() + "_100x100.jpg";
						loader.DisplayImage(url21, img_product2);
					}
					OrderDetailProductItem model_2 = orderback.getProductList()
							.get(2);
					if (model_2 != null && model_2.getImage() != null) {
						String url3 = model_2.getImage() + "_100x100.jpg";
						loader.DisplayImage(url3, img_product3);
					}
				} else if (size == 2) {
					img_product1.setVisibility(View.VISIBLE);
					img_product2.setVisibility(View.VISIBLE);
					img_product3.setVisibility(View.GONE);
					product_layout.setVisibility(View.GONE);
					OrderDetailProductItem model_0 = orderback.getProductList()
							.get(0);
					if (model_0 != null && model_0.getImage() != null) {
						String url0 = model_0.getImage() + "_100x100.jpg";
						loader.DisplayImage(url0, img_product1);
					}
					OrderDetailProductItem model_1 = orderback.getProductList()
							.get(1);
					if (model_1 != null && model_1.getImage() != null) {
						String url21 = model_1.getImage() + "_100x100.jpg";
						loader.DisplayImage(url21, img_product2);
					}

				} else if (size == 1) {
					// Only a single product shows its name and count in `product_layout`; a null
					// or empty name leaves the layout's text unchanged. Reading
					// `model_0.getName()` assumes the first item is not null, unlike the image
					// check above.
					img_product1.setVisibility(View.VISIBLE);
					img_product2.setVisibility(View.GONE);
					img_product3.setVisibility(View.GONE);
					product_layout.setVisibility(View.VISIBLE);
					OrderDetailProductItem model_0 = orderback.getProductList()
							.get(0);
					if (model_0 != null && model_0.getImage() != null) {
						String url0 = model_0.getImage() + "_100x100.jpg";
						loader.DisplayImage(url0, img_product1);
					}
					if (model_0.getName() != null && !"".equals(model_0.getName())) {
						tv_productname.setText(model_0.getName());
					}
					try {
						tv_num.setText("x"
								+ String.valueOf(model_0.getNumber()));
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			}
			// Address fields are copied only when the summary has an address and flags it as
			// default. Otherwise they stay empty, and submit reports the first missing one.
			Address address = orderback.getDefaultAddress();
			if (address != null && orderback.getHasDefaultAddress() != 0) {
				tv_name.setText(address.getUserName() + " "
						+ address.getMobilePhone());
				tv_address.setText(address.getStoreName() + " "
						+ address.getUnitName() + "-"
						+ address.getDetailAddress());
				userName = address.getUserName();
				mobilePhone = address.getMobilePhone();
				detailAddress = address.getDetailAddress();
				unitId = address.getUnitId();
				addressId = address.getId();
			}

			// Only the immediate case sets text here; at start-up `appointType` is always 0.
			if (appointType == 0) {
				tv_time.setText("即刻配送");
			}
			// Starting total with no discounts: goods plus fee, e.g. 30.00 + 5.00 shows 合计：￥35.00.
			BigDecimal b = new BigDecimal(orderback.getTotalPrice()
					+ orderback.getFee());
			String allpirce = String.valueOf(b.setScale(2,
					BigDecimal.ROUND_HALF_UP));
			tv_allprice.setText("合计：￥" + allpirce);
			setFree();

			// The bean row appears only when the summary has more than 5 beans; its value is count
			// × bili, e.g. 300 × 0.02 = 6.00.
			if (orderback.getUbeanNum() > 5) {
				double prices = orderback.getUbeanNum() * bili;
				BigDecimal b1 = new BigDecimal(prices);

				tv_udou.setText("U豆（可用" + orderback.getUbeanNum() + "U豆，抵￥"
						+ b1.setScale(2, BigDecimal.ROUND_HALF_UP) + "）");
				real_udou.setVisibility(View.VISIBLE);
				v_udou.setVisibility(View.VISIBLE);
			} else {
				v_udou.setVisibility(View.GONE);
				real_udou.setVisibility(View.GONE);
			}
			// useType 0 coupons show the spend threshold X and saving Y; any other type shows its
			// scope text. Without a coupon the row and its divider are hidden.
			if (orderback.getCouponDetail() != null) {
				if (orderback.getCouponDetail().getUseType() == 0) {
					tv_youhuiquan.setText("购物券（购物满"
							+ orderback.getCouponDetail().getX() + "省"
							+ orderback.getCouponDetail().getY() + "元)");
				} else {
					tv_youhuiquan.setText(orderback.getCouponDetail().getScopeRange());
				}
				v_yhq.setVisibility(View.VISIBLE);
				real_yhq.setVisibility(View.VISIBLE);
				
			} else {
				real_yhq.setVisibility(View.GONE);
				v_yhq.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Handles taps on back, address, product list, payment type, delivery time and submit. Child
	 * screens use request codes 1 (pay type), 2 (chosen address), 3 (time) and 5 (new address),
	 * handled in onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.image_back:
			if (!CommonUtils.isFastDoubleClick())
				finish();
			break;
		// 收货地址
		case R.id.layout_address:
			// With no address yet, this opens creation (code 5); otherwise it opens the chooser
			// with the current `addressId` (code 2).
			if (hasDefaultAddress == 0) {
				intent = new Intent(OrderConfirmActivity.this,
						Address_CreateActivity.class);
				intent.putExtra("isResult", true);
				startActivityForResult(intent, 5);
			} else {
				intent = new Intent(OrderConfirmActivity.this,
						Address_ChoseActivity.class);
				intent.putExtra("isResult", true);
				intent.putExtra("addressId", addressId);
				startActivityForResult(intent, 2);
			}
			break;
		case R.id.layout_product:
			if (orderback != null && orderback.getProductList() != null) {
				intent = new Intent(OrderConfirmActivity.this,
						ProductListActivity.class);
				startActivity(intent);
			}
			break;

		// 支付方式
		case R.id.layout_paytype:
			// Online-only orders ignore taps on the payment row, keeping the forced type 1.
			if (orderback.getIfOnlyPayOnline() != 1) {
				intent = new Intent(OrderConfirmActivity.this,
						PayTypeActivity.class);
				intent.putExtra("paytype", paytype);
				intent.putExtra("distributionLong", distributionLong);
				startActivityForResult(intent, 1);
			}
			break;

		// 选择配送时间
		case R.id.tv_time:
			intent = new Intent(OrderConfirmActivity.this,
					SelectTimeActivity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.but_submit:
			// Submit checks, in order: receiver name, unit, phone and detail address; each empty
			// or null value shows its own toast and stops.
			long cartConfirmId = orderback.getCartConfirmId();
			if ("".equals(userName) || userName == null) {
				ToastUtil.show(OrderConfirmActivity.this, "请填写收货人");
			} else if (unitId == 0) {
				ToastUtil
						.show(OrderConfirmActivity.this, "请填写正确的收货单元");
			} else if ("".equals(mobilePhone) || mobilePhone == null) {
				ToastUtil.show(OrderConfirmActivity.this, "请填写联系电话");
			} else if ("".equals(detailAddress) || detailAddress == null) {
				ToastUtil.show(OrderConfirmActivity.this, "请填写收货地址");
			} else {
				// A present coupon id is taken even when the coupon toggle is off. The
				// closed-store check for immediate delivery runs only when there is no coupon; the
				// check below covers both cases.
				if (orderback != null
						&& orderback.getCouponDetail() != null) {
					couponId = orderback.getCouponDetail().getId();
				} else if (appointType == 0 && orderback.getOpened() == 0) {
					ToastUtil.show(OrderConfirmActivity.this, "当前店铺不营业，不能选择立即配送。");
					break;
				}
				String remark = edit_liuyan.getText().toString();
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(OrderConfirmActivity.this)) {
					// A store that is not open (opened != 1) accepts only appointment orders
					// (appointType 1).
					if (orderback.getOpened() != 1 && appointType != 1) {
						ToastUtil.show(OrderConfirmActivity.this,
								"该店铺已经关门，您可以预约配送");
						cancelProgressDialog();
					} else {
						// Beans are sent only with the bean toggle on and the coupon id only with
						// the coupon toggle on. The fee, payment type and delivery choice are sent
						// in every case.
						if (but_udou.isChecked() && but_toggle.isChecked()) {
							orderSave(storeId, cartConfirmId, userName, unitId,
									mobilePhone, fixedPhone, detailAddress,
									orderback.getFee(), uDouNum, couponId,
									paytype, appointType, appointTypeTime,
									remark);
						} else if (!but_udou.isChecked()
								&& but_toggle.isChecked()) {
							orderSave(storeId, cartConfirmId, userName, unitId,
									mobilePhone, fixedPhone, detailAddress,
									orderback.getFee(), 0, couponId, paytype,
									appointType, appointTypeTime, remark);
						} else if (but_udou.isChecked()
								&& !but_toggle.isChecked()) {
							orderSave(storeId, cartConfirmId, userName, unitId,
									mobilePhone, fixedPhone, detailAddress,
									orderback.getFee(), uDouNum, 0, paytype,
									appointType, appointTypeTime, remark);
						} else {
							orderSave(storeId, cartConfirmId, userName, unitId,
									mobilePhone, fixedPhone, detailAddress,
									orderback.getFee(), 0, 0, paytype,
									appointType, appointTypeTime, remark);
						}
					}
				} else {
					ToastUtil.show(this,
							R.string._CHECKNETWORK);
					cancelProgressDialog();
				}
			}
			break;
		}
	}

	/**
	 * Only RESULT_OK results are applied; a cancelled child screen leaves the current choices
	 * unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// The new payment type is saved to the config, so later screens load it as their
				// default.
				Bundle bundle = data.getExtras();
				config = MyConfig.LoadConfig(OrderConfirmActivity.this);
				paytype = bundle.getInt("paytype");
				config.paytype = paytype;
				MyConfig.SaveConfig(OrderConfirmActivity.this, config);
				if (tv_type != null) {
					if (paytype == 1) {
						tv_type.setText("在线支付-支付宝");
					} else if (paytype == 3) {
						tv_type.setText("货到付款");
						// Switching to cash on delivery turns beans off; if the toggle was on, its
						// listener recomputes the total without beans.
						but_udou.setChecked(false);
					}
				}
				break;
			case 2:
				// The chosen address is passed through the shared slot in HmcApplication rather
				// than the result intent; the slot is cleared afterwards.
				isonResume = false;
				hasDefaultAddress = 1;
				tv_noaddress.setVisibility(View.GONE);
				lineAddress.setVisibility(View.VISIBLE);
				AddressShowInfo addressInfo = HmcApplication.getInstance()
						.getAddressInfo();
				if (addressInfo != null) {
					userName = addressInfo.getUserName();
					addressId = addressInfo.getId();
					mobilePhone = addressInfo.getMobilePhone();
					detailAddress = addressInfo.getDetailAddress();
					// The unit id goes through an int parse, so an id outside the int range throws
					// NumberFormatException here.
					unitId = Integer.parseInt(String.valueOf(addressInfo
							.getUnitId()));
					tv_name.setText(addressInfo.getUserName() + "  "
							+ addressInfo.getMobilePhone());
					tv_address.setText(addressInfo.getStoreName() + "  "
							+ addressInfo.getUnitName() + "-"
							+ addressInfo.getDetailAddress());

				}
				HmcApplication.getInstance().setAddressInfo(null);
				break;
			case 3:
				bundle = data.getExtras();
				String time = bundle.getString("time");
				String time2 = bundle.getString("time2");
				// For an appointment, `time` becomes the value sent to the server and `time2` the
				// displayed text. Otherwise only `time` is displayed, and `appointTypeTime` keeps
				// whatever it held.
				appointType = bundle.getInt("appointType");
				if (appointType == 1) {
					if (time != null && !"".equals(time)) {
						appointTypeTime = time;
					}
					if (time2 != null && !"".equals(time2)) {
						tv_time.setText(time2);
					}
				} else {
					tv_time.setText(time);
				}
				break;
			case 4:
				try {
					// After the payment screen returns, this opens the order detail for the
					// returned id (0 if absent) and closes this screen; any exception is
					// swallowed.
					Bundle bundle2 = data.getExtras();
					long orderid = bundle2.getLong("orderId", 0);
					Intent intent = new Intent(OrderConfirmActivity.this,
							OrderDetailActivity.class);
					intent.putExtra("orderId", orderid);
					startActivity(intent);
					finish();
				} catch (Exception ex) {
				}
				break;
			case 5:
				// 新建地址
				isonResume = false;
				// The new address arrives in the result extras, not the shared slot; the displayed
				// address joins store name, area and detail text with no separators.
				hasDefaultAddress = 1;
				tv_noaddress.setVisibility(View.GONE);
				lineAddress.setVisibility(View.VISIBLE);
				Bundle bundle2 = data.getExtras();
				userName = bundle2.getString("userName");
				mobilePhone = bundle2.getString("mobilePhone");
				String storeName = bundle2.getString("storeName");
				detailAddress = bundle2.getString("detailAddress");
				// Goes through an int parse like the chooser case; a missing unitId gives 0, which
				// submit then rejects.
				unitId = Integer.parseInt(String.valueOf(bundle2.getLong(
						"unitId", 0)));
				String erea = bundle2.getString("erea");
				tv_name.setText(userName + " " + mobilePhone);
				tv_address.setText(storeName + erea + detailAddress);
				break;
			}
		}
	}

	/**
	 * `orderback` is the summary this screen is built from; `orderBack` holds the save reply from
	 * the API thread until message 1 reads it.
	 */
	OrderConfirmBack orderback;
	OrderSaveBack orderBack;
	String needLogo = "";
	String distributionLong = "";
	/**
	 * Money value of one bean: 100 beans are worth 100 × 0.02 = 2.00.
	 */
	double bili = 0.02;
	private Dialog dialog;
	/**
	 * False only when discounts bring the total to 0.00. It lets an online-paid order skip the
	 * payment screen after saving.
	 */
	boolean to_Zhifubao = true;
	boolean isonResume = true;
	long addressId = 0;

	/**
	 * Runs on the looper of the thread that builds the activity, so orderSave's background
	 * callback reaches the views through it. Message 0 carries an error text, 1 means a reply is
	 * in `orderBack`, and 20 means the server answered 401.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				try {
					String str = (String) msg.obj;
					ToastUtil.show(OrderConfirmActivity.this, str);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case 1:
				cancelProgressDialog();
				if (orderBack != null) {
					// Reply status 0 shows the server message and keeps the screen open, so the
					// user can change the order and submit again.
					if (orderBack.getStatus() == 0) {
						try {
							ToastUtil.show(OrderConfirmActivity.this,
									orderBack.getMessage());
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else if (orderBack.getStatus() == 1) {
						config = MyConfig.LoadConfig(OrderConfirmActivity.this);
						// On success, the cart count is reset in the config, and a
						// "cartProductNum" broadcast with "0" tells listening screens the cart is
						// now empty.
						ConfigEntity.cartProductNum = 0;
						MyConfig.SaveConfig(OrderConfirmActivity.this, config);
						Intent intents = new Intent();
						intents.setAction("cartProductNum");
						intents.putExtra("cartProductNum", String.valueOf(0));
						sendBroadcast(intents);
						// Online payment with money still owed stores the pay info in the
						// application object and opens the payment screen with code 4. Its result
						// opens the order detail.
						if (paytype == 1 && to_Zhifubao) {
							HmcApplication.getInstance().setOrderPayInfo(
									orderBack.getOrderPayInfo());
							Intent intent = new Intent(
									OrderConfirmActivity.this,
									PayActivity.class);
							startActivityForResult(intent, 4);
						} else if (paytype == 1 && !to_Zhifubao) {
							// Fully discounted online orders and cash-on-delivery orders go
							// straight to the order detail and close this screen.
							HmcApplication.getInstance().setOrderPayInfo(
									orderBack.getOrderPayInfo());
							Intent intent = new Intent(
									OrderConfirmActivity.this,
									OrderDetailActivity.class);
							intent.putExtra("orderId", orderBack.getOrderId());
							startActivityForResult(intent, 5);
							finish();
						} else if (paytype == 3) {
							Intent intent = new Intent(
									OrderConfirmActivity.this,
									OrderDetailActivity.class);
							intent.putExtra("orderId", orderBack.getOrderId());
							startActivityForResult(intent, 5);
							finish();
						}
					} else if (orderBack.getStatus() == 2) {
						// Status 2 shows the server message and closes the confirmation screen.
						try {
							ToastUtil.show(OrderConfirmActivity.this,
									orderBack.getMessage());
						} catch (Exception ex) {
						}
						finish();
					}
				}
				break;
			// A 401 reply ends the progress dialog and asks the user to log in again or return
			// home.
			case 20:
				// 提示需要再次登录
				cancelProgressDialog();
				showLoadDialog(needLogo);
				break;
			}
			return false;
		}
	});

	/**
	 * Sends the order on a new thread so the network call stays off the main thread. All
	 * parameters are final copies, so later field changes do not affect a save already started.
	 * The reply goes to `handler` as message 1, 20 or 0 by HTTP code.
	 */
	public void orderSave(final int storeId, final long cartConfirmId,
			final String userName, final long unitId,
			final String mobilePhone, final String fixedPhone,
			final String detailAddress, final double fee, final int ubeanNum,
			final long couponId, final int payWay, final int appointType,
			final String appointTypeTime, final String remark) {
		new Thread() {
			public void run() {
				ApiUtil.upsApi.order.orderSave(storeId, cartConfirmId, userName,
						unitId, mobilePhone, fixedPhone, detailAddress, fee,
						ubeanNum, couponId, payWay, appointType,
						appointTypeTime, remark,
						new ApiCallBack<OrderSaveBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<OrderSaveBack> response) {
								// Only HTTP 200 stores the body; any code other than 200 and 401
								// shows the status message through message 0.
								if (response.getStatus().getHttpCode() == 200) {
									orderBack = response.getBack();
									handler.sendEmptyMessage(1);
								} else if (response.getStatus().getHttpCode() == 401) {
									handler.sendEmptyMessage(20);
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
	 * Shows the re-login dialog with `message`; it keeps a reference in `dialog`.
	 */
	private void showLoadDialog(String message) {

		MyDialog.Builder customBuilder = new MyDialog.Builder(
				OrderConfirmActivity.this);
		customBuilder.setMessage(message);
		customBuilder
				.setNegativeButton("回首页",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// "Home" resets the saved current tab to "0" and broadcasts
								// "gohome" for listening screens to react.
								config = MyConfig
										.LoadConfig(OrderConfirmActivity.this);
								config.current = "0";
								MyConfig.SaveConfig(OrderConfirmActivity.this,
										config);
								Intent intent = new Intent();
								intent.setAction("gohome");
								sendBroadcast(intent);

							}

						}).setPositiveButton("去登录",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// "Log in" opens the login screen; this screen stays in place, so
								// the order can be submitted again afterwards.
								Intent intent = new Intent(
										OrderConfirmActivity.this,
										LogonActivity.class);
								startActivity(intent);
								dialog.dismiss();
							}
						});
		dialog = customBuilder.createDLoadDialog(false, false);
		dialog.show();
	}

}
