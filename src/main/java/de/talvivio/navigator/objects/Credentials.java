/*
 * Immutable pair of user name and password, fixed at construction with no setters; null values are
 * stored as given.
 */
package de.talvivio.navigator.objects;

/**
 * A user name together with its decrypted password.
 */
public class Credentials {

    private final String userName;
    private final String password;

    public Credentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
