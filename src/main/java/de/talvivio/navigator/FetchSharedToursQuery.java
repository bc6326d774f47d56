/*
 * Describes a GraphQL query that fetches the tours shared with the current user, with an optional
 * nextToken string as its only variable, and turns the response into a tree of immutable value
 * objects. The client asks this class for queryDocument, variables and responseFieldMapper.
 * Data.Mapper reads the root object and passes each nested object to the next mapper down:
 * GetSharedToursOfCurrentUser, then Tour, then Identification and Station. Each value class
 * declares its fields once in a static $responseFields array, and its Mapper and marshaller
 * address fields by the same indexes, so that array order links reading and writing. The response
 * carries its own nextToken, which a caller may pass to a new instance through the constructor or
 * the Builder.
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

import de.talvivio.navigator.type.CustomType;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class FetchSharedToursQuery implements Query<FetchSharedToursQuery.Data, FetchSharedToursQuery.Data, FetchSharedToursQuery.Variables> {
  /**
   * Each field selected here is read by index from a $responseFields array in the matching class,
   * so a field added here needs a matching entry, Java field, mapper read and marshaller write.
   */
  public static final String OPERATION_DEFINITION = "query fetchSharedTours($nextToken: String) {\n"
      + "  getSharedToursOfCurrentUser(nextToken: $nextToken) {\n"
      + "    __typename\n"
      + "    nextToken\n"
      + "    tours {\n"
      + "      __typename\n"
      + "      Description\n"
      + "      Identification {\n"
      + "        __typename\n"
      + "        Link\n"
      + "        ShareId\n"
      + "        TourId\n"
      + "      }\n"
      + "      LastChange\n"
      + "      Stations {\n"
      + "        __typename\n"
      + "        Description\n"
      + "        Latitude\n"
      + "        Longitude\n"
      + "        Title\n"
      + "        Type\n"
      + "      }\n"
      + "      Title\n"
      + "    }\n"
      + "  }\n"
      + "}";

  /**
   * queryDocument returns this constant, so the text sent is the same as OPERATION_DEFINITION.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * The name matches the operation name declared in OPERATION_DEFINITION and is shared by every
   * instance.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "fetchSharedTours";
    }
  };

  /**
   * Set once in the constructor, so an instance's variables never change after creation.
   */
  private final FetchSharedToursQuery.Variables variables;

  /**
   * A null nextToken is allowed; it is still stored as an entry in the variables map and written
   * out as the variable's value.
   */
  public FetchSharedToursQuery(@Nullable String nextToken) {
    variables = new FetchSharedToursQuery.Variables(nextToken);
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public FetchSharedToursQuery.Data wrapData(FetchSharedToursQuery.Data data) {
    return data;
  }

  @Override
  public FetchSharedToursQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    // A new mapper is created on each call; it builds the child mappers it uses when it is
    // constructed.
    return new Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public String operationId() {
    // A fixed identifier string, the same for every instance whatever the variables hold.
    return "8b289e59eca121290c8ed7d1d57dcb1609f198ca0129a7a50f02ec0fa459995c";
  }

  public static final class Variables extends Operation.Variables {
    /**
     * LinkedHashMap keeps keys in insertion order. The field is transient, so Java serialization
     * skips it, and callers only ever see a read-only view of it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    @Nullable
    private final String nextToken;

    Variables(@Nullable String nextToken) {
      this.nextToken = nextToken;
      // The key must match the $nextToken variable in the operation text. A null token is still
      // put in, so the map always holds exactly one key.
      this.valueMap.put("nextToken", nextToken);
    }

    @Nullable
    public String nextToken() {
      return nextToken;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view of the live map, not a copy, so callers cannot change the
      // variables through it.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the same single variable that valueMap exposes, passing null through when no
          // token was given.
          writer.writeString("nextToken", nextToken);
        }
      };
    }
  }

  /**
   * Mutable helper that gathers the variable before construction. If nextToken is never called,
   * build passes null, and each call to build creates a new query from the current token.
   */
  public static final class Builder {
    @Nullable
    private String nextToken;

    Builder() {
    }

    public Builder nextToken(@Nullable String nextToken) {
      this.nextToken = nextToken;
      return this;
    }

    public FetchSharedToursQuery build() {
      return new FetchSharedToursQuery(nextToken);
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Single root field. The argument map binds the field's nextToken argument to the variable of
     * the same name, in the shape {kind: Variable, variableName: nextToken}. The true flag marks
     * the field optional, which matches the nullable Java field below.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("getSharedToursOfCurrentUser", "getSharedToursOfCurrentUser", new UnmodifiableMapBuilder<String, Object>(1).put("nextToken", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "nextToken").build()).build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    final GetSharedToursOfCurrentUser getSharedToursOfCurrentUser;

    /**
     * Caches the first toString result. volatile lets other threads see the cached string once it
     * is written. Because every field it reads is final, a race only builds an equal string twice.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * A separate flag is needed because 0 is a valid hash value; without it, an object whose hash
     * is 0 would be hashed again on every call.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable GetSharedToursOfCurrentUser getSharedToursOfCurrentUser) {
      this.getSharedToursOfCurrentUser = getSharedToursOfCurrentUser;
    }

    public @Nullable GetSharedToursOfCurrentUser getSharedToursOfCurrentUser() {
      return this.getSharedToursOfCurrentUser;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null root object is written as null instead of calling a marshaller on it.
          writer.writeObject($responseFields[0], getSharedToursOfCurrentUser != null ? getSharedToursOfCurrentUser.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "getSharedToursOfCurrentUser=" + getSharedToursOfCurrentUser
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Null-safe comparison, so two Data objects whose root field is null are equal.
        return ((this.getSharedToursOfCurrentUser == null) ? (that.getSharedToursOfCurrentUser == null) : this.getSharedToursOfCurrentUser.equals(that.getSharedToursOfCurrentUser));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Starting from 1, each field multiplies by 1000003 and then XORs in that field's hash.
        // With a null root this gives 1 * 1000003 ^ 0 = 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (getSharedToursOfCurrentUser == null) ? 0 : getSharedToursOfCurrentUser.hashCode();
        // The value is stored before the flag, so a thread that sees the volatile flag as true
        // also sees the stored hash.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Kept as a field so one child mapper instance serves every read done by this mapper.
       */
      final GetSharedToursOfCurrentUser.Mapper getSharedToursOfCurrentUserFieldMapper = new GetSharedToursOfCurrentUser.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The anonymous ObjectReader hands the nested reader for the root object to the child
        // mapper, which builds the GetSharedToursOfCurrentUser.
        final GetSharedToursOfCurrentUser getSharedToursOfCurrentUser = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<GetSharedToursOfCurrentUser>() {
          @Override
          public GetSharedToursOfCurrentUser read(ResponseReader reader) {
            return getSharedToursOfCurrentUserFieldMapper.map(reader);
          }
        });
        return new Data(getSharedToursOfCurrentUser);
      }
    }
  }

  public static class GetSharedToursOfCurrentUser {
    /**
     * Index order is 0 __typename, 1 nextToken, 2 tours, and the Mapper and marshaller both rely
     * on it. nextToken is the only field flagged optional here.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("nextToken", "nextToken", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("tours", "tours", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nullable
    final String nextToken;

    /**
     * The list reference from the reader is stored as given, and tours() returns that same
     * reference.
     */
    @Nonnull
    final List<Tour> tours;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public GetSharedToursOfCurrentUser(@Nonnull String __typename, @Nullable String nextToken,
        @Nonnull List<Tour> tours) {
      // checkNotNull throws with a message naming the field, so a response that lacks a required
      // field fails here when the object is built.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.nextToken = nextToken;
      this.tours = Utils.checkNotNull(tours, "tours == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nullable String nextToken() {
      return this.nextToken;
    }

    public @Nonnull List<Tour> tours() {
      return this.tours;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], nextToken);
          // Each element is cast to Tour before its own marshaller is used, so the list must hold
          // only Tour objects.
          writer.writeList($responseFields[2], tours, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((Tour) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "GetSharedToursOfCurrentUser{"
          + "__typename=" + __typename + ", "
          + "nextToken=" + nextToken + ", "
          + "tours=" + tours
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetSharedToursOfCurrentUser) {
        GetSharedToursOfCurrentUser that = (GetSharedToursOfCurrentUser) o;
        // Only nextToken needs the null-safe form; the constructor has already rejected null for
        // the other two fields.
        return this.__typename.equals(that.__typename)
         && ((this.nextToken == null) ? (that.nextToken == null) : this.nextToken.equals(that.nextToken))
         && this.tours.equals(that.tours);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Fields are mixed in declaration order over three multiply and XOR rounds, so the order of
      // the fields changes the result.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (nextToken == null) ? 0 : nextToken.hashCode();
        h *= 1000003;
        h ^= tours.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetSharedToursOfCurrentUser> {
      /**
       * One Tour mapper is reused for every element of the tours list.
       */
      final Tour.Mapper tourFieldMapper = new Tour.Mapper();

      @Override
      public GetSharedToursOfCurrentUser map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String nextToken = reader.readString($responseFields[1]);
        // The ListReader runs once for each element. Each element is read as an object and built
        // by tourFieldMapper.
        final List<Tour> tours = reader.readList($responseFields[2], new ResponseReader.ListReader<Tour>() {
          @Override
          public Tour read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Tour>() {
              @Override
              public Tour read(ResponseReader reader) {
                return tourFieldMapper.map(reader);
              }
            });
          }
        });
        // Fields are read in index order, then the constructor checks the required ones for null.
        return new GetSharedToursOfCurrentUser(__typename, nextToken, tours);
      }
    }
  }

  public static class Tour {
    /**
     * LastChange uses the AWSDATETIME custom type but is held as a String, so whatever the reader
     * returns for it must be a String. Every field here is required.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Description", "Description", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("Identification", "Identification", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("LastChange", "LastChange", null, false, CustomType.AWSDATETIME, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("Stations", "Stations", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Title", "Title", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nonnull
    final String Description;

    @Nonnull
    final Identification Identification;

    @Nonnull
    final String LastChange;

    @Nonnull
    final List<Station> Stations;

    @Nonnull
    final String Title;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Tour(@Nonnull String __typename, @Nonnull String Description,
        @Nonnull Identification Identification, @Nonnull String LastChange,
        @Nonnull List<Station> Stations, @Nonnull String Title) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.Description = Utils.checkNotNull(Description, "Description == null");
      this.Identification = Utils.checkNotNull(Identification, "Identification == null");
      this.LastChange = Utils.checkNotNull(LastChange, "LastChange == null");
      this.Stations = Utils.checkNotNull(Stations, "Stations == null");
      this.Title = Utils.checkNotNull(Title, "Title == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull String Description() {
      return this.Description;
    }

    public @Nonnull Identification Identification() {
      return this.Identification;
    }

    public @Nonnull String LastChange() {
      return this.LastChange;
    }

    public @Nonnull List<Station> Stations() {
      return this.Stations;
    }

    public @Nonnull String Title() {
      return this.Title;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], Description);
          // Identification is never null because the constructor checks it, so its marshaller is
          // called without the null check that Data uses.
          writer.writeObject($responseFields[2], Identification.marshaller());
          // The array is typed ResponseField[], so the cast to CustomTypeField is needed to reach
          // writeCustom.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[3], LastChange);
          writer.writeList($responseFields[4], Stations, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((Station) value).marshaller());
            }
          });
          writer.writeString($responseFields[5], Title);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Tour{"
          + "__typename=" + __typename + ", "
          + "Description=" + Description + ", "
          + "Identification=" + Identification + ", "
          + "LastChange=" + LastChange + ", "
          + "Stations=" + Stations + ", "
          + "Title=" + Title
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Tour) {
        Tour that = (Tour) o;
        // All six fields are compared with equals. Stations are compared as lists, so the same
        // stations in a different order are not equal.
        return this.__typename.equals(that.__typename)
         && this.Description.equals(that.Description)
         && this.Identification.equals(that.Identification)
         && this.LastChange.equals(that.LastChange)
         && this.Stations.equals(that.Stations)
         && this.Title.equals(that.Title);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= Description.hashCode();
        h *= 1000003;
        h ^= Identification.hashCode();
        h *= 1000003;
        h ^= LastChange.hashCode();
        h *= 1000003;
        h ^= Stations.hashCode();
        h *= 1000003;
        h ^= Title.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Tour> {
      /**
       * Both child mappers are built once and reused for every tour this mapper reads.
       */
      final Identification.Mapper identificationFieldMapper = new Identification.Mapper();

      final Station.Mapper stationFieldMapper = new Station.Mapper();

      @Override
      public Tour map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String Description = reader.readString($responseFields[1]);
        final Identification Identification = reader.readObject($responseFields[2], new ResponseReader.ObjectReader<Identification>() {
          @Override
          public Identification read(ResponseReader reader) {
            return identificationFieldMapper.map(reader);
          }
        });
        // readCustomType is generic, and its result is assigned to String; a value of another type
        // would fail at this assignment.
        final String LastChange = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[3]);
        final List<Station> Stations = reader.readList($responseFields[4], new ResponseReader.ListReader<Station>() {
          @Override
          public Station read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Station>() {
              @Override
              public Station read(ResponseReader reader) {
                return stationFieldMapper.map(reader);
              }
            });
          }
        });
        final String Title = reader.readString($responseFields[5]);
        return new Tour(__typename, Description, Identification, LastChange, Stations, Title);
      }
    }
  }

  public static class Identification {
    /**
     * ShareId and TourId use the ID custom type and are held as Strings. The Identification mapper
     * reads them by indexes 2 and 3.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Link", "Link", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("ShareId", "ShareId", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("TourId", "TourId", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList())
    };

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

    public Identification(@Nonnull String __typename, @Nonnull String Link,
        @Nonnull String ShareId, @Nonnull String TourId) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.Link = Utils.checkNotNull(Link, "Link == null");
      this.ShareId = Utils.checkNotNull(ShareId, "ShareId == null");
      this.TourId = Utils.checkNotNull(TourId, "TourId == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull String Link() {
      return this.Link;
    }

    public @Nonnull String ShareId() {
      return this.ShareId;
    }

    public @Nonnull String TourId() {
      return this.TourId;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], Link);
          // The casts give writeCustom the custom type information held on these two fields.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[2], ShareId);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[3], TourId);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Identification{"
          + "__typename=" + __typename + ", "
          + "Link=" + Link + ", "
          + "ShareId=" + ShareId + ", "
          + "TourId=" + TourId
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Identification) {
        Identification that = (Identification) o;
        return this.__typename.equals(that.__typename)
         && this.Link.equals(that.Link)
         && this.ShareId.equals(that.ShareId)
         && this.TourId.equals(that.TourId);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= Link.hashCode();
        h *= 1000003;
        h ^= ShareId.hashCode();
        h *= 1000003;
        h ^= TourId.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Identification> {
      @Override
      public Identification map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String Link = reader.readString($responseFields[1]);
        // The reads follow the array order, and the constructor rejects null for each of the four
        // values.
        final String ShareId = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[2]);
        final String TourId = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[3]);
        return new Identification(__typename, Link, ShareId, TourId);
      }
    }
  }

  public static class Station {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Description", "Description", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("Latitude", "Latitude", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("Longitude", "Longitude", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Title", "Title", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Type", "Type", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nonnull
    final String Description;

    /**
     * Primitive doubles cannot be null, so the constructor checks only the four string fields.
     */
    final double Latitude;

    final double Longitude;

    @Nonnull
    final String Title;

    @Nonnull
    final String Type;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Station(@Nonnull String __typename, @Nonnull String Description, double Latitude,
        double Longitude, @Nonnull String Title, @Nonnull String Type) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.Description = Utils.checkNotNull(Description, "Description == null");
      this.Latitude = Latitude;
      this.Longitude = Longitude;
      this.Title = Utils.checkNotNull(Title, "Title == null");
      this.Type = Utils.checkNotNull(Type, "Type == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull String Description() {
      return this.Description;
    }

    public double Latitude() {
      return this.Latitude;
    }

    public double Longitude() {
      return this.Longitude;
    }

    public @Nonnull String Title() {
      return this.Title;
    }

    public @Nonnull String Type() {
      return this.Type;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], Description);
          writer.writeDouble($responseFields[2], Latitude);
          writer.writeDouble($responseFields[3], Longitude);
          writer.writeString($responseFields[4], Title);
          writer.writeString($responseFields[5], Type);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Station{"
          + "__typename=" + __typename + ", "
          + "Description=" + Description + ", "
          + "Latitude=" + Latitude + ", "
          + "Longitude=" + Longitude + ", "
          + "Title=" + Title + ", "
          + "Type=" + Type
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Station) {
        Station that = (Station) o;
        return this.__typename.equals(that.__typename)
         && this.Description.equals(that.Description)
         && Double.doubleToLongBits(this.Latitude) == Double.doubleToLongBits(that.Latitude)
         && Double.doubleToLongBits(this.Longitude) == Double.doubleToLongBits(that.Longitude)
         && this.Title.equals(that.Title)
         && this.Type.equals(that.Type);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= Description.hashCode();
        h *= 1000003;
        // Double.valueOf(x).hashCode() folds the 64-bit pattern into an int as bits ^ (bits >>>
        // 32), in step with the bit comparison in equals.
        h ^= Double.valueOf(Latitude).hashCode();
        h *= 1000003;
        h ^= Double.valueOf(Longitude).hashCode();
        h *= 1000003;
        h ^= Title.hashCode();
        h *= 1000003;
        h ^= Type.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Station> {
      @Override
      public Station map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String Description = reader.readString($responseFields[1]);
        // The value read is stored as a primitive double, as the Station constructor requires.
        final double Latitude = reader.readDouble($responseFields[2]);
        final double Longitude = reader.readDouble($responseFields[3]);
        final String Title = reader.readString($responseFields[4]);
        final String Type = reader.readString($responseFields[5]);
        // All six values are read in index order before the constructor checks the strings for
        // null.
        return new Station(__typename, Description, Latitude, Longitude, Title, Type);
      }
    }
  }
}
