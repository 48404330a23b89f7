/*
 * Gson-mapped per-package ad switch: isAllowed checks a package against an allow list, then a
 * block list, and otherwise falls back to the global adEnabled flag.
 */
package com.talvinor.topwidgets.rm.remote;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppFilter {
    @SerializedName("adm")
    public boolean adEnabled;
    @SerializedName("g")
    public ArrayList<String> allowList;
    @SerializedName("i")
    public ArrayList<String> blockList;

    public boolean isAllowed(String packageName) {
        if (packageName == null) {
            return adEnabled;
        } else {
            // The allow list is checked first, so a package listed in both lists is allowed; null
            // entries in either list are skipped.
            if (allowList != null && allowList.size() > 0) {
                for (String pkg : allowList) {
                    if (pkg != null && pkg.equals(packageName)) {
                        // match để cho qua
                        return true;
                    }
                }
            }
            if (blockList != null && blockList.size() > 0) {
                for (String pkg : blockList) {
                    if (pkg != null && pkg.equals(packageName)) {
                        // match để cho block
                        return false;
                    }
                }
            }
            // Listed in neither list, or both lists null or empty: the global flag decides.
            return adEnabled;
        }
    }
}
