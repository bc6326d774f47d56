/*
 * Stand-in for BasicCognitoUserPoolsAuthProvider of the unserved AWS AppSync client: hands the AppSync client
 * the signed-in user pool user's token for the Authorization header.
 */
package com.amazonaws.mobileconnectors.appsync.sigv4;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;

/**
 * No interface is implemented here, unlike the AppSync client's class, which implements
 * CognitoUserPoolsAuthProvider so the client can take it as its user pool auth provider.
 */
public class BasicCognitoUserPoolsAuthProvider {

    private final CognitoUserPool userPool;

    public BasicCognitoUserPoolsAuthProvider(CognitoUserPool userPool) {
        this.userPool = userPool;
    }

    /**
     * The current user's ID token, read from the user pool's session (cached tokens, refreshed by the pool when
     * they have expired). The session call answers on the calling thread, so this must not run on the UI
     * thread. Throws IllegalStateException when no user is signed in or the session cannot be had; asking
     * the user for credentials is not this provider's job.
     */
    public String getLatestAuthToken() {
        final String[] token = new String[1];
        final Exception[] failure = new Exception[1];
        userPool.getCurrentUser().getSession(new AuthenticationHandler() {
            @Override
            public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
                token[0] = userSession.getIdToken().getJWTToken();
            }

            @Override
            public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
                failure[0] = new IllegalStateException("No signed in user pool user" + (userId != null ? " (" + userId + ")" : ""));
            }

            @Override
            public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
                failure[0] = new IllegalStateException("The user pool session needs a multi-factor code");
            }

            @Override
            public void authenticationChallenge(ChallengeContinuation continuation) {
                failure[0] = new IllegalStateException("The user pool session needs the challenge " + continuation.getChallengeName());
            }

            @Override
            public void onFailure(Exception exception) {
                failure[0] = exception;
            }
        });
        if (token[0] == null) {
            throw new IllegalStateException("Failed to get the user pool token", failure[0]);
        }
        return token[0];
    }
}
