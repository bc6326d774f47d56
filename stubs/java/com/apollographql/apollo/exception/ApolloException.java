/*
 * Stand-in for ApolloException of the unserved AppSync runtime (the Apollo runtime fork): the failure that
 * GraphQLCall.Callback.onFailure receives when an operation could not be carried out.
 */
package com.apollographql.apollo.exception;

public class ApolloException extends Exception {

    public ApolloException(String message) {
        super(message);
    }

    public ApolloException(String message, Throwable cause) {
        super(message, cause);
    }
}
