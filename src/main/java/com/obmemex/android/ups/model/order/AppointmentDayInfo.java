/*
 * Describes one selectable day for a scheduled delivery, with short and long date strings, a
 * weekday label and, for each time slot, whether it can be chosen. Jackson fills it through the
 * setters and skips unknown JSON properties.
 */
package com.obmemex.android.ups.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppointmentDayInfo {

    private String dayShort;

    private String dayLong;

    private String weekDay;

    /** 各时段是否可以选择 */
    private List<Boolean> canSelect;

    /**
     * The list is returned as stored, not copied; it is null when the JSON has no canSelect
     * property.
     */
    public List<Boolean> getCanSelect() {
        return canSelect;
    }

    public void setCanSelect(List<Boolean> canSelect) {
        this.canSelect = canSelect;
    }

    public String getDayLong() {
        return dayLong;
    }

    public void setDayLong(String dayLong) {
        this.dayLong = dayLong;
    }

    public String getDayShort() {
        return dayShort;
    }

    public void setDayShort(String dayShort) {
        this.dayShort = dayShort;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }
}
