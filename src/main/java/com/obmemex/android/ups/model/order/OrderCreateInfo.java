package com.obmemex.android.ups.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 订单基本信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderCreateInfo {
}
