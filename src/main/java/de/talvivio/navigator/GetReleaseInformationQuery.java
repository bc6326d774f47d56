/*
 * Describes one GraphQL query that fetches release details for a given release string, and
 * converts the reply to and from typed objects with the Apollo runtime. The constructor or Builder
 * wraps the argument in Variables. Apollo sends OPERATION_DEFINITION with those variables and
 * parses the reply through responseFieldMapper. Data.Mapper reads the single top-level object and
 * hands it to GetReleaseInformation.Mapper, and the marshallers walk the same $responseFields
 * arrays in the same order to write objects back. Result objects keep final fields and cache their
 * string form and hash after first use.
 */
package de.talvivio.navigator;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings({"unchecked", "WeakerAccess"})
public final class GetReleaseInformationQuery implements Query<GetReleaseInformationQuery.Data, GetReleaseInformationQuery.Data, GetReleaseInformationQuery.Variables> {
    // The field order in this selection set matches the index order of
    // GetReleaseInformation.$responseFields, and $release is declared non-null (String!), which
    // the constructor mirrors with its null check.
    public static final String OPERATION_DEFINITION = "query getReleaseInformation($release: String!) {\n" +
                                                      "  getReleaseInformation(release: $release) {\n" +
                                                      "    __typename\n" +
                                                      "    AppPath\n" +
                                                      "    ChangelogDE\n" +
                                                      "    ChangelogDEMarkdown\n" +
                                                      "    ChangelogEN\n" +
                                                      "    ChangelogENMarkdown\n" +
                                                      "    Date\n" +
                                                      "    Group\n" +
                                                      "    Version\n" +
                                                      "    MinAndroidVersion\n" +
                                                      "  }\n" +
                                                      "}";

    // The document holds just this one operation, so both constants are the same string and
    // queryDocument returns it as is.
    public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

    // Shared instance returned by name() for every query object; its text matches the operation
    // name in the definition.
    private static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "getReleaseInformation";
        }
    };

    // Set once in the constructor, so each query object carries exactly one release value for its
    // lifetime.
    private final GetReleaseInformationQuery.Variables variables;

    // Rejects a null release before the Variables are built, so neither the variable map nor the
    // marshaller ever holds null.
    public GetReleaseInformationQuery(@Nonnull String release) {
        Utils.checkNotNull(release, "release == null");
        this.variables = new GetReleaseInformationQuery.Variables(release);
    }

    @Override
    public String operationId() {
        // Fixed id returned unchanged for every instance, whatever the release value.
        return "889fadfcd590bf19853432d8eb3196b65c6b208029ffba2f9eb4efe274a834f6";
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    @Override
    public GetReleaseInformationQuery.Variables variables() {
        return variables;
    }

    @Override
    public ResponseFieldMapper<GetReleaseInformationQuery.Data> responseFieldMapper() {
        // Returns a new Data.Mapper on each call, and each one holds its own nested
        // GetReleaseInformation.Mapper.
        return new GetReleaseInformationQuery.Data.Mapper();
    }

    @Override
    public GetReleaseInformationQuery.Data wrapData(GetReleaseInformationQuery.Data data) {
        return data;
    }

    // Alternative to the constructor: set release on the returned Builder, then call build.
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    public static final class Builder {
        /**
         * Stays null until release(...) is called; build checks it.
         */
        private @Nonnull
        String release;

        Builder() {
        }

        /**
         * Stores the value without checking it, so a null passed here only fails later in build;
         * returns this for chaining.
         */
        public GetReleaseInformationQuery.Builder release(@Nonnull String release) {
            this.release = release;
            return this;
        }

        /**
         * Fails through Utils.checkNotNull with the message "release == null" when release was
         * never set or was set to null; otherwise delegates to the public constructor, which
         * checks again.
         */
        public GetReleaseInformationQuery build() {
            Utils.checkNotNull(release, "release == null");
            return new GetReleaseInformationQuery(release);
        }
    }

    // Holds the query argument in two forms: the typed release field and a name-to-value map for
    // Apollo. The map key must equal the $release variable name in OPERATION_DEFINITION.
    public static final class Variables extends Operation.Variables {
        /**
         * Insertion-ordered, and transient so Java serialization leaves it out; filled once in the
         * constructor.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        private final @Nonnull
        String release;

        /**
         * Package-private, so callers reach it only through the query's constructor or Builder,
         * which have already rejected null.
         */
        Variables(@Nonnull String release) {
            this.release = release;
            this.valueMap.put("release", release);
        }

        public @Nonnull
        String release() {
            return release;
        }

        @Override
        public Map<String, Object> valueMap() {
            // A read-only view over the internal map, so callers cannot add or remove variables.
            return Collections.unmodifiableMap(valueMap);
        }

        @Override
        public InputFieldMarshaller marshaller() {
            // Writes the single variable under the name "release", the same key the valueMap uses.
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    writer.writeString("release", release);
                }
            };
        }
    }

    // Top-level result: wraps the one object under getReleaseInformation, which is null when the
    // reply holds none.
    public static class Data implements Operation.Data {
        /**
         * One entry for the top-level field. Its argument map {release: {kind: Variable,
         * variableName: release}} tells Apollo the argument comes from the $release variable
         * rather than a literal. The true flag marks the field optional, so a null value is
         * accepted.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forObject("getReleaseInformation", "getReleaseInformation", new UnmodifiableMapBuilder<String, Object>(1)
                        .put("release", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "release")
                                .build())
                        .build(), true, Collections.<ResponseField.Condition>emptyList())
        };

        final @Nullable
        GetReleaseInformation getReleaseInformation;

        /**
         * Cache for toString; the fields it is built from are final, so the cached text never goes
         * stale.
         */
        private volatile String $toString;

        /**
         * Memoized hash, valid only once $hashCodeMemoized is true.
         */
        private volatile int $hashCode;

        /**
         * Written after $hashCode. Both are volatile, so a thread that reads true here also sees
         * the stored hash. Two threads may both compute it, and they store the same value.
         */
        private volatile boolean $hashCodeMemoized;

        public Data(@Nullable GetReleaseInformation getReleaseInformation) {
            this.getReleaseInformation = getReleaseInformation;
        }

        public @Nullable
        GetReleaseInformation getReleaseInformation() {
            return this.getReleaseInformation;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // Writes null for the object when it is absent; otherwise it hands the writer
                    // to the nested object's own marshaller.
                    writer.writeObject($responseFields[0], getReleaseInformation != null ? getReleaseInformation.marshaller() : null);
                }
            };
        }

        @Override
        public String toString() {
            if ($toString == null) {
                $toString = "Data{"
                            + "getReleaseInformation=" + getReleaseInformation
                            + "}";
            }
            return $toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof GetReleaseInformationQuery.Data) {
                GetReleaseInformationQuery.Data that = (GetReleaseInformationQuery.Data) o;
                // Null-safe comparison: two Data are equal when both hold null or their nested
                // objects are equal.
                return ((this.getReleaseInformation == null) ? (that.getReleaseInformation == null) : this.getReleaseInformation.equals(that.getReleaseInformation));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!$hashCodeMemoized) {
                // Same multiply-then-XOR scheme as GetReleaseInformation.hashCode. With a null
                // object: h = 1 * 1000003 = 1000003, and XOR with 0 leaves 1000003.
                int h = 1;
                h *= 1000003;
                h ^= (getReleaseInformation == null) ? 0 : getReleaseInformation.hashCode();
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        /**
         * Turns a response reader into Data; the nested mapper is created once per Mapper and
         * reused on every map call.
         */
        public static final class Mapper implements ResponseFieldMapper<GetReleaseInformationQuery.Data> {
            final GetReleaseInformation.Mapper getReleaseInformationFieldMapper = new GetReleaseInformation.Mapper();

            @Override
            public GetReleaseInformationQuery.Data map(ResponseReader reader) {
                // readObject gives the ObjectReader a reader for the nested object, and the
                // ObjectReader delegates to the nested mapper. The result may be null because the
                // field is optional.
                final GetReleaseInformation getReleaseInformation = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<GetReleaseInformation>() {
                    @Override
                    public GetReleaseInformation read(ResponseReader reader) {
                        return getReleaseInformationFieldMapper.map(reader);
                    }
                });
                return new GetReleaseInformationQuery.Data(getReleaseInformation);
            }
        }
    }

    // One release record. Four strings (__typename, AppPath, Date, Version) are required and
    // null-checked in the constructor, and the four changelog strings may be null. Group and
    // MinAndroidVersion are primitives, so they always hold a value.
    public static class GetReleaseInformation {
        /**
         * Index order here is the contract for the marshaller and the Mapper, which address fields
         * by position 0 to 9, so inserting or reordering an entry means updating both. The fourth
         * argument marks a field optional and is true only for the four changelog fields.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("AppPath", "AppPath", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("ChangelogDE", "ChangelogDE", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("ChangelogDEMarkdown", "ChangelogDEMarkdown", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("ChangelogEN", "ChangelogEN", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("ChangelogENMarkdown", "ChangelogENMarkdown", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("Date", "Date", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forBoolean("Group", "Group", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("Version", "Version", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forInt("MinAndroidVersion", "MinAndroidVersion", null, false, Collections.<ResponseField.Condition>emptyList())
        };

        final @Nonnull
        String __typename;

        final @Nonnull
        String AppPath;

        final @Nullable
        String ChangelogDE;

        final @Nullable
        String ChangelogDEMarkdown;

        final @Nullable
        String ChangelogEN;

        final @Nullable
        String ChangelogENMarkdown;

        final @Nonnull
        String Date;

        final boolean Group;

        final @Nonnull
        String Version;

        final int MinAndroidVersion;

        private volatile String $toString;

        private volatile int $hashCode;

        private volatile boolean $hashCodeMemoized;

        /**
         * Throws through Utils.checkNotNull, naming the field, if any of the four required strings
         * is null; the changelogs are stored as given.
         */
        public GetReleaseInformation(@Nonnull String __typename, @Nonnull String AppPath, @Nullable String ChangelogDE, @Nullable String ChangelogDEMarkdown, @Nullable String ChangelogEN, @Nullable String ChangelogENMarkdown, @Nonnull String Date, boolean Group, @Nonnull String Version, int MinAndroidVersion) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.AppPath = Utils.checkNotNull(AppPath, "AppPath == null");
            this.ChangelogDE = ChangelogDE;
            this.ChangelogDEMarkdown = ChangelogDEMarkdown;
            this.ChangelogEN = ChangelogEN;
            this.ChangelogENMarkdown = ChangelogENMarkdown;
            this.Date = Utils.checkNotNull(Date, "Date == null");
            this.Group = Group;
            this.Version = Utils.checkNotNull(Version, "Version == null");
            this.MinAndroidVersion = MinAndroidVersion;
        }

        public @Nonnull
        String __typename() {
            return this.__typename;
        }

        /**
         * AppPath
         */
        public @Nonnull
        String AppPath() {
            return this.AppPath;
        }

        /**
         * ChangelogDE
         */
        public @Nullable
        String ChangelogDE() {
            return this.ChangelogDE;
        }

        /**
         * ChangelogDEMarkdown
         */
        public @Nullable
        String ChangelogDEMarkdown() {
            return this.ChangelogDEMarkdown;
        }

        /**
         * ChangelogEN
         */
        public @Nullable
        String ChangelogEN() {
            return this.ChangelogEN;
        }

        /**
         * ChangelogENMarkdown
         */
        public @Nullable
        String ChangelogENMarkdown() {
            return this.ChangelogENMarkdown;
        }

        /**
         * Date
         */
        public @Nonnull
        String Date() {
            return this.Date;
        }

        /**
         * Group
         */
        public boolean Group() {
            return this.Group;
        }

        /**
         * Version
         */
        public @Nonnull
        String Version() {
            return this.Version;
        }

        /**
         * MinAndroidVersion
         */
        public int MinAndroidVersion() {
            return this.MinAndroidVersion;
        }

        /**
         * Writes all ten fields in $responseFields order, using the typed write method that
         * matches each field's kind (string, boolean, int).
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString($responseFields[0], __typename);
                    writer.writeString($responseFields[1], AppPath);
                    writer.writeString($responseFields[2], ChangelogDE);
                    writer.writeString($responseFields[3], ChangelogDEMarkdown);
                    writer.writeString($responseFields[4], ChangelogEN);
                    writer.writeString($responseFields[5], ChangelogENMarkdown);
                    writer.writeString($responseFields[6], Date);
                    writer.writeBoolean($responseFields[7], Group);
                    writer.writeString($responseFields[8], Version);
                    writer.writeInt($responseFields[9], MinAndroidVersion);
                }
            };
        }

        @Override
        public String toString() {
            // Built on the first call and cached; the fields are final, so later calls return the
            // same text.
            if ($toString == null) {
                $toString = "GetReleaseInformation{"
                            + "__typename=" + __typename + ", "
                            + "AppPath=" + AppPath + ", "
                            + "ChangelogDE=" + ChangelogDE + ", "
                            + "ChangelogDEMarkdown=" + ChangelogDEMarkdown + ", "
                            + "ChangelogEN=" + ChangelogEN + ", "
                            + "ChangelogENMarkdown=" + ChangelogENMarkdown + ", "
                            + "Date=" + Date + ", "
                            + "Group=" + Group + ", "
                            + "Version=" + Version + ", "
                            + "MinAndroidVersion=" + MinAndroidVersion
                            + "}";
            }
            return $toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof GetReleaseInformationQuery.GetReleaseInformation) {
                GetReleaseInformationQuery.GetReleaseInformation that = (GetReleaseInformationQuery.GetReleaseInformation) o;
                // The constructor guarantees the required strings are non-null, so they are
                // compared directly. The nullable changelogs use a null-safe check, and the
                // primitives use ==.
                return this.__typename.equals(that.__typename)
                       && this.AppPath.equals(that.AppPath)
                       && ((this.ChangelogDE == null) ? (that.ChangelogDE == null) : this.ChangelogDE.equals(that.ChangelogDE))
                       && ((this.ChangelogDEMarkdown == null) ? (that.ChangelogDEMarkdown == null) : this.ChangelogDEMarkdown.equals(that.ChangelogDEMarkdown))
                       && ((this.ChangelogEN == null) ? (that.ChangelogEN == null) : this.ChangelogEN.equals(that.ChangelogEN))
                       && ((this.ChangelogENMarkdown == null) ? (that.ChangelogENMarkdown == null) : this.ChangelogENMarkdown.equals(that.ChangelogENMarkdown))
                       && this.Date.equals(that.Date)
                       && this.Group == that.Group
                       && this.Version.equals(that.Version)
                       && this.MinAndroidVersion == that.MinAndroidVersion;
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!$hashCodeMemoized) {
                // Starting from 1, each field is folded in by multiplying by 1000003 and XOR-ing
                // the field's hash, so field order changes the result; int overflow simply wraps.
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= this.AppPath.hashCode();
                h *= 1000003;
                // A null changelog contributes 0, here and in the next three rounds.
                h ^= (ChangelogDE == null) ? 0 : ChangelogDE.hashCode();
                h *= 1000003;
                h ^= (ChangelogDEMarkdown == null) ? 0 : ChangelogDEMarkdown.hashCode();
                h *= 1000003;
                h ^= (ChangelogEN == null) ? 0 : ChangelogEN.hashCode();
                h *= 1000003;
                h ^= (ChangelogENMarkdown == null) ? 0 : ChangelogENMarkdown.hashCode();
                h *= 1000003;
                h ^= this.Date.hashCode();
                h *= 1000003;
                // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
                h ^= Group ? 1231 : 1237;
                h *= 1000003;
                h ^= this.Version.hashCode();
                h *= 1000003;
                // The int is mixed in as its own value, matching Integer.hashCode.
                h ^= this.MinAndroidVersion;
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        /**
         * Reads the ten fields by the same indices as the marshaller and builds a new record. If a
         * required string comes back null, the constructor throws.
         */
        public static final class Mapper implements ResponseFieldMapper<GetReleaseInformationQuery.GetReleaseInformation> {
            @Override
            public GetReleaseInformationQuery.GetReleaseInformation map(ResponseReader reader) {
                final String __typename = reader.readString($responseFields[0]);
                final String AppPath = reader.readString($responseFields[1]);
                final String ChangelogDE = reader.readString($responseFields[2]);
                final String ChangelogDEMarkdown = reader.readString($responseFields[3]);
                final String ChangelogEN = reader.readString($responseFields[4]);
                final String ChangelogENMarkdown = reader.readString($responseFields[5]);
                final String Date = reader.readString($responseFields[6]);
                // readBoolean returns a boxed Boolean, and unboxing it throws NullPointerException
                // if it is null.
                final boolean Group = reader.readBoolean($responseFields[7]).booleanValue();
                final String Version = reader.readString($responseFields[8]);
                // Same unboxing as Group: a null int from the reader throws here.
                final int MinAndroidVersion = reader.readInt($responseFields[9]).intValue();
                return new GetReleaseInformationQuery.GetReleaseInformation(__typename, AppPath, ChangelogDE, ChangelogDEMarkdown, ChangelogEN, ChangelogENMarkdown, Date, Group, Version, MinAndroidVersion);
            }
        }
    }
}
