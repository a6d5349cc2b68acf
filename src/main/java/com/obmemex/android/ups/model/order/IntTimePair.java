/*
 * Stores a time range as two integers in hhmm form, so 9:30 is 930. It can be parsed from and
 * printed as text such as "9:00-11:30", and it tests a given hour and minute against the range.
 */
package com.obmemex.android.ups.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IntTimePair {

    private int startTime;
    private int endTime;

    public IntTimePair(){}

    /**
     * Splits on "-" and strips colons: "9:00-11:30" gives 900 and 1130. Input without exactly two
     * parts, such as "9:00" or "9:00-", throws RuntimeException. Spaces are not stripped, so "9:00
     * - 11:30" makes parseInt throw NumberFormatException.
     */
    public IntTimePair(String item){
        String[] split = item.split("-");
        if (split.length != 2)
            throw new RuntimeException(String.format("intTimePair[%s] format error", item));
        String startStr = split[0].replace(":", "");
        String endStr = split[1].replace(":", "");

        this.startTime = Integer.parseInt(startStr);
        this.endTime = Integer.parseInt(endStr);
    }

    public int getStartTime() {
        return startTime;
    }
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }
    public int getEndTime() {
        return endTime;
    }
    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * Reverses the hhmm form: 900 / 100 = 9 and 900 % 100 = 0 give "9:00", and 1130 gives "11:30".
     */
    public String toString(){
        return String.format("%d:%02d-%d:%02d",
                             startTime / 100, startTime % 100,
                             endTime / 100, endTime % 100);
    }

    /**
     * Matches equals, since equal ranges have equal fields: 900 and 1130 give 9001130.
     */
    public int hashCode(){
        return startTime * 10000 + endTime;
    }

    public boolean equals(Object obj){
        if (obj == null || (obj instanceof IntTimePair) == false)
            return false;
        IntTimePair other = (IntTimePair)obj;
        return other.startTime == this.startTime && other.endTime == this.endTime;
    }

    /**
     * True only when the range starts strictly after the given time: for a range starting at 900,
     * 8:59 (859) gives true and 9:00 (900) gives false.
     */
    public boolean notPassHour(int hour, int minute) {
        int intTime = hour * 100 + minute;
        return startTime > intTime;
    }

    /**
     * Half-open test: with 900-1130, 9:00 is inside, while 11:29 is inside and 11:30 is not.
     */
    public boolean inThisPair(int hour, int minute) {
        int intTime = hour * 100 + minute;
        return intTime >= startTime && intTime < endTime;
    }
}
