/*
 * Stand-in for GraphQLCall of the unserved AppSync runtime (the Apollo runtime fork that no registry here
 * serves): a prepared query or mutation that is sent once enqueue is called and answers through a Callback.
 */
package com.apollographql.apollo;

import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;

import javax.annotation.Nonnull;

/**
 * A prepared GraphQL operation. enqueue sends it in the background; the callback is called on a background
 * thread, never on the UI thread.
 */
public interface GraphQLCall<T> {

    /**
     * Only enqueue exists here; the runtime's GraphQLCall also offers cancel and clone, among
     * others.
     */
    void enqueue(Callback<T> callback);

    /**
     * Receives either a response (which may carry GraphQL errors next to its data) or a failure such as a
     * network error or an answer that could not be read.
     */
    abstract class Callback<T> {

        public abstract void onResponse(@Nonnull Response<T> response);

        public abstract void onFailure(@Nonnull ApolloException e);
    }
}
