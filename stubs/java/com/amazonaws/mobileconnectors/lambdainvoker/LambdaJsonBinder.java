/*
 * Stand-in for LambdaJsonBinder of the unserved AWS Lambda invoker (aws-android-sdk-lambda): turns an object into
 * the JSON payload of a Lambda invocation and a returned JSON payload into an object, with Gson.
 */
package com.amazonaws.mobileconnectors.lambdainvoker;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * No interface is implemented here, unlike the invoker's class, which implements LambdaDataBinder.
 */
public class LambdaJsonBinder {

    private final Gson gson = new Gson();

    public LambdaJsonBinder() {
    }

    /**
     * The object's fields as UTF-8 JSON.
     */
    public byte[] serialize(Object object) {
        return gson.toJson(object).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Throws a Gson JsonParseException when the payload is no JSON of that shape.
     */
    public <T> T deserialize(byte[] content, Class<T> clazz) {
        return gson.fromJson(new String(content, StandardCharsets.UTF_8), clazz);
    }
}
