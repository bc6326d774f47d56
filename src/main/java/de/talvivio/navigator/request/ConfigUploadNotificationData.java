/*
 * Carries the user name, device id, user id, S3 path and app version for a config upload
 * notification. LBLambdaRequest reads the LBLambdaData identifier on this class to look up the
 * function name and serializes an instance as the call's payload. Instances come from either
 * constructor or from the nested Builder.
 */
package de.talvivio.navigator.request;

import de.talvivio.navigator.LBLambdaData;

@LBLambdaData(lambdaIdentifier = "ConfigUploadNotification")
public class ConfigUploadNotificationData {
    String userName;
    String deviceId;
    String userId;
    String s3Path;
    String appVersion;

    /**
     * Starts every field as an empty string, so an instance made without arguments has no null
     * fields.
     */
    public ConfigUploadNotificationData() {
        this.userName = "";
        this.deviceId = "";
        this.userId = "";
        this.s3Path = "";
        this.appVersion = "";
    }

    public ConfigUploadNotificationData(String userName, String deviceId, String userId, String s3Path, String appVersion) {
        this.userName = userName;
        this.deviceId = deviceId;
        this.userId = userId;
        this.s3Path = s3Path;
        this.appVersion = appVersion;
    }

    /**
     * Each setter returns the same builder for chaining, and any field never set stays an empty
     * string. build passes all five values to the full constructor.
     */
    public static class Builder {
        private String userName = "";
        private String deviceId = "";
        private String userId = "";
        private String s3Path = "";
        private String appVersion = "";

        public Builder withUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder withDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder withS3Path(String s3Path) {
            this.s3Path = s3Path;
            return this;
        }

        public Builder withAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public ConfigUploadNotificationData build() {
            return new ConfigUploadNotificationData(this.userName, this.deviceId, this.userId, this.s3Path, this.appVersion);
        }
    }
}
