/*
 * Abstract source of a device and system description text.
 */
package pelnotia.base.system;

public abstract class AOSSystemInformationsInterface {

    public abstract String getSystemInformations();
}
