/*
 * Pairs an encoded decimal result string with a warning flag.
 */
package de.talvivio.navigator.objects;

public class EncodingResultDecimal {

    public String result;
    public boolean warning;

    public EncodingResultDecimal(String result, boolean warning) {
        this.result = result;
        this.warning = warning;
    }
}
