/*
 * Lets a type save itself into an ACSPackage and load itself back.
 */
package pelnotia.base.services;

public interface ACSResponseType {
    public void saveTo(ACSPackage pack) throws ACSPackage.PackageException;
    public void loadFrom(ACSPackage pack) throws ACSPackage.PackageException;
}
