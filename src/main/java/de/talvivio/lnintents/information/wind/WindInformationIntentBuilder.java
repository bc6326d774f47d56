package de.talvivio.lnintents.information.wind;

import android.content.Intent;

import de.talvivio.lnintents.IntentBuilder;

/**
 * Class for generating intents with wind information
 * <br>
 * Generated intent has the following specifications:
 * <table border=1>
 *     <tr>
 *         <td><b>Intent.mimeType</b></td>
 *         <td><i>"information/wind"</i></td>
 *     </tr>
 *     <tr>
 *         <td><b>Intent.action</b></td>
 *         <td><i>"android.intent.action.SEND"</i></td>
 *     </tr>
 *     <tr>
 *         <td><b>Intent.extra[]</b></td>
 *         <td></td>
 *     </tr>
 *     <tr>
 *         <td></td>
 *         <td>wind/speed</td>
 *     </tr>
 *     <tr>
 *         <td></td>
 *         <td>wind/unit</td>
 *     </tr>
 *     <tr>
 *         <td></td>
 *         <td>wind/direction</td>
 *     </tr>
 *     <tr>
 *         <td></td>
 *         <td>general/hide_navigator (Optional)</td>
 *     </tr>
 * </table>
 *
 **/
public class WindInformationIntentBuilder extends IntentBuilder {
    public WindInformationIntentBuilder(Intent intent)
    {
        super(intent);
    }

    public WindInformationIntentBuilder setSpeed(double speed)
    {
        // Speed is stored as a double extra, so the reader must use getDoubleExtra. A lookup of
        // another type for this key yields only its default.
        this.intent.putExtra("wind/speed", speed);
        return this;
    }

    public WindInformationIntentBuilder setSpeedUnit(String unit)
    {
        // A null unit is stored under the key as given; nothing here checks it.
        this.intent.putExtra("wind/unit", unit);
        return this;
    }

    public WindInformationIntentBuilder setDirection(int direction)
    {
        this.intent.putExtra("wind/direction", direction);
        return this;
    }

    public WindInformationIntentBuilder resetNavigatorVisibility(boolean hideNavigator)
    {
        this.intent.putExtra("general/hide_navigator", hideNavigator);
        return this;
    }

    @Override
    public Intent build()
    {
        // Type and action are set at build time, not in the constructor, so they override whatever
        // the passed intent already carried.
        this.intent.setType("information/wind");
        this.intent.setAction(Intent.ACTION_SEND);
        return super.build();
    }
}
