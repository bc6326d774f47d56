/*
 * Describes a GraphQL mutation that sends up to six optional user settings and reads back one
 * nullable Boolean. Callers pass the values to the constructor or to a Builder, and they end up in
 * one immutable Variables object. Variables exposes the values in two ways: as an ordered map, and
 * through a marshaller that writes each one as a named input field. The reply is read by
 * Data.Mapper through the single ResponseField in Data.$responseFields, and Data.marshaller writes
 * it back through that same field. wrapData returns its argument unchanged, so the parsed data and
 * the operation result are one type.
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

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

public final class SetUserInformationMutation implements Mutation<SetUserInformationMutation.Data, SetUserInformationMutation.Data, SetUserInformationMutation.Variables> {
  /**
   * This text is identical to QUERY_DOCUMENT, and queryDocument returns only QUERY_DOCUMENT. An
   * edit to one must be made to both. The variable names declared here must match the keys that
   * Variables puts and writes.
   */
  public static final String OPERATION_DEFINITION = "mutation SetUserInformation($pullSettings: Boolean, $reDownload: Boolean, $securityHintEnabled: Boolean, $downloadDate: String, $loggingEnabled: Boolean, $userID: String) {\n"
      + "  setUserInformation(pullSettings: $pullSettings, reDownload: $reDownload, securityHintEnabled: $securityHintEnabled, downloadDate: $downloadDate, loggingEnabled: $loggingEnabled, userID: $userID)\n"
      + "}";

  public static final String QUERY_DOCUMENT = "mutation SetUserInformation($pullSettings: Boolean, $reDownload: Boolean, $securityHintEnabled: Boolean, $downloadDate: String, $loggingEnabled: Boolean, $userID: String) {\n"
      + "  setUserInformation(pullSettings: $pullSettings, reDownload: $reDownload, securityHintEnabled: $securityHintEnabled, downloadDate: $downloadDate, loggingEnabled: $loggingEnabled, userID: $userID)\n"
      + "}";

  /**
   * One shared instance is returned by name() for every mutation; its value matches the operation
   * name in the document text.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "SetUserInformation";
    }
  };

  private final SetUserInformationMutation.Variables variables;

  /**
   * Any argument may be null, and nulls are kept as they are rather than dropped.
   */
  public SetUserInformationMutation(@Nullable Boolean pullSettings, @Nullable Boolean reDownload,
      @Nullable Boolean securityHintEnabled, @Nullable String downloadDate,
      @Nullable Boolean loggingEnabled, @Nullable String userID) {
    variables = new SetUserInformationMutation.Variables(pullSettings, reDownload, securityHintEnabled, downloadDate, loggingEnabled, userID);
  }

  @Override
  public Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<SetUserInformationMutation.Data> responseFieldMapper() {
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
    // Returns the same constant for every instance, whatever the variables hold.
    return "419c2f590278b559afb64be3cbd1ad31ccafba0db0f9c4b09daaaae0266b96fd";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public Data wrapData(Data data) {
    return data;
  }

  public static final class Variables extends Operation.Variables {
    /**
     * LinkedHashMap keeps insertion order, so valueMap() iterates in the order of the
     * constructor's puts. The field is transient, so Java serialization skips it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final @Nullable Boolean pullSettings;

    private final @Nullable Boolean reDownload;

    private final @Nullable Boolean securityHintEnabled;

    private final @Nullable String downloadDate;

    private final @Nullable Boolean loggingEnabled;

    private final @Nullable String userID;

    Variables(@Nullable Boolean pullSettings, @Nullable Boolean reDownload,
        @Nullable Boolean securityHintEnabled, @Nullable String downloadDate,
        @Nullable Boolean loggingEnabled, @Nullable String userID) {
      this.pullSettings = pullSettings;
      this.reDownload = reDownload;
      this.securityHintEnabled = securityHintEnabled;
      this.downloadDate = downloadDate;
      this.loggingEnabled = loggingEnabled;
      this.userID = userID;
      // The puts run after the fields are set, so the map values equal the fields. A null is
      // stored as a value, so all six keys are present even when every argument is null.
      this.valueMap.put("pullSettings", this.pullSettings);
      this.valueMap.put("reDownload", this.reDownload);
      this.valueMap.put("securityHintEnabled", this.securityHintEnabled);
      this.valueMap.put("downloadDate", this.downloadDate);
      this.valueMap.put("loggingEnabled", this.loggingEnabled);
      this.valueMap.put("userID", this.userID);
    }

    public @Nullable Boolean pullSettings() {
      return pullSettings;
    }

    public @Nullable Boolean reDownload() {
      return reDownload;
    }

    public @Nullable Boolean securityHintEnabled() {
      return securityHintEnabled;
    }

    public @Nullable String downloadDate() {
      return downloadDate;
    }

    public @Nullable Boolean loggingEnabled() {
      return loggingEnabled;
    }

    public @Nullable String userID() {
      return userID;
    }

    @Override
    public Map<String, Object> valueMap() {
      // This is a read-only view of the live map, not a copy. The map is filled only in the
      // constructor, so the view never changes afterwards.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // All six fields are written, nulls included; how a null is emitted is up to the
          // InputFieldWriter.
          writer.writeBoolean("pullSettings", pullSettings);
          writer.writeBoolean("reDownload", reDownload);
          writer.writeBoolean("securityHintEnabled", securityHintEnabled);
          writer.writeString("downloadDate", downloadDate);
          writer.writeBoolean("loggingEnabled", loggingEnabled);
          writer.writeString("userID", userID);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * There is one optional Boolean field, with setUserInformation as both response name and field
     * name. Its argument map ties each of the six arguments to a variable of the same name, marked
     * with kind "Variable". The map's key order differs from the document text, but lookups go by
     * key.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forBoolean("setUserInformation", "setUserInformation", new UnmodifiableMapBuilder<String, Object>(6)
        .put("reDownload", new UnmodifiableMapBuilder(2)
        .put("kind", "Variable")
        .put("variableName", "reDownload")
          .build())
        .put("loggingEnabled", new UnmodifiableMapBuilder(2)
        .put("kind", "Variable")
        .put("variableName", "loggingEnabled")
          .build())
        .put("downloadDate", new UnmodifiableMapBuilder(2)
        .put("kind", "Variable")
        .put("variableName", "downloadDate")
          .build())
        .put("securityHintEnabled", new UnmodifiableMapBuilder(2)
        .put("kind", "Variable")
        .put("variableName", "securityHintEnabled")
          .build())
        .put("pullSettings", new UnmodifiableMapBuilder(2)
        .put("kind", "Variable")
        .put("variableName", "pullSettings")
          .build())
        .put("userID", new UnmodifiableMapBuilder(2)
        .put("kind", "Variable")
        .put("variableName", "userID")
          .build())
          .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * These three fields cache toString and hashCode lazily. Caching is valid because
     * setUserInformation is final. Two threads may both compute a value, but they get the same
     * result.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

        final @Nullable Boolean setUserInformation;

    public Data(@Nullable Boolean setUserInformation) {
      this.setUserInformation = setUserInformation;
    }

        public @Nullable Boolean setUserInformation() {
      return this.setUserInformation;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // This uses the same $responseFields[0] as Mapper.map, so writing and reading go through
          // one field definition.
          writer.writeBoolean($responseFields[0], setUserInformation);
        }
      };
    }

    @Override
    public String toString() {
      // For example, new Data(true) yields "Data{setUserInformation=true}" and new Data(null)
      // yields "Data{setUserInformation=null}".
      if ($toString == null) {
        $toString = "Data{"
          + "setUserInformation=" + setUserInformation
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
        // The comparison is null-safe: two Data objects that both hold null are equal.
        return ((this.setUserInformation == null) ? (that.setUserInformation == null) : this.setUserInformation.equals(that.setUserInformation));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        // Worked example: h becomes 1 * 1000003 = 1000003. A null value XORs in 0, leaving
        // 1000003. Equal objects hash equally because equals and hashCode both depend only on
        // setUserInformation.
        h *= 1000003;
        h ^= (setUserInformation == null) ? 0 : setUserInformation.hashCode();
        // The hash is stored before the volatile flag is set. A thread that sees the flag as true
        // therefore also sees the stored hash.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      @Override
      public Data map(ResponseReader reader) {
        // A null value read from the response passes straight into Data, with no default applied.
        final Boolean setUserInformation = reader.readBoolean($responseFields[0]);
        return new Data(setUserInformation);
      }
    }
  }

  public static final class Builder {
    /**
     * Builder fields start as null, so any setter left uncalled leaves that variable null in the
     * built mutation.
     */
    private @Nullable Boolean pullSettings;

    private @Nullable Boolean reDownload;

    private @Nullable Boolean securityHintEnabled;

    private @Nullable String downloadDate;

    private @Nullable Boolean loggingEnabled;

    private @Nullable String userID;

    Builder() {
    }

    /**
     * Each setter returns this for chaining; calling the same setter twice keeps the last value.
     */
    public Builder pullSettings(@Nullable Boolean pullSettings) {
      this.pullSettings = pullSettings;
      return this;
    }

    public Builder reDownload(@Nullable Boolean reDownload) {
      this.reDownload = reDownload;
      return this;
    }

    public Builder securityHintEnabled(@Nullable Boolean securityHintEnabled) {
      this.securityHintEnabled = securityHintEnabled;
      return this;
    }

    public Builder downloadDate(@Nullable String downloadDate) {
      this.downloadDate = downloadDate;
      return this;
    }

    public Builder loggingEnabled(@Nullable Boolean loggingEnabled) {
      this.loggingEnabled = loggingEnabled;
      return this;
    }

    public Builder userID(@Nullable String userID) {
      this.userID = userID;
      return this;
    }

    /**
     * build may be called repeatedly; each call makes a new mutation from the current values. The
     * values are passed by reference into a new Variables, so changing the builder later does not
     * affect mutations already built.
     */
    public SetUserInformationMutation build() {
      return new SetUserInformationMutation(pullSettings, reDownload, securityHintEnabled, downloadDate, loggingEnabled, userID);
    }
  }
}
