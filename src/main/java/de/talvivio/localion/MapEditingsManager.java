/*
 * Passes a JSON string of map editings to native code and returns the boolean result.
 */
package de.talvivio.localion;

public class MapEditingsManager {

	public boolean readMapEditingsFromString(String json_str) {
		return nativeReadMapEditings(json_str);
	}

	native static boolean nativeReadMapEditings(String json_str);

}
