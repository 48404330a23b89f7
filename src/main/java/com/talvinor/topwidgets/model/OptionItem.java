/*
 * Pairs an optional color preset with an optional image path in a read-only holder; neither field
 * is checked, so either may be null.
 */
package com.talvinor.topwidgets.model;

/**
 * One choice in a settings list: a color preset, or an image when imagePath is set.
 */
public class OptionItem {
    private final ColorItem colorItem;
    private final String imagePath;

    public OptionItem(ColorItem colorItem, String imagePath) {
        this.colorItem = colorItem;
        this.imagePath = imagePath;
    }

    public ColorItem getColorItem() {
        return colorItem;
    }

    public String getImagePath() {
        return imagePath;
    }
}
