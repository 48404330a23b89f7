/*
 * Gson model of one rule: when the host app's package equals packageName, ads for the packages in
 * excludedApps are dropped.
 */
package com.talvinor.topwidgets.rm.nativenew;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ExcludeRule {
    @SerializedName("pkg")
    public String packageName;
    @SerializedName("app")
    public ArrayList<String> excludedApps;
}
