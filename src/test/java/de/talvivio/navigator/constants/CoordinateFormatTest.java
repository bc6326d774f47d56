/*
 * Walks every coordinate format in the settings list through
 * SettingsController.setCoordinateFormat. It checks the text that SimpleTextUtils and
 * CoordinateView then produce, and that CoordinateUtils parses that text back. The chosen format
 * is held statically in SimpleTextUtils, so it outlives each test and is reset after every one.
 */
package de.talvivio.navigator.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.navigator.R;
import de.talvivio.navigator.controllers.SettingsController;
import de.talvivio.navigator.objects.CoordinateView;
import de.talvivio.navigator.objects.ParsedCoordinateResult;
import de.talvivio.navigator.utils.CoordinateUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;

/** The coordinate format chosen in the settings list, as the app formats and parses coordinates with it. */
@RunWith(RobolectricTestRunner.class)
public class CoordinateFormatTest {

    private static final double LAT = 51.55633;
    private static final double LNG = 7.20882;

    @After
    public void restoreDefaultFormat() {
        // Resets the static format, so a format left set by one test cannot change the results of
        // the next.
        SimpleTextUtils.setCoordinateFormat(CoordinateFormat.DEGREES_DECIMAL_DEGREES);
    }

    @Test
    public void eachSettingsEntryFormatsTheSearchHintsAndTheyParseBack() {
        Context context = RuntimeEnvironment.getApplication();
        String[] entries = context.getResources().getStringArray(R.array.mapCoordinateFormatArray);
        // Rows follow the order of the settings list. In the minutes row, 0.55633 × 60 = 33.3798
        // and 0.20882 × 60 = 12.5292. The seconds row carries on with 0.3798 × 60 = 22.788 and
        // 0.5292 × 60 = 31.752. A no-break space separates the direction letter from the number.
        String[][] expected = {
                {"N\u00A051.55633°", "E\u00A07.20882°"},
                {"Lat=51.55633°", "Long=7.20882°"},
                {"N\u00A051°33.3798'", "E\u00A07°12.5292'"},
                {"N\u00A051°33'22.788\"", "E\u00A07°12'31.752\""}};
        // Keeps rows and entries paired: an entry added to or removed from the array fails here,
        // before any row is read.
        assertEquals(expected.length, entries.length);

        for (int position = 0; position < entries.length; position++) {
            // The settings store the list position; the controller turns it into the format in use.
            new SettingsController().setCoordinateFormat(position);
            String latitudeHint = SimpleTextUtils.getFormattedCoordinate(LAT, true);
            String longitudeHint = SimpleTextUtils.getFormattedCoordinate(LNG, false);
            // Each failure message is the entry's label, which names the format that went wrong.
            assertEquals(entries[position], expected[position][0], latitudeHint);
            assertEquals(entries[position], expected[position][1], longitudeHint);

            // An empty coordinate search sends the hints with the default directions N and E.
            ParsedCoordinateResult parsed = CoordinateUtils.parseCoordinate(latitudeHint, longitudeHint, "N", "E");
            // Round trip: the formatted hints must parse back to LAT and LNG within 1e-5 in every
            // format.
            assertEquals(entries[position], ParsedCoordinateResult.ResultCode.PARSING_SUCCEEDED, parsed.resultCode);
            assertEquals(LAT, parsed.coord.latitude, 1e-5);
            assertEquals(LNG, parsed.coord.longitude, 1e-5);
        }
        // The default position 0 is the default format.
        new SettingsController().setCoordinateFormat(0);
        assertSame(CoordinateFormat.DEGREES_DECIMAL_DEGREES, SimpleTextUtils.getCoordinateFormat());
    }

    @Test
    public void aMinuteFractionBelowATenthKeepsItsLeadingZero() {
        // toOrdinal gives the list position that setCoordinateFormat takes. The fraction
        // 0.00083333° × 60 = 0.05 minutes must print as 0.05, keeping the zero after the decimal
        // point.
        new SettingsController().setCoordinateFormat(CoordinateFormat.MINUTES_DECIMAL_MINUTES.toOrdinal());
        // 51° and 0.05 minutes
        assertEquals("N\u00A051°0.05'", SimpleTextUtils.getFormattedCoordinate(51.00083333, true));
    }

    @Test
    public void coordinateViewFollowsTheSettingUnlessItsLayoutNamesAFormat() {
        Context context = RuntimeEnvironment.getApplication();
        // The setting picks the Lat/Long format, so a view that follows it and a view fixed to
        // minutes give different text for the same point.
        new SettingsController().setCoordinateFormat(CoordinateFormat.LAT_LONG_DEGREES.toOrdinal());

        CoordinateView following = new CoordinateView(context);
        following.setCoordinate(new GeoCoord(LAT, LNG));
        assertEquals("Lat=51.55633° Long=7.20882°", shownText(following));

        // The coordinateFormat attribute takes the format's ordinal as text; with it set, the view
        // shows minutes although the setting is Lat/Long.
        CoordinateView fixed = new CoordinateView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.coordinateFormat, String.valueOf(CoordinateFormat.MINUTES_DECIMAL_MINUTES.toOrdinal()))
                .build());
        fixed.setCoordinate(new GeoCoord(LAT, LNG));
        assertEquals("N\u00A051°33.3798' E\u00A07°12.5292'", shownText(fixed));
    }

    /**
     * Reads the text of the view's coordinate_minimal_text child, where latitude and longitude
     * appear joined by one space.
     */
    private static String shownText(CoordinateView view) {
        return ((TextView) view.findViewById(R.id.coordinate_minimal_text)).getText().toString();
    }
}
