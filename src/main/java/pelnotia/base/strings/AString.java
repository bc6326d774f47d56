/*
 * Converts names between underscore-separated form and capitalised-word form. javaEnumToCppEnum
 * drops each underscore and capitalises the letter after it. cppEnumToJavaEnum puts an underscore
 * before each upper-case letter except the first and upper-cases every character.
 */
package pelnotia.base.strings;

public class AString {

	public static String javaEnumToCppEnum( String string ) {
		boolean next_upper = true;
		StringBuilder s = new StringBuilder();
		for( int i = 0; i < string.length(); i++ ) {
			char current = string.charAt( i );
			if( current == '_' ) {
				next_upper = true;
			} else {

				// The first letter and each letter after an underscore go upper case, all others
				// lower case, so MY_VALUE gives MyValue; a run of underscores counts as one.
				char c = next_upper ? Character.toUpperCase( current ) : Character.toLowerCase( current );
				s.append( c );
				next_upper = false;
			}
		}
		return s.toString();
	}

	public static String cppEnumToJavaEnum( String string ) {
		StringBuilder s = new StringBuilder();
		for( int i = 0; i < string.length(); i++ ) {
			char current = string.charAt( i );
			// Traced on MyValue: the underscore goes before V only, giving MY_VALUE.
			if( i != 0 && Character.isUpperCase( current ) ) {
				s.append( "_" );

			}
			s.append( Character.toUpperCase( current ) );
		}
		return s.toString();
	}
}
