/*
 * Describes a GraphQL query that fetches marketing campaigns by a list of IDs, together with the
 * types that carry its input and map its response. The caller supplies the ids either through the
 * constructor or through Builder. They are held in Variables, which exposes them as a map and
 * writes each one as an ID custom type. On the way back, Data.Mapper reads the optional
 * getMarketingCampaigns list and passes each element to GetMarketingCampaign.Mapper, which builds
 * an immutable value object. Both value types compute toString and hashCode lazily and cache the
 * results in volatile fields.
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

public final class FetchMarketingsCampaignsQuery implements Query<FetchMarketingsCampaignsQuery.Data, FetchMarketingsCampaignsQuery.Data, FetchMarketingsCampaignsQuery.Variables> {
  /**
   * queryDocument returns this text, and GetMarketingCampaign.$responseFields mirrors its
   * selection set field for field and in the same order.
   */
  public static final String OPERATION_DEFINITION = "query fetchMarketingsCampaigns($ids: [ID]!) {\n"
      + "  getMarketingCampaigns(ids: $ids) {\n"
      + "    __typename\n"
      + "    Id\n"
      + "    Url\n"
      + "    ButtonText\n"
      + "    ActionText\n"
      + "    ActionType\n"
      + "    ActionData\n"
      + "  }\n"
      + "}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * A single shared instance whose name matches the operation name written in
   * OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "fetchMarketingsCampaigns";
    }
  };

  private final FetchMarketingsCampaignsQuery.Variables variables;

  /**
   * The list is stored as given and not copied, so later changes to it are visible through
   * valueMap and through the marshaller.
   */
  public FetchMarketingsCampaignsQuery(@Nonnull List<String> ids) {
    Utils.checkNotNull(ids, "ids == null");
    variables = new FetchMarketingsCampaignsQuery.Variables(ids);
  }

  @Override
  public String operationId() {
    // Returns the same constant string for every instance, whatever ids it was built with.
    return "48728f92dcf6421a581f36d9ec1265924663fa49b20c2cec72e3febb410dc716";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public FetchMarketingsCampaignsQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<FetchMarketingsCampaignsQuery.Data> responseFieldMapper() {
    // Each call creates a fresh mapper, and each mapper holds its own nested campaign mapper.
    return new FetchMarketingsCampaignsQuery.Data.Mapper();
  }

  @Override
  public FetchMarketingsCampaignsQuery.Data wrapData(FetchMarketingsCampaignsQuery.Data data) {
    // Returns the data unchanged, because the response data and the exposed data share the type
    // Data.
    return data;
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Starts as null, so build() fails unless ids(...) was called with a non-null list.
     */
    private @Nonnull List<String> ids;

    Builder() {
    }

    public Builder ids(@Nonnull List<String> ids) {
      this.ids = ids;
      return this;
    }

    public FetchMarketingsCampaignsQuery build() {
      // With this check, a missing list fails inside build() with the message "ids == null", even
      // though the constructor repeats the same check.
      Utils.checkNotNull(ids, "ids == null");
      return new FetchMarketingsCampaignsQuery(ids);
    }
  }

  public static final class Variables extends Operation.Variables {
    /**
     * Insertion-ordered map holding the single "ids" entry; being transient, it is left out of
     * Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final @Nonnull List<String> ids;

    Variables(@Nonnull List<String> ids) {
      this.ids = ids;
      this.valueMap.put("ids", ids);
    }

    public @Nonnull List<String> ids() {
      return ids;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view and cannot add entries, but the list stored under "ids" is
      // still the caller's own object.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override public void marshal(InputFieldWriter writer) throws IOException {
          // The list is walked when marshal runs, not when Variables is built, so the items
          // written follow its contents at that moment; an empty list writes an empty list.
          writer.writeList("ids", new InputFieldWriter.ListWriter() {
            @Override
            public void write(InputFieldWriter.ListItemWriter listItemWriter) throws IOException {
              for (String $item : ids) {
                listItemWriter.writeCustom(CustomType.ID, $item);
              }
            }
          });
        }
      };
    }
  }

  public static class GetMarketingCampaign {
    /**
     * Both marshaller and Mapper rely on this index order: 0 __typename, 1 Id, 2 Url, 3
     * ButtonText, 4 ActionText, 5 ActionType, 6 ActionData. The boolean marks a field optional;
     * the first four are false and the last three true, matching the null checks in the
     * constructor.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("Id", "Id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Url", "Url", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ButtonText", "ButtonText", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ActionText", "ActionText", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ActionType", "ActionType", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ActionData", "ActionData", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nonnull String Id;

    final @Nonnull String Url;

    final @Nonnull String ButtonText;

    final @Nullable String ActionText;

    final @Nullable String ActionType;

    final @Nullable String ActionData;

    /**
     * Lazily filled caches; volatile makes a value written by one thread visible to the others.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * The four required fields are rejected when null, while the three action fields may be null.
     */
    public GetMarketingCampaign(@Nonnull String __typename, @Nonnull String Id,
        @Nonnull String Url, @Nonnull String ButtonText, @Nullable String ActionText,
        @Nullable String ActionType, @Nullable String ActionData) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.Id = Utils.checkNotNull(Id, "Id == null");
      this.Url = Utils.checkNotNull(Url, "Url == null");
      this.ButtonText = Utils.checkNotNull(ButtonText, "ButtonText == null");
      this.ActionText = ActionText;
      this.ActionType = ActionType;
      this.ActionData = ActionData;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull String Id() {
      return this.Id;
    }

    public @Nonnull String Url() {
      return this.Url;
    }

    public @Nonnull String ButtonText() {
      return this.ButtonText;
    }

    public @Nullable String ActionText() {
      return this.ActionText;
    }

    public @Nullable String ActionType() {
      return this.ActionType;
    }

    public @Nullable String ActionData() {
      return this.ActionData;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Fields are written in the same order as the indexes, and the nullable ones are written
          // as null when absent.
          writer.writeString($responseFields[0], __typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], Id);
          writer.writeString($responseFields[2], Url);
          writer.writeString($responseFields[3], ButtonText);
          writer.writeString($responseFields[4], ActionText);
          writer.writeString($responseFields[5], ActionType);
          writer.writeString($responseFields[6], ActionData);
        }
      };
    }

    @Override
    public String toString() {
      // Two threads may both build the string, but they produce equal strings, so whichever write
      // lands last gives the same result.
      if ($toString == null) {
        $toString = "GetMarketingCampaign{"
          + "__typename=" + __typename + ", "
          + "Id=" + Id + ", "
          + "Url=" + Url + ", "
          + "ButtonText=" + ButtonText + ", "
          + "ActionText=" + ActionText + ", "
          + "ActionType=" + ActionType + ", "
          + "ActionData=" + ActionData
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // Uses instanceof, so an instance of a subclass can compare equal. All seven fields are
      // compared, and two null action fields count as equal.
      if (o instanceof GetMarketingCampaign) {
        GetMarketingCampaign that = (GetMarketingCampaign) o;
        return this.__typename.equals(that.__typename)
         && this.Id.equals(that.Id)
         && this.Url.equals(that.Url)
         && this.ButtonText.equals(that.ButtonText)
         && (this.ActionText == null ? that.ActionText == null : this.ActionText.equals(that.ActionText))
         && (this.ActionType == null ? that.ActionType == null : this.ActionType.equals(that.ActionType))
         && (this.ActionData == null ? that.ActionData == null : this.ActionData.equals(that.ActionData));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // For each field the running value is multiplied by 1000003 and XORed with that field's
        // hash, where a null field adds 0; int arithmetic wraps on overflow, so the result can be
        // negative.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= Id.hashCode();
        h *= 1000003;
        h ^= Url.hashCode();
        h *= 1000003;
        h ^= ButtonText.hashCode();
        h *= 1000003;
        h ^= (ActionText == null) ? 0 : ActionText.hashCode();
        h *= 1000003;
        h ^= (ActionType == null) ? 0 : ActionType.hashCode();
        h *= 1000003;
        h ^= (ActionData == null) ? 0 : ActionData.hashCode();
        // The hash is stored before the flag. A thread that reads the volatile flag as true is
        // therefore also guaranteed to see the finished hash.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetMarketingCampaign> {
      @Override
      public GetMarketingCampaign map(ResponseReader reader) {
        // Fields are read in index order. If any of the first four comes back null, the
        // constructor throws, so mapping that element fails instead of producing a partial object.
        final String __typename = reader.readString($responseFields[0]);
        final String Id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String Url = reader.readString($responseFields[2]);
        final String ButtonText = reader.readString($responseFields[3]);
        final String ActionText = reader.readString($responseFields[4]);
        final String ActionType = reader.readString($responseFields[5]);
        final String ActionData = reader.readString($responseFields[6]);
        return new GetMarketingCampaign(__typename, Id, Url, ButtonText, ActionText, ActionType, ActionData);
      }
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The ids argument is sent as a reference to the query variable "ids", not as a literal value.
     * The true flag marks the list optional, so it may come back null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("getMarketingCampaigns", "getMarketingCampaigns", new UnmodifiableMapBuilder<String, Object>(1)
        .put("ids", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "ids")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nullable List<GetMarketingCampaign> getMarketingCampaigns;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable List<GetMarketingCampaign> getMarketingCampaigns) {
      this.getMarketingCampaigns = getMarketingCampaigns;
    }

    public @Nullable List<GetMarketingCampaign> getMarketingCampaigns() {
      return this.getMarketingCampaigns;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each element writes itself through its own marshaller as a nested object.
          writer.writeList($responseFields[0], getMarketingCampaigns, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((GetMarketingCampaign) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "getMarketingCampaigns=" + getMarketingCampaigns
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
        // A null list equals only another null list; otherwise List.equals compares the lists
        // element by element, using GetMarketingCampaign.equals.
        return (this.getMarketingCampaigns == null) ? (that.getMarketingCampaigns == null) : this.getMarketingCampaigns.equals(that.getMarketingCampaigns);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Example with a null list: h becomes 1 × 1000003 = 1000003, and XOR with 0 leaves
        // 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (getMarketingCampaigns == null) ? 0 : getMarketingCampaigns.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * One nested mapper is created per Data.Mapper and reused for every element of the list.
       */
      final GetMarketingCampaign.Mapper getMarketingCampaignFieldMapper = new GetMarketingCampaign.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Each list item is read as an object through the nested mapper; the whole list can be
        // null because the field is optional.
        final List<GetMarketingCampaign> getMarketingCampaigns = reader.readList($responseFields[0], new ResponseReader.ListReader<GetMarketingCampaign>() {
          @Override
          public GetMarketingCampaign read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<GetMarketingCampaign>() {
              @Override
              public GetMarketingCampaign read(ResponseReader reader) {
                return getMarketingCampaignFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data(getMarketingCampaigns);
      }
    }
  }
}
