/*
 * Describes a GraphQL mutation that sends a tour's title, description, stations and last-change
 * time, plus an optional tour id, and reads back a share link and ids. Callers create it through
 * the constructor or the Builder, and both reject null for every input except the tour id; the
 * values are held in one immutable Variables object. When the request is written,
 * Variables.marshaller emits the inputs in a fixed order, and each station writes itself through
 * its own marshaller. On the response, Data.Mapper reads the single shareTour object and hands it
 * to ShareTour.Mapper, which reads four required fields into an immutable ShareTour. Both response
 * classes cache their toString and hashCode results.
 */
package de.talvivio.navigator;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import de.talvivio.navigator.type.CustomType;
import de.talvivio.navigator.type.TourStationInput;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ShareTourMutation implements Mutation<ShareTourMutation.Data, ShareTourMutation.Data, ShareTourMutation.Variables> {
    /**
     * The shareTour call uses capitalized argument keys (Description, Title, Stations, LastChange)
     * but lowercase variables. Data.$responseFields mirrors this mapping, so a rename here must be
     * repeated there and in Variables.
     */
    public static final String OPERATION_DEFINITION = "mutation ShareTour($tourId: ID, $title: String!, $description: String!, $stations: [TourStationInput]!, $lastChange: AWSDateTime!) {\n"
            + "  shareTour(tourId: $tourId, toShare: {Description: $description, Title: $title, Stations: $stations, LastChange: $lastChange}) {\n"
            + "    __typename\n"
            + "    Link\n"
            + "    ShareId\n"
            + "    TourId\n"
            + "  }\n"
            + "}";
    /**
     * Alias of OPERATION_DEFINITION; both names refer to the same string.
     */
    public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;
    /**
     * One shared instance serves every mutation object, since the name never varies.
     */
    private static final OperationName OPERATION_NAME = new OperationName() {
        public String name() {
            return "ShareTour";
        }
    };
    private final ShareTourMutation.Variables variables;

    /**
     * tourId may be null and is passed through as is. The other four inputs fail fast in
     * Utils.checkNotNull before Variables is built, so no instance exists with a missing required
     * value.
     */
    public ShareTourMutation(@Nullable String tourId, @Nonnull String title, @Nonnull String description, @Nonnull List<TourStationInput> stations, @Nonnull String lastChange) {
        Utils.checkNotNull(title, "title == null");
        Utils.checkNotNull(description, "description == null");
        Utils.checkNotNull(stations, "stations == null");
        Utils.checkNotNull(lastChange, "lastChange == null");
        this.variables = new ShareTourMutation.Variables(tourId, title, description, stations, lastChange);
    }

    public ShareTourMutation.Variables variables() {
        return this.variables;
    }

    public ResponseFieldMapper<ShareTourMutation.Data> responseFieldMapper() {
        return new ShareTourMutation.Data.Mapper();
    }

    public static Builder builder() {
        return new Builder();
    }

    public OperationName name() {
        return OPERATION_NAME;
    }

    /**
     * Returns a fixed identifier string that does not depend on the variables, so every instance
     * reports the same value.
     */
    public String operationId() {
        return "7cd868ce27825d7778cb992cd4694accd70a4fc07910be8e9db2980740303fc7";
    }

    public String queryDocument() {
        // Repeats OPERATION_DEFINITION character for character; any edit to the query text has to
        // be made in both places to keep them identical.
        return "mutation ShareTour($tourId: ID, $title: String!, $description: String!, $stations: [TourStationInput]!, $lastChange: AWSDateTime!) {\n  shareTour(tourId: $tourId, toShare: {Description: $description, Title: $title, Stations: $stations, LastChange: $lastChange}) {\n    __typename\n    Link\n    ShareId\n    TourId\n  }\n}";
    }

    /**
     * Data already serves as the result type, matching the second type argument, so it is returned
     * unchanged.
     */
    public ShareTourMutation.Data wrapData(ShareTourMutation.Data data) {
        return data;
    }

    public static final class Variables extends Operation.Variables {
        /**
         * Insertion-ordered, so valueMap() lists tourId, title, description, stations, lastChange
         * in that order; transient, so Java serialization skips it.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();
        @Nullable
        private final String tourId;
        @Nonnull
        private final String title;
        @Nonnull
        private final String description;
        @Nonnull
        private final List<TourStationInput> stations;
        @Nonnull
        private final String lastChange;

        /**
         * Stores the list reference without copying, so later changes to the caller's list show up
         * in both the field and the map entry. A null tourId is still added as a key, with a null
         * value, rather than left out.
         */
        Variables(@Nullable String tourId, @Nonnull String title, @Nonnull String description, @Nonnull List<TourStationInput> stations, @Nonnull String lastChange) {
            this.tourId = tourId;
            this.title = title;
            this.description = description;
            this.stations = stations;
            this.lastChange = lastChange;
            this.valueMap.put("tourId", tourId);
            this.valueMap.put("title", title);
            this.valueMap.put("description", description);
            this.valueMap.put("stations", stations);
            this.valueMap.put("lastChange", lastChange);
        }

        @Nullable
        public String tourId() {
            return this.tourId;
        }

        @Nonnull
        public String title() {
            return this.title;
        }

        @Nonnull
        public String description() {
            return this.description;
        }

        @Nonnull
        public List<TourStationInput> stations() {
            return this.stations;
        }

        @Nonnull
        public String lastChange() {
            return this.lastChange;
        }

        public Map<String, Object> valueMap() {
            // Returns a read-only view over the backing map, not a copy; put or remove on it
            // throws UnsupportedOperationException.
            return Collections.unmodifiableMap(this.valueMap);
        }

        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                public void marshal(InputFieldWriter writer) throws IOException {
                    // Fields are written in the same order as the map, and tourId is handed to the
                    // writer even when it is null.
                    writer.writeString("tourId", Variables.this.tourId);
                    writer.writeString("title", Variables.this.title);
                    writer.writeString("description", Variables.this.description);
                    writer.writeList("stations", new InputFieldWriter.ListWriter() {
                        public void write(InputFieldWriter.ListItemWriter listItemWriter) throws IOException {
                            // Each station is written as a nested object by its own marshaller. An
                            // empty list yields an empty array, and a null element would throw
                            // NullPointerException at the marshaller call.
                            Iterator iterator = Variables.this.stations.iterator();

                            while(iterator.hasNext()) {
                                TourStationInput $item = (TourStationInput)iterator.next();
                                listItemWriter.writeObject($item.marshaller());
                            }
                        }
                    });
                    writer.writeString("lastChange", Variables.this.lastChange);
                }
            };
        }
    }

    /**
     * Mutable collector whose setters do no checking; fields stay null until set, and validation
     * happens only in build().
     */
    public static final class Builder {
        @Nullable
        private String tourId;
        @Nonnull
        private String title;
        @Nonnull
        private String description;
        @Nonnull
        private List<TourStationInput> stations;
        @Nonnull
        private String lastChange;

        Builder() {
        }

        public ShareTourMutation.Builder tourId(@Nullable String tourId) {
            this.tourId = tourId;
            return this;
        }

        public ShareTourMutation.Builder title(@Nonnull String title) {
            this.title = title;
            return this;
        }

        public ShareTourMutation.Builder description(@Nonnull String description) {
            this.description = description;
            return this;
        }

        public ShareTourMutation.Builder stations(@Nonnull List<TourStationInput> stations) {
            this.stations = stations;
            return this;
        }

        public ShareTourMutation.Builder lastChange(@Nonnull String lastChange) {
            this.lastChange = lastChange;
            return this;
        }

        /**
         * Repeats the constructor's checks so that a skipped setter fails here with a named
         * message. tourId may stay unset:
         * builder().title(t).description(d).stations(s).lastChange(c).build() sends a null tourId.
         */
        public ShareTourMutation build() {
            Utils.checkNotNull(this.title, "title == null");
            Utils.checkNotNull(this.description, "description == null");
            Utils.checkNotNull(this.stations, "stations == null");
            Utils.checkNotNull(this.lastChange, "lastChange == null");
            return new ShareTourMutation(this.tourId, this.title, this.description, this.stations, this.lastChange);
        }
    }

    public static class Data implements Operation.Data {
        /**
         * A single response field, shareTour, marked optional by the true argument to match the
         * nullable field below. Its argument map records that tourId comes from the variable
         * tourId and that toShare is an object whose four keys each point at a lowercase variable,
         * for example Title at title.
         */
        static final ResponseField[] $responseFields = new ResponseField[]{ResponseField.forObject("shareTour", "shareTour", (new UnmodifiableMapBuilder(2)).put("tourId", (new UnmodifiableMapBuilder(2)).put("kind", "Variable").put("variableName", "tourId").build()).put("toShare", (new UnmodifiableMapBuilder(4)).put("Description", (new UnmodifiableMapBuilder(2)).put("kind", "Variable").put("variableName", "description").build()).put("Title", (new UnmodifiableMapBuilder(2)).put("kind", "Variable").put("variableName", "title").build()).put("Stations", (new UnmodifiableMapBuilder(2)).put("kind", "Variable").put("variableName", "stations").build()).put("LastChange", (new UnmodifiableMapBuilder(2)).put("kind", "Variable").put("variableName", "lastChange").build()).build()).build(), true, Collections.emptyList())};
        @Nullable
        final ShareTourMutation.ShareTour shareTour;
        /**
         * Lazily filled caches. They are volatile so a value written by one thread is visible to
         * others, though two threads may each compute it once.
         */
        private volatile String $toString;
        private volatile int $hashCode;
        private volatile boolean $hashCodeMemoized;

        public Data(@Nullable ShareTourMutation.ShareTour shareTour) {
            this.shareTour = shareTour;
        }

        @Nullable
        public ShareTourMutation.ShareTour shareTour() {
            return this.shareTour;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    // A null shareTour is written as a null object rather than skipped.
                    writer.writeObject(Data.$responseFields[0], Data.this.shareTour != null ? Data.this.shareTour.marshaller() : null);
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                // Because shareTour is final, the string built on the first call stays correct for
                // every later call.
                this.$toString = "Data{shareTour=" + this.shareTour + "}";
            }

            return this.$toString;
        }

        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else {
                if (o instanceof ShareTourMutation.Data) {
                    ShareTourMutation.Data that = (ShareTourMutation.Data)o;
                    // Two Data values with a null shareTour are equal; otherwise equality is
                    // decided by ShareTour.equals.
                    return this.shareTour == null ? that.shareTour == null : this.shareTour.equals(that.shareTour);
                } else {
                    return false;
                }
            }
        }

        public int hashCode() {
            // A separate flag marks the cache as filled, because a computed hash of 0 is possible.
            // With a null shareTour the result is 1000003 ^ 0 = 1000003.
            if (!this.$hashCodeMemoized) {
                this.$hashCode = 1000003 ^ (this.shareTour == null ? 0 : this.shareTour.hashCode());
                this.$hashCodeMemoized = true;
            }

            return this.$hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<ShareTourMutation.Data> {
            /**
             * Created once per Data.Mapper and reused on every map call.
             */
            final ShareTourMutation.ShareTour.Mapper shareTourFieldMapper = new ShareTourMutation.ShareTour.Mapper();

            public Mapper() {
            }

            public ShareTourMutation.Data map(ResponseReader reader) {
                // The anonymous ObjectReader passes the nested object to the shared ShareTour
                // mapper; the result, which may be null, is wrapped in a new Data.
                ShareTourMutation.ShareTour shareTour = reader.readObject(ShareTourMutation.Data.$responseFields[0], new ResponseReader.ObjectReader<ShareTourMutation.ShareTour>() {
                    public ShareTourMutation.ShareTour read(ResponseReader reader) {
                        return Mapper.this.shareTourFieldMapper.map(reader);
                    }
                });
                return new ShareTourMutation.Data(shareTour);
            }
        }
    }

    public static class ShareTour {
        /**
         * Order matters here. The marshaller and mapper cast the entries at indexes 2 and 3 to
         * CustomTypeField, which only the forCustomType entries satisfy, so moving a forString
         * entry into those slots would throw ClassCastException. All four fields are non-optional
         * (false).
         */
        static final ResponseField[] $responseFields = new ResponseField[]{ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forString("Link", "Link", null, false, Collections.emptyList()), ResponseField.forCustomType("ShareId", "ShareId", null, false, CustomType.ID, Collections.emptyList()), ResponseField.forCustomType("TourId", "TourId", null, false, CustomType.ID, Collections.emptyList())};
        @Nonnull
        final String __typename;
        @Nonnull
        final String Link;
        @Nonnull
        final String ShareId;
        @Nonnull
        final String TourId;
        private volatile String $toString;
        private volatile int $hashCode;
        private volatile boolean $hashCodeMemoized;

        /**
         * Every field is required. A response missing any one of them fails here in
         * Utils.checkNotNull, with a message naming that field.
         */
        public ShareTour(@Nonnull String __typename, @Nonnull String Link, @Nonnull String ShareId, @Nonnull String TourId) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.Link = Utils.checkNotNull(Link, "Link == null");
            this.ShareId = Utils.checkNotNull(ShareId, "ShareId == null");
            this.TourId = Utils.checkNotNull(TourId, "TourId == null");
        }

        @Nonnull
        public String __typename() {
            return this.__typename;
        }

        @Nonnull
        public String Link() {
            return this.Link;
        }

        @Nonnull
        public String ShareId() {
            return this.ShareId;
        }

        @Nonnull
        public String TourId() {
            return this.TourId;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    writer.writeString(ShareTour.$responseFields[0], ShareTour.this.__typename);
                    writer.writeString(ShareTour.$responseFields[1], ShareTour.this.Link);
                    writer.writeCustom((ResponseField.CustomTypeField)ShareTour.$responseFields[2], ShareTour.this.ShareId);
                    writer.writeCustom((ResponseField.CustomTypeField)ShareTour.$responseFields[3], ShareTour.this.TourId);
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                this.$toString = "ShareTour{__typename=" + this.__typename + ", Link=" + this.Link + ", ShareId=" + this.ShareId + ", TourId=" + this.TourId + "}";
            }

            return this.$toString;
        }

        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else {
                if (o instanceof ShareTourMutation.ShareTour) {
                    ShareTourMutation.ShareTour that = (ShareTourMutation.ShareTour)o;
                    // All four fields are compared, and none can be null because the constructor
                    // rejects null.
                    return this.__typename.equals(that.__typename) && this.Link.equals(that.Link) && this.ShareId.equals(that.ShareId) && this.TourId.equals(that.TourId);
                } else {
                    return false;
                }
            }
        }

        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                // Multiplies, then XORs, over the fields in declaration order. Starting from h =
                // 1, the first round gives 1000003 ^ __typename.hashCode(), and each later round
                // multiplies by 1000003 before mixing in the next field. Overflow wraps under int
                // arithmetic, which does not affect consistency.
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= this.Link.hashCode();
                h *= 1000003;
                h ^= this.ShareId.hashCode();
                h *= 1000003;
                h ^= this.TourId.hashCode();
                this.$hashCode = h;
                this.$hashCodeMemoized = true;
            }

            return this.$hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<ShareTourMutation.ShareTour> {
            public Mapper() {
            }

            public ShareTourMutation.ShareTour map(ResponseReader reader) {
                // Reads in the same order as $responseFields. The String casts assume the ID
                // custom type is decoded to a String; any other decoded type throws
                // ClassCastException.
                String __typename = reader.readString(ShareTourMutation.ShareTour.$responseFields[0]);
                String Link = reader.readString(ShareTourMutation.ShareTour.$responseFields[1]);
                String ShareId = (String)reader.readCustomType((ResponseField.CustomTypeField)ShareTourMutation.ShareTour.$responseFields[2]);
                String TourId = (String)reader.readCustomType((ResponseField.CustomTypeField)ShareTourMutation.ShareTour.$responseFields[3]);
                return new ShareTourMutation.ShareTour(__typename, Link, ShareId, TourId);
            }
        }
    }
}
