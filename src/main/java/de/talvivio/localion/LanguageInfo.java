/*
 * Data holder for one language entry: its name, shortcut, index and speaker count, plus nested
 * speaker records and voice technology codes.
 */
package de.talvivio.localion;

/**
<code>LanguageInfo </code>holds information about available voice outs.
*/
public class LanguageInfo {

	public class VoiceTechnology {
		public static final int WAV  = 0;
		public static final int TTS  = 1; }

	public class SpeakerInfo {
		public String name;
		public String language;
		public char   gender = 'f'; // [m]ale / [f]emale
		public int    technology = VoiceTechnology.WAV;
	};

	public String  name;
	public String shortCut;
	/**
	 * Starts at -1 until set, which lies outside any valid array index.
	 */
	public int idxLanguage = -1;
	public int countSpeakers = 0;

	public LanguageInfo() {
	};

}
