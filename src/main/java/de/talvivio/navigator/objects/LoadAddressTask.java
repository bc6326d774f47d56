/*
 * Looks up the address of a POI's point off the UI thread and writes it into a TextView. It
 * expects exactly two arguments, the TextView and then the LBPoi.
 */
package de.talvivio.navigator.objects;

import android.os.AsyncTask;
import android.widget.TextView;

import de.talvivio.localion.poi.LBPoi;
import de.talvivio.navigator.utils.SimpleTextUtils;

public class LoadAddressTask extends AsyncTask<Object, Void, TextView> {
    private String address;
    @Override
    protected TextView doInBackground(Object... strings) {
        // Any other argument shape returns null, and onPostExecute then leaves the view untouched.
        if(strings==null||strings.length!=2||strings[0]==null ||!(strings[0] instanceof TextView) || strings[1] == null || !(strings[1] instanceof LBPoi)){
            return null;
        }
        this.address = SimpleTextUtils.getAddressOf(((LBPoi)strings[1]).point);
        return (TextView) strings[0];
    }

    @Override
    protected void onPostExecute(TextView result) {
        super.onPostExecute(result);
        // An empty address keeps whatever text the view already shows.
        if(result==null||address.isEmpty())return;
        result.setText(address);
    }
}
