/*
 * Stand-in for ApolloNetworkException of the unserved AppSync runtime (the Apollo runtime fork): the failure
 * reported when the GraphQL endpoint could not be reached or the transfer broke off.
 */
package com.apollographql.apollo.exception;

public class ApolloNetworkException extends ApolloException {

    public ApolloNetworkException(String message) {
        super(message);
    }

    public ApolloNetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
