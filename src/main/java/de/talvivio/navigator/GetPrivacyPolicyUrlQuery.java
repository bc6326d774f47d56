/*
 * Describes a GraphQL query with no variables that asks for one nullable string,
 * getPrivacyPolicyUrl. The client takes the query text from queryDocument and turns the response
 * into Data through Data.Mapper. Data.marshaller writes the same field back out. Both the mapper
 * and the marshaller use the single descriptor in Data.$responseFields. Data caches its toString
 * and hashCode after their first use.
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

public final class GetPrivacyPolicyUrlQuery implements Query<GetPrivacyPolicyUrlQuery.Data, GetPrivacyPolicyUrlQuery.Data, Operation.Variables> {
  public static final String OPERATION_DEFINITION = "query getPrivacyPolicyUrl {\n"
      + "  getPrivacyPolicyUrl\n"
      + "}";

  public static final String QUERY_DOCUMENT = "query getPrivacyPolicyUrl {\n"
      + "  getPrivacyPolicyUrl\n"
      + "}";

  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "getPrivacyPolicyUrl";
    }
  };

  /**
   * The query declares no variables, so variables() hands out the shared empty instance instead of
   * building a map.
   */
  private final Operation.Variables variables = Operation.EMPTY_VARIABLES;

  @Override
  public String operationId() {
    // Constant identifier for this operation; it is returned unchanged and is not computed from
    // QUERY_DOCUMENT here.
    return "29a3aba78d991292e650a6dc96e4fdf105b543af42ff19979990953a536a74c1";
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
  public ResponseFieldMapper<Data> responseFieldMapper() {
    return new Data.Mapper();
  }

  @Override
  public Data wrapData(Data data) {
    // The data type and the wrapped type are both Data, so the response passes through unchanged.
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

    public GetPrivacyPolicyUrlQuery build() {
      return new GetPrivacyPolicyUrlQuery();
    }
  }

  public static class Data implements Operation.Data {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("getPrivacyPolicyUrl", "getPrivacyPolicyUrl", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    final String getPrivacyPolicyUrl;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable String getPrivacyPolicyUrl) {
      this.getPrivacyPolicyUrl = getPrivacyPolicyUrl;
    }

    @Nullable
    public String getPrivacyPolicyUrl() {
      return this.getPrivacyPolicyUrl;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], getPrivacyPolicyUrl);
        }
      };
    }

    @Override
    public String toString() {
      // Built on first call and cached; if two threads both see null, each builds the same string
      // from the final field.
      if ($toString == null) {
        $toString = "Data{"
          + "getPrivacyPolicyUrl=" + getPrivacyPolicyUrl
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
        return ((this.getPrivacyPolicyUrl == null) ? (that.getPrivacyPolicyUrl == null) : this.getPrivacyPolicyUrl.equals(that.getPrivacyPolicyUrl));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The hash is cached behind a separate flag, so a real hash of 0 is not recomputed. Example:
      // a null url gives h = 1 * 1000003 = 1000003, and XOR with 0 leaves 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (getPrivacyPolicyUrl == null) ? 0 : getPrivacyPolicyUrl.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      @Override
      public Data map(ResponseReader reader) {
        // The value may be null, and Data stores it without any check.
        final String getPrivacyPolicyUrl = reader.readString($responseFields[0]);
        return new Data(getPrivacyPolicyUrl);
      }
    }
  }
}
