/*
 * Activity-scoped state for the sign-in screen. It holds whether a sign-in is pending, a stored
 * view height, the typed and automatic credentials, and the action that started the sign-in. Every
 * field is only read and written through plain getters and setters, with no checks and no links
 * between them.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.constants.SignInAction;
import de.talvivio.navigator.dagger.ActivityScope;

import javax.inject.Inject;

@ActivityScope
public class SignInDataProvider extends LBDataProvider {

    /**
     * Starts false and changes only through setWaitingForSignIn.
     */
    private boolean      waitingForSignIn    = false;
    /**
     * 0 until a height is stored, so 0 means no height has been recorded.
     */
    private int          originalViewHeight  = 0;
    /**
     * The string fields start empty instead of null, so their getters return a non-null value
     * until a setter passes null.
     */
    private String       userName            = "";
    private String       oldPassword         = "";
    private String       automaticUserName   = "";
    private String       automaticPassword   = "";
    /**
     * Defaults to SignInAction.INTENT when no other action has been set.
     */
    private SignInAction signInAction        = SignInAction.INTENT;

    @Inject
    public SignInDataProvider() {
        // Dagger constructor
    }

    public boolean isWaitingForSignIn() {
        return waitingForSignIn;
    }

    public void setWaitingForSignIn(boolean flag) {
        this.waitingForSignIn = flag;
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

    /**
     * Reads the oldPassword field, which is the same field setPassword writes, so the two methods
     * form a pair.
     */
    public String getPassword() {
        return oldPassword;
    }

    public void setPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    /**
     * The automatic credentials are kept apart from the typed user name and password, and neither
     * pair overwrites the other.
     */
    public String getAutomaticUserName() {
        return automaticUserName;
    }

    public void setAutomaticUserName(String someName) {
        this.automaticUserName = someName;
    }

    public String getAutomaticPassword() {
        return automaticPassword;
    }

    public void setAutomaticPassword(String somePassword) {
        this.automaticPassword = somePassword;
    }
}
