/*
 * Holds the progress of an order as a step number plus two string arrays for the steps' info and
 * messages, filled by Jackson.
 */
package com.obmemex.android.ups.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderStatusInfo {

    private int      stepNum;

    private String[] stepInfos;

    private String[] stepMsgs;

    public int getStepNum() {
        return stepNum;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
    }

    /**
     * The arrays are stored and returned as they are, not copied, so changes made by a caller show
     * up in this object.
     */
    public String[] getStepInfos() {
        return stepInfos;
    }

    public void setStepInfos(String[] stepInfos) {
        this.stepInfos = stepInfos;
    }

    public String[] getStepMsgs() {
        return stepMsgs;
    }

    public void setStepMsgs(String[] stepMsgs) {
        this.stepMsgs = stepMsgs;
    }
}
