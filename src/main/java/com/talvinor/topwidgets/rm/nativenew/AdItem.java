/*
 * Gson model of one promoted app, matched against installed and excluded apps and opened in the
 * store by its package name.
 */
package com.talvinor.topwidgets.rm.nativenew;

import com.google.gson.annotations.SerializedName;

public class AdItem {
    @SerializedName("icon")
    public String iconUrl;
    @SerializedName("cover")
    public String coverUrl;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    /**
     * Draw weight; an item with 0 is never chosen by the weighted draw and is shown only as the
     * first-item fallback.
     */
    @SerializedName("num")
    public int weight;
    @SerializedName("pkg")
    public String packageName;
}
