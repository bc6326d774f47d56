/*
 * Part of the AppSync GraphQL API stand-in: reads a GraphQL document (operations with variable
 * definitions and selection sets of fields with arguments and aliases; no fragments or directives) and
 * projects resolved values onto a selection set, as a GraphQL server answers exactly the fields asked for.
 */
package de.talvivio.backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses a document with the hand-written recursive-descent Parser into Operation and Field trees.
 * Their argument values are Variable markers, nested Maps and Lists, or Gson values. resolve turns
 * such a value into JSON using the request's variables, and project cuts an already resolved JSON
 * value down to a selection set.
 */
final class GraphQl {

    private GraphQl() {
    }

    static final class SyntaxError extends RuntimeException {
        SyntaxError(String message) {
            super(message);
        }
    }

    static final class Operation {
        final String type;
        final String name;
        final Map<String, Object> variableDefaults = new LinkedHashMap<>();
        final List<Field> selections;

        Operation(String type, String name, List<Field> selections) {
            this.type = type;
            this.name = name;
            this.selections = selections;
        }
    }

    static final class Field {
        final String alias;
        final String name;
        final Map<String, Object> arguments;
        /**
         * Null for a leaf field.
         */
        final List<Field> selections;
        final int line;
        final int column;

        Field(String alias, String name, Map<String, Object> arguments, List<Field> selections, int line, int column) {
            this.alias = alias;
            this.name = name;
            this.arguments = arguments;
            this.selections = selections;
            this.line = line;
            this.column = column;
        }

        String responseKey() {
            return alias != null ? alias : name;
        }
    }

    /**
     * A "$name" in an argument value.
     */
    static final class Variable {
        final String name;

        Variable(String name) {
            this.name = name;
        }
    }

    /**
     * The operations of a document.
     */
    static List<Operation> parse(String document) {
        return new Parser(document).document();
    }

    /**
     * An argument value with its variables replaced by the request's values.
     */
    static JsonElement resolve(Object value, JsonObject variables) {
        if (value instanceof Variable) {
            // A variable the request omits becomes null here; resolve itself does not fall back to
            // the operation's variableDefaults, as GraphQL would.
            JsonElement variable = variables.get(((Variable) value).name);
            return variable == null ? JsonNull.INSTANCE : variable;
        } else if (value instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.add((String) entry.getKey(), resolve(entry.getValue(), variables));
            }
            return object;
        } else if (value instanceof List) {
            JsonArray array = new JsonArray();
            for (Object item : (List<?>) value) {
                array.add(resolve(item, variables));
            }
            return array;
        }
        return (JsonElement) value;
    }

    /**
     * The fields of the selection set taken from a value: objects field by field (recursively), lists
     * item by item, "__typename" from the value's own "__typename" or else from the type names by field.
     */
    static JsonElement project(JsonElement value, List<Field> selections, String typeName, Map<String, String> typeNames) {
        if (value == null || value.isJsonNull()) {
            return JsonNull.INSTANCE;
        }
        if (value.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement item : value.getAsJsonArray()) {
                array.add(project(item, selections, typeName, typeNames));
            }
            return array;
        }
        if (selections == null || !value.isJsonObject()) {
            return value;
        }
        JsonObject source = value.getAsJsonObject();
        JsonObject result = new JsonObject();
        for (Field field : selections) {
            if (field.name.equals("__typename")) {
                result.addProperty(field.responseKey(), source.has("__typename") ? source.get("__typename").getAsString() : typeName);
            } else {
                // A selected field that the value lacks comes out as null, whereas AppSync checks
                // each field against its schema and rejects an unknown one with an error.
                result.add(field.responseKey(), project(source.get(field.name), field.selections, typeNames.getOrDefault(field.name, field.name), typeNames));
            }
        }
        return result;
    }

//---------------------------------------------------------------------------------------------------------------------

    private static final class Parser {

        private final String text;
        private int position;
        private int line = 1;
        private int lineStart;

        Parser(String text) {
            this.text = text;
        }

        List<Operation> document() {
            List<Operation> operations = new ArrayList<>();
            skipIgnored();
            while (position < text.length()) {
                operations.add(operation());
                skipIgnored();
            }
            if (operations.isEmpty()) {
                throw error("The document holds no operation");
            }
            return operations;
        }

        private Operation operation() {
            if (peek() == '{') {
                return new Operation("query", null, selectionSet());
            }
            String type = name();
            if (!type.equals("query") && !type.equals("mutation") && !type.equals("subscription")) {
                throw error("Unsupported definition " + type + " (fragments are not served)");
            }
            String name = peek() != '(' && peek() != '{' ? name() : null;
            Map<String, Object> defaults = new LinkedHashMap<>();
            if (peek() == '(') {
                expect('(');
                while (peek() != ')') {
                    expect('$');
                    String variable = name();
                    expect(':');
                    // The declared variable type is read and dropped, so values are never checked
                    // against it, as a GraphQL server would check them.
                    type();
                    Object defaultValue = null;
                    if (peek() == '=') {
                        expect('=');
                        defaultValue = value();
                    }
                    defaults.put(variable, defaultValue);
                }
                expect(')');
            }
            Operation operation = new Operation(type, name, selectionSet());
            operation.variableDefaults.putAll(defaults);
            return operation;
        }

        private void type() {
            if (peek() == '[') {
                expect('[');
                type();
                expect(']');
            } else {
                name();
            }
            if (peek() == '!') {
                expect('!');
            }
        }

        private List<Field> selectionSet() {
            expect('{');
            List<Field> fields = new ArrayList<>();
            while (peek() != '}') {
                if (peek() == '.') {
                    throw error("Fragments are not served");
                }
                int fieldLine = line;
                int fieldColumn = position - lineStart + 1;
                String alias = null;
                String name = name();
                if (peek() == ':') {
                    expect(':');
                    alias = name;
                    name = name();
                }
                Map<String, Object> arguments = new LinkedHashMap<>();
                if (peek() == '(') {
                    expect('(');
                    while (peek() != ')') {
                        String argument = name();
                        expect(':');
                        arguments.put(argument, value());
                    }
                    expect(')');
                }
                if (peek() == '@') {
                    throw error("Directives are not served");
                }
                fields.add(new Field(alias, name, arguments, peek() == '{' ? selectionSet() : null, fieldLine, fieldColumn));
            }
            expect('}');
            return fields;
        }

        private Object value() {
            char next = peek();
            if (next == '$') {
                expect('$');
                return new Variable(name());
            } else if (next == '[') {
                expect('[');
                List<Object> items = new ArrayList<>();
                while (peek() != ']') {
                    items.add(value());
                }
                expect(']');
                return items;
            } else if (next == '{') {
                expect('{');
                Map<String, Object> fields = new LinkedHashMap<>();
                while (peek() != '}') {
                    String name = name();
                    expect(':');
                    fields.put(name, value());
                }
                expect('}');
                return fields;
            } else if (next == '"') {
                return new JsonPrimitive(string());
            } else if (next == '-' || Character.isDigit(next)) {
                int start = position;
                position++;
                while (position < text.length() && (Character.isDigit(text.charAt(position)) || "+-.eE".indexOf(text.charAt(position)) >= 0)) {
                    position++;
                }
                JsonPrimitive number = new JsonPrimitive(new BigDecimal(text.substring(start, position)));
                skipIgnored();
                return number;
            }
            String name = name();
            switch (name) {
                case "true":
                    return new JsonPrimitive(true);
                case "false":
                    return new JsonPrimitive(false);
                case "null":
                    return JsonNull.INSTANCE;
                default:
                    // An enum value reads as its name.
                    return new JsonPrimitive(name);
            }
        }

        /**
         * Only plain quoted strings are read, not GraphQL's triple-quoted block strings: a block
         * string reads as an empty string and the rest is misread.
         */
        private String string() {
            expect('"');
            StringBuilder value = new StringBuilder();
            while (position < text.length() && text.charAt(position) != '"') {
                char character = text.charAt(position++);
                if (character == '\\' && position < text.length()) {
                    char escaped = text.charAt(position++);
                    switch (escaped) {
                        case 'n':
                            value.append('\n');
                            break;
                        case 't':
                            value.append('\t');
                            break;
                        case 'r':
                            value.append('\r');
                            break;
                        case 'b':
                            value.append('\b');
                            break;
                        case 'f':
                            value.append('\f');
                            break;
                        case 'u':
                            value.append((char) Integer.parseInt(text.substring(position, position + 4), 16));
                            position += 4;
                            break;
                        default:
                            value.append(escaped);
                    }
                } else {
                    value.append(character);
                }
            }
            if (position >= text.length()) {
                throw error("Unterminated string");
            }
            position++;
            skipIgnored();
            return value.toString();
        }

        private String name() {
            int start = position;
            while (position < text.length() && (Character.isLetterOrDigit(text.charAt(position)) || text.charAt(position) == '_')) {
                position++;
            }
            if (start == position) {
                throw error("Expected a name");
            }
            String name = text.substring(start, position);
            skipIgnored();
            return name;
        }

        private void expect(char character) {
            if (peek() != character) {
                throw error("Expected '" + character + "'");
            }
            position++;
            skipIgnored();
        }

        private char peek() {
            if (position >= text.length()) {
                throw error("Unexpected end of the document");
            }
            return text.charAt(position);
        }

        /**
         * White space, commas and comments separate tokens and mean nothing.
         */
        private void skipIgnored() {
            while (position < text.length()) {
                char character = text.charAt(position);
                if (character == '\n') {
                    line++;
                    lineStart = position + 1;
                    position++;
                } else if (Character.isWhitespace(character) || character == ',' || character == '\uFEFF') {
                    position++;
                } else if (character == '#') {
                    while (position < text.length() && text.charAt(position) != '\n') {
                        position++;
                    }
                } else {
                    return;
                }
            }
        }

        private SyntaxError error(String message) {
            return new SyntaxError("Syntax Error: " + message + " at line " + line + ", column " + (position - lineStart + 1));
        }
    }
}
