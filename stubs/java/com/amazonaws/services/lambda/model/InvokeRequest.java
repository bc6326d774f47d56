/*
 * Stand-in for InvokeRequest of the unserved AWS Lambda client (aws-android-sdk-lambda): the function to call,
 * how to call it and the payload to hand it.
 */
package com.amazonaws.services.lambda.model;

import com.amazonaws.AmazonWebServiceRequest;

import java.nio.ByteBuffer;

/**
 * Only these three fields and their with-setters exist here; the SDK's request also carries a
 * client context, a log type and a qualifier.
 */
public class InvokeRequest extends AmazonWebServiceRequest {

    private String functionName;
    private InvocationType invocationType;
    private ByteBuffer payload;

    public String getFunctionName() {
        return functionName;
    }

    public InvokeRequest withFunctionName(String functionName) {
        this.functionName = functionName;
        return this;
    }

    public InvocationType getInvocationType() {
        return invocationType;
    }

    public InvokeRequest withInvocationType(InvocationType invocationType) {
        this.invocationType = invocationType;
        return this;
    }

    public ByteBuffer getPayload() {
        return payload;
    }

    public InvokeRequest withPayload(ByteBuffer payload) {
        this.payload = payload;
        return this;
    }
}
