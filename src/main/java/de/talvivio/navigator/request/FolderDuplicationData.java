/*
 * Carries a user name, an outdated and a current user id, and an app version as the payload of a
 * lambda call. LBLambdaRequest looks up that call through this class's LBLambdaData identifier.
 * Instances come from either constructor or from the nested Builder.
 */
package de.talvivio.navigator.request;

import de.talvivio.navigator.LBLambdaData;

@LBLambdaData(lambdaIdentifier = "FolderDuplication")
public class FolderDuplicationData {
    String userName;
    String outdatedUserId;
    String currentUserId;
    String appVersion;

    /**
     * Every field starts as an empty string instead of null.
     */
    public FolderDuplicationData() {
        this.userName = "";
        this.outdatedUserId = "";
        this.currentUserId = "";
        this.appVersion = "";
    }

    public FolderDuplicationData(String userName, String outdatedUserId, String currentUserId, String appVersion) {
        this.userName = userName;
        this.outdatedUserId = outdatedUserId;
        this.currentUserId = currentUserId;
        this.appVersion = appVersion;
    }

    /**
     * Setters can be called in any order, and unset fields stay empty strings. build passes the
     * values to the four-argument constructor in its parameter order.
     */
    public static class Builder {
        String userName = "";
        String outdatedUserId = "";
        String currentUserId = "";
        String appVersion = "";

        public Builder() {
        }

        public Builder withUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder withCurrentUserId(String currentUserId) {
            this.currentUserId = currentUserId;
            return this;
        }

        public Builder withOutdatedUserId(String outdatedUserId) {
            this.outdatedUserId = outdatedUserId;
            return this;
        }

        public Builder withAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public FolderDuplicationData build() {
            return new FolderDuplicationData(this.userName, this.outdatedUserId, this.currentUserId, this.appVersion);
        }
    }
}
