package com.talvinor.topwidgets;

import android.graphics.Bitmap;

import java.util.HashSet;

/** Test helper: how many opaque colors a bitmap shows, sampled on a grid. */
public class TestBitmaps {
    public static int colors(Bitmap bitmap) {
        HashSet<Integer> colors = new HashSet<>();
        for (int y = 0; y < bitmap.getHeight(); y += 4)
            for (int x = 0; x < bitmap.getWidth(); x += 4)
                if (bitmap.getPixel(x, y) >>> 24 == 0xff) colors.add(bitmap.getPixel(x, y));
        return colors.size();
    }
}
