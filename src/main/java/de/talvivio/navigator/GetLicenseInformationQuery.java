/*
 * Defines a GraphQL query for the Apollo client that sends one optional string variable, localmd5,
 * and reads back a single nullable getLicenseInformation object with a path, name, md5, update
 * flag and error message. A caller creates the query through builder() or the constructor, and the
 * given value is stored in Variables. Apollo sends queryDocument() to the server, and
 * Variables.marshaller() writes the variable under the same name the document declares. The
 * response is turned into objects by Data.Mapper, which hands the nested object to
 * GetLicenseInformation.Mapper; that mapper reads the fields by their position in the
 * $responseFields arrays. Data and GetLicenseInformation are immutable, and each caches its
 * toString and hashCode after the first call.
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

public final class GetLicenseInformationQuery implements Query<GetLicenseInformationQuery.Data, GetLicenseInformationQuery.Data, GetLicenseInformationQuery.Variables> {

  /**
   * Same text as QUERY_DOCUMENT; its selection set lists the six fields that
   * GetLicenseInformation.$responseFields describes, so the two must change together.
   */
  public static final String OPERATION_DEFINITION = "query getLicenseInformation($localmd5: String) {\n"
      + "  getLicenseInformation(localmd5: $localmd5) {\n"
      + "    __typename\n"
      + "    LicensePath\n"
      + "    LicenseName\n"
      + "    Md5\n"
      + "    IsUpdate\n"
      + "    ErrorMessage\n"
      + "  }\n"
      + "}";

  /**
   * This is what queryDocument() sends; the variable name $localmd5 must match the key written by
   * Variables.marshaller().
   */
  public static final String QUERY_DOCUMENT = "query getLicenseInformation($localmd5: String) {\n"
      + "  getLicenseInformation(localmd5: $localmd5) {\n"
      + "    __typename\n"
      + "    LicensePath\n"
      + "    LicenseName\n"
      + "    Md5\n"
      + "    IsUpdate\n"
      + "    ErrorMessage\n"
      + "  }\n"
      + "}";

  /**
   * A single stateless instance shared by every query, which name() returns.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "getLicenseInformation";
    }
  };

  /**
   * Set once in the constructor and never replaced, so variables() always returns the same object.
   */
  private final Variables variables;

  /**
   * A null localmd5 is accepted; it is still stored in the value map and written as a null string.
   */
  public GetLicenseInformationQuery(@Nullable String localmd5) {
      this.variables = new Variables(localmd5);
        }

  @Override
  public String operationId() {
    // A fixed identifier returned for every instance, whatever the variables hold.
    return "ec20d5cbbed53f2965a54ef4b918d64e11e77dfe107d1ecf45c571b097651b3f";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public GetLicenseInformationQuery.Data wrapData(GetLicenseInformationQuery.Data data) {
    // Data is both the raw and the wrapped type parameter, so wrapping is the identity.
    return data;
  }

  @Override
  public GetLicenseInformationQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetLicenseInformationQuery.Data> responseFieldMapper() {
    // A new mapper on each call; it keeps no state between responses other than its nested mapper.
    return new Data.Mapper();
  }

    /**
     * The builder is another way to call the constructor; if localmd5 is never set it stays null.
     */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    public static final class Variables extends Operation.Variables {
        private final @Nullable String localmd5;

        /**
         * A LinkedHashMap keeps insertion order, and transient keeps it out of Java serialization;
         * it only ever holds the single localmd5 key.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        Variables(@Nullable String localmd5) {
            this.localmd5 = localmd5;
            this.valueMap.put("localmd5", localmd5);
        }

        public @Nullable String localmd5() {
            return localmd5;
        }

        @Override
        public Map<String, Object> valueMap() {
            // Callers get a read-only view, so the map filled in the constructor cannot be changed
            // from outside.
            return Collections.unmodifiableMap(valueMap);
        }

        @Override
        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    // The key must match both the $localmd5 variable in the document and the
                    // variableName in Data.$responseFields.
                    writer.writeString("localmd5", localmd5);
                }
            };
        }
    }

  public static class Data implements Operation.Data {
    /**
     * One nullable object field, where true marks it nullable; its argument map says the localmd5
     * argument is taken from the query variable named localmd5.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("getLicenseInformation", "getLicenseInformation", new UnmodifiableMapBuilder<String, Object>(1)
        .put("localmd5", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "localmd5")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the response holds no object for this field.
     */
    final @Nullable GetLicenseInformation getLicenseInformation;

    /**
     * The cache is volatile so other threads see it once it is set; two threads may both build it,
     * but both get the same text.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * A separate flag is needed because 0 can be a real hash value and so cannot mean "not yet
     * computed".
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable GetLicenseInformation getLicenseInformation) {
      this.getLicenseInformation = getLicenseInformation;
    }

    public @Nullable GetLicenseInformation getLicenseInformation() {
      return this.getLicenseInformation;
    }

    @Override public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // When the nested object is null, the writer is given a null marshaller instead of the
          // nested one.
          writer.writeObject($responseFields[0], getLicenseInformation != null ? getLicenseInformation.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "getLicenseInformation=" + getLicenseInformation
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
        // A null-safe comparison: two Data objects that both hold null are equal.
        return (this.getLicenseInformation == null) ? (that.getLicenseInformation == null) : this.getLicenseInformation.equals(that.getLicenseInformation);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Worked example: with a null nested object, h = 1 * 1000003 = 1000003, then 1000003 ^ 0 =
        // 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (getLicenseInformation == null) ? 0 : getLicenseInformation.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused for every nested object it reads.
       */
      final GetLicenseInformation.Mapper getLicenseInformationFieldMapper = new GetLicenseInformation.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The ObjectReader hands reading of the nested object's fields to the shared nested
        // mapper.
        final GetLicenseInformation getLicenseInformation = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<GetLicenseInformation>() {
          @Override
          public GetLicenseInformation read(ResponseReader reader) {
            return getLicenseInformationFieldMapper.map(reader);
          }
        });
        return new Data(getLicenseInformation);
      }
    }
  }

  public static class GetLicenseInformation {
    /**
     * Positions matter: the marshaller and the mapper both index this array, 0 through 5. Only
     * __typename is non-nullable (false); the others are nullable, and IsUpdate is the only
     * boolean.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("LicensePath", "LicensePath", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("LicenseName", "LicenseName", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Md5", "Md5", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("IsUpdate", "IsUpdate", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ErrorMessage", "ErrorMessage", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nullable String LicensePath;

    final @Nullable String LicenseName;

    final @Nullable String Md5;

    final @Nullable Boolean IsUpdate;

    final @Nullable String ErrorMessage;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public GetLicenseInformation(@Nonnull String __typename, @Nullable String LicensePath, @Nullable String LicenseName, @Nullable String Md5, @Nullable Boolean IsUpdate, @Nullable String ErrorMessage) {
      // Throws when __typename is null, using the given message; every other field may be null.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.LicensePath = LicensePath;
      this.LicenseName = LicenseName;
      this.Md5 = Md5;
      this.IsUpdate = IsUpdate;
      this.ErrorMessage = ErrorMessage;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nullable String LicensePath() {
      return this.LicensePath;
    }

    public @Nullable String LicenseName() {
      return this.LicenseName;
    }

    public @Nullable String Md5() {
      return this.Md5;
    }

    public @Nullable Boolean IsUpdate() {
      return this.IsUpdate;
    }

    public @Nullable String ErrorMessage() {
      return this.ErrorMessage;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes the fields in the same order as the array and the mapper, so a written object
          // can be read back field for field.
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], LicensePath);
          writer.writeString($responseFields[2], LicenseName);
          writer.writeString($responseFields[3], Md5);
          writer.writeBoolean($responseFields[4], IsUpdate);
          writer.writeString($responseFields[5], ErrorMessage);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "GetLicenseInformation{"
          + "__typename=" + __typename + ", "
          + "LicensePath=" + LicensePath + ", "
          + "LicenseName=" + LicenseName + ", "
          + "Md5=" + Md5 + ", "
          + "IsUpdate=" + IsUpdate + ", "
          + "ErrorMessage=" + ErrorMessage
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetLicenseInformation) {
        GetLicenseInformation that = (GetLicenseInformation) o;
        // Every field is compared; a null field equals only a null field, while __typename is
        // compared directly because it is never null.
        return this.__typename.equals(that.__typename)
         && ((this.LicensePath == null) ? (that.LicensePath == null) : this.LicensePath.equals(that.LicensePath))
         && ((this.LicenseName == null) ? (that.LicenseName == null) : this.LicenseName.equals(that.LicenseName))
         && ((this.Md5 == null) ? (that.Md5 == null) : this.Md5.equals(that.Md5))
         && ((this.IsUpdate == null) ? (that.IsUpdate == null) : this.IsUpdate.equals(that.IsUpdate))
         && ((this.ErrorMessage == null) ? (that.ErrorMessage == null) : this.ErrorMessage.equals(that.ErrorMessage));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        // Each step multiplies by 1000003, then XORs the next field's hash, with null counting as
        // 0. Because of this, swapping the values of two fields usually changes the result.
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (LicensePath == null) ? 0 : LicensePath.hashCode();
        h *= 1000003;
        h ^= (LicenseName == null) ? 0 : LicenseName.hashCode();
        h *= 1000003;
        h ^= (Md5 == null) ? 0 : Md5.hashCode();
        h *= 1000003;
        h ^= (IsUpdate == null) ? 0 : IsUpdate.hashCode();
        h *= 1000003;
        h ^= (ErrorMessage == null) ? 0 : ErrorMessage.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetLicenseInformation> {
      @Override
      public GetLicenseInformation map(ResponseReader reader) {
        // A missing __typename here makes the constructor throw, while a missing value in any
        // other field just becomes null.
        final String __typename = reader.readString($responseFields[0]);
        final String LicensePath = reader.readString($responseFields[1]);
        final String LicenseName = reader.readString($responseFields[2]);
        final String Md5 = reader.readString($responseFields[3]);
        // The boxed Boolean lets an absent value stay null instead of becoming false.
        final Boolean IsUpdate = reader.readBoolean($responseFields[4]);
        final String ErrorMessage = reader.readString($responseFields[5]);
        return new GetLicenseInformation(__typename, LicensePath, LicenseName, Md5, IsUpdate, ErrorMessage);
      }
    }
  }

    public static final class Builder {
        private @Nullable String localmd5;

        /**
         * Package-private; callers outside the package use GetLicenseInformationQuery.builder().
         */
        Builder() {
        }

        public Builder localmd5(@Nullable String localmd5) {
            this.localmd5 = localmd5;
            // Returns this so calls can be chained; setting it twice keeps the last value.
            return this;
        }

        public GetLicenseInformationQuery build() {
            // Each call builds a new query with its own Variables, so later changes to the builder
            // do not affect queries already built.
            return new GetLicenseInformationQuery(localmd5);
        }
    }
}
