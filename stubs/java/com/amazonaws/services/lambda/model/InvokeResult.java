/*
 * Stand-in for InvokeResult of the unserved AWS Lambda client (aws-android-sdk-lambda): the answer of an
 * invocation, the function's returned payload.
 */
package com.amazonaws.services.lambda.model;

import java.nio.ByteBuffer;

/**
 * Only the payload is held here; the SDK's result also reports the status code, the function error
 * and the log result.
 */
public class InvokeResult {

    private ByteBuffer payload;

    /**
     * Backed by an array, so array() gives the payload's bytes.
     */
    public ByteBuffer getPayload() {
        return payload;
    }

    public void setPayload(ByteBuffer payload) {
        this.payload = payload;
    }
}
