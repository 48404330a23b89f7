/*
 * Gson model of the ad feed: candidate ads, per-host exclusion rules, and host packages for which
 * ViewNative shows nothing.
 */
package com.talvinor.topwidgets.rm.nativenew;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AdConfig {
    @SerializedName("apps")
    public ArrayList<AdItem> adItems;
    @SerializedName("remove")
    public ArrayList<ExcludeRule> removeRules;
    @SerializedName("gone")
    public ArrayList<String> hiddenPackages;
}
