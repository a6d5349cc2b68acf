package com.obmemex.android.ups.back.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.back.common.ListBack;
import com.obmemex.android.ups.model.user.CouponDetail;

/**
 * 优惠券列表返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CouponListBack extends ListBack<CouponDetail> {
}
