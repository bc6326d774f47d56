/*
 * Holds the sign-in state of a volume-license screen for one activity scope: a waiting flag, a
 * stored view height, manually entered credentials, automatically supplied credentials and the
 * chosen SignInAction. Every member is a plain getter and setter with no checks, so callers decide
 * what each value means and when it is valid. Strings start empty rather than null, the height
 * starts at 0 and the action starts as INTENT.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.constants.SignInAction;
import de.talvivio.navigator.dagger.ActivityScope;

import javax.inject.Inject;

@ActivityScope
public class VolumeLicenseSignInDataProvider extends LBDataProvider {

    @Inject
    public VolumeLicenseSignInDataProvider() {
    }

    private boolean waitingForSignIn = false;
    /**
     * Starts at 0, and nothing in this class computes it, so a caller must set it before reading a
     * meaningful height.
     */
    private int originalViewHeight = 0;
    private String userName = "";
    /**
     * Backs getPassword and setPassword, which are the only accessors for the manually entered
     * password.
     */
    private String oldPassword = "";

    private String automaticUserName = "";
    private String automaticPassword = "";
    private SignInAction signInAction = SignInAction.INTENT;

    public boolean isWaitingForSignIn() {
        return waitingForSignIn;
    }

    public void setWaitingForSignIn(boolean waitingForSignIn) {
        this.waitingForSignIn = waitingForSignIn;
    }

    public int getOriginalViewHeight() {
        return originalViewHeight;
    }

    public void setOriginalViewHeight(int originalViewHeight) {
        this.originalViewHeight = originalViewHeight;
    }

    public SignInAction getSignInAction() {
        return signInAction;
    }

    public void setSignInAction(SignInAction signInAction) {
        this.signInAction = signInAction;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return oldPassword;
    }

    public void setPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getAutomaticUserName() {
        return automaticUserName;
    }

    public void setAutomaticUserName(String automaticUserName) {
        this.automaticUserName = automaticUserName;
    }

    public String getAutomaticPassword() {
        return automaticPassword;
    }

    public void setAutomaticPassword(String automaticPassword) {
        this.automaticPassword = automaticPassword;
    }
}
