/*
 * Part of the stand-in for the unserved AWS AppSync client: the InputFieldWriter that turns an operation's
 * variables (written by their own marshaller) into the JSON object sent as "variables".
 */
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.ScalarType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * A null value is written as JSON null, so the key is sent.
 */
final class JsonInputFieldWriter implements InputFieldWriter {

    private final JSONObject object;

    private JsonInputFieldWriter(JSONObject object) {
        this.object = object;
    }

    static JSONObject marshal(InputFieldMarshaller marshaller) throws IOException {
        JSONObject object = new JSONObject();
        marshaller.marshal(new JsonInputFieldWriter(object));
        return object;
    }

    private void put(String fieldName, Object value) throws IOException {
        try {
            object.put(fieldName, value == null ? JSONObject.NULL : value);
        } catch (JSONException exception) {
            throw new IOException("Cannot write " + fieldName + " = " + value, exception);
        }
    }

    @Override
    public void writeString(String fieldName, String value) throws IOException {
        put(fieldName, value);
    }

    @Override
    public void writeInt(String fieldName, Integer value) throws IOException {
        put(fieldName, value);
    }

    @Override
    public void writeLong(String fieldName, Long value) throws IOException {
        put(fieldName, value);
    }

    @Override
    public void writeDouble(String fieldName, Double value) throws IOException {
        put(fieldName, value);
    }

    @Override
    public void writeBoolean(String fieldName, Boolean value) throws IOException {
        put(fieldName, value);
    }

    /**
     * Custom scalars (IDs, AWS dates, timestamps ...) are sent as the value they are held in.
     */
    @Override
    public void writeCustom(String fieldName, ScalarType scalarType, Object value) throws IOException {
        put(fieldName, value);
    }

    @Override
    public void writeObject(String fieldName, InputFieldMarshaller marshaller) throws IOException {
        put(fieldName, marshaller == null ? null : marshal(marshaller));
    }

    @Override
    public void writeList(String fieldName, ListWriter listWriter) throws IOException {
        if (listWriter == null) {
            put(fieldName, null);
            return;
        }
        JSONArray array = new JSONArray();
        listWriter.write(new ItemWriter(array));
        put(fieldName, array);
    }

    /**
     * Appends the elements of one list.
     */
    private static final class ItemWriter implements ListItemWriter {

        private final JSONArray array;

        ItemWriter(JSONArray array) {
            this.array = array;
        }

        private void add(Object value) {
            array.put(value == null ? JSONObject.NULL : value);
        }

        @Override
        public void writeString(String value) {
            add(value);
        }

        @Override
        public void writeInt(Integer value) {
            add(value);
        }

        @Override
        public void writeLong(Long value) {
            add(value);
        }

        @Override
        public void writeDouble(Double value) {
            add(value);
        }

        @Override
        public void writeBoolean(Boolean value) {
            add(value);
        }

        @Override
        public void writeCustom(ScalarType scalarType, Object value) {
            add(value);
        }

        @Override
        public void writeObject(InputFieldMarshaller marshaller) throws IOException {
            add(marshaller == null ? null : marshal(marshaller));
        }
    }
}
