/*
 * Paging command that adds one int state filter to the fields inherited from BasePageCommand;
 * unknown JSON properties are ignored.
 */
package com.obmemex.android.ups.command.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.command.BasePageCommand;

/**
 * 优惠券列表的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CouponListCommand extends BasePageCommand {

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
