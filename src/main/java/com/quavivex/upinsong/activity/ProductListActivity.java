/*
 * Lists the products of the order that the application object currently holds. Each row shows the
 * name, the count, a two-decimal price and a picture fetched through ImageLoader, and the back
 * image closes the screen.
 */
package com.quavivex.upinsong.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmemex.android.ups.model.order.OrderDetailProductItem;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.imagedown.ImageLoader;
import com.quavivex.upinsong.tools.CommonUtils;

import java.math.BigDecimal;

/**
 * 提交订单的商品清单
 */
public class ProductListActivity extends BaseActivity implements View.OnClickListener {
	ImageView image_back;
	ListView product_list;
	ImageLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HmcApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_productlist);
		loader = new ImageLoader(this);
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		product_list = (ListView) findViewById(R.id.product_list);
		// The adapter reads the application's product list directly. Resource id 0 is never used,
		// because getView inflates its own row layout.
		product_list.setAdapter(new ArrayAdapter<OrderDetailProductItem>(this, 0,
				HmcApplication.getInstance().getOrderback().getProductList()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled: a fresh row is inflated only when convertView is null, and
				// every field below is overwritten so a reused row shows the new item.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_myorder_itema, parent, false);
				}
				// Price goes through BigDecimal rounded half up to two places, so 2.5 shows as
				// ￥2.50. The count is shown with an x prefix, e.g. x3.
				OrderDetailProductItem info = getItem(position);
				((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getName());
				((TextView) convertView.findViewById(R.id.tv_num)).setText("x" + info.getNumber());
				((TextView) convertView.findViewById(R.id.tv_price)).setText("￥"
						+ new BigDecimal(info.getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP));
				// Clearing the drawable for a null or empty image keeps a recycled row from
				// showing the previous product's picture.
				if (info.getImage() != null && !"".equals(info.getImage())) {
					// The loader is asked for the image address with _200x200.jpg appended.
					loader.DisplayImage(info.getImage() + "_200x200.jpg",
							(ImageView) convertView.findViewById(R.id.img_logo));
				} else {
					((ImageView) convertView.findViewById(R.id.img_logo)).setImageDrawable(null);
				}
				return convertView;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Closes only when isFastDoubleClick returns false, so a rapid second tap does nothing.
		if (v.getId() == R.id.image_back && !CommonUtils.isFastDoubleClick()) {
			finish();
		}
	}
}
