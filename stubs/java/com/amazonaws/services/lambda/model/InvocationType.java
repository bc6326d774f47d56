/*
 * Stand-in for InvocationType of the unserved AWS Lambda client (aws-android-sdk-lambda): how Lambda runs an
 * invocation, sent as the X-Amz-Invocation-Type header.
 */
package com.amazonaws.services.lambda.model;

/**
 * Only RequestResponse exists here; the SDK's enum also has Event and DryRun.
 */
public enum InvocationType {
    /** Runs the function and answers with its result. */
    RequestResponse
}
