/*
 * Holds the values the confirm-account screen needs between its setup and the user's input: the
 * sign-in result handler, the user name, the old password and a measured view height. It is
 * annotated @ActivityScope and created through the empty injected constructor, so everything
 * injected within one activity reads and writes the same fields. Values set before the screen is
 * shown are what its getters return later.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.managers.BackendManager;

import javax.inject.Inject;

/**
 * State of the screen on which a new user replaces the initial password. The screen manager sets
 * the handler, the user name and the old password before the screen is shown.
 */
@ActivityScope
public class ConfirmAccountDataProvider extends LBDataProvider {

    /**
     * Informed about the result of the sign in with the new password. Null until set.
     */
    private BackendManager.SignInResultHandler signInResultHandler;
    /**
     * Starts empty rather than null, so getUserName returns an empty string until a setter stores
     * another value.
     */
    private String userName = "";
    /**
     * The new password must differ from this one.
     */
    private String oldPassword = "";
    /**
     * 0 or less means the height was not measured yet.
     */
    private int originalViewHeight = 0;

    @Inject
    public ConfirmAccountDataProvider() {
        // Dagger constructor
    }

    public BackendManager.SignInResultHandler getSignInResultHandler() {
        return signInResultHandler;
    }

    public void setSignInResultHandler(BackendManager.SignInResultHandler signInResultHandler) {
        this.signInResultHandler = signInResultHandler;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public int getOriginalViewHeight() {
        return originalViewHeight;
    }

    public void setOriginalViewHeight(int originalViewHeight) {
        this.originalViewHeight = originalViewHeight;
    }
}
