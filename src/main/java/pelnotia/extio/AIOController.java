/*
 * Integer codes for controller keys: none, back and menu.
 */
package pelnotia.extio;

public class AIOController {
    public class Keys {
        public static final int NONE = 0;
        public static final int BACK = 1;
        public static final int MENU = 2;
    }
}
