/*
 * Paging command that adds one int type filter to the fields inherited from BasePageCommand; left
 * unset, the type stays 0, and unknown JSON properties are ignored.
 */
package com.obmemex.android.ups.command.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.ups.command.BasePageCommand;

/**
 * 优豆记录列表的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UbeanRecordListCommand extends BasePageCommand {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
