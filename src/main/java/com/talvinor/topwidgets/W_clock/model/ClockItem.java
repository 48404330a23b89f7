/*
 * A plain holder, serialised with Gson between TimeZoneActivity and the setup screen, whose public
 * fields are read directly.
 */
package com.talvinor.topwidgets.W_clock.model;

/**
 * A city clock: the java.util.TimeZone id it shows and the title drawn beside it.
 */
public class ClockItem {
    public String timeZoneId;
    public String title;

    public ClockItem(String timeZoneId, String title) {
        this.timeZoneId = timeZoneId;
        this.title = title;
    }
}
