/*
 * Carries the user name, the new password and a waiting flag for the verification-code screen.
 * Being activity-scoped, every injection within one activity sees the same values, so the setters
 * must run before the screen reads them.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;

import javax.inject.Inject;

/**
 * State of the screen on which the verification code of a password reset is entered. The screen
 * manager sets the user name and the new password before the screen is shown.
 */
@ActivityScope
public class VerificationCodeDataProvider extends LBDataProvider {

    /**
     * Both strings start empty, so the getters return null only if a setter was given null.
     */
    private String username = "";
    private String password = "";
    /**
     * True while the confirmation of the new password is waiting for the backend's answer.
     */
    private boolean waitingForPasswordConfirmation = false;

    @Inject
    public VerificationCodeDataProvider() {
        // Dagger constructor
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isWaitingForPasswordConfirmation() {
        return waitingForPasswordConfirmation;
    }

    /**
     * The flag is only stored; nothing here clears it, so whoever sets it to true must set it back
     * to false.
     */
    public void setWaitingForPasswordConfirmation(boolean waitingForPasswordConfirmation) {
        this.waitingForPasswordConfirmation = waitingForPasswordConfirmation;
    }
}
