/*
 * Describes an AddDeviceInformation GraphQL mutation for the Apollo client: the query text, a
 * fixed operation id, the variables to send and a mapper for the reply. Variables holds the
 * optional DeviceInformation argument and writes it as the deviceInformation input object, or as
 * null. Data.Mapper reads the server's single nullable Boolean result through $responseFields.
 * Data exposes that result, and its marshaller writes it back through the same field definition.
 * Builder offers a fluent way to create an instance with or without device information.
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

import de.talvivio.navigator.type.DeviceInformation;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

public final class AddDeviceInformationMutation implements Mutation<AddDeviceInformationMutation.Data, AddDeviceInformationMutation.Data, AddDeviceInformationMutation.Variables> {
  /**
   * Sent as the query document. It declares one optional DeviceInformation variable and returns
   * the scalar result of addDeviceInformation.
   */
  public static final String OPERATION_DEFINITION = "mutation AddDeviceInformation($deviceInformation: DeviceInformation) {\n"
      + "  addDeviceInformation(deviceInformation: $deviceInformation)\n"
      + "}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "AddDeviceInformation";
    }
  };

  private final AddDeviceInformationMutation.Variables variables;

  public AddDeviceInformationMutation(@Nullable DeviceInformation deviceInformation) {
    variables = new AddDeviceInformationMutation.Variables(deviceInformation);
  }

  @Override
  public String operationId() {
    // Returned as a constant string, not derived from the query text at runtime.
    return "4cbed81a637de5fd246618ea78668fda5c051e3c8743311e25fe5ed9dd6ab2a3";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public AddDeviceInformationMutation.Data wrapData(
      AddDeviceInformationMutation.Data data) {
    // The data type and the wrapped type are the same, so wrapping returns its argument unchanged.
    return data;
  }

  @Override
  public AddDeviceInformationMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<AddDeviceInformationMutation.Data> responseFieldMapper() {
    return new AddDeviceInformationMutation.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private @Nullable DeviceInformation deviceInformation;

    /**
     * Package-private, so callers outside the package start from builder().
     */
    Builder() {
    }

    public Builder deviceInformation(@Nullable DeviceInformation deviceInformation) {
      this.deviceInformation = deviceInformation;
      return this;
    }

    public AddDeviceInformationMutation build() {
      return new AddDeviceInformationMutation(deviceInformation);
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The single field is an optional Boolean whose deviceInformation argument is bound to the
     * variable of the same name. Both the marshaller and Mapper use index 0.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forBoolean("addDeviceInformation", "addDeviceInformation", new UnmodifiableMapBuilder<String, Object>(1)
        .put("deviceInformation", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "deviceInformation")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nullable Boolean addDeviceInformation;

    /**
     * Cached toString and hashCode values. volatile lets other threads see a finished value, and a
     * race only makes two threads compute the same result.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable Boolean addDeviceInformation) {
      this.addDeviceInformation = addDeviceInformation;
    }

    public @Nullable Boolean addDeviceInformation() {
      return this.addDeviceInformation;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeBoolean($responseFields[0], addDeviceInformation);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "addDeviceInformation=" + addDeviceInformation
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof AddDeviceInformationMutation.Data) {
        AddDeviceInformationMutation.Data that = (AddDeviceInformationMutation.Data) o;
        // Null-safe comparison: two Data objects whose results are both null are equal.
        return ((this.addDeviceInformation == null) ? (that.addDeviceInformation == null) : this.addDeviceInformation.equals(that.addDeviceInformation));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // For a true result, whose hash is 1231, h becomes 1000003 ^ 1231 = 1001100. For null it
        // stays 1000003.
        h ^= (addDeviceInformation == null) ? 0 : addDeviceInformation.hashCode();
        $hashCode = h;
        // The flag is written after the hash, so a thread that sees it true also sees the stored
        // $hashCode.
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<AddDeviceInformationMutation.Data> {
      @Override
      public AddDeviceInformationMutation.Data map(ResponseReader reader) {
        // A null value is kept as is, since the field is declared optional.
        final Boolean addDeviceInformation = reader.readBoolean($responseFields[0]);
        return new AddDeviceInformationMutation.Data(addDeviceInformation);
      }
    }
  }

  public static final class Variables extends Operation.Variables {
    private final @Nullable DeviceInformation deviceInformation;

    /**
     * Insertion-ordered map backing valueMap(). It is transient, so Java serialization skips it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nullable DeviceInformation deviceInformation) {
      this.deviceInformation = deviceInformation;
      // The key is put even when the value is null, so valueMap always contains deviceInformation.
      this.valueMap.put("deviceInformation", deviceInformation);
    }

    public @Nullable DeviceInformation deviceInformation() {
      return this.deviceInformation;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view of the map, not a copy.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // A null DeviceInformation is passed to the writer as null instead of a marshaller.
          writer.writeObject("deviceInformation", deviceInformation != null ? deviceInformation.marshaller() : null);
        }
      };
    }
  }
}
