/*
 * Tests PhotoRenderer: the source rectangle centerCrop picks for a target aspect ratio, and what
 * draw produces for a readable photo file and for a path with no file behind it.
 */
package com.talvinor.topwidgets.W_photo.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoRendererTest {

    @Test
    public void centerCropCutsTheLongSideEvenly() {
        // A 2000x1000 photo cropped to a square keeps its full 1000 height and the middle 1000
        // columns, cutting 500 from each side.
        assertEquals(new Rect(500, 0, 1500, 1000), PhotoRenderer.centerCrop(2000, 1000, 800, 800));
        // 1000 wide at 800:377 keeps 471 rows, centred in 3000
        assertEquals(new Rect(0, 1264, 1000, 1735), PhotoRenderer.centerCrop(1000, 3000, 800, 377));
    }

    @Test
    public void drawsThePhotoOrAGreyFallback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = File.createTempFile("photo", ".png");
        Bitmap red = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(file.toPath(), png.toByteArray());
        // draw takes a plain file path; the 300x100 red photo is cropped and scaled to fill the
        // size-3 card, so its centre reads pure red.
        Bitmap photo = PhotoRenderer.draw(context, file.getPath(), 3);
        assertEquals(Color.RED, photo.getPixel(400, 400));
        // A transparent top-left pixel shows the photo is clipped at the card's corner.
        assertEquals(0, Color.alpha(photo.getPixel(0, 0)));

        // A path with no file gives a grey fallback rather than failing, and at size 2 it is 377
        // tall.
        Bitmap missing = PhotoRenderer.draw(context, file.getPath() + ".gone", 2);
        assertEquals(377, missing.getHeight());
        assertEquals(Color.rgb(0x9e, 0x9e, 0x9e), missing.getPixel(400, 40));
    }
}
