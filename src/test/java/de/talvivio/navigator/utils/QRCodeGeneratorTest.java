/*
 * Encodes a destination share link as QR codes in both colour schemes and decodes them with ZXing,
 * checking that the text survives. The LIGHT bitmap is made at a requested size and checked for a
 * width of 1200. The DARK drawable has light modules on a dark ground, so decode inverts the
 * luminance before reading it.
 */
package de.talvivio.navigator.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.talvivio.lnintents.lnurl.LNDestinationUrlIntentBuilder;

/** The QR codes of share links, read back by a scanner. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeGeneratorTest {

    @Test
    public void sharedAndShownCodesDecodeToTheLink() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The link SharingFragment.generateIntentUrl builds for a location.
        String link = new LNDestinationUrlIntentBuilder(new Intent())
                .setTitle("Depot Nord").setDescription("Tor 3, Rampe 5")
                .setNavigationCoordinate(48.137154 + "", 11.576124 + "")
                .setAction(LNDestinationUrlIntentBuilder.DestinationAction.DISPLAY)
                .constructUrl();

        // The PNG that TourService and SharingFragment share: dark modules on white, 1200 px.
        Bitmap shared = QRCodeGenerator.bitmapFromText(context, link, 1200, QRCodeGenerator.ColorScheme.LIGHT);
        assertEquals(1200, shared.getWidth());
        assertEquals(link, decode(shared, false));

        // The code ShareTourFragment and SharingFragment show: light modules on dark, screen-wide.
        BitmapDrawable shown = (BitmapDrawable) QRCodeGenerator.drawableFromText(context, link, QRCodeGenerator.ColorScheme.DARK);
        assertEquals(link, decode(shown.getBitmap(), true));
    }

    /**
     * getPixels copies ARGB ints row by row with a stride of the width. RGBLuminanceSource turns
     * them into luminance, HybridBinarizer thresholds it locally, and QRCodeReader decodes the
     * result. The reader throws when it finds no code, which fails the test.
     */
    private static String decode(Bitmap bitmap, boolean lightOnDark) throws Exception {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        // Inverting turns light on dark into the dark-on-light form the reader looks for.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(lightOnDark ? source.invert() : source))).getText();
    }
}
