package com.obmemex.android.ups.back.comment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.back.common.ListBack;
import com.obmemex.android.ups.model.comment.CommentInfo;

/**
 * 商品评价列表返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentListBack extends ListBack<CommentInfo> {
}
