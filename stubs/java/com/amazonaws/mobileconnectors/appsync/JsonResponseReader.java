/*
 * Part of the stand-in for the unserved AWS AppSync client: the ResponseReader it hands an operation's
 * ResponseFieldMapper, reading the fields of one JSON object of the answer's "data" by their response names.
 */
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ScalarType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A missing key and JSON null both read as null. A value of the wrong JSON type fails with a RuntimeException,
 * which the client reports as a parse failure.
 */
final class JsonResponseReader implements ResponseReader {

    private final JSONObject object;

    JsonResponseReader(JSONObject object) {
        this.object = object;
    }

    private Object value(ResponseField field) {
        return nullable(object.opt(field.responseName()));
    }

    @Override
    public String readString(ResponseField field) {
        return string(value(field));
    }

    @Override
    public Integer readInt(ResponseField field) {
        Number number = (Number) value(field);
        return number == null ? null : number.intValue();
    }

    @Override
    public Long readLong(ResponseField field) {
        Number number = (Number) value(field);
        return number == null ? null : number.longValue();
    }

    @Override
    public Double readDouble(ResponseField field) {
        Number number = (Number) value(field);
        return number == null ? null : number.doubleValue();
    }

    @Override
    public Boolean readBoolean(ResponseField field) {
        return (Boolean) value(field);
    }

    @Override
    public <T> T readObject(ResponseField field, ObjectReader<T> objectReader) {
        Object value = value(field);
        return value == null ? null : objectReader.read(new JsonResponseReader((JSONObject) value));
    }

    @Override
    public <T> List<T> readList(ResponseField field, ListReader<T> listReader) {
        return list(value(field), listReader);
    }

    @Override
    public <T> T readCustomType(ResponseField.CustomTypeField field) {
        return custom(value(field), field.scalarType());
    }

    /**
     * Hands the object's __typename to the reader, which picks the matching fragment.
     */
    @Override
    public <T> T readConditional(ResponseField field, ConditionalTypeReader<T> conditionalTypeReader) {
        String typeName = readString(field);
        return typeName == null ? null : conditionalTypeReader.read(typeName, this);
    }

//---------------------------------------------------------------------------------------------------------------------

    private static Object nullable(Object value) {
        return value == JSONObject.NULL ? null : value;
    }

    private static String string(Object value) {
        return value == null ? null : value.toString();
    }

    private static <T> List<T> list(Object value, ListReader<T> listReader) {
        if (value == null) {
            return null;
        }
        JSONArray array = (JSONArray) value;
        List<T> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(listReader.read(new ItemReader(nullable(array.opt(i)))));
        }
        return list;
    }

    /**
     * Scalars held as Long, Integer or Double are converted from the JSON number, String ones from any
     * JSON value; others are handed on as read.
     */
    @SuppressWarnings("unchecked")
    private static <T> T custom(Object value, ScalarType scalarType) {
        if (value == null) {
            return null;
        }
        Class<?> javaType = scalarType.javaType();
        if (javaType == String.class) {
            return (T) value.toString();
        } else if (javaType == Long.class) {
            return (T) Long.valueOf(((Number) value).longValue());
        } else if (javaType == Integer.class) {
            return (T) Integer.valueOf(((Number) value).intValue());
        } else if (javaType == Double.class) {
            return (T) Double.valueOf(((Number) value).doubleValue());
        }
        return (T) value;
    }

    /**
     * Reads one element of a JSON array.
     */
    private static final class ItemReader implements ListItemReader {

        private final Object item;

        ItemReader(Object item) {
            this.item = item;
        }

        @Override
        public String readString() {
            return string(item);
        }

        @Override
        public Integer readInt() {
            return item == null ? null : ((Number) item).intValue();
        }

        @Override
        public Long readLong() {
            return item == null ? null : ((Number) item).longValue();
        }

        @Override
        public Double readDouble() {
            return item == null ? null : ((Number) item).doubleValue();
        }

        @Override
        public Boolean readBoolean() {
            return (Boolean) item;
        }

        @Override
        public <T> T readCustomType(ScalarType scalarType) {
            return custom(item, scalarType);
        }

        @Override
        public <T> T readObject(ObjectReader<T> objectReader) {
            return item == null ? null : objectReader.read(new JsonResponseReader((JSONObject) item));
        }

        @Override
        public <T> List<T> readList(ListReader<T> listReader) {
            return list(item, listReader);
        }
    }
}
