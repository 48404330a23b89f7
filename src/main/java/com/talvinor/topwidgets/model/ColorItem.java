/*
 * Holds one background preset as plain public fields: the gradient's two color ints and the
 * direction code, all given to the constructor.
 */
package com.talvinor.topwidgets.model;

/**
 * A background preset: a gradient from startColor to endColor in the direction gradientType names
 * (see AssetHelper.drawDefaultBackground).
 */
public class ColorItem {
    public int startColor;
    public int endColor;
    public int gradientType;

    public ColorItem(int startColor, int endColor, int gradientType) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.gradientType = gradientType;
    }
}
