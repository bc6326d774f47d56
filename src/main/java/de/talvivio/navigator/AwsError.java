package de.talvivio.navigator;

import de.talvivio.navigator.constants.ErrorCode;

/**
 * Enum containing errors thrown by all AWS manager classes, including content loader, Data providers and
 * auth manager.
 */
public enum AwsError {
    /**
     * Priority as this error should be shown instead of any other error.
     */
    NO_CONNECTION_APP(ErrorCode.PRIORITY_NO_ERROR_CODE),
    /**
     * Priority as this error should be shown instead of any other error.
     */
    NO_CONNECTION_CLIENT(ErrorCode.PRIORITY_NO_ERROR_CODE),
    /**
     * Priority as this error should be shown instead of any other error.
     */
    NO_CONNECTION_SERVER(ErrorCode.PRIORITY_NO_ERROR_CODE),
    /**
     * No WLAN connection has been found and task was aborted.
     */
    NO_NETWORK_CONNECTION(ErrorCode.PRIORITY_NO_ERROR_CODE),
    /**
     * User is connected to network but no Wifi connection.
     */
    NO_WLAN_CONNECTION(ErrorCode.NO_WLAN_CONNECTION),
    /**
     * The file given to the world tool was not found in the local user folder or the corresponding bucket in AWS.
     */
    FILE_NOT_FOUND(ErrorCode.NO_ERROR_CODE),
    /**
     * The given file type is not supported by the corresponding player.
     */
    FILE_TYPE_UNKNOWN(ErrorCode.NO_ERROR_CODE),
    /**
     * The length of the requested file is different than the real file length
     */
    FILE_SIZE_CHANGED(ErrorCode.NO_ERROR_CODE),
    /**
     * There is no license file in the folder to read.
     */
    NO_LICENSE(ErrorCode.NO_ERROR_CODE),
    /**
     * Should not appear but AWS throws this exception.
     */
    PROGRESS_ERROR(ErrorCode.NO_ERROR_CODE),
    /**
     * Space available is too low for extracting the files.
     */
    EXCEED_SPACE_ERROR(ErrorCode.NO_ERROR_CODE),
    /**
     * Error during read or write file.
     */
    IO_ERROR(ErrorCode.NO_ERROR_CODE),
    /**
     * MD5Sum length differs from 32 chars.
     */
    MD5_TOO_SHORT(ErrorCode.NO_ERROR_CODE),
    /**
     * The file was empty.
     */
    MD5_EMPTY(ErrorCode.NO_ERROR_CODE),
    /**
     * File downloaded differs from required file.
     */
    MD5_DIFFERS(ErrorCode.NO_ERROR_CODE),
    /**
     * Resources were required from the sdk but don't exist or are at a wrong location.
     */
    RESOURCES_REQUIRED(ErrorCode.NO_ERROR_CODE),
    /**
     * First Layer of files copied to AppData directory after an update is not equal to resources required.
     */
    RESOURCES_MODIFIED(ErrorCode.NO_ERROR_CODE),
    /**
     * User did not enter username.
     */
    NO_USERNAME_ENTERED(ErrorCode.NO_USERNAME_ENTERED),
    /**
     * Cannot be called due to invalid entered data.
     */
    SIGN_IN_FAILED(ErrorCode.NO_ERROR_CODE),
    /**
     * Cognito user sign in not possible when auth state is not set correctly.
     */
    SIGN_IN_NOT_POSSIBLE(ErrorCode.NO_ERROR_CODE),
    /**
     * The password reset failed.
     */
    PASSWORD_RESET_FAILED(ErrorCode.PASSWORD_RESET_FAILED),
    /**
     * Password fields are equal. One password is identical to the old one.
     */
    PASSWORDS_EQUAL(ErrorCode.PASSWORDS_EQUAL),
    /**
     * The passwords not match.
     */
    PASSWORDS_NOT_EQUAL(ErrorCode.PASSWORDS_NOT_EQUAL),
    /**
     * Confirmation code is invalid.
     */
    CODE_INVALID(ErrorCode.CODE_INVALID),
    /**
     * User has entered wrong password.
     */
    PASSWORD_INVALID(ErrorCode.PASSWORD_INVALID),
    /**
     * User requests an action that require a signed in state.
     */
    NOT_SIGNED_IN(ErrorCode.NO_ERROR_CODE),
    /**
     * The App was not able to update do missing permissions.
     */
    APP_UPDATE_FAILED_PERMISSION(ErrorCode.APP_UPDATE_FAILED_PERMISSION),
    /**
     * The App could not download the update.
     */
    APP_UPDATE_FAILED_DOWNLOAD(ErrorCode.APP_UPDATE_FAILED_DOWNLOAD),
    /**
     * Request Time-outed.
     */
    TIMEOUT_EXCEPTION(ErrorCode.NO_ERROR_CODE),
    /**
     * Try to refresh session or enter credentials
     */
    SESSION_EXPIRED(ErrorCode.NO_ERROR_CODE),
    /**
     * Some users in Cognito User Pool are created by admin and need to reset the password first.
     */
    PASSWORD_RESET_REQUIRED(ErrorCode.PASSWORD_RESET_REQUIRED),
    /**
     * The code that was sent to from Cognito for password reset purpose is expired.
     */
    CODE_EXPIRED(ErrorCode.CODE_EXPIRED),
    /**
     * AWS configuration file awsconfiguration.json could not be found in resource folder.
     */
    AWS_CONFIGURATION_ERRONEOUS(ErrorCode.AWS_CONFIGURATION_ERRONEOUS),
    /**
     * Username is not registered.
     */
    SIGN_IN_NOT_AUTHORIZED_USERNAME(ErrorCode.SIGN_IN_CREDENTIALS_WRONG_USERNAME),
    /**
     * User entered wrong password.
     */
    SIGN_IN_NOT_AUTHORIZED_PASSWORD(ErrorCode.SIGN_IN_CREDENTIALS_WRONG_PASSWORD),
    /**
     * If a file download is currently pending, we can not execute a file check, because this would trigger a second
     * download request.
     */
    DOWNLOAD_IN_PROGRESS(ErrorCode.NO_ERROR_CODE),
    /**
     * User is not registered for Android in AWSCognito pools.
     */
    SIGN_IN_NOT_AUTHORIZED_ANDROID_NOT_LICENSED(ErrorCode.PLATFORM_NOT_LICENSED);
    /**
     * Error code that belongs to the current error object.
     */
    private final ErrorCode         errorCode;

    /**
     * Creates an AWS error enum object.
     *
     * @param errorCode the AWS error code that belongs to the current object
     */
    AwsError(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * @return the error code that belongs to the current AWS error object.
     */
    public ErrorCode getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // Constants not listed, such as NO_CONNECTION_APP, SIGN_IN_FAILED or TIMEOUT_EXCEPTION,
        // fall to the default. For those, printError prints only its prefix.
        switch (this) {
            case NO_CONNECTION_CLIENT:
                return "Aws content manager or client could not be initialized.";
            case NO_CONNECTION_SERVER:
                return "Connection to the AWS server could not be established.";
            case NO_WLAN_CONNECTION:
            // Both network constants share one message, so toString cannot tell them apart.
            case NO_NETWORK_CONNECTION:
                return "WLAN connection could be established.";
            case FILE_NOT_FOUND:
                return "Requested file could not be found.";
            case FILE_TYPE_UNKNOWN:
                return "The file type to process is not supported.";
            case NO_LICENSE:
                return "License file does not lay in the locale user folder and the user bucket.";
            case PROGRESS_ERROR:
                return "The AWS client could not process the requested action (additional information are provided by "
                        + "the specific AWS exception).";
            case IO_ERROR:
                return "File creation, deletion, download, or extraction failed because an IO-Exception was thrown by a "
                        + "lower layer.";
            case MD5_TOO_SHORT:
                return "The calculated md5 sum does not consist of 32 characters.";
            case MD5_DIFFERS:
                return "The checksum of the downloaded file does not match the required checksum.";
            case MD5_EMPTY:
                return "The given file was empty an no md5 sum could be determined.";
            case NOT_SIGNED_IN:
                return "The user is not signed in.";
            case RESOURCES_MODIFIED:
                return "The sdk could not be initialized because required resources are missing.";
            default:
                return "";
        }
    }

    /**
     * Prints an error on the terminal. Enables easier debugging.
     */
    public void printError() {
        System.err.println("Aws Error Log: " + toString());
    }
}
