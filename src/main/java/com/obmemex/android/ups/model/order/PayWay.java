/*
 * Lists the payment methods, each with a numeric code and a display text, and looks a method up by
 * its code through a static map.
 */
package com.obmemex.android.ups.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum PayWay {

                    AliPay(1, "在线支付 - 支付宝"),
                    UnionPay(2, "在线支付 - 银联"),
                    PayOnDelivery(3, "货到付款"),
                    TenPay(4, "在线支付 - 财付通"),
                    AllinPay(5, "在线支付 - 通联支付");

    /**
     * The map is filled in the static block below. Enum constants are created before static fields
     * and blocks run, so values() is complete by then.
     */
    static Map<Integer, PayWay> map = new HashMap<>();

    static {
        // The static block must stay below the map declaration, or it would call put on a null
        // map.
        for (PayWay item : PayWay.values())
            map.put(item.getCode(), item);
    }

    /** 支付方式代码 */
    private int                 code;
    /** 支付方式说明 */
    private String              decp;

    private PayWay(int code, String decp){
        this.code = code;
        this.decp = decp;
    }

    public int getCode() {
        return code;
    }

    public String getDecp() {
        return decp;
    }

    /**
     * The int is boxed for the lookup; a code with no method, such as 0 or 6, returns null.
     */
    public static PayWay getPayWayByCode(int code) {
        return map.get(code);
    }
}
