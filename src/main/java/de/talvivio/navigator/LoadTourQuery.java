/*
 * Describes one GraphQL query that fetches a tour by its tour and share identifiers and maps the
 * response into immutable value objects. The outer class gives the Apollo client the query text,
 * name and variables. Data.Mapper reads the top-level getTour object through GetTour.Mapper, which
 * uses Identification.Mapper for the nested object and Station.Mapper once per list element. Each
 * value class keeps a static $responseFields array whose positions are shared by its Mapper and
 * its marshaller, so reading and writing stay in step.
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

/**
 * Both the raw and the wrapped result type are Data, which is why wrapData can return its argument
 * unchanged.
 */
public final class LoadTourQuery implements Query<LoadTourQuery.Data, LoadTourQuery.Data, LoadTourQuery.Variables> {
  /**
   * Both variables are declared non-null (ID!) and reach getTour under the same names. Every
   * selected object also requests __typename, which the value classes store and compare.
   */
  public static final String OPERATION_DEFINITION = "query loadTour($tourId: ID!, $shareId: ID!) {\n"
      + "  getTour(shareId: $shareId, tourId: $tourId) {\n"
      + "    __typename\n"
      + "    Description\n"
      + "    Identification {\n"
      + "      __typename\n"
      + "      Link\n"
      + "      ShareId\n"
      + "      TourId\n"
      + "    }\n"
      + "    LastChange\n"
      + "    Stations {\n"
      + "      __typename\n"
      + "      Description\n"
      + "      Latitude\n"
      + "      Longitude\n"
      + "      Title\n"
      + "      Type\n"
      + "    }\n"
      + "    Title\n"
      + "  }\n"
      + "}";

  /**
   * Sent unchanged as the request text; queryDocument returns this same string.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * A single shared instance that name() returns for every query object.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "loadTour";
    }
  };

  /**
   * Set once in the constructor and never replaced, so variables() returns the same object for the
   * lifetime of a query.
   */
  private final Variables variables;

  /**
   * Both identifiers are checked before Variables is built, so a query never exists with a missing
   * id. Passing null fails right away with the given message.
   */
  public LoadTourQuery(@Nonnull String tourId, @Nonnull String shareId) {
    Utils.checkNotNull(tourId, "tourId == null");
    Utils.checkNotNull(shareId, "shareId == null");
    variables = new Variables(tourId, shareId);
  }

  @Override
  public String operationId() {
    // A fixed string, identical for every instance whatever its variables.
    return "952e74b00dfdd1c2709cdf6631e4f10b0b3189da36f13de01368e4a8605ebc4e";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    // A fresh mapper is created per call. It holds only nested mappers and keeps no per-response
    // state in the shown code.
    return new Data.Mapper();
  }

  @Override
  public Data wrapData(Data data) {
    // No conversion is needed because the query's result type is Data itself.
    return data;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Collects the two identifiers in any order; neither is required until build().
   */
  public static final class Builder {
    /**
     * Despite the annotation, this starts out null and stays null until the setter is called.
     */
    @Nonnull private String tourId;

    @Nonnull private String shareId;

    Builder() {
    }

    public Builder tourId(@Nonnull String tourId) {
      this.tourId = tourId;
      return this;
    }

    public Builder shareId(@Nonnull String shareId) {
      this.shareId = shareId;
      return this;
    }

    /**
     * Calling build() without setting both ids throws here, before the constructor repeats the
     * same checks.
     */
    public LoadTourQuery build() {
      Utils.checkNotNull(tourId, "tourId == null");
      Utils.checkNotNull(shareId, "shareId == null");
      return new LoadTourQuery(tourId, shareId);
    }
  }

  /**
   * Holds the two query arguments in two forms: typed fields read by the accessors, and valueMap
   * for the map form. Both are filled once in the constructor and not changed afterwards.
   */
  public static final class Variables extends Operation.Variables {
    @Nonnull private final String tourId;

    @Nonnull private final String shareId;

    /**
     * LinkedHashMap keeps tourId before shareId, the same order the marshaller writes them in.
     * Being transient, it is skipped by Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String tourId, @Nonnull String shareId) {
      this.tourId = tourId;
      this.shareId = shareId;
      this.valueMap.put("tourId", tourId);
      this.valueMap.put("shareId", shareId);
    }

    @Nonnull
    public String tourId() {
      return tourId;
    }

    @Nonnull
    public String shareId() {
      return shareId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view, so the stored entries cannot be altered through it.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Writes the same two values as valueMap, both as strings, tourId first and then shareId.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("tourId", tourId);
          writer.writeString("shareId", shareId);
        }
      };
    }
  }

  /**
   * Top-level result wrapping the single getTour field. That field may be null because it is
   * declared optional.
   */
  public static class Data implements Operation.Data {
    /**
     * The argument map tells Apollo to fill getTour's tourId and shareId arguments from the
     * variables of the same names. The true flag marks the field as optional.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("getTour", "getTour", new UnmodifiableMapBuilder<String, Object>(2).put("tourId", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "tourId").build()).put("shareId", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "shareId").build()).build(), true, Collections.<ResponseField.Condition>emptyList())
    };


    @Nullable final GetTour getTour;

    /**
     * Lazily cached results of toString and hashCode. Volatile makes a value written by one thread
     * visible to the others.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Set only after $hashCode has been stored, so a reader that sees true also sees the hash. Two
     * threads racing merely compute the same value twice.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable GetTour getTour) {
      this.getTour = getTour;
    }

    @Nullable
    public GetTour getTour() {
      return this.getTour;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null getTour is written as null instead of calling marshaller() on it.
          writer.writeObject($responseFields[0], getTour != null ? getTour.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Built on the first call and reused afterwards. With getTour null it reads
      // Data{getTour=null}.
      if ($toString == null) {
        $toString = "Data{"
          + "getTour=" + getTour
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
        // Two Data objects that both have a null getTour are equal; otherwise GetTour.equals
        // decides.
        return ((this.getTour == null) ? (that.getTour == null) : this.getTour.equals(that.getTour));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Worked value: with getTour null, h becomes 1 × 1000003 = 1000003, and XOR with 0 leaves
      // 1000003, which is then cached.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (getTour == null) ? 0 : getTour.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused by the anonymous ObjectReader below for each map
       * call.
       */
      final GetTour.Mapper getTourFieldMapper = new GetTour.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Index 0 must match the entry the marshaller writes, since both refer to the same
        // ResponseField.
        final GetTour getTour = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<GetTour>() {
          @Override
          public GetTour read(ResponseReader reader) {
            return getTourFieldMapper.map(reader);
          }
        });
        return new Data(getTour);
      }
    }
  }

  /**
   * The tour itself: description, identification, last-change value, station list and title. Every
   * field is required, and the constructor rejects nulls.
   */
  public static class GetTour {
    /**
     * Positions here are the contract between marshaller() and Mapper.map: index 2 is
     * Identification, 3 is LastChange and 4 is Stations. Reordering entries without updating both
     * breaks reading and writing. Each false flag marks the field as non-optional.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Description", "Description", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("Identification", "Identification", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("LastChange", "LastChange", null, false, CustomType.AWSDATETIME, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("Stations", "Stations", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Title", "Title", null, false, Collections.<ResponseField.Condition>emptyList())
    };


    @Nonnull final String __typename;

    @Nonnull final String Description;

    @Nonnull final Identification Identification;

    /**
     * Kept as a String even though the schema gives it the custom type named in
     * $responseFields[3].
     */
    @Nonnull final String LastChange;

    /**
     * Stored as passed in. Because toString and hashCode are cached on first use, they keep
     * reflecting the list as it was at that moment.
     */
    @Nonnull final List<Station> Stations;

    @Nonnull final String Title;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Any null argument throws with a message naming the field, so a required value that maps to
     * null fails here rather than later in the app.
     */
    public GetTour(@Nonnull String __typename, @Nonnull String Description,
        @Nonnull Identification Identification, @Nonnull String LastChange,
        @Nonnull List<Station> Stations, @Nonnull String Title) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.Description = Utils.checkNotNull(Description, "Description == null");
      this.Identification = Utils.checkNotNull(Identification, "Identification == null");
      this.LastChange = Utils.checkNotNull(LastChange, "LastChange == null");
      this.Stations = Utils.checkNotNull(Stations, "Stations == null");
      this.Title = Utils.checkNotNull(Title, "Title == null");
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nonnull
    public String Description() {
      return this.Description;
    }

    @Nonnull
    public Identification Identification() {
      return this.Identification;
    }

    @Nonnull
    public String LastChange() {
      return this.LastChange;
    }

    @Nonnull
    public List<Station> Stations() {
      return this.Stations;
    }

    @Nonnull
    public String Title() {
      return this.Title;
    }

    /**
     * Writes the fields in $responseFields order, with the nested object and each list item
     * written through their own marshallers.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], Description);
          writer.writeObject($responseFields[2], Identification.marshaller());
          // The cast is needed because writeCustom accepts only the custom-type field variant that
          // index 3 was built as.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[3], LastChange);
          // Each list element is cast to Station, so the list must contain only Station objects.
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
        // Identification and every station print through their own toString, so this string grows
        // with the number of stations.
        $toString = "GetTour{"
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
      if (o instanceof GetTour) {
        GetTour that = (GetTour) o;
        // Compares every field, including the whole station list in order. Two tours that differ
        // only in station order are therefore not equal.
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
      // Same scheme as Data: start from 1, then for each field in declaration order multiply by
      // 1000003 and XOR that field's hash. Int overflow simply wraps, which is harmless for a
      // hash.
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

    public static final class Mapper implements ResponseFieldMapper<GetTour> {
      /**
       * These two nested mappers are reused for the Identification object and for every station in
       * the list.
       */
      final Identification.Mapper identificationFieldMapper = new Identification.Mapper();

      final Station.Mapper stationFieldMapper = new Station.Mapper();

      @Override
      public GetTour map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String Description = reader.readString($responseFields[1]);
        final Identification Identification = reader.readObject($responseFields[2], new ResponseReader.ObjectReader<Identification>() {
          @Override
          public Identification read(ResponseReader reader) {
            return identificationFieldMapper.map(reader);
          }
        });
        // The result is assigned to a String, so the client's mapping for this custom type must
        // yield a String, or the assignment throws ClassCastException.
        final String LastChange = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[3]);
        // Each list item is read as an object and handed to the shared stationFieldMapper; the
        // resulting list keeps the response order.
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
        // If the reader yields null for any field, the constructor's checks throw here, so the
        // failure surfaces from map().
        return new GetTour(__typename, Description, Identification, LastChange, Stations, Title);
      }
    }
  }

  /**
   * Identifies the tour by a link plus share and tour ids; both ids are declared with the ID
   * custom type.
   */
  public static class Identification {
    /**
     * Indices 2 and 3 are custom-type fields, so the marshaller and Mapper below must cast them to
     * CustomTypeField to read and write them.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Link", "Link", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("ShareId", "ShareId", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("TourId", "TourId", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList())
    };


    @Nonnull final String __typename;

    @Nonnull final String Link;

    @Nonnull final String ShareId;

    @Nonnull final String TourId;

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
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], Link);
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
        // Both ids come through readCustomType and are assigned to String, so the ID custom type
        // must map to String in the client.
        final String ShareId = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[2]);
        final String TourId = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[3]);
        return new Identification(__typename, Link, ShareId, TourId);
      }
    }
  }

  /**
   * One stop of the tour: coordinates as doubles and text fields that must all be non-null.
   */
  public static class Station {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Description", "Description", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("Latitude", "Latitude", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("Longitude", "Longitude", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Title", "Title", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Type", "Type", null, false, Collections.<ResponseField.Condition>emptyList())
    };


    @Nonnull final String __typename;

    @Nonnull final String Description;

    /**
     * Primitive doubles cannot be null, so the constructor does not check them.
     */
    final double Latitude;

    final double Longitude;

    @Nonnull final String Title;

    @Nonnull final String Type;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Station(@Nonnull String __typename, @Nonnull String Description,
        double Latitude, double Longitude, @Nonnull String Title, @Nonnull String Type) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.Description = Utils.checkNotNull(Description, "Description == null");
      this.Latitude = Latitude;
      this.Longitude = Longitude;
      this.Title = Utils.checkNotNull(Title, "Title == null");
      this.Type = Utils.checkNotNull(Type, "Type == null");
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nonnull
    public String Description() {
      return this.Description;
    }

    public double Latitude() {
      return this.Latitude;
    }

    public double Longitude() {
      return this.Longitude;
    }

    @Nonnull
    public String Title() {
      return this.Title;
    }

    @Nonnull
    public String Type() {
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
        // Coordinates are compared by bit pattern, so NaN equals NaN while 0.0 and -0.0 count as
        // different. This matches the Double-based hashCode below.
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
        // Double.hashCode is derived from the same bit pattern that equals compares, so equal
        // stations always hash equally.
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
        // Latitude is read from index 2 and Longitude from index 3, the same positions the
        // marshaller writes.
        final double Latitude = reader.readDouble($responseFields[2]);
        final double Longitude = reader.readDouble($responseFields[3]);
        final String Title = reader.readString($responseFields[4]);
        final String Type = reader.readString($responseFields[5]);
        return new Station(__typename, Description, Latitude, Longitude, Title, Type);
      }
    }
  }
}
