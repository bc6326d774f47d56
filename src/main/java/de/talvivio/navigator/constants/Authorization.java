/*
 * Three authorization types, with a lenient, case-insensitive parser and a lower-case string form.
 */
package de.talvivio.navigator.constants;

public enum Authorization {
    TOKEN,
    IAM,
    API_KEY;

    /**
     * Lower-cases the input first, so ApiKey and API_KEY both give API_KEY. Null, iam and any
     * unknown text fall through to IAM.
     */
    public static Authorization fromString(String authorizationType) {
        if (authorizationType != null) {
            switch (authorizationType.toLowerCase()) {
                case "api_key":
                case "apikey":
                    return API_KEY;
                case "token":
                    return TOKEN;
            }
        }

        return IAM;
    }

    @Override
    public String toString() {
        // fromString of this result gives back the same constant for each of the three values.
        switch (this) {
            case TOKEN:
                return "token";
            case API_KEY:
                return "api_key";
            case IAM:
            default:
                return "iam";
        }
    }
}
