/*
 * Lists the three delivery modes, each with a numeric code and a display text, and maps a code
 * back to its constant.
 */
package com.obmemex.android.ups.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum AppointmentType {
                             IMMEDIATE(0, "立即配送"), APPOINTMENT(1, "预约配送"), INVITE(2, "上门自提");
    private int    code;
    private String decp;

    private AppointmentType(int code, String decp){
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
     * Codes 0, 1 and 2 give IMMEDIATE, APPOINTMENT and INVITE; any other code returns null, so
     * callers must check for it.
     */
    public static AppointmentType getTypeByCode(int code) {
        if (code == 0) return IMMEDIATE;
        if (code == 1) return APPOINTMENT;
        if (code == 2) return INVITE;
        return null;
    }

}
