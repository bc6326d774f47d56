/*
 * Describes the GraphQL mutation SetGroupInformation for the Apollo client. It sends one required
 * UserGroupIn input named information and reads back one nullable Boolean field. The constructor
 * and Builder reject a null input. Variables exposes it both as a read-only map and through a
 * marshaller that writes the input object. Data.Mapper builds the response from the single entry
 * in $responseFields, the Data marshaller writes it back through the same entry, and Data caches
 * its toString and hashCode.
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

import de.talvivio.navigator.type.UserGroupIn;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings("all")
public final class SetGroupInformationMutation implements Mutation<SetGroupInformationMutation.Data, SetGroupInformationMutation.Data, SetGroupInformationMutation.Variables> {
  /**
   * Returned unchanged by queryDocument; $information is bound to the Variables entry of the same
   * name.
   */
  public static final String OPERATION_DEFINITION = "mutation SetGroupInformation($information: UserGroupIn!) {\n"
      + "  setGroupInformation(information: $information)\n"
      + "}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "SetGroupInformation";
    }
  };

  private final SetGroupInformationMutation.Variables variables;

  public SetGroupInformationMutation(@Nonnull UserGroupIn information) {
    Utils.checkNotNull(information, "information == null");
    variables = new SetGroupInformationMutation.Variables(information);
  }

  @Override
  public String operationId() {
    // Fixed identifier for this operation, returned unchanged.
    return "0a3c669273367b997d3ba834a7cceca7bd2b5eaddaa0888b74230c68d4fec9ea";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public SetGroupInformationMutation.Data wrapData(SetGroupInformationMutation.Data data) {
    return data;
  }

  @Override
  public SetGroupInformationMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<SetGroupInformationMutation.Data> responseFieldMapper() {
    return new SetGroupInformationMutation.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Repeated information calls keep the last value; build fails through checkNotNull if none was
   * given.
   */
  public static final class Builder {
    private @Nonnull UserGroupIn information;

    Builder() {
    }

    public Builder information(@Nonnull UserGroupIn information) {
      this.information = information;
      return this;
    }

    public SetGroupInformationMutation build() {
      Utils.checkNotNull(information, "information == null");
      return new SetGroupInformationMutation(information);
    }
  }

  public static final class Variables extends Operation.Variables {
    /**
     * LinkedHashMap keeps insertion order; valueMap hands out only an unmodifiable view of it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final @Nonnull UserGroupIn information;

    Variables(@Nonnull UserGroupIn information) {
      this.information = information;
      this.valueMap.put("information", information);
    }

    public @Nonnull UserGroupIn information() {
      return information;
    }

    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Delegates to the input type's own marshaller under the key "information".
          writer.writeObject("information", Variables.this.information.marshaller());
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Single Boolean field whose information argument is bound to the variable $information; true
     * marks it optional, and there are no conditions. The mapper and marshaller both use index 0.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forBoolean("setGroupInformation", "setGroupInformation", new UnmodifiableMapBuilder<String, Object>(1)
        .put("information", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "information")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nullable Boolean setGroupInformation;

    /**
     * Lazily filled caches; the fields they derive from are final, so threads that race on them
     * compute the same value.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable Boolean setGroupInformation) {
      this.setGroupInformation = setGroupInformation;
    }

    public @Nullable Boolean setGroupInformation() {
      return this.setGroupInformation;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeBoolean($responseFields[0], Data.this.setGroupInformation);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "setGroupInformation=" + setGroupInformation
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
        // Null-safe: two Data objects with null results are equal.
        return ((this.setGroupInformation == null) ? (that.setGroupInformation == null) : this.setGroupInformation.equals(that.setGroupInformation));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Example: a null result hashes to 1 * 1000003 ^ 0 = 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (setGroupInformation == null) ? 0 : setGroupInformation.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<SetGroupInformationMutation.Data> {
      @Override
      public SetGroupInformationMutation.Data map(ResponseReader reader) {
        // Can return null, because the field is marked optional.
        final Boolean setGroupInformation = reader.readBoolean($responseFields[0]);
        return new SetGroupInformationMutation.Data(setGroupInformation);
      }
    }
  }
}
