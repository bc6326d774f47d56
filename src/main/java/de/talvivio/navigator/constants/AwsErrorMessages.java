/*
 * Short lower-case phrase fragments rather than full messages, named for username, input length,
 * password, registration, session and password policy errors.
 */
package de.talvivio.navigator.constants;

public class AwsErrorMessages {
    public static final String ERROR_USERNAME = "username";
    public static final String ERROR_INPUT_LENGTH = "not long enough";
    public static final String ERROR_PASSWORD_LENGTH = "length greater";
    public static final String ERROR_PASSWORD = "password";
    public static final String ERROR_REGISTRATION = "no registered";
    public static final String INVALID_SESSION = "invalid session";
    public static final String ERROR_PASSWORD_POLICY = "conform to policy";
}
