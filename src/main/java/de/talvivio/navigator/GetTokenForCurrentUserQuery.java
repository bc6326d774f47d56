/*
 * Describes a GraphQL query that takes no arguments and asks for a single string field, and maps
 * Apollo's reply into Data. Every instance shares EMPTY_VARIABLES and the same document text, so
 * all instances send identical requests, and the Builder only calls the no-argument constructor.
 * Data.Mapper reads the one string at index 0 of $responseFields, and the marshaller writes it
 * back under the same entry, with null allowed throughout.
 */
package de.talvivio.navigator;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;

import java.util.Collections;

import javax.annotation.Nullable;

@SuppressWarnings({"unchecked", "WeakerAccess"})
public final class GetTokenForCurrentUserQuery implements Query<GetTokenForCurrentUserQuery.Data, GetTokenForCurrentUserQuery.Data, Operation.Variables> {
    // Selects a scalar field directly, so there is no nested object and no __typename to read.
    public static final String OPERATION_DEFINITION = "query getTokenForCurrentUser {\n  getTokenForCurrentUser\n}";

    public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

    private static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "getTokenForCurrentUser";
        }
    };

    // The shared empty variables object, because the operation declares no variables; variables()
    // returns it to Apollo.
    private final Operation.Variables variables = Operation.EMPTY_VARIABLES;

    @Override
    public String operationId() {
        return "86848e62a85beae31e8611eb53d7594f76ea471dc6d1bc05837b7cd6170a1ffb";
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    @Override
    public Operation.Variables variables() {
        return variables;
    }

    @Override
    public ResponseFieldMapper<GetTokenForCurrentUserQuery.Data> responseFieldMapper() {
        return new GetTokenForCurrentUserQuery.Data.Mapper();
    }

    @Override
    public GetTokenForCurrentUserQuery.Data wrapData(GetTokenForCurrentUserQuery.Data data) {
        return data;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    public static final class Builder {
        Builder() {
        }

        /**
         * The Builder holds no state, so build always returns a fresh query without arguments.
         */
        public GetTokenForCurrentUserQuery build() {
            return new GetTokenForCurrentUserQuery();
        }
    }

    public static class Data implements Operation.Data {
        /**
         * The true flag marks the field optional, so a null token is a valid reply and Data keeps
         * it as null.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("getTokenForCurrentUser", "getTokenForCurrentUser", null, true, Collections.<ResponseField.Condition>emptyList())
        };

        final @Nullable
        String getTokenForCurrentUser;

        private volatile String $toString;

        private volatile int $hashCode;

        /**
         * Set after $hashCode, and both are volatile, so a reader that sees true also sees the
         * stored hash.
         */
        private volatile boolean $hashCodeMemoized;

        public Data(@Nullable String getTokenForCurrentUser) {
            this.getTokenForCurrentUser = getTokenForCurrentUser;
        }

        public @Nullable
        String getTokenForCurrentUser() {
            return this.getTokenForCurrentUser;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString($responseFields[0], getTokenForCurrentUser);
                }
            };
        }

        @Override
        public String toString() {
            if ($toString == null) {
                $toString = "Data{"
                            + "getTokenForCurrentUser=" + getTokenForCurrentUser
                            + "}";
            }
            return $toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof GetTokenForCurrentUserQuery.Data) {
                GetTokenForCurrentUserQuery.Data that = (GetTokenForCurrentUserQuery.Data) o;
                // Null-safe: two Data are equal when both tokens are null or the strings are
                // equal.
                return ((this.getTokenForCurrentUser == null) ? (that.getTokenForCurrentUser == null) : this.getTokenForCurrentUser.equals(that.getTokenForCurrentUser));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!$hashCodeMemoized) {
                // With a null token: h = 1 * 1000003 = 1000003, and XOR with 0 leaves 1000003;
                // otherwise the string's hash is XOR-ed in.
                int h = 1;
                h *= 1000003;
                h ^= (getTokenForCurrentUser == null) ? 0 : getTokenForCurrentUser.hashCode();
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<GetTokenForCurrentUserQuery.Data> {
            @Override
            public GetTokenForCurrentUserQuery.Data map(ResponseReader reader) {
                // A null value from the reader is passed straight to the constructor, which
                // accepts it.
                final String getTokenForCurrentUser = reader.readString($responseFields[0]);
                return new GetTokenForCurrentUserQuery.Data(getTokenForCurrentUser);
            }
        }
    }
}
