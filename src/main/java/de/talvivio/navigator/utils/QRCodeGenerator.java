/*
 * Encodes text as a QR code with ZXing and paints the resulting module matrix into an ARGB bitmap.
 * drawableFromText picks a size from the display and delegates to bitmapFromText. bitmapFromText
 * builds the encoding hints, asks QRCodeWriter for a BitMatrix and maps each set or clear cell to
 * the colour pair of a ColorScheme. Both methods report failure with null instead of throwing.
 */
package de.talvivio.navigator.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Util class drawing QR codes of texts, e.g. share links, into bitmaps.
 */
public final class QRCodeGenerator {

    /**
     * Quiet zone around the code in modules; the standard asks for at least four.
     */
    private static final int MARGIN = 4;

    /**
     * Colours of a QR code.
     */
    public enum ColorScheme {
        /**
         * Light modules on a dark background.
         */
        DARK(Color.WHITE, Color.BLACK),
        /**
         * Dark modules on a light background, the usual print form.
         */
        LIGHT(Color.BLACK, Color.WHITE);

        /**
         * Colour of set matrix cells; backgroundColor fills the clear cells, including the quiet
         * zone.
         */
        private final int moduleColor;
        private final int backgroundColor;

        ColorScheme(int moduleColor, int backgroundColor) {
            this.moduleColor = moduleColor;
            this.backgroundColor = backgroundColor;
        }
    }

    private QRCodeGenerator() {
        // prevent instantiation
    }

    /**
     * Draws the QR code of the text as a drawable as wide as the shorter side of the screen.
     *
     * @return the drawable, or null if the text can not be encoded
     */
    public static Drawable drawableFromText(Context context, String text, ColorScheme colorScheme) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The shorter display side keeps the square code fully visible in either orientation, e.g.
        // 1080 by 2340 pixels gives 1080.
        int size = Math.min(metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = bitmapFromText(context, text, size, colorScheme);
        return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
    }

    /**
     * Draws the QR code of the text into a square bitmap of size by size pixels; the modules are
     * scaled to whole pixels and centred. A size below the code's own module count gives a bitmap
     * of that module count instead.
     *
     * @param size the width and height of the bitmap in pixels
     * @return the bitmap, or null if the text is null, empty or too long for a QR code
     */
    public static Bitmap bitmapFromText(Context context, String text, int size, ColorScheme colorScheme) {
        if (text == null || text.isEmpty() || size <= 0) {
            return null;
        }
        // A null scheme falls back to LIGHT, dark modules on a light background.
        ColorScheme scheme = colorScheme != null ? colorScheme : ColorScheme.LIGHT;

        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 is requested so that non-ASCII text such as umlauts is encoded; error correction
        // level M can restore roughly 15 percent of damaged modules.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, MARGIN);

        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }

        // The bitmap takes the matrix dimensions rather than the requested size, which is why a
        // matrix larger than size gives a larger bitmap.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Pixels are stored row by row with stride width, e.g. with width 3 the cell at x 1, y
            // 2 lands at index 2 * 3 + 1 = 7.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? scheme.moduleColor : scheme.backgroundColor;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
