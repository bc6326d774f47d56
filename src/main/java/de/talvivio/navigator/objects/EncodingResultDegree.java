/*
 * Pairs an array of encoded degree strings with a warning flag.
 */
package de.talvivio.navigator.objects;

public class EncodingResultDegree {

    public String[] result;
    public boolean warning;

    public EncodingResultDegree(String[] result, boolean warning) {
        this.result = result;
        this.warning = warning;
    }
}
