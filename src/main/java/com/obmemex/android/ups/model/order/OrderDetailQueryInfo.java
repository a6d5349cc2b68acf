package com.obmemex.android.ups.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 订单明细
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDetailQueryInfo {
}
