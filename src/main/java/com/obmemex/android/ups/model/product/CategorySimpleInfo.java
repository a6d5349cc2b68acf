package com.obmemex.android.ups.model.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 二级分类简要信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategorySimpleInfo {
}
