/*
 * Describes one GraphQL query for the Apollo client. It holds the query text, the single
 * appVersion variable and a tree of immutable response classes that Apollo fills from the server's
 * reply. A caller builds the query through the constructor or Builder, and Apollo then asks it for
 * queryDocument, variables and responseFieldMapper. On a response, Data.Mapper reads the top-level
 * object and hands each nested object to the Mapper of the class below it:
 * GetInformationForCurrentUser, then UserGroup, then Bundle, then each Resource, and from
 * UserGroup to each MapDesignNameMapping. Each response class pairs a static $responseFields table
 * with a marshaller and a Mapper that address fields by the same indices, so these three must
 * change together.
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
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/*
Query to fetch the resources. It contains the info for the bundle of the user group which is linked to the user who performs the query
- return the Bundle name
- title
- description
- which bundles are included
- which resources are excluded
- the resources to download and their downloadsize and files
 */
public final class GetGroupResourceInformationQuery implements Query<GetGroupResourceInformationQuery.Data, GetGroupResourceInformationQuery.Data, GetGroupResourceInformationQuery.Variables> {
  /**
   * Query text sent to the server. Its selection set must match the $responseFields tables below
   * field for field. A field added here but not to a table is never read. A field added to a table
   * but not here comes back absent, which makes mapping fail for a required field. The appVersion
   * variable is passed as the android member of an input object argument named appVersion.
   */
  public static final String OPERATION_DEFINITION = "query getGroupResourceInformation($appVersion: String!) {\n"
      + "  getInformationForCurrentUser(appVersion: {android: $appVersion}) {\n"
      + "    __typename\n"
      + "    UserGroup {\n"
      + "      __typename\n"
      + "      GroupName\n"
      + "      GroupTitle\n"
      + "      ResourceBundle\n"
      + "      Bundle {\n"
      + "        __typename\n"
      + "        BundleName\n"
      + "        BundleVersion\n"
      + "        BundleTitle\n"
      + "        BundleDescription\n"
      + "        IncludedResources\n"
      + "        IncludedBundles\n"
      + "        ExcludedResources\n"
      + "        ToDeleteResources\n"
      + "        Resources {\n"
      + "          __typename\n"
      + "          ResourceId\n"
      + "          ResourceName\n"
      + "          ResourceDescription\n"
      + "          Folder\n"
      + "          Files\n"
      + "          DownloadSize\n"
      + "          ExactVersion\n"
      + "        }\n"
      + "      }\n"
      + "      MapDesignNameMappings {\n"
      + "        __typename\n"
      + "        DesignIdentifier\n"
      + "        DesignName\n"
      + "      }\n"
      + "    }\n"
      + "  }\n"
      + "}";

  /**
   * The document is the single operation on its own, because the query uses no fragments that
   * would need to be appended to it.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * Constant operation name reported to Apollo; it matches the name written after the query
   * keyword in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "getGroupResourceInformation";
    }
  };

  /**
   * The only input value, set once in the constructor and never replaced, so variables() returns
   * the same object on every call.
   */
  private final GetGroupResourceInformationQuery.Variables variables;

  /**
   * Fails at once on a null appVersion, so every query instance carries a non-null variable value
   * into Variables.
   */
  public GetGroupResourceInformationQuery(@Nonnull String appVersion) {
    Utils.checkNotNull(appVersion, "appVersion == null");
    variables = new GetGroupResourceInformationQuery.Variables(appVersion);
  }

  /**
   * Returns a constant identifier for the query document; nothing here derives it from
   * OPERATION_DEFINITION, so editing the query text leaves this value as it is.
   */
  @Override
  public String operationId() {
    return "1e12a7e16db001bf015b1103c263b345ea033f04c880ee7d99db294d8fb1eacf";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Data is declared as both the raw response type and the wrapped result type, so no conversion
   * is needed and the same object is returned.
   */
  @Override
  public GetGroupResourceInformationQuery.Data wrapData(GetGroupResourceInformationQuery.Data data) {
    return data;
  }

  @Override
  public GetGroupResourceInformationQuery.Variables variables() {
    return variables;
  }

  /**
   * Creates a new mapper tree on each call; the mappers hold only their child mappers and keep no
   * state from one response to the next.
   */
  @Override
  public ResponseFieldMapper<GetGroupResourceInformationQuery.Data> responseFieldMapper() {
    return new GetGroupResourceInformationQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Lets appVersion be set by name before the query is created; the result is the same as calling
   * the constructor directly.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Mutable holder for the one input. The setter accepts anything, including null, because the
   * value is only checked when build() runs.
   */
  public static final class Builder {
    private @Nonnull String appVersion;

    Builder() {
    }

    public Builder appVersion(@Nonnull String appVersion) {
      this.appVersion = appVersion;
      return this;
    }

    /**
     * Throws if appVersion was never set or was set to null, so builder().build() fails instead of
     * producing a query without its required variable.
     */
    public GetGroupResourceInformationQuery build() {
      Utils.checkNotNull(appVersion, "appVersion == null");
      return new GetGroupResourceInformationQuery(appVersion);
    }
  }

  /**
   * Carries the appVersion value in two forms, as a map through valueMap() and as written output
   * through marshaller(); both must use the same name and value.
   */
  public static final class Variables extends Operation.Variables {
    private final @Nonnull String appVersion;

    /**
     * Filled once in the constructor with the same value as appVersion; the key must equal the
     * variable name used in OPERATION_DEFINITION.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String appVersion) {
      this.appVersion = appVersion;
      this.valueMap.put("appVersion", appVersion);
    }

    public @Nonnull String appVersion() {
      return appVersion;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Wraps the map in a read-only view so callers cannot add, remove or change entries.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // The name written here must match $appVersion in OPERATION_DEFINITION; writeString
          // emits the value as a GraphQL String.
          writer.writeString("appVersion", appVersion);
        }
      };
    }
  }

  /**
   * Root of the response tree, holding the one top-level field, which is null when the server
   * returns null for it.
   */
  public static class Data implements Operation.Data {
    /**
     * One entry for the top-level field. Its argument map mirrors the query text: appVersion maps
     * to an object whose android member is a reference of kind Variable to the variable
     * appVersion, resolved against the operation's variables. The true flag marks the field as
     * optional.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("getInformationForCurrentUser", "getInformationForCurrentUser", new UnmodifiableMapBuilder<String, java.lang.Object>(1) .put("appVersion", new UnmodifiableMapBuilder<String, java.lang.Object>(1) .put("android", new UnmodifiableMapBuilder<String, java.lang.Object>(2) .put("kind", "Variable") .put("variableName", "appVersion") .build()) .build()) .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nullable GetInformationForCurrentUser getInformationForCurrentUser;

    /**
     * $toString, $hashCode and $hashCodeMemoized cache results computed on first use; they are
     * volatile so a value stored on one thread is seen by others.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable GetInformationForCurrentUser getInformationForCurrentUser) {
      this.getInformationForCurrentUser = getInformationForCurrentUser;
    }

    /**
     * Callers must check for null, since the top-level field is optional in $responseFields.
     */
    public @Nullable GetInformationForCurrentUser getInformationForCurrentUser() {
      return this.getInformationForCurrentUser;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null child is written as a null object instead of calling marshaller() on it, which
          // would throw.
          writer.writeObject($responseFields[0], getInformationForCurrentUser != null ? getInformationForCurrentUser.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Built once and cached. Two threads may both build it at the same time, which only repeats
      // the work, because the fields it reads are final.
      if ($toString == null) {
        $toString = "Data{"
          + "getInformationForCurrentUser=" + getInformationForCurrentUser
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // instanceof is false for null, so equals(null) returns false without a separate check.
      if (o instanceof Data) {
        Data that = (Data) o;
        return ((this.getInformationForCurrentUser == null) ? (that.getInformationForCurrentUser == null) : this.getInformationForCurrentUser.equals(that.getInformationForCurrentUser));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Starts from 1000003 and XORs in the child's hash; with a null child the result is 1000003
      // ^ 0 = 1000003. $hashCode is written before the flag, so through volatile ordering a thread
      // that sees the flag true also sees the stored hash.
      if (!$hashCodeMemoized) {
        int h = 1000003;
        h ^= (getInformationForCurrentUser == null) ? 0 : getInformationForCurrentUser.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused for every response that mapper reads.
       */
      final GetInformationForCurrentUser.Mapper getInformationForCurrentUserFieldMapper = new GetInformationForCurrentUser.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject calls the ObjectReader only for a present object value; for a null field the
        // result is null and the child mapper is not run.
        final GetInformationForCurrentUser getInformationForCurrentUser = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<GetInformationForCurrentUser>() {
          @Override
          public GetInformationForCurrentUser read(ResponseReader reader) {
            return getInformationForCurrentUserFieldMapper.map(reader);
          }
        });
        return new Data(getInformationForCurrentUser);
      }
    }
  }

  /**
   * Object returned by the top-level field; holds the server's type name and the user's group,
   * which may be null.
   */
  public static class GetInformationForCurrentUser {
    /**
     * Index 0 is a required string and index 1 an optional object, matching the checkNotNull in
     * the constructor and the null handling in equals and hashCode.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("UserGroup", "UserGroup", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nullable UserGroup UserGroup;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public GetInformationForCurrentUser(@Nonnull String __typename, @Nullable UserGroup UserGroup) {
      // Rejects a null type name, so a response without __typename fails here during mapping.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.UserGroup = UserGroup;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nullable UserGroup UserGroup() {
      return this.UserGroup;
    }

    /**
     * Writes the fields back in table order; a null UserGroup is written as null rather than
     * asking it for a marshaller.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeObject($responseFields[1], UserGroup != null ? UserGroup.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // The nested UserGroup contributes its own cached toString, so the string shows the whole
      // subtree.
      if ($toString == null) {
        $toString = "GetInformationForCurrentUser{"
          + "__typename=" + __typename + ", "
          + "UserGroup=" + UserGroup
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetInformationForCurrentUser) {
        GetInformationForCurrentUser that = (GetInformationForCurrentUser) o;
        return this.__typename.equals(that.__typename)
         && ((this.UserGroup == null) ? (that.UserGroup == null) : this.UserGroup.equals(that.UserGroup));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Combines fields by XOR, then multiplies by 1000003 before the next field, so field order
      // affects the result and int arithmetic wraps on overflow. For example, __typename "A" (hash
      // 65) gives 1000003 ^ 65 = 999938; that value times 1000003 is wrapped to an int and XORed
      // with 0 for a null UserGroup.
      if (!$hashCodeMemoized) {
        int h = 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (UserGroup == null) ? 0 : UserGroup.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetInformationForCurrentUser> {
      /**
       * Created once with this mapper and reused for every object it maps.
       */
      final UserGroup.Mapper userGroupFieldMapper = new UserGroup.Mapper();

      @Override
      public GetInformationForCurrentUser map(ResponseReader reader) {
        // readString yields null for an absent field; the constructor call below then throws for
        // this required value.
        final String __typename = reader.readString($responseFields[0]);
        final UserGroup UserGroup = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<UserGroup>() {
          @Override
          public UserGroup read(ResponseReader reader) {
            return userGroupFieldMapper.map(reader);
          }
        });
        // The arguments are passed in constructor order; __typename is checked there, and
        // UserGroup may be null.
        return new GetInformationForCurrentUser(__typename, UserGroup);
      }
    }
  }

  /**
   * Group of the current user: three required strings, an optional Bundle and an optional list of
   * design name mappings.
   */
  public static class UserGroup {
    /**
     * Indices 0 to 3 are required strings, 4 is an optional object and 5 an optional list;
     * marshaller and Mapper use these same indices.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("GroupName", "GroupName", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("GroupTitle", "GroupTitle", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ResourceBundle", "ResourceBundle", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("Bundle", "Bundle", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("MapDesignNameMappings", "MapDesignNameMappings", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nonnull String GroupName;

    final @Nonnull String GroupTitle;

    final @Nonnull String ResourceBundle;

    final @Nullable Bundle Bundle;

    final @Nullable List<MapDesignNameMapping> MapDesignNameMappings;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only the four strings are checked. Bundle and MapDesignNameMappings are stored exactly as
     * passed, null included, and the list is kept by reference.
     */
    public UserGroup(@Nonnull String __typename, @Nonnull String GroupName, @Nonnull String GroupTitle,
        @Nonnull String ResourceBundle, @Nullable Bundle Bundle,
        @Nullable List<MapDesignNameMapping> MapDesignNameMappings) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.GroupName = Utils.checkNotNull(GroupName, "GroupName == null");
      this.GroupTitle = Utils.checkNotNull(GroupTitle, "GroupTitle == null");
      this.ResourceBundle = Utils.checkNotNull(ResourceBundle, "ResourceBundle == null");
      this.Bundle = Bundle;
      this.MapDesignNameMappings = MapDesignNameMappings;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull String GroupName() {
      return this.GroupName;
    }

    public @Nonnull String GroupTitle() {
      return this.GroupTitle;
    }

    public @Nonnull String ResourceBundle() {
      return this.ResourceBundle;
    }

    public @Nullable Bundle Bundle() {
      return this.Bundle;
    }

    public @Nullable List<MapDesignNameMapping> MapDesignNameMappings() {
      return this.MapDesignNameMappings;
    }

    /**
     * Writes the six fields in table order, with each one going to its matching index in
     * $responseFields.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], GroupName);
          writer.writeString($responseFields[2], GroupTitle);
          writer.writeString($responseFields[3], ResourceBundle);
          writer.writeObject($responseFields[4], Bundle != null ? Bundle.marshaller() : null);
          // The ListWriter is called per element and casts it to MapDesignNameMapping, so the list
          // may hold only that type; each element is written through its own marshaller.
          writer.writeList($responseFields[5], MapDesignNameMappings, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((MapDesignNameMapping) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      // Built once from all six fields, including the nested Bundle and list, whose toString
      // results are included as they are at the first call.
      if ($toString == null) {
        $toString = "UserGroup{"
          + "__typename=" + __typename + ", "
          + "GroupName=" + GroupName + ", "
          + "GroupTitle=" + GroupTitle + ", "
          + "ResourceBundle=" + ResourceBundle + ", "
          + "Bundle=" + Bundle + ", "
          + "MapDesignNameMappings=" + MapDesignNameMappings
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof UserGroup) {
        UserGroup that = (UserGroup) o;
        // The required strings are compared directly because the constructor guarantees they are
        // non-null. The two optional fields use null-safe comparison, so two groups that both have
        // a null Bundle are equal on that field.
        return this.__typename.equals(that.__typename)
         && this.GroupName.equals(that.GroupName)
         && this.GroupTitle.equals(that.GroupTitle)
         && this.ResourceBundle.equals(that.ResourceBundle)
         && ((this.Bundle == null) ? (that.Bundle == null) : this.Bundle.equals(that.Bundle))
         && ((this.MapDesignNameMappings == null) ? (that.MapDesignNameMappings == null) : this.MapDesignNameMappings.equals(that.MapDesignNameMappings));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same XOR-and-multiply scheme over the six fields in declaration order; a null Bundle or
      // list contributes 0 at its step.
      if (!$hashCodeMemoized) {
        int h = 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= GroupName.hashCode();
        h *= 1000003;
        h ^= GroupTitle.hashCode();
        h *= 1000003;
        h ^= ResourceBundle.hashCode();
        h *= 1000003;
        h ^= (Bundle == null) ? 0 : Bundle.hashCode();
        h *= 1000003;
        h ^= (MapDesignNameMappings == null) ? 0 : MapDesignNameMappings.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<UserGroup> {
      /**
       * Both child mappers are created once per UserGroup.Mapper and reused for the Bundle and for
       * every list element.
       */
      final Bundle.Mapper bundleFieldMapper = new Bundle.Mapper();

      final MapDesignNameMapping.Mapper mapDesignNameMappingFieldMapper = new MapDesignNameMapping.Mapper();

      @Override
      public UserGroup map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String GroupName = reader.readString($responseFields[1]);
        final String GroupTitle = reader.readString($responseFields[2]);
        final String ResourceBundle = reader.readString($responseFields[3]);
        final Bundle Bundle = reader.readObject($responseFields[4], new ResponseReader.ObjectReader<Bundle>() {
          @Override
          public Bundle read(ResponseReader reader) {
            return bundleFieldMapper.map(reader);
          }
        });
        // Each list element is read as a nested object and passed to the shared mapping mapper; a
        // null list field gives a null list, not an empty one.
        final List<MapDesignNameMapping> MapDesignNameMappings = reader.readList($responseFields[5], new ResponseReader.ListReader<MapDesignNameMapping>() {
          @Override
          public MapDesignNameMapping read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<MapDesignNameMapping>() {
              @Override
              public MapDesignNameMapping read(ResponseReader reader) {
                return mapDesignNameMappingFieldMapper.map(reader);
              }
            });
          }
        });
        // Arguments must follow the constructor's parameter order; swapping two String arguments
        // would still compile but would swap the values.
        return new UserGroup(__typename, GroupName, GroupTitle, ResourceBundle, Bundle, MapDesignNameMappings);
      }
    }
  }

  /**
   * Bundle record with five required strings, four optional lists of strings and an optional list
   * of Resource objects.
   */
  public static class Bundle {
    /**
     * Indices 0 to 4 are required strings, 5 to 8 are string lists and 9 is the Resource list;
     * marshaller and Mapper address fields only by these indices.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("BundleName", "BundleName", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("BundleVersion", "BundleVersion", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("BundleTitle", "BundleTitle", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("BundleDescription", "BundleDescription", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("IncludedResources", "IncludedResources", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("IncludedBundles", "IncludedBundles", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("ExcludedResources", "ExcludedResources", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("ToDeleteResources", "ToDeleteResources", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("Resources", "Resources", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nonnull String BundleName;

    final @Nonnull String BundleVersion;

    final @Nonnull String BundleTitle;

    final @Nonnull String BundleDescription;

    final @Nullable List<String> IncludedResources;

    final @Nullable List<String> IncludedBundles;

    final @Nullable List<String> ExcludedResources;

    final @Nullable List<String> ToDeleteResources;

    final @Nullable List<Resource> Resources;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * The five strings are checked for null. All five lists are stored as passed, without copying,
     * and may be null.
     */
    public Bundle(@Nonnull String __typename, @Nonnull String BundleName, @Nonnull String BundleVersion,
        @Nonnull String BundleTitle, @Nonnull String BundleDescription,
        @Nullable List<String> IncludedResources, @Nullable List<String> IncludedBundles,
        @Nullable List<String> ExcludedResources, @Nullable List<String> ToDeleteResources,
        @Nullable List<Resource> Resources) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.BundleName = Utils.checkNotNull(BundleName, "BundleName == null");
      this.BundleVersion = Utils.checkNotNull(BundleVersion, "BundleVersion == null");
      this.BundleTitle = Utils.checkNotNull(BundleTitle, "BundleTitle == null");
      this.BundleDescription = Utils.checkNotNull(BundleDescription, "BundleDescription == null");
      this.IncludedResources = IncludedResources;
      this.IncludedBundles = IncludedBundles;
      this.ExcludedResources = ExcludedResources;
      this.ToDeleteResources = ToDeleteResources;
      this.Resources = Resources;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull String BundleName() {
      return this.BundleName;
    }

    public @Nonnull String BundleVersion() {
      return this.BundleVersion;
    }

    public @Nonnull String BundleTitle() {
      return this.BundleTitle;
    }

    public @Nonnull String BundleDescription() {
      return this.BundleDescription;
    }

    public @Nullable List<String> IncludedResources() {
      return this.IncludedResources;
    }

    public @Nullable List<String> IncludedBundles() {
      return this.IncludedBundles;
    }

    public @Nullable List<String> ExcludedResources() {
      return this.ExcludedResources;
    }

    public @Nullable List<String> ToDeleteResources() {
      return this.ToDeleteResources;
    }

    public @Nullable List<Resource> Resources() {
      return this.Resources;
    }

    /**
     * Writes the ten fields in table order; each list goes through its own ListWriter.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], BundleName);
          writer.writeString($responseFields[2], BundleVersion);
          writer.writeString($responseFields[3], BundleTitle);
          writer.writeString($responseFields[4], BundleDescription);
          // Each string list uses a writer that casts elements to String; the four string writers
          // are identical apart from the field index they are given.
          writer.writeList($responseFields[5], IncludedResources, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeString((String) value);
            }
          });
          writer.writeList($responseFields[6], IncludedBundles, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeString((String) value);
            }
          });
          writer.writeList($responseFields[7], ExcludedResources, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeString((String) value);
            }
          });
          writer.writeList($responseFields[8], ToDeleteResources, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeString((String) value);
            }
          });
          // Each Resource element is written through its own marshaller, which nests one object
          // per element.
          writer.writeList($responseFields[9], Resources, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((Resource) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      // Includes the toString of each list, so the cached text reflects list contents as they were
      // at the first call.
      if ($toString == null) {
        $toString = "Bundle{"
          + "__typename=" + __typename + ", "
          + "BundleName=" + BundleName + ", "
          + "BundleVersion=" + BundleVersion + ", "
          + "BundleTitle=" + BundleTitle + ", "
          + "BundleDescription=" + BundleDescription + ", "
          + "IncludedResources=" + IncludedResources + ", "
          + "IncludedBundles=" + IncludedBundles + ", "
          + "ExcludedResources=" + ExcludedResources + ", "
          + "ToDeleteResources=" + ToDeleteResources + ", "
          + "Resources=" + Resources
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Bundle) {
        Bundle that = (Bundle) o;
        // Required strings are compared directly; each of the five lists is compared null-safely
        // and, when present, element by element through List.equals.
        return this.__typename.equals(that.__typename)
         && this.BundleName.equals(that.BundleName)
         && this.BundleVersion.equals(that.BundleVersion)
         && this.BundleTitle.equals(that.BundleTitle)
         && this.BundleDescription.equals(that.BundleDescription)
         && ((this.IncludedResources == null) ? (that.IncludedResources == null) : this.IncludedResources.equals(that.IncludedResources))
         && ((this.IncludedBundles == null) ? (that.IncludedBundles == null) : this.IncludedBundles.equals(that.IncludedBundles))
         && ((this.ExcludedResources == null) ? (that.ExcludedResources == null) : this.ExcludedResources.equals(that.ExcludedResources))
         && ((this.ToDeleteResources == null) ? (that.ToDeleteResources == null) : this.ToDeleteResources.equals(that.ToDeleteResources))
         && ((this.Resources == null) ? (that.Resources == null) : this.Resources.equals(that.Resources));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same scheme over ten fields; each null list contributes 0, so a bundle with all lists null
      // differs only through its five strings.
      if (!$hashCodeMemoized) {
        int h = 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= BundleName.hashCode();
        h *= 1000003;
        h ^= BundleVersion.hashCode();
        h *= 1000003;
        h ^= BundleTitle.hashCode();
        h *= 1000003;
        h ^= BundleDescription.hashCode();
        h *= 1000003;
        h ^= (IncludedResources == null) ? 0 : IncludedResources.hashCode();
        h *= 1000003;
        h ^= (IncludedBundles == null) ? 0 : IncludedBundles.hashCode();
        h *= 1000003;
        h ^= (ExcludedResources == null) ? 0 : ExcludedResources.hashCode();
        h *= 1000003;
        h ^= (ToDeleteResources == null) ? 0 : ToDeleteResources.hashCode();
        h *= 1000003;
        h ^= (Resources == null) ? 0 : Resources.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Bundle> {
      /**
       * One Resource mapper is reused for every element of the Resources list.
       */
      final Resource.Mapper resourceFieldMapper = new Resource.Mapper();

      @Override
      public Bundle map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String BundleName = reader.readString($responseFields[1]);
        final String BundleVersion = reader.readString($responseFields[2]);
        final String BundleTitle = reader.readString($responseFields[3]);
        final String BundleDescription = reader.readString($responseFields[4]);
        // Each string list is read element by element with readString; nothing here checks the
        // elements for null.
        final List<String> IncludedResources = reader.readList($responseFields[5], new ResponseReader.ListReader<String>() {
          @Override
          public String read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readString();
          }
        });
        final List<String> IncludedBundles = reader.readList($responseFields[6], new ResponseReader.ListReader<String>() {
          @Override
          public String read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readString();
          }
        });
        final List<String> ExcludedResources = reader.readList($responseFields[7], new ResponseReader.ListReader<String>() {
          @Override
          public String read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readString();
          }
        });
        final List<String> ToDeleteResources = reader.readList($responseFields[8], new ResponseReader.ListReader<String>() {
          @Override
          public String read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readString();
          }
        });
        // Resource elements are read as nested objects; one that lacks a required string throws
        // inside resourceFieldMapper and fails the whole mapping.
        final List<Resource> Resources = reader.readList($responseFields[9], new ResponseReader.ListReader<Resource>() {
          @Override
          public Resource read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Resource>() {
              @Override
              public Resource read(ResponseReader reader) {
                return resourceFieldMapper.map(reader);
              }
            });
          }
        });
        // Arguments follow the constructor order; the five Strings and four List<String> values
        // have matching types, so a misordering would not be caught when compiling.
        return new Bundle(__typename, BundleName, BundleVersion, BundleTitle, BundleDescription, IncludedResources, IncludedBundles, ExcludedResources, ToDeleteResources, Resources);
      }
    }
  }

  /**
   * Item of a bundle: four required strings plus an optional folder, file list, size and version.
   */
  public static class Resource {
    /**
     * DownloadSize is read as a Double and ExactVersion as an Integer; both are optional, so the
     * boxed types can hold null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ResourceId", "ResourceId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ResourceName", "ResourceName", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ResourceDescription", "ResourceDescription", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Folder", "Folder", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("Files", "Files", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("DownloadSize", "DownloadSize", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("ExactVersion", "ExactVersion", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nonnull String ResourceId;

    final @Nonnull String ResourceName;

    final @Nonnull String ResourceDescription;

    final @Nullable String Folder;

    final @Nullable List<String> Files;

    final @Nullable Double DownloadSize;

    final @Nullable Integer ExactVersion;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only the first four strings are checked; Folder, Files, DownloadSize and ExactVersion are
     * stored as passed and may be null.
     */
    public Resource(@Nonnull String __typename, @Nonnull String ResourceId,
        @Nonnull String ResourceName, @Nonnull String ResourceDescription, @Nullable String Folder,
        @Nullable List<String> Files, @Nullable Double DownloadSize, @Nullable Integer ExactVersion) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.ResourceId = Utils.checkNotNull(ResourceId, "ResourceId == null");
      this.ResourceName = Utils.checkNotNull(ResourceName, "ResourceName == null");
      this.ResourceDescription = Utils.checkNotNull(ResourceDescription, "ResourceDescription == null");
      this.Folder = Folder;
      this.Files = Files;
      this.DownloadSize = DownloadSize;
      this.ExactVersion = ExactVersion;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull String ResourceId() {
      return this.ResourceId;
    }

    public @Nonnull String ResourceName() {
      return this.ResourceName;
    }

    public @Nonnull String ResourceDescription() {
      return this.ResourceDescription;
    }

    public @Nullable String Folder() {
      return this.Folder;
    }

    public @Nullable List<String> Files() {
      return this.Files;
    }

    public @Nullable Double DownloadSize() {
      return this.DownloadSize;
    }

    public @Nullable Integer ExactVersion() {
      return this.ExactVersion;
    }

    /**
     * Writes the eight fields in table order, each by the matching typed writer method.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], ResourceId);
          writer.writeString($responseFields[2], ResourceName);
          writer.writeString($responseFields[3], ResourceDescription);
          // writeString accepts null here because Folder is optional in the table.
          writer.writeString($responseFields[4], Folder);
          writer.writeList($responseFields[5], Files, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeString((String) value);
            }
          });
          // The boxed DownloadSize and ExactVersion are passed as they are, so null is written as
          // null instead of being unboxed, which would throw.
          writer.writeDouble($responseFields[6], DownloadSize);
          writer.writeInt($responseFields[7], ExactVersion);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Resource{"
          + "__typename=" + __typename + ", "
          + "ResourceId=" + ResourceId + ", "
          + "ResourceName=" + ResourceName + ", "
          + "ResourceDescription=" + ResourceDescription + ", "
          + "Folder=" + Folder + ", "
          + "Files=" + Files + ", "
          + "DownloadSize=" + DownloadSize + ", "
          + "ExactVersion=" + ExactVersion
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Resource) {
        Resource that = (Resource) o;
        // Double.equals compares bit patterns, so 0.0 and -0.0 count as different sizes and NaN
        // equals NaN here.
        return this.__typename.equals(that.__typename)
         && this.ResourceId.equals(that.ResourceId)
         && this.ResourceName.equals(that.ResourceName)
         && this.ResourceDescription.equals(that.ResourceDescription)
         && ((this.Folder == null) ? (that.Folder == null) : this.Folder.equals(that.Folder))
         && ((this.Files == null) ? (that.Files == null) : this.Files.equals(that.Files))
         && ((this.DownloadSize == null) ? (that.DownloadSize == null) : this.DownloadSize.equals(that.DownloadSize))
         && ((this.ExactVersion == null) ? (that.ExactVersion == null) : this.ExactVersion.equals(that.ExactVersion));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same scheme over eight fields; Double.hashCode comes from the bit pattern, consistent with
      // the equals above.
      if (!$hashCodeMemoized) {
        int h = 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= ResourceId.hashCode();
        h *= 1000003;
        h ^= ResourceName.hashCode();
        h *= 1000003;
        h ^= ResourceDescription.hashCode();
        h *= 1000003;
        h ^= (Folder == null) ? 0 : Folder.hashCode();
        h *= 1000003;
        h ^= (Files == null) ? 0 : Files.hashCode();
        h *= 1000003;
        h ^= (DownloadSize == null) ? 0 : DownloadSize.hashCode();
        h *= 1000003;
        h ^= (ExactVersion == null) ? 0 : ExactVersion.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * No child mappers are needed, because every field is a scalar or a list of strings.
     */
    public static final class Mapper implements ResponseFieldMapper<Resource> {
      @Override
      public Resource map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String ResourceId = reader.readString($responseFields[1]);
        final String ResourceName = reader.readString($responseFields[2]);
        final String ResourceDescription = reader.readString($responseFields[3]);
        final String Folder = reader.readString($responseFields[4]);
        final List<String> Files = reader.readList($responseFields[5], new ResponseReader.ListReader<String>() {
          @Override
          public String read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readString();
          }
        });
        // readDouble and readInt return boxed values, null when the field is null, matching the
        // nullable constructor parameters.
        final Double DownloadSize = reader.readDouble($responseFields[6]);
        final Integer ExactVersion = reader.readInt($responseFields[7]);
        return new Resource(__typename, ResourceId, ResourceName, ResourceDescription, Folder, Files, DownloadSize, ExactVersion);
      }
    }
  }

  /**
   * One element of the group's MapDesignNameMappings list; all three strings are required.
   */
  public static class MapDesignNameMapping {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("DesignIdentifier", "DesignIdentifier", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("DesignName", "DesignName", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nonnull String DesignIdentifier;

    final @Nonnull String DesignName;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public MapDesignNameMapping(@Nonnull String __typename, @Nonnull String DesignIdentifier,
        @Nonnull String DesignName) {
      // All three values are checked, so an element missing any of them cannot be built.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.DesignIdentifier = Utils.checkNotNull(DesignIdentifier, "DesignIdentifier == null");
      this.DesignName = Utils.checkNotNull(DesignName, "DesignName == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull String DesignIdentifier() {
      return this.DesignIdentifier;
    }

    public @Nonnull String DesignName() {
      return this.DesignName;
    }

    /**
     * Writes the three strings in table order; none can be null, because of the constructor
     * checks.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], DesignIdentifier);
          writer.writeString($responseFields[2], DesignName);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "MapDesignNameMapping{"
          + "__typename=" + __typename + ", "
          + "DesignIdentifier=" + DesignIdentifier + ", "
          + "DesignName=" + DesignName
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof MapDesignNameMapping) {
        MapDesignNameMapping that = (MapDesignNameMapping) o;
        // All fields are non-null by construction, so plain String.equals is used for each.
        return this.__typename.equals(that.__typename)
         && this.DesignIdentifier.equals(that.DesignIdentifier)
         && this.DesignName.equals(that.DesignName);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Three fields give ((1000003 ^ t) * 1000003 ^ d) * 1000003 ^ n, where t, d and n are the
      // three string hashes and int multiplication wraps.
      if (!$hashCodeMemoized) {
        int h = 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= DesignIdentifier.hashCode();
        h *= 1000003;
        h ^= DesignName.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Maps one list element; UserGroup.Mapper calls it once per element through its list reader.
     */
    public static final class Mapper implements ResponseFieldMapper<MapDesignNameMapping> {
      @Override
      public MapDesignNameMapping map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String DesignIdentifier = reader.readString($responseFields[1]);
        final String DesignName = reader.readString($responseFields[2]);
        // If any of the three strings is missing from the element, the constructor throws and the
        // whole response mapping fails.
        return new MapDesignNameMapping(__typename, DesignIdentifier, DesignName);
      }
    }
  }
}
