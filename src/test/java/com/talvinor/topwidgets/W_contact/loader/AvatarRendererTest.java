/*
 * Checks AvatarRenderer's contact cards under Robolectric. The single-contact avatar falls back
 * from a decodable photo file, to initials, to a fixed grey placeholder, and renderCard gives each
 * of sizes 1 to 3 its own dimensions with drawn content. Avatars are probed through one pixel.
 * Photos are written as PNGs into the app cache, so the renderer reads them back through file
 * URIs.
 */
package com.talvinor.topwidgets.W_contact.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.talvinor.topwidgets.TestUtil;
import com.talvinor.topwidgets.data.contact.Contact;
import com.talvinor.topwidgets.model.WidgetSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AvatarRendererTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The avatar's pixel 20 px below its top edge, clear of the initials. */
    private int avatarPixel(Contact contact) {
        // Each call renders a whole new card, so no probe depends on the one before it.
        return AvatarRenderer.renderContactCard(context, contact, true).getPixel(256, 91);
    }

    @Test
    public void avatarFallsBackFromPhotoToInitialsToPlaceholder() throws Exception {
        File photo = new File(context.getCacheDir(), "red.png");
        // A 10x10 photo is enough: a single solid colour still gives pure red at the probed pixel
        // after any scaling.
        Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // try-with-resources closes the stream, so the PNG is fully written before the renderer
        // opens the file.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(Color.RED, avatarPixel(new Contact("1", "Ann Lee", uriOf(photo))));

        // an unreadable photo gives the initials on the grey gradient
        int initials = avatarPixel(new Contact("1", "Ann Lee", uriOf(new File(context.getCacheDir(), "none.png"))));
        // Red between 131 and 174, with blue above red, matches a bluish grey. The 0xbd
        // placeholder, whose three channels are equal, fails this check.
        assertTrue(Color.red(initials) > 130 && Color.red(initials) < 175 && Color.blue(initials) > Color.red(initials));

        // no name and no photo: the no-contact placeholder
        assertEquals(Color.rgb(0xbd, 0xbd, 0xbd), avatarPixel(new Contact("1", null, null)));
    }

    private static String uriOf(File file) {
        return android.net.Uri.fromFile(file).toString();
    }

    @Test
    public void eachSizeHasItsCardWithContent() {
        // Expected width and height for each size, indexed by size minus one; size 2 is the wide
        // 800x377 card.
        int[][] dimensions = {{512, 512}, {800, 377}, {800, 800}};
        ArrayList<Contact> contacts = new ArrayList<>();
        contacts.add(new Contact("1", "Ann Lee", null));
        contacts.add(new Contact("2", "Bo", null));
        for (int size = 1; size <= 3; size++) {
            // A fresh settings object on each pass keeps one pass's size from carrying into the
            // next card.
            WidgetSettings settings = new WidgetSettings(13);
            settings.setSize(size);
            settings.setContacts(contacts);
            Bitmap card = AvatarRenderer.renderCard(context, settings);
            assertEquals(dimensions[size - 1][0], card.getWidth());
            assertEquals(dimensions[size - 1][1], card.getHeight());
            // TestUtil.colors must report more than two, so the card is not left as a bare
            // background.
            assertTrue(TestUtil.colors(card) > 2);
        }
    }
}
