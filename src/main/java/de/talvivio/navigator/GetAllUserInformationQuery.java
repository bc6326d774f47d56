/*
 * Defines one GraphQL query that asks the server for the current user's information and turns the
 * JSON reply into a tree of value objects. The app version is passed as the android member of an
 * input argument. A caller builds the query from an app version, either directly or through
 * Builder. The client sends queryDocument() together with the Variables and then uses
 * responseFieldMapper() to get a Data.Mapper. That mapper walks the reply top-down: each nested
 * class has a static $responseFields table, a Mapper that reads fields in table order into a
 * constructor rejecting nulls for required fields, and a marshaller that writes them back in the
 * same order.
 */
package de.talvivio.navigator;

import static com.apollographql.apollo.api.internal.Utils.checkNotNull;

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

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class GetAllUserInformationQuery implements Query<GetAllUserInformationQuery.Data, GetAllUserInformationQuery.Data, GetAllUserInformationQuery.Variables> {
  /**
   * The query text sent to the server. Every field selected here is read back through a
   * $responseFields entry of the class that models its level, and the entry's name must match the
   * selection, because the mappers look values up by those names. A selection added here without a
   * matching table entry, field and constructor parameter is fetched but never read into any
   * object. The single variable $appVersion is declared as String!, which is why the constructor
   * and Builder both reject a null version.
   */
  public static final String OPERATION_DEFINITION = "query getAllUserInformation($appVersion: String!) {\n"
      + "  getInformationForCurrentUser(appVersion: {android: $appVersion}) {\n"
      + "    __typename\n"
      + "    LicensePath\n"
      + "    LoggingEnabled\n"
      + "    MapBundle\n"
      + "    MapProviderDate\n"
      + "    ProviderBundle\n"
      + "    PullSettings\n"
      + "    ReDownload\n"
      + "    ReleaseVersion\n"
      + "    SecurityHintEnabled\n"
      + "    TourOptimizationApi\n"
      + "    TourOptimizationServiceDate\n"
      + "    TourOptimizationStage\n"
      + "    TourSyncDate\n"
      + "    TrafficApi\n"
      + "    TrafficServiceDate\n"
      + "    UserId\n"
      + "    UserName\n"
      + "    Release {\n"
      + "      __typename\n"
      + "      AppPath\n"
      + "      ChangelogDE\n"
      + "      ChangelogDEMarkdown\n"
      + "      ChangelogEN\n"
      + "      ChangelogENMarkdown\n"
      + "      Date\n"
      + "      Version\n"
      + "      Group\n"
      + "      MinAndroidVersion\n"
      + "    }\n"
      + "    TrafficRequestApi {\n"
      + "      __typename\n"
      + "      ApiId\n"
      + "      EndPoint\n"
      + "      EndPointV2\n"
      + "      Stage\n"
      + "      TrafficJamMinimalLength\n"
      + "      MaximumArea\n"
      + "      Authorization\n"
      + "      Compress\n"
      + "    }\n"
      + "    TourOptApi {\n"
      + "      __typename\n"
      + "      ApiId\n"
      + "      ApiKey\n"
      + "      EndPoint\n"
      + "      MethodName\n"
      + "      Region\n"
      + "      StageMaxCount\n"
      + "      StageMaxSize\n"
      + "      StageNames\n"
      + "      Timeout\n"
      + "    }\n"
      + "    MapBundleObj {\n"
      + "      __typename\n"
      + "      BundleName\n"
      + "      BundleVersion\n"
      + "      IncludedMaps\n"
      + "      Maps {\n"
      + "        __typename\n"
      + "        Name\n"
      + "        Folder\n"
      + "        DownloadSize\n"
      + "        ExactVersion\n"
      + "        Folder\n"
      + "        Files\n"
      + "      }\n"
      + "    }\n"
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
      + "      CompanyMedia {\n"
      + "        __typename\n"
      + "        ResourceName\n"
      + "        ExactVersion\n"
      + "        ResourceId\n"
      + "        DownloadSize\n"
      + "        Files\n"
      + "        Folder\n"
      + "      }\n"
      + "      FullyManagedCustomerData\n"
      + "      MapDesignNameMappings {\n"
      + "        __typename\n"
      + "        DesignIdentifier\n"
      + "        DesignName\n"
      + "      }\n"
      + "      AutoUpdateSize\n"
      + "    }\n"
      + "    BackgroundProviderV2 {\n"
      + "      __typename\n"
      + "      BundleName\n"
      + "      IncludedProviders\n"
      + "      Providers {\n"
      + "        __typename\n"
      + "        ProviderName\n"
      + "        UrlWithWildcards\n"
      + "      }\n"
      + "    }\n"
      + "    PrivateExtraFiles {\n"
      + "      __typename\n"
      + "      DownloadSize\n"
      + "      ExactVersion\n"
      + "      Files\n"
      + "      Key\n"
      + "      Folder\n"
      + "    }\n"
      + "  }\n"
      + "}";

  /**
   * The same string as OPERATION_DEFINITION. queryDocument() returns it, so the text sent is
   * exactly the definition above, with nothing appended.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * One stateless instance shared by every query object and returned by name(). Its value matches
   * the operation name written after the query keyword in the definition.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "getAllUserInformation";
    }
  };

  /**
   * Built once in the constructor and never replaced, so a given query instance sends the same
   * variables on every execution.
   */
  private final Variables variables;

  /**
   * Fails with a NullPointerException carrying the message "appVersion == null" before any
   * Variables object exists. This keeps a query whose only, non-null variable is missing from ever
   * being built.
   */
  public GetAllUserInformationQuery(@Nonnull String appVersion) {
    checkNotNull(appVersion, "appVersion == null");
    variables = new Variables(appVersion);
  }

  @Override
  public String operationId() {
    // Returns a fixed identifier string that does not depend on the variables. Every instance of
    // this query reports the same id, whatever app version it carries.
    return "095785a301c6f89a91ec736f38ee4b3d28754d2f030979b169f7682527ad07e0";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public Data wrapData(Data data) {
    // Data is both the raw result type and the wrapped result type in this Query's type
    // parameters, so the parsed object is handed back unchanged.
    return data;
  }

  @Override
  public Variables variables() {
    // Returns the instance built in the constructor, the same object on every call.
    return variables;
  }

  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    // A fresh Data.Mapper is created on each call, and with it a fresh tree of child mappers.
    // Those mappers keep only references to their child mappers and no per-response data, so a new
    // tree per call costs allocations but carries nothing over from a previous reply.
    return new Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Starts a Builder whose appVersion is still null; appVersion(...) has to be called before
   * build(), or build() fails.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Mutable helper for building the query in two steps, for example
   * builder().appVersion(v).build(). It holds no lock, so one Builder should not be shared between
   * threads while it is being filled.
   */
  public static final class Builder {
    @Nonnull
    private String appVersion;

    Builder() {
    }

    public Builder appVersion(@Nonnull String appVersion) {
      // Stores the value without checking it, so a null passed here is accepted and only rejected
      // later when build() runs. Returns this so calls can be chained.
      this.appVersion = appVersion;
      return this;
    }

    public GetAllUserInformationQuery build() {
      // Rejects a Builder whose appVersion was never set, or was set to null, with the same
      // message the constructor uses; the constructor then checks the same value again.
      checkNotNull(appVersion, "appVersion == null");
      return new GetAllUserInformationQuery(appVersion);
    }
  }

  /**
   * Holds the single operation variable in two forms: a typed field for appVersion() and an
   * ordered map for the client's generic valueMap() view. Both are filled once in the constructor
   * and not changed afterwards.
   */
  public static final class Variables extends Operation.Variables {
    @Nonnull
    private final String appVersion;

    /**
     * A LinkedHashMap so iteration reports variables in the order they were put in. It is
     * transient, so Java serialization leaves it out while still writing the appVersion field.
     */
    private final transient java.util.Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String appVersion) {
      this.appVersion = appVersion;
      // The map key is the same name as the $appVersion variable declared in the query text and
      // the name written by marshaller(); all three must stay in step.
      this.valueMap.put("appVersion", appVersion);
    }

    @Nonnull
    public String appVersion() {
      return appVersion;
    }

    @Override
    public java.util.Map<String, Object> valueMap() {
      // Returns a read-only view over the backing map, so callers cannot add, remove or replace
      // variables through it. A new view object is made on each call, but all views show the same
      // single entry.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the variable as a string under the key appVersion, the same key and value that
          // valueMap() exposes. If one of the two is changed without the other, the typed and
          // generic views of the variables disagree.
          writer.writeString("appVersion", appVersion);
        }
      };
    }
  }

  /**
   * Root of a parsed reply. It holds the single object field getInformationForCurrentUser, which
   * is null when the server returns null for it. Its only data field is final; the other three
   * fields cache toString() and hashCode().
   */
  public static class Data implements Operation.Data {
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("getInformationForCurrentUser", "getInformationForCurrentUser", new UnmodifiableMapBuilder<String, Object>(1)
        .put("appVersion", new UnmodifiableMapBuilder<String, Object>(1)
          .put("android", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "appVersion")
          .build())
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    final GetInformationForCurrentUser getInformationForCurrentUser;

    /**
     * Cache for toString(), null until the first call. It is volatile so a string built on one
     * thread is seen by others; two threads racing on the first call each build an equal string,
     * and whichever write lands last stays.
     */
    private volatile String $toString;

    /**
     * The cached hash, valid only once $hashCodeMemoized is true. A separate flag is needed
     * because 0 is a legal hash value and so cannot itself mean "not yet computed".
     */
    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable GetInformationForCurrentUser getInformationForCurrentUser) {
      this.getInformationForCurrentUser = getInformationForCurrentUser;
    }

    @Nullable
    public GetInformationForCurrentUser getInformationForCurrentUser() {
      return this.getInformationForCurrentUser;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Passes a null marshaller when the field is null instead of calling marshaller() on it,
          // which would throw a NullPointerException; the writer then records this field as null.
          writer.writeObject($responseFields[0], getInformationForCurrentUser != null ? getInformationForCurrentUser.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Builds the string on the first call and reuses it afterwards. The nested object's own
      // toString() is embedded, which prints its whole subtree, or the word null when the field is
      // absent.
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
      if (o instanceof Data) {
        Data that = (Data) o;
        // Two Data objects are equal when both fields are null, or when the nested objects are
        // equal by their own equals(), which in turn compares every field down the reply tree.
        return (this.getInformationForCurrentUser == null) ? (that.getInformationForCurrentUser == null) : this.getInformationForCurrentUser.equals(that.getInformationForCurrentUser);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Starts from 1 and multiplies by 1000003 before xoring in the field's hash, the scheme
        // every class in this query uses. Worked example: with a null field, h = 1 × 1000003 =
        // 1000003, then 1000003 ^ 0 = 1000003, so every Data with no user object hashes to
        // 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (getInformationForCurrentUser == null) ? 0 : getInformationForCurrentUser.hashCode();
        // The hash is stored before the flag is set. Because both fields are volatile, a thread
        // that reads the flag as true also sees the stored hash; setting the flag first would open
        // a window where another thread returns the default 0.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Turns the root of a reply into Data. The single nested object is delegated to one
     * GetInformationForCurrentUser.Mapper kept as a field and reused on every map() call.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      final GetInformationForCurrentUser.Mapper getInformationForCurrentUserFieldMapper = new GetInformationForCurrentUser.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject hands the anonymous ObjectReader a reader scoped to the nested object, and
        // the reader only forwards to the child mapper. The result may be null, which matches this
        // optional field.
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
   * Value object for the user information object: plain settings held as strings and booleans, six
   * nested objects and one list of extra files. Six strings are required and checked in the
   * constructor; every Boolean flag, the other strings, every nested object and the list may be
   * null.
   */
  public static class GetInformationForCurrentUser {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("LicensePath", "LicensePath", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("LoggingEnabled", "LoggingEnabled", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("MapBundle", "MapBundle", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("MapProviderDate", "MapProviderDate", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ProviderBundle", "ProviderBundle", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("PullSettings", "PullSettings", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("ReDownload", "ReDownload", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ReleaseVersion", "ReleaseVersion", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("SecurityHintEnabled", "SecurityHintEnabled", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("TourOptimizationApi", "TourOptimizationApi", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("TourOptimizationServiceDate", "TourOptimizationServiceDate", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("TourOptimizationStage", "TourOptimizationStage", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("TourSyncDate", "TourSyncDate", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("TrafficApi", "TrafficApi", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("TrafficServiceDate", "TrafficServiceDate", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("UserId", "UserId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("UserName", "UserName", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("Release", "Release", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("TrafficRequestApi", "TrafficRequestApi", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("TourOptApi", "TourOptApi", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("MapBundleObj", "MapBundleObj", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("UserGroup", "UserGroup", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("BackgroundProviderV2", "BackgroundProviderV2", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("PrivateExtraFiles", "PrivateExtraFiles", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * The type name the server reports for this object. It is required and takes part in equals()
     * and hashCode(), so two objects with identical data but different type names are unequal.
     */
    @Nonnull
    final String __typename;

    @Nonnull
    final String LicensePath;

    /**
     * A boxed Boolean rather than a boolean, so a null from the reply stays null and remains
     * distinguishable from false. PullSettings, ReDownload and SecurityHintEnabled follow the same
     * rule.
     */
    @Nullable
    final Boolean LoggingEnabled;

    @Nonnull
    final String MapBundle;

    @Nullable
    final String MapProviderDate;

    @Nullable
    final String ProviderBundle;

    @Nullable
    final Boolean PullSettings;

    @Nullable
    final Boolean ReDownload;

    @Nonnull
    final String ReleaseVersion;

    @Nullable
    final Boolean SecurityHintEnabled;

    @Nullable
    final String TourOptimizationApi;

    @Nullable
    final String TourOptimizationServiceDate;

    @Nullable
    final String TourOptimizationStage;

    @Nullable
    final String TourSyncDate;

    @Nullable
    final String TrafficApi;

    @Nullable
    final String TrafficServiceDate;

    @Nonnull
    final String UserId;

    @Nonnull
    final String UserName;

    /**
     * Nested release description, null when the reply has none. When present, its own constructor
     * has already enforced the fields Release requires.
     */
    @Nullable
    final Release Release;

    @Nullable
    final TrafficRequestApi TrafficRequestApi;

    @Nullable
    final TourOptApi TourOptApi;

    @Nullable
    final MapBundleObj MapBundleObj;

    @Nullable
    final UserGroup UserGroup;

    @Nullable
    final BackgroundProviderV2 BackgroundProviderV2;

    /**
     * The constructor stores the list reference it is given and makes no copy, so this object
     * shares that list with whoever built it.
     */
    @Nullable
    final List<PrivateExtraFile> PrivateExtraFiles;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Rejects null for the six required strings in the order they appear in the parameter list, so
     * when several are missing the message names the earliest one. Nullable scalars, nested
     * objects and the list are stored as given. Mapper.map() is the caller for parsed replies, so
     * a null read for a required field fails here with a NullPointerException.
     */
    public GetInformationForCurrentUser(@Nonnull String __typename, @Nonnull String LicensePath,
        @Nullable Boolean LoggingEnabled, @Nonnull String MapBundle,
        @Nullable String MapProviderDate, @Nullable String ProviderBundle,
        @Nullable Boolean PullSettings, @Nullable Boolean ReDownload,
        @Nonnull String ReleaseVersion, @Nullable Boolean SecurityHintEnabled,
        @Nullable String TourOptimizationApi, @Nullable String TourOptimizationServiceDate,
        @Nullable String TourOptimizationStage, @Nullable String TourSyncDate,
        @Nullable String TrafficApi, @Nullable String TrafficServiceDate, @Nonnull String UserId,
        @Nonnull String UserName, @Nullable Release Release,
        @Nullable TrafficRequestApi TrafficRequestApi, @Nullable TourOptApi TourOptApi,
        @Nullable MapBundleObj MapBundleObj, @Nullable UserGroup UserGroup,
        @Nullable BackgroundProviderV2 BackgroundProviderV2,
        @Nullable List<PrivateExtraFile> PrivateExtraFiles) {
      this.__typename = checkNotNull(__typename, "__typename == null");
      this.LicensePath = checkNotNull(LicensePath, "LicensePath == null");
      this.LoggingEnabled = LoggingEnabled;
      this.MapBundle = checkNotNull(MapBundle, "MapBundle == null");
      this.MapProviderDate = MapProviderDate;
      this.ProviderBundle = ProviderBundle;
      this.PullSettings = PullSettings;
      this.ReDownload = ReDownload;
      this.ReleaseVersion = checkNotNull(ReleaseVersion, "ReleaseVersion == null");
      this.SecurityHintEnabled = SecurityHintEnabled;
      this.TourOptimizationApi = TourOptimizationApi;
      this.TourOptimizationServiceDate = TourOptimizationServiceDate;
      this.TourOptimizationStage = TourOptimizationStage;
      this.TourSyncDate = TourSyncDate;
      this.TrafficApi = TrafficApi;
      this.TrafficServiceDate = TrafficServiceDate;
      this.UserId = checkNotNull(UserId, "UserId == null");
      this.UserName = checkNotNull(UserName, "UserName == null");
      this.Release = Release;
      this.TrafficRequestApi = TrafficRequestApi;
      this.TourOptApi = TourOptApi;
      this.MapBundleObj = MapBundleObj;
      this.UserGroup = UserGroup;
      this.BackgroundProviderV2 = BackgroundProviderV2;
      this.PrivateExtraFiles = PrivateExtraFiles;
    }

    /**
     * The accessors return the stored values directly; a nested object or list returned here is
     * the same instance this object holds.
     */
    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nonnull
    public String LicensePath() {
      return this.LicensePath;
    }

    @Nullable
    public Boolean LoggingEnabled() {
      return this.LoggingEnabled;
    }

    @Nonnull
    public String MapBundle() {
      return this.MapBundle;
    }

    @Nullable
    public String MapProviderDate() {
      return this.MapProviderDate;
    }

    @Nullable
    public String ProviderBundle() {
      return this.ProviderBundle;
    }

    @Nullable
    public Boolean PullSettings() {
      return this.PullSettings;
    }

    @Nullable
    public Boolean ReDownload() {
      return this.ReDownload;
    }

    @Nonnull
    public String ReleaseVersion() {
      return this.ReleaseVersion;
    }

    @Nullable
    public Boolean SecurityHintEnabled() {
      return this.SecurityHintEnabled;
    }

    @Nullable
    public String TourOptimizationApi() {
      return this.TourOptimizationApi;
    }

    @Nullable
    public String TourOptimizationServiceDate() {
      return this.TourOptimizationServiceDate;
    }

    @Nullable
    public String TourOptimizationStage() {
      return this.TourOptimizationStage;
    }

    @Nullable
    public String TourSyncDate() {
      return this.TourSyncDate;
    }

    @Nullable
    public String TrafficApi() {
      return this.TrafficApi;
    }

    @Nullable
    public String TrafficServiceDate() {
      return this.TrafficServiceDate;
    }

    @Nonnull
    public String UserId() {
      return this.UserId;
    }

    @Nonnull
    public String UserName() {
      return this.UserName;
    }

    @Nullable
    public Release Release() {
      return this.Release;
    }

    @Nullable
    public TrafficRequestApi TrafficRequestApi() {
      return this.TrafficRequestApi;
    }

    @Nullable
    public TourOptApi TourOptApi() {
      return this.TourOptApi;
    }

    @Nullable
    public MapBundleObj MapBundleObj() {
      return this.MapBundleObj;
    }

    @Nullable
    public UserGroup UserGroup() {
      return this.UserGroup;
    }

    @Nullable
    public BackgroundProviderV2 BackgroundProviderV2() {
      return this.BackgroundProviderV2;
    }

    @Nullable
    public List<PrivateExtraFile> PrivateExtraFiles() {
      return this.PrivateExtraFiles;
    }

    /**
     * Writes the fields back in table order, index by index, the reverse of Mapper.map(). Each
     * call returns a new marshaller that reads this object's final fields when marshal() runs.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], LicensePath);
          writer.writeBoolean($responseFields[2], LoggingEnabled);
          writer.writeString($responseFields[3], MapBundle);
          writer.writeString($responseFields[4], MapProviderDate);
          writer.writeString($responseFields[5], ProviderBundle);
          writer.writeBoolean($responseFields[6], PullSettings);
          writer.writeBoolean($responseFields[7], ReDownload);
          writer.writeString($responseFields[8], ReleaseVersion);
          writer.writeBoolean($responseFields[9], SecurityHintEnabled);
          writer.writeString($responseFields[10], TourOptimizationApi);
          writer.writeString($responseFields[11], TourOptimizationServiceDate);
          writer.writeString($responseFields[12], TourOptimizationStage);
          writer.writeString($responseFields[13], TourSyncDate);
          writer.writeString($responseFields[14], TrafficApi);
          writer.writeString($responseFields[15], TrafficServiceDate);
          writer.writeString($responseFields[16], UserId);
          writer.writeString($responseFields[17], UserName);
          // Each nested object contributes its own marshaller, or null when absent, so writing
          // recurses down the whole tree. The null checks are needed because calling marshaller()
          // on a null reference throws.
          writer.writeObject($responseFields[18], Release != null ? Release.marshaller() : null);
          writer.writeObject($responseFields[19], TrafficRequestApi != null ? TrafficRequestApi.marshaller() : null);
          writer.writeObject($responseFields[20], TourOptApi != null ? TourOptApi.marshaller() : null);
          writer.writeObject($responseFields[21], MapBundleObj != null ? MapBundleObj.marshaller() : null);
          writer.writeObject($responseFields[22], UserGroup != null ? UserGroup.marshaller() : null);
          writer.writeObject($responseFields[23], BackgroundProviderV2 != null ? BackgroundProviderV2.marshaller() : null);
          // The ListWriter is called per element and casts it back from Object to PrivateExtraFile
          // before asking it for a marshaller. An element of any other type would throw a
          // ClassCastException here.
          writer.writeList($responseFields[24], PrivateExtraFiles, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((PrivateExtraFile) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Concatenates all 25 fields in table order. Nested objects and the list add their own
        // toString() output, so the first call walks the whole reply tree and the result is kept
        // for later calls.
        $toString = "GetInformationForCurrentUser{"
          + "__typename=" + __typename + ", "
          + "LicensePath=" + LicensePath + ", "
          + "LoggingEnabled=" + LoggingEnabled + ", "
          + "MapBundle=" + MapBundle + ", "
          + "MapProviderDate=" + MapProviderDate + ", "
          + "ProviderBundle=" + ProviderBundle + ", "
          + "PullSettings=" + PullSettings + ", "
          + "ReDownload=" + ReDownload + ", "
          + "ReleaseVersion=" + ReleaseVersion + ", "
          + "SecurityHintEnabled=" + SecurityHintEnabled + ", "
          + "TourOptimizationApi=" + TourOptimizationApi + ", "
          + "TourOptimizationServiceDate=" + TourOptimizationServiceDate + ", "
          + "TourOptimizationStage=" + TourOptimizationStage + ", "
          + "TourSyncDate=" + TourSyncDate + ", "
          + "TrafficApi=" + TrafficApi + ", "
          + "TrafficServiceDate=" + TrafficServiceDate + ", "
          + "UserId=" + UserId + ", "
          + "UserName=" + UserName + ", "
          + "Release=" + Release + ", "
          + "TrafficRequestApi=" + TrafficRequestApi + ", "
          + "TourOptApi=" + TourOptApi + ", "
          + "MapBundleObj=" + MapBundleObj + ", "
          + "UserGroup=" + UserGroup + ", "
          + "BackgroundProviderV2=" + BackgroundProviderV2 + ", "
          + "PrivateExtraFiles=" + PrivateExtraFiles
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
        // Required fields are compared directly, since the constructor guarantees they are
        // non-null; nullable ones use the null-safe form in which two nulls count as equal. The &&
        // chain stops at the first difference, and nested objects and lists compare through their
        // own equals(), so equality is deep across the tree.
        return ((this.__typename.equals(that.__typename)) && (this.LicensePath.equals(that.LicensePath)) && ((this.LoggingEnabled == null) ? (that.LoggingEnabled == null) : this.LoggingEnabled.equals(that.LoggingEnabled)) && (this.MapBundle.equals(that.MapBundle)) && ((this.MapProviderDate == null) ? (that.MapProviderDate == null) : this.MapProviderDate.equals(that.MapProviderDate)) && ((this.ProviderBundle == null) ? (that.ProviderBundle == null) : this.ProviderBundle.equals(that.ProviderBundle)) && ((this.PullSettings == null) ? (that.PullSettings == null) : this.PullSettings.equals(that.PullSettings)) && ((this.ReDownload == null) ? (that.ReDownload == null) : this.ReDownload.equals(that.ReDownload)) && (this.ReleaseVersion.equals(that.ReleaseVersion)) && ((this.SecurityHintEnabled == null) ? (that.SecurityHintEnabled == null) : this.SecurityHintEnabled.equals(that.SecurityHintEnabled)) && ((this.TourOptimizationApi == null) ? (that.TourOptimizationApi == null) : this.TourOptimizationApi.equals(that.TourOptimizationApi)) && ((this.TourOptimizationServiceDate == null) ? (that.TourOptimizationServiceDate == null) : this.TourOptimizationServiceDate.equals(that.TourOptimizationServiceDate)) && ((this.TourOptimizationStage == null) ? (that.TourOptimizationStage == null) : this.TourOptimizationStage.equals(that.TourOptimizationStage)) && ((this.TourSyncDate == null) ? (that.TourSyncDate == null) : this.TourSyncDate.equals(that.TourSyncDate)) && ((this.TrafficApi == null) ? (that.TrafficApi == null) : this.TrafficApi.equals(that.TrafficApi)) && ((this.TrafficServiceDate == null) ? (that.TrafficServiceDate == null) : this.TrafficServiceDate.equals(that.TrafficServiceDate)) && (this.UserId.equals(that.UserId)) && (this.UserName.equals(that.UserName)) && ((this.Release == null) ? (that.Release == null) : this.Release.equals(that.Release)) && ((this.TrafficRequestApi == null) ? (that.TrafficRequestApi == null) : this.TrafficRequestApi.equals(that.TrafficRequestApi)) && ((this.TourOptApi == null) ? (that.TourOptApi == null) : this.TourOptApi.equals(that.TourOptApi)) && ((this.MapBundleObj == null) ? (that.MapBundleObj == null) : this.MapBundleObj.equals(that.MapBundleObj)) && ((this.UserGroup == null) ? (that.UserGroup == null) : this.UserGroup.equals(that.UserGroup)) && ((this.BackgroundProviderV2 == null) ? (that.BackgroundProviderV2 == null) : this.BackgroundProviderV2.equals(that.BackgroundProviderV2)) && ((this.PrivateExtraFiles == null) ? (that.PrivateExtraFiles == null) : this.PrivateExtraFiles.equals(that.PrivateExtraFiles)));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Combines the 25 field hashes in table order; the order matters, because swapping two
        // fields changes the result even for the same values. A null field contributes 0. int
        // arithmetic wraps on overflow, so for instance 1000003 × 1000003 = 1000006000009 becomes
        // -721379959 as an int.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= LicensePath.hashCode();
        h *= 1000003;
        h ^= (LoggingEnabled == null) ? 0 : LoggingEnabled.hashCode();
        h *= 1000003;
        h ^= MapBundle.hashCode();
        h *= 1000003;
        h ^= (MapProviderDate == null) ? 0 : MapProviderDate.hashCode();
        h *= 1000003;
        h ^= (ProviderBundle == null) ? 0 : ProviderBundle.hashCode();
        h *= 1000003;
        h ^= (PullSettings == null) ? 0 : PullSettings.hashCode();
        h *= 1000003;
        h ^= (ReDownload == null) ? 0 : ReDownload.hashCode();
        h *= 1000003;
        h ^= ReleaseVersion.hashCode();
        h *= 1000003;
        h ^= (SecurityHintEnabled == null) ? 0 : SecurityHintEnabled.hashCode();
        h *= 1000003;
        h ^= (TourOptimizationApi == null) ? 0 : TourOptimizationApi.hashCode();
        h *= 1000003;
        h ^= (TourOptimizationServiceDate == null) ? 0 : TourOptimizationServiceDate.hashCode();
        h *= 1000003;
        h ^= (TourOptimizationStage == null) ? 0 : TourOptimizationStage.hashCode();
        h *= 1000003;
        h ^= (TourSyncDate == null) ? 0 : TourSyncDate.hashCode();
        h *= 1000003;
        h ^= (TrafficApi == null) ? 0 : TrafficApi.hashCode();
        h *= 1000003;
        h ^= (TrafficServiceDate == null) ? 0 : TrafficServiceDate.hashCode();
        h *= 1000003;
        h ^= UserId.hashCode();
        h *= 1000003;
        h ^= UserName.hashCode();
        h *= 1000003;
        h ^= (Release == null) ? 0 : Release.hashCode();
        h *= 1000003;
        h ^= (TrafficRequestApi == null) ? 0 : TrafficRequestApi.hashCode();
        h *= 1000003;
        h ^= (TourOptApi == null) ? 0 : TourOptApi.hashCode();
        h *= 1000003;
        h ^= (MapBundleObj == null) ? 0 : MapBundleObj.hashCode();
        h *= 1000003;
        h ^= (UserGroup == null) ? 0 : UserGroup.hashCode();
        h *= 1000003;
        h ^= (BackgroundProviderV2 == null) ? 0 : BackgroundProviderV2.hashCode();
        h *= 1000003;
        h ^= (PrivateExtraFiles == null) ? 0 : PrivateExtraFiles.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Keeps one child mapper per nested type as final fields, so a single instance can build the
     * whole subtree. The child mappers hold no data between calls, so the same instance serves
     * every nested object and every list item.
     */
    public static final class Mapper implements ResponseFieldMapper<GetInformationForCurrentUser> {
      final Release.Mapper releaseFieldMapper = new Release.Mapper();

      final TrafficRequestApi.Mapper trafficRequestApiFieldMapper = new TrafficRequestApi.Mapper();

      final TourOptApi.Mapper tourOptApiFieldMapper = new TourOptApi.Mapper();

      final MapBundleObj.Mapper mapBundleObjFieldMapper = new MapBundleObj.Mapper();

      final UserGroup.Mapper userGroupFieldMapper = new UserGroup.Mapper();

      final BackgroundProviderV2.Mapper backgroundProviderV2FieldMapper = new BackgroundProviderV2.Mapper();

      final PrivateExtraFile.Mapper privateExtraFileFieldMapper = new PrivateExtraFile.Mapper();

      @Override
      public GetInformationForCurrentUser map(ResponseReader reader) {
        // Scalars are read by table index, and each value goes to the constructor in the same
        // position as its index, so the table, these reads and the parameter list must stay
        // aligned.
        final String __typename = reader.readString($responseFields[0]);
        final String LicensePath = reader.readString($responseFields[1]);
        // readBoolean yields a Boolean, which is null when the reply has null for this optional
        // flag; it stays boxed, so no unboxing can fail here.
        final Boolean LoggingEnabled = reader.readBoolean($responseFields[2]);
        final String MapBundle = reader.readString($responseFields[3]);
        final String MapProviderDate = reader.readString($responseFields[4]);
        final String ProviderBundle = reader.readString($responseFields[5]);
        final Boolean PullSettings = reader.readBoolean($responseFields[6]);
        final Boolean ReDownload = reader.readBoolean($responseFields[7]);
        final String ReleaseVersion = reader.readString($responseFields[8]);
        final Boolean SecurityHintEnabled = reader.readBoolean($responseFields[9]);
        final String TourOptimizationApi = reader.readString($responseFields[10]);
        final String TourOptimizationServiceDate = reader.readString($responseFields[11]);
        final String TourOptimizationStage = reader.readString($responseFields[12]);
        final String TourSyncDate = reader.readString($responseFields[13]);
        final String TrafficApi = reader.readString($responseFields[14]);
        final String TrafficServiceDate = reader.readString($responseFields[15]);
        final String UserId = reader.readString($responseFields[16]);
        final String UserName = reader.readString($responseFields[17]);
        // Each of the six nested objects is read the same way: readObject passes a scoped reader
        // to an anonymous ObjectReader that forwards to the matching child mapper. The result is
        // null when the reply holds null for that optional object.
        final Release Release = reader.readObject($responseFields[18], new ResponseReader.ObjectReader<Release>() {
          @Override
          public Release read(ResponseReader reader) {
            return releaseFieldMapper.map(reader);
          }
        });
        final TrafficRequestApi TrafficRequestApi = reader.readObject($responseFields[19], new ResponseReader.ObjectReader<TrafficRequestApi>() {
          @Override
          public TrafficRequestApi read(ResponseReader reader) {
            return trafficRequestApiFieldMapper.map(reader);
          }
        });
        final TourOptApi TourOptApi = reader.readObject($responseFields[20], new ResponseReader.ObjectReader<TourOptApi>() {
          @Override
          public TourOptApi read(ResponseReader reader) {
            return tourOptApiFieldMapper.map(reader);
          }
        });
        final MapBundleObj MapBundleObj = reader.readObject($responseFields[21], new ResponseReader.ObjectReader<MapBundleObj>() {
          @Override
          public MapBundleObj read(ResponseReader reader) {
            return mapBundleObjFieldMapper.map(reader);
          }
        });
        final UserGroup UserGroup = reader.readObject($responseFields[22], new ResponseReader.ObjectReader<UserGroup>() {
          @Override
          public UserGroup read(ResponseReader reader) {
            return userGroupFieldMapper.map(reader);
          }
        });
        final BackgroundProviderV2 BackgroundProviderV2 = reader.readObject($responseFields[23], new ResponseReader.ObjectReader<BackgroundProviderV2>() {
          @Override
          public BackgroundProviderV2 read(ResponseReader reader) {
            return backgroundProviderV2FieldMapper.map(reader);
          }
        });
        // readList calls the ListReader once per element, and each element is read as an object
        // through the shared PrivateExtraFile mapper, so the resulting list keeps the order of the
        // reply. The list itself is null when the reply holds null.
        final List<PrivateExtraFile> PrivateExtraFiles = reader.readList($responseFields[24], new ResponseReader.ListReader<PrivateExtraFile>() {
          @Override
          public PrivateExtraFile read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<PrivateExtraFile>() {
              @Override
              public PrivateExtraFile read(ResponseReader reader) {
                return privateExtraFileFieldMapper.map(reader);
              }
            });
          }
        });
        // All 25 values are passed positionally. Two String parameters swapped here would still
        // compile and would silently put each value in the other's field, so this order must
        // follow the constructor's parameter list.
        return new GetInformationForCurrentUser(__typename, LicensePath, LoggingEnabled, MapBundle, MapProviderDate, ProviderBundle, PullSettings, ReDownload, ReleaseVersion, SecurityHintEnabled, TourOptimizationApi, TourOptimizationServiceDate, TourOptimizationStage, TourSyncDate, TrafficApi, TrafficServiceDate, UserId, UserName, Release, TrafficRequestApi, TourOptApi, MapBundleObj, UserGroup, BackgroundProviderV2, PrivateExtraFiles);
      }
    }
  }

  /**
   * Release description: a required app path, date, version, group flag and minimum Android
   * version, plus four optional changelog texts. Group and MinAndroidVersion are primitives, so a
   * Release that has been built never holds null for them.
   */
  public static class Release {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("AppPath", "AppPath", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ChangelogDE", "ChangelogDE", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ChangelogDEMarkdown", "ChangelogDEMarkdown", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ChangelogEN", "ChangelogEN", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ChangelogENMarkdown", "ChangelogENMarkdown", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Date", "Date", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Version", "Version", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("Group", "Group", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("MinAndroidVersion", "MinAndroidVersion", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nonnull
    final String AppPath;

    @Nullable
    final String ChangelogDE;

    @Nullable
    final String ChangelogDEMarkdown;

    @Nullable
    final String ChangelogEN;

    @Nullable
    final String ChangelogENMarkdown;

    @Nonnull
    final String Date;

    @Nonnull
    final String Version;

    /**
     * A primitive boolean, unlike the boxed flags of the parent object, because its table entry
     * marks it as required.
     */
    final boolean Group;

    /**
     * A primitive int. hashCode() xors it in directly, because an int is its own hash.
     */
    final int MinAndroidVersion;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only the four required strings are checked. The two primitives cannot be null, and the
     * changelog texts are allowed to be null.
     */
    public Release(@Nonnull String __typename, @Nonnull String AppPath,
        @Nullable String ChangelogDE, @Nullable String ChangelogDEMarkdown,
        @Nullable String ChangelogEN, @Nullable String ChangelogENMarkdown, @Nonnull String Date,
        @Nonnull String Version, boolean Group, int MinAndroidVersion) {
      this.__typename = checkNotNull(__typename, "__typename == null");
      this.AppPath = checkNotNull(AppPath, "AppPath == null");
      this.ChangelogDE = ChangelogDE;
      this.ChangelogDEMarkdown = ChangelogDEMarkdown;
      this.ChangelogEN = ChangelogEN;
      this.ChangelogENMarkdown = ChangelogENMarkdown;
      this.Date = checkNotNull(Date, "Date == null");
      this.Version = checkNotNull(Version, "Version == null");
      this.Group = Group;
      this.MinAndroidVersion = MinAndroidVersion;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nonnull
    public String AppPath() {
      return this.AppPath;
    }

    @Nullable
    public String ChangelogDE() {
      return this.ChangelogDE;
    }

    @Nullable
    public String ChangelogDEMarkdown() {
      return this.ChangelogDEMarkdown;
    }

    @Nullable
    public String ChangelogEN() {
      return this.ChangelogEN;
    }

    @Nullable
    public String ChangelogENMarkdown() {
      return this.ChangelogENMarkdown;
    }

    @Nonnull
    public String Date() {
      return this.Date;
    }

    @Nonnull
    public String Version() {
      return this.Version;
    }

    public boolean Group() {
      return this.Group;
    }

    public int MinAndroidVersion() {
      return this.MinAndroidVersion;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], AppPath);
          writer.writeString($responseFields[2], ChangelogDE);
          writer.writeString($responseFields[3], ChangelogDEMarkdown);
          writer.writeString($responseFields[4], ChangelogEN);
          writer.writeString($responseFields[5], ChangelogENMarkdown);
          writer.writeString($responseFields[6], Date);
          writer.writeString($responseFields[7], Version);
          // The primitive Group and MinAndroidVersion are boxed to Boolean and Integer for these
          // writer calls.
          writer.writeBoolean($responseFields[8], Group);
          writer.writeInt($responseFields[9], MinAndroidVersion);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Release{"
          + "__typename=" + __typename + ", "
          + "AppPath=" + AppPath + ", "
          + "ChangelogDE=" + ChangelogDE + ", "
          + "ChangelogDEMarkdown=" + ChangelogDEMarkdown + ", "
          + "ChangelogEN=" + ChangelogEN + ", "
          + "ChangelogENMarkdown=" + ChangelogENMarkdown + ", "
          + "Date=" + Date + ", "
          + "Version=" + Version + ", "
          + "Group=" + Group + ", "
          + "MinAndroidVersion=" + MinAndroidVersion
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Release) {
        Release that = (Release) o;
        // The primitives are compared with ==. The required strings use equals() directly, and the
        // nullable changelogs use the null-safe form.
        return ((this.__typename.equals(that.__typename)) && (this.AppPath.equals(that.AppPath)) && ((this.ChangelogDE == null) ? (that.ChangelogDE == null) : this.ChangelogDE.equals(that.ChangelogDE)) && ((this.ChangelogDEMarkdown == null) ? (that.ChangelogDEMarkdown == null) : this.ChangelogDEMarkdown.equals(that.ChangelogDEMarkdown)) && ((this.ChangelogEN == null) ? (that.ChangelogEN == null) : this.ChangelogEN.equals(that.ChangelogEN)) && ((this.ChangelogENMarkdown == null) ? (that.ChangelogENMarkdown == null) : this.ChangelogENMarkdown.equals(that.ChangelogENMarkdown)) && (this.Date.equals(that.Date)) && (this.Version.equals(that.Version)) && (this.Group == that.Group) && (this.MinAndroidVersion == that.MinAndroidVersion));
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
        h ^= AppPath.hashCode();
        h *= 1000003;
        h ^= (ChangelogDE == null) ? 0 : ChangelogDE.hashCode();
        h *= 1000003;
        h ^= (ChangelogDEMarkdown == null) ? 0 : ChangelogDEMarkdown.hashCode();
        h *= 1000003;
        h ^= (ChangelogEN == null) ? 0 : ChangelogEN.hashCode();
        h *= 1000003;
        h ^= (ChangelogENMarkdown == null) ? 0 : ChangelogENMarkdown.hashCode();
        h *= 1000003;
        h ^= Date.hashCode();
        h *= 1000003;
        h ^= Version.hashCode();
        h *= 1000003;
        // A primitive boolean has no hashCode() method, so it is boxed first; Boolean.hashCode()
        // gives 1231 for true and 1237 for false.
        h ^= Boolean.valueOf(Group).hashCode();
        h *= 1000003;
        // The int is xored in unchanged; a MinAndroidVersion of 21, binary 10101, flips bits 0, 2
        // and 4 of the running hash.
        h ^= MinAndroidVersion;
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Release> {
      @Override
      public Release map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String AppPath = reader.readString($responseFields[1]);
        final String ChangelogDE = reader.readString($responseFields[2]);
        final String ChangelogDEMarkdown = reader.readString($responseFields[3]);
        final String ChangelogEN = reader.readString($responseFields[4]);
        final String ChangelogENMarkdown = reader.readString($responseFields[5]);
        final String Date = reader.readString($responseFields[6]);
        final String Version = reader.readString($responseFields[7]);
        // readBoolean returns a Boolean that is unboxed into the primitive here. If the reader
        // yields null, the unboxing throws a NullPointerException before the constructor runs;
        // readInt on the next line behaves the same way for MinAndroidVersion.
        final boolean Group = reader.readBoolean($responseFields[8]);
        final int MinAndroidVersion = reader.readInt($responseFields[9]);
        return new Release(__typename, AppPath, ChangelogDE, ChangelogDEMarkdown, ChangelogEN, ChangelogENMarkdown, Date, Version, Group, MinAndroidVersion);
      }
    }
  }

  /**
   * Value object for the TrafficRequestApi selection: a required ApiId, optional endpoints and
   * stage, two optional integer limits, an optional Authorization string and an optional Compress
   * flag.
   */
  public static class TrafficRequestApi {
    /**
     * Nine entries; only __typename and ApiId are marked as required. The two integer entries map
     * to Integer fields, so a null in the reply survives as null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ApiId", "ApiId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("EndPoint", "EndPoint", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("EndPointV2", "EndPointV2", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Stage", "Stage", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("TrafficJamMinimalLength", "TrafficJamMinimalLength", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("MaximumArea", "MaximumArea", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Authorization", "Authorization", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("Compress", "Compress", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nonnull
    final String ApiId;

    @Nullable
    final String EndPoint;

    @Nullable
    final String EndPointV2;

    @Nullable
    final String Stage;

    /**
     * Boxed Integer so that an absent value stays null instead of being turned into 0; MaximumArea
     * is handled the same way.
     */
    @Nullable
    final Integer TrafficJamMinimalLength;

    @Nullable
    final Integer MaximumArea;

    @Nullable
    final String Authorization;

    @Nullable
    final Boolean Compress;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Checks only __typename and ApiId; the other seven values, including both endpoints, may be
     * null.
     */
    public TrafficRequestApi(@Nonnull String __typename, @Nonnull String ApiId,
        @Nullable String EndPoint, @Nullable String EndPointV2, @Nullable String Stage,
        @Nullable Integer TrafficJamMinimalLength, @Nullable Integer MaximumArea,
        @Nullable String Authorization, @Nullable Boolean Compress) {
      this.__typename = checkNotNull(__typename, "__typename == null");
      this.ApiId = checkNotNull(ApiId, "ApiId == null");
      this.EndPoint = EndPoint;
      this.EndPointV2 = EndPointV2;
      this.Stage = Stage;
      this.TrafficJamMinimalLength = TrafficJamMinimalLength;
      this.MaximumArea = MaximumArea;
      this.Authorization = Authorization;
      this.Compress = Compress;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nonnull
    public String ApiId() {
      return this.ApiId;
    }

    @Nullable
    public String EndPoint() {
      return this.EndPoint;
    }

    @Nullable
    public String EndPointV2() {
      return this.EndPointV2;
    }

    @Nullable
    public String Stage() {
      return this.Stage;
    }

    @Nullable
    public Integer TrafficJamMinimalLength() {
      return this.TrafficJamMinimalLength;
    }

    @Nullable
    public Integer MaximumArea() {
      return this.MaximumArea;
    }

    @Nullable
    public String Authorization() {
      return this.Authorization;
    }

    @Nullable
    public Boolean Compress() {
      return this.Compress;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], ApiId);
          writer.writeString($responseFields[2], EndPoint);
          writer.writeString($responseFields[3], EndPointV2);
          writer.writeString($responseFields[4], Stage);
          // writeInt takes an Integer, so these nullable fields are passed as they are and a null
          // is written as null.
          writer.writeInt($responseFields[5], TrafficJamMinimalLength);
          writer.writeInt($responseFields[6], MaximumArea);
          writer.writeString($responseFields[7], Authorization);
          writer.writeBoolean($responseFields[8], Compress);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "TrafficRequestApi{"
          + "__typename=" + __typename + ", "
          + "ApiId=" + ApiId + ", "
          + "EndPoint=" + EndPoint + ", "
          + "EndPointV2=" + EndPointV2 + ", "
          + "Stage=" + Stage + ", "
          + "TrafficJamMinimalLength=" + TrafficJamMinimalLength + ", "
          + "MaximumArea=" + MaximumArea + ", "
          + "Authorization=" + Authorization + ", "
          + "Compress=" + Compress
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof TrafficRequestApi) {
        TrafficRequestApi that = (TrafficRequestApi) o;
        // Both required strings are compared directly, and the seven nullable fields use the
        // null-safe form.
        return ((this.__typename.equals(that.__typename)) && (this.ApiId.equals(that.ApiId)) && ((this.EndPoint == null) ? (that.EndPoint == null) : this.EndPoint.equals(that.EndPoint)) && ((this.EndPointV2 == null) ? (that.EndPointV2 == null) : this.EndPointV2.equals(that.EndPointV2)) && ((this.Stage == null) ? (that.Stage == null) : this.Stage.equals(that.Stage)) && ((this.TrafficJamMinimalLength == null) ? (that.TrafficJamMinimalLength == null) : this.TrafficJamMinimalLength.equals(that.TrafficJamMinimalLength)) && ((this.MaximumArea == null) ? (that.MaximumArea == null) : this.MaximumArea.equals(that.MaximumArea)) && ((this.Authorization == null) ? (that.Authorization == null) : this.Authorization.equals(that.Authorization)) && ((this.Compress == null) ? (that.Compress == null) : this.Compress.equals(that.Compress)));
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
        h ^= ApiId.hashCode();
        h *= 1000003;
        h ^= (EndPoint == null) ? 0 : EndPoint.hashCode();
        h *= 1000003;
        h ^= (EndPointV2 == null) ? 0 : EndPointV2.hashCode();
        h *= 1000003;
        h ^= (Stage == null) ? 0 : Stage.hashCode();
        h *= 1000003;
        // Integer.hashCode() is the value itself, so a TrafficJamMinimalLength of 500 contributes
        // exactly 500 to the xor; null contributes 0.
        h ^= (TrafficJamMinimalLength == null) ? 0 : TrafficJamMinimalLength.hashCode();
        h *= 1000003;
        h ^= (MaximumArea == null) ? 0 : MaximumArea.hashCode();
        h *= 1000003;
        h ^= (Authorization == null) ? 0 : Authorization.hashCode();
        h *= 1000003;
        h ^= (Compress == null) ? 0 : Compress.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<TrafficRequestApi> {
      @Override
      public TrafficRequestApi map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String ApiId = reader.readString($responseFields[1]);
        final String EndPoint = reader.readString($responseFields[2]);
        final String EndPointV2 = reader.readString($responseFields[3]);
        final String Stage = reader.readString($responseFields[4]);
        // readInt returns an Integer that is kept boxed, so a null in the reply becomes a null
        // field rather than an unboxing failure, unlike the primitive int reads in Release,
        // TourOptApi and UserGroup.
        final Integer TrafficJamMinimalLength = reader.readInt($responseFields[5]);
        final Integer MaximumArea = reader.readInt($responseFields[6]);
        final String Authorization = reader.readString($responseFields[7]);
        final Boolean Compress = reader.readBoolean($responseFields[8]);
        return new TrafficRequestApi(__typename, ApiId, EndPoint, EndPointV2, Stage, TrafficJamMinimalLength, MaximumArea, Authorization, Compress);
      }
    }
  }

  /**
   * Value object for the TourOptApi selection in which all ten fields are required: six strings,
   * three lists and an int Timeout. StageMaxCount, StageMaxSize and StageNames are separate lists;
   * nothing here checks that they have the same length or relates their positions.
   */
  public static class TourOptApi {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ApiId", "ApiId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ApiKey", "ApiKey", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("EndPoint", "EndPoint", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("MethodName", "MethodName", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Region", "Region", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("StageMaxCount", "StageMaxCount", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("StageMaxSize", "StageMaxSize", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("StageNames", "StageNames", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("Timeout", "Timeout", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nonnull
    final String ApiId;

    @Nonnull
    final String ApiKey;

    @Nonnull
    final String EndPoint;

    @Nonnull
    final String MethodName;

    @Nonnull
    final String Region;

    @Nonnull
    final List<Integer> StageMaxCount;

    @Nonnull
    final List<Integer> StageMaxSize;

    @Nonnull
    final List<String> StageNames;

    final int Timeout;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Checks every reference argument, including all three lists. An empty list passes the check;
     * only null is rejected.
     */
    public TourOptApi(@Nonnull String __typename, @Nonnull String ApiId, @Nonnull String ApiKey,
        @Nonnull String EndPoint, @Nonnull String MethodName, @Nonnull String Region,
        @Nonnull List<Integer> StageMaxCount, @Nonnull List<Integer> StageMaxSize,
        @Nonnull List<String> StageNames, int Timeout) {
      this.__typename = checkNotNull(__typename, "__typename == null");
      this.ApiId = checkNotNull(ApiId, "ApiId == null");
      this.ApiKey = checkNotNull(ApiKey, "ApiKey == null");
      this.EndPoint = checkNotNull(EndPoint, "EndPoint == null");
      this.MethodName = checkNotNull(MethodName, "MethodName == null");
      this.Region = checkNotNull(Region, "Region == null");
      this.StageMaxCount = checkNotNull(StageMaxCount, "StageMaxCount == null");
      this.StageMaxSize = checkNotNull(StageMaxSize, "StageMaxSize == null");
      this.StageNames = checkNotNull(StageNames, "StageNames == null");
      this.Timeout = Timeout;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nonnull
    public String ApiId() {
      return this.ApiId;
    }

    @Nonnull
    public String ApiKey() {
      return this.ApiKey;
    }

    @Nonnull
    public String EndPoint() {
      return this.EndPoint;
    }

    @Nonnull
    public String MethodName() {
      return this.MethodName;
    }

    @Nonnull
    public String Region() {
      return this.Region;
    }

    @Nonnull
    public List<Integer> StageMaxCount() {
      return this.StageMaxCount;
    }

    @Nonnull
    public List<Integer> StageMaxSize() {
      return this.StageMaxSize;
    }

    @Nonnull
    public List<String> StageNames() {
      return this.StageNames;
    }

    public int Timeout() {
      return this.Timeout;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], ApiId);
          writer.writeString($responseFields[2], ApiKey);
          writer.writeString($responseFields[3], EndPoint);
          writer.writeString($responseFields[4], MethodName);
          writer.writeString($responseFields[5], Region);
          // Each element arrives as Object and is cast back to its declared type before writing:
          // Integer for the two size lists and String for StageNames. A list holding another type
          // would throw a ClassCastException here.
          writer.writeList($responseFields[6], StageMaxCount, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeInt((Integer) value);
            }
          });
          writer.writeList($responseFields[7], StageMaxSize, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeInt((Integer) value);
            }
          });
          writer.writeList($responseFields[8], StageNames, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeString((String) value);
            }
          });
          writer.writeInt($responseFields[9], Timeout);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "TourOptApi{"
          + "__typename=" + __typename + ", "
          + "ApiId=" + ApiId + ", "
          + "ApiKey=" + ApiKey + ", "
          + "EndPoint=" + EndPoint + ", "
          + "MethodName=" + MethodName + ", "
          + "Region=" + Region + ", "
          + "StageMaxCount=" + StageMaxCount + ", "
          + "StageMaxSize=" + StageMaxSize + ", "
          + "StageNames=" + StageNames + ", "
          + "Timeout=" + Timeout
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof TourOptApi) {
        TourOptApi that = (TourOptApi) o;
        // No null guards are needed, since every field is required. Lists compare element by
        // element in order, so [1, 2] and [2, 1] are unequal.
        return ((this.__typename.equals(that.__typename)) && (this.ApiId.equals(that.ApiId)) && (this.ApiKey.equals(that.ApiKey)) && (this.EndPoint.equals(that.EndPoint)) && (this.MethodName.equals(that.MethodName)) && (this.Region.equals(that.Region)) && (this.StageMaxCount.equals(that.StageMaxCount)) && (this.StageMaxSize.equals(that.StageMaxSize)) && (this.StageNames.equals(that.StageNames)) && (this.Timeout == that.Timeout));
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
        h ^= ApiId.hashCode();
        h *= 1000003;
        h ^= ApiKey.hashCode();
        h *= 1000003;
        h ^= EndPoint.hashCode();
        h *= 1000003;
        h ^= MethodName.hashCode();
        h *= 1000003;
        h ^= Region.hashCode();
        h *= 1000003;
        h ^= StageMaxCount.hashCode();
        h *= 1000003;
        h ^= StageMaxSize.hashCode();
        h *= 1000003;
        h ^= StageNames.hashCode();
        h *= 1000003;
        // Timeout is an int and is xored in unchanged, as MinAndroidVersion is in Release.
        h ^= Timeout;
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<TourOptApi> {
      @Override
      public TourOptApi map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String ApiId = reader.readString($responseFields[1]);
        final String ApiKey = reader.readString($responseFields[2]);
        final String EndPoint = reader.readString($responseFields[3]);
        final String MethodName = reader.readString($responseFields[4]);
        final String Region = reader.readString($responseFields[5]);
        // Each list element is read with readInt and kept as an Integer. Both integer lists and
        // StageNames are read in list order, so positions in the reply are kept.
        final List<Integer> StageMaxCount = reader.readList($responseFields[6], new ResponseReader.ListReader<Integer>() {
          @Override
          public Integer read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readInt();
          }
        });
        final List<Integer> StageMaxSize = reader.readList($responseFields[7], new ResponseReader.ListReader<Integer>() {
          @Override
          public Integer read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readInt();
          }
        });
        final List<String> StageNames = reader.readList($responseFields[8], new ResponseReader.ListReader<String>() {
          @Override
          public String read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readString();
          }
        });
        // Timeout is unboxed from the Integer that readInt returns; a null from the reader would
        // throw a NullPointerException here.
        final int Timeout = reader.readInt($responseFields[9]);
        return new TourOptApi(__typename, ApiId, ApiKey, EndPoint, MethodName, Region, StageMaxCount, StageMaxSize, StageNames, Timeout);
      }
    }
  }

  /**
   * Value object for the MapBundleObj selection: a required bundle name and version, an optional
   * list of map names and an optional list of Map objects. Nothing ties IncludedMaps to the Name
   * values in Maps; the two lists are read independently.
   */
  public static class MapBundleObj {
    /**
     * Five entries; the two lists are optional and the three strings are required.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("BundleName", "BundleName", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("BundleVersion", "BundleVersion", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("IncludedMaps", "IncludedMaps", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("Maps", "Maps", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nonnull
    final String BundleName;

    @Nonnull
    final String BundleVersion;

    @Nullable
    final List<String> IncludedMaps;

    /**
     * The element type Map is the nested class below, not java.util.Map; within this file the
     * simple name Map refers to that class, which is why Variables spells out java.util.Map for
     * the interface.
     */
    @Nullable
    final List<Map> Maps;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public MapBundleObj(@Nonnull String __typename, @Nonnull String BundleName,
        @Nonnull String BundleVersion, @Nullable List<String> IncludedMaps,
        @Nullable List<Map> Maps) {
      this.__typename = checkNotNull(__typename, "__typename == null");
      this.BundleName = checkNotNull(BundleName, "BundleName == null");
      this.BundleVersion = checkNotNull(BundleVersion, "BundleVersion == null");
      this.IncludedMaps = IncludedMaps;
      this.Maps = Maps;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nonnull
    public String BundleName() {
      return this.BundleName;
    }

    @Nonnull
    public String BundleVersion() {
      return this.BundleVersion;
    }

    @Nullable
    public List<String> IncludedMaps() {
      return this.IncludedMaps;
    }

    @Nullable
    public List<Map> Maps() {
      return this.Maps;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], BundleName);
          writer.writeString($responseFields[2], BundleVersion);
          // Both lists go through writeList. IncludedMaps elements are cast to String, and Maps
          // elements to the nested Map class, whose own marshaller writes each entry.
          writer.writeList($responseFields[3], IncludedMaps, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeString((String) value);
            }
          });
          writer.writeList($responseFields[4], Maps, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((Map) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "MapBundleObj{"
          + "__typename=" + __typename + ", "
          + "BundleName=" + BundleName + ", "
          + "BundleVersion=" + BundleVersion + ", "
          + "IncludedMaps=" + IncludedMaps + ", "
          + "Maps=" + Maps
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof MapBundleObj) {
        MapBundleObj that = (MapBundleObj) o;
        // The three required strings are compared directly and the two optional lists null-safely;
        // list equality depends on both contents and order.
        return ((this.__typename.equals(that.__typename)) && (this.BundleName.equals(that.BundleName)) && (this.BundleVersion.equals(that.BundleVersion)) && ((this.IncludedMaps == null) ? (that.IncludedMaps == null) : this.IncludedMaps.equals(that.IncludedMaps)) && ((this.Maps == null) ? (that.Maps == null) : this.Maps.equals(that.Maps)));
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
        h ^= BundleName.hashCode();
        h *= 1000003;
        h ^= BundleVersion.hashCode();
        h *= 1000003;
        h ^= (IncludedMaps == null) ? 0 : IncludedMaps.hashCode();
        h *= 1000003;
        h ^= (Maps == null) ? 0 : Maps.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<MapBundleObj> {
      /**
       * One Map.Mapper reused for every element of the Maps list.
       */
      final Map.Mapper mapFieldMapper = new Map.Mapper();

      @Override
      public MapBundleObj map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String BundleName = reader.readString($responseFields[1]);
        final String BundleVersion = reader.readString($responseFields[2]);
        final List<String> IncludedMaps = reader.readList($responseFields[3], new ResponseReader.ListReader<String>() {
          @Override
          public String read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readString();
          }
        });
        // Each list element is read as a nested object through mapFieldMapper, so one reply can
        // produce any number of Map objects, each checked by the Map constructor.
        final List<Map> Maps = reader.readList($responseFields[4], new ResponseReader.ListReader<Map>() {
          @Override
          public Map read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Map>() {
              @Override
              public Map read(ResponseReader reader) {
                return mapFieldMapper.map(reader);
              }
            });
          }
        });
        return new MapBundleObj(__typename, BundleName, BundleVersion, IncludedMaps, Maps);
      }
    }
  }

  /**
   * Value object for one entry of the Maps list: a name, a folder, an optional DownloadSize held
   * as a Double, an ExactVersion string and a required list of file names. The class name hides
   * java.util.Map wherever it is in scope in this file.
   */
  public static class Map {
    /**
     * Six entries; only DownloadSize is optional.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Name", "Name", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Folder", "Folder", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("DownloadSize", "DownloadSize", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ExactVersion", "ExactVersion", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("Files", "Files", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nonnull
    final String Name;

    @Nonnull
    final String Folder;

    /**
     * A boxed Double, so an absent size stays null instead of becoming 0.0.
     */
    @Nullable
    final Double DownloadSize;

    @Nonnull
    final String ExactVersion;

    @Nonnull
    final List<String> Files;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * The four required strings and the Files list are null-checked; DownloadSize may be null.
     */
    public Map(@Nonnull String __typename, @Nonnull String Name, @Nonnull String Folder,
        @Nullable Double DownloadSize, @Nonnull String ExactVersion,
        @Nonnull List<String> Files) {
      this.__typename = checkNotNull(__typename, "__typename == null");
      this.Name = checkNotNull(Name, "Name == null");
      this.Folder = checkNotNull(Folder, "Folder == null");
      this.DownloadSize = DownloadSize;
      this.ExactVersion = checkNotNull(ExactVersion, "ExactVersion == null");
      this.Files = checkNotNull(Files, "Files == null");
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nonnull
    public String Name() {
      return this.Name;
    }

    @Nonnull
    public String Folder() {
      return this.Folder;
    }

    @Nullable
    public Double DownloadSize() {
      return this.DownloadSize;
    }

    @Nonnull
    public String ExactVersion() {
      return this.ExactVersion;
    }

    @Nonnull
    public List<String> Files() {
      return this.Files;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], Name);
          writer.writeString($responseFields[2], Folder);
          // writeDouble takes the nullable Double as it is.
          writer.writeDouble($responseFields[3], DownloadSize);
          writer.writeString($responseFields[4], ExactVersion);
          writer.writeList($responseFields[5], Files, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeString((String) value);
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Map{"
          + "__typename=" + __typename + ", "
          + "Name=" + Name + ", "
          + "Folder=" + Folder + ", "
          + "DownloadSize=" + DownloadSize + ", "
          + "ExactVersion=" + ExactVersion + ", "
          + "Files=" + Files
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Map) {
        Map that = (Map) o;
        // Double.equals() compares bit patterns, so 0.0 and -0.0 count as unequal while NaN equals
        // NaN, unlike == on doubles. Files is compared with List.equals(), element by element in
        // order.
        return ((this.__typename.equals(that.__typename)) && (this.Name.equals(that.Name)) && (this.Folder.equals(that.Folder)) && ((this.DownloadSize == null) ? (that.DownloadSize == null) : this.DownloadSize.equals(that.DownloadSize)) && (this.ExactVersion.equals(that.ExactVersion)) && (this.Files.equals(that.Files)));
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
        h ^= Name.hashCode();
        h *= 1000003;
        h ^= Folder.hashCode();
        h *= 1000003;
        // Double.hashCode() xors the upper and lower 32 bits of the value's bit pattern; for 0.0
        // all bits are zero, so a size of 0.0 contributes 0, the same as null.
        h ^= (DownloadSize == null) ? 0 : DownloadSize.hashCode();
        h *= 1000003;
        h ^= ExactVersion.hashCode();
        h *= 1000003;
        h ^= Files.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Map> {
      @Override
      public Map map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String Name = reader.readString($responseFields[1]);
        final String Folder = reader.readString($responseFields[2]);
        // readDouble returns a Double that is kept boxed, so a null from the reply becomes a null
        // field.
        final Double DownloadSize = reader.readDouble($responseFields[3]);
        final String ExactVersion = reader.readString($responseFields[4]);
        final List<String> Files = reader.readList($responseFields[5], new ResponseReader.ListReader<String>() {
          @Override
          public String read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readString();
          }
        });
        return new Map(__typename, Name, Folder, DownloadSize, ExactVersion, Files);
      }
    }
  }

  /**
   * Value object for the UserGroup selection: names and title, a resource bundle name, an optional
   * nested Bundle, optional lists of company media and design-name mappings, a required flag and
   * an int AutoUpdateSize. The two lists and the Bundle are read by separate child mappers kept in
   * this class's Mapper.
   */
  public static class UserGroup {
    /**
     * Nine entries; Bundle and the two lists are optional, and everything else is required.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("GroupName", "GroupName", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("GroupTitle", "GroupTitle", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ResourceBundle", "ResourceBundle", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("Bundle", "Bundle", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("CompanyMedia", "CompanyMedia", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("FullyManagedCustomerData", "FullyManagedCustomerData", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("MapDesignNameMappings", "MapDesignNameMappings", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("AutoUpdateSize", "AutoUpdateSize", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nonnull
    final String GroupName;

    @Nonnull
    final String GroupTitle;

    @Nonnull
    final String ResourceBundle;

    @Nullable
    final Bundle Bundle;

    @Nullable
    final List<CompanyMedium> CompanyMedia;

    /**
     * A primitive boolean, so a built UserGroup always has a definite true or false here.
     */
    final boolean FullyManagedCustomerData;

    @Nullable
    final List<MapDesignNameMapping> MapDesignNameMappings;

    final int AutoUpdateSize;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Checks the four required strings. FullyManagedCustomerData and AutoUpdateSize are
     * primitives, and the Bundle and both lists may be null.
     */
    public UserGroup(@Nonnull String __typename, @Nonnull String GroupName,
        @Nonnull String GroupTitle, @Nonnull String ResourceBundle, @Nullable Bundle Bundle,
        @Nullable List<CompanyMedium> CompanyMedia, boolean FullyManagedCustomerData,
        @Nullable List<MapDesignNameMapping> MapDesignNameMappings, int AutoUpdateSize) {
      this.__typename = checkNotNull(__typename, "__typename == null");
      this.GroupName = checkNotNull(GroupName, "GroupName == null");
      this.GroupTitle = checkNotNull(GroupTitle, "GroupTitle == null");
      this.ResourceBundle = checkNotNull(ResourceBundle, "ResourceBundle == null");
      this.Bundle = Bundle;
      this.CompanyMedia = CompanyMedia;
      this.FullyManagedCustomerData = FullyManagedCustomerData;
      this.MapDesignNameMappings = MapDesignNameMappings;
      this.AutoUpdateSize = AutoUpdateSize;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nonnull
    public String GroupName() {
      return this.GroupName;
    }

    @Nonnull
    public String GroupTitle() {
      return this.GroupTitle;
    }

    @Nonnull
    public String ResourceBundle() {
      return this.ResourceBundle;
    }

    @Nullable
    public Bundle Bundle() {
      return this.Bundle;
    }

    @Nullable
    public List<CompanyMedium> CompanyMedia() {
      return this.CompanyMedia;
    }

    public boolean FullyManagedCustomerData() {
      return this.FullyManagedCustomerData;
    }

    @Nullable
    public List<MapDesignNameMapping> MapDesignNameMappings() {
      return this.MapDesignNameMappings;
    }

    public int AutoUpdateSize() {
      return this.AutoUpdateSize;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], GroupName);
          writer.writeString($responseFields[2], GroupTitle);
          writer.writeString($responseFields[3], ResourceBundle);
          // The optional Bundle is written through its own marshaller, or as null when absent, for
          // the same reason as the nested objects of the parent.
          writer.writeObject($responseFields[4], Bundle != null ? Bundle.marshaller() : null);
          // Company media and design mappings are lists of objects, so each element is cast back
          // to its class and written through its own marshaller.
          writer.writeList($responseFields[5], CompanyMedia, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((CompanyMedium) value).marshaller());
            }
          });
          writer.writeBoolean($responseFields[6], FullyManagedCustomerData);
          writer.writeList($responseFields[7], MapDesignNameMappings, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((MapDesignNameMapping) value).marshaller());
            }
          });
          writer.writeInt($responseFields[8], AutoUpdateSize);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "UserGroup{"
          + "__typename=" + __typename + ", "
          + "GroupName=" + GroupName + ", "
          + "GroupTitle=" + GroupTitle + ", "
          + "ResourceBundle=" + ResourceBundle + ", "
          + "Bundle=" + Bundle + ", "
          + "CompanyMedia=" + CompanyMedia + ", "
          + "FullyManagedCustomerData=" + FullyManagedCustomerData + ", "
          + "MapDesignNameMappings=" + MapDesignNameMappings + ", "
          + "AutoUpdateSize=" + AutoUpdateSize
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
        // Primitives are compared with ==, the required strings with equals(), and Bundle and the
        // two lists null-safely.
        return ((this.__typename.equals(that.__typename)) && (this.GroupName.equals(that.GroupName)) && (this.GroupTitle.equals(that.GroupTitle)) && (this.ResourceBundle.equals(that.ResourceBundle)) && ((this.Bundle == null) ? (that.Bundle == null) : this.Bundle.equals(that.Bundle)) && ((this.CompanyMedia == null) ? (that.CompanyMedia == null) : this.CompanyMedia.equals(that.CompanyMedia)) && (this.FullyManagedCustomerData == that.FullyManagedCustomerData) && ((this.MapDesignNameMappings == null) ? (that.MapDesignNameMappings == null) : this.MapDesignNameMappings.equals(that.MapDesignNameMappings)) && (this.AutoUpdateSize == that.AutoUpdateSize));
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
        h ^= GroupName.hashCode();
        h *= 1000003;
        h ^= GroupTitle.hashCode();
        h *= 1000003;
        h ^= ResourceBundle.hashCode();
        h *= 1000003;
        h ^= (Bundle == null) ? 0 : Bundle.hashCode();
        h *= 1000003;
        h ^= (CompanyMedia == null) ? 0 : CompanyMedia.hashCode();
        h *= 1000003;
        // Boxes the flag for hashing, giving 1231 for true and 1237 for false; AutoUpdateSize
        // below is xored in as a plain int.
        h ^= Boolean.valueOf(FullyManagedCustomerData).hashCode();
        h *= 1000003;
        h ^= (MapDesignNameMappings == null) ? 0 : MapDesignNameMappings.hashCode();
        h *= 1000003;
        h ^= AutoUpdateSize;
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<UserGroup> {
      /**
       * Three child mappers, one per nested type, each reused for every nested object or list
       * element of that type.
       */
      final Bundle.Mapper bundleFieldMapper = new Bundle.Mapper();

      final CompanyMedium.Mapper companyMediumFieldMapper = new CompanyMedium.Mapper();

      final MapDesignNameMapping.Mapper mapDesignNameMappingFieldMapper = new MapDesignNameMapping.Mapper();

      @Override
      public UserGroup map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String GroupName = reader.readString($responseFields[1]);
        final String GroupTitle = reader.readString($responseFields[2]);
        final String ResourceBundle = reader.readString($responseFields[3]);
        // Reads the optional Bundle through bundleFieldMapper; the result is null when the reply
        // holds null for it.
        final Bundle Bundle = reader.readObject($responseFields[4], new ResponseReader.ObjectReader<Bundle>() {
          @Override
          public Bundle read(ResponseReader reader) {
            return bundleFieldMapper.map(reader);
          }
        });
        // Reads each company media element as an object through companyMediumFieldMapper, keeping
        // the order of the reply.
        final List<CompanyMedium> CompanyMedia = reader.readList($responseFields[5], new ResponseReader.ListReader<CompanyMedium>() {
          @Override
          public CompanyMedium read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<CompanyMedium>() {
              @Override
              public CompanyMedium read(ResponseReader reader) {
                return companyMediumFieldMapper.map(reader);
              }
            });
          }
        });
        // The Boolean from readBoolean is unboxed into the primitive here; a null from the reader
        // would throw a NullPointerException.
        final boolean FullyManagedCustomerData = reader.readBoolean($responseFields[6]);
        // Reads each design mapping element as an object through mapDesignNameMappingFieldMapper,
        // in reply order.
        final List<MapDesignNameMapping> MapDesignNameMappings = reader.readList($responseFields[7], new ResponseReader.ListReader<MapDesignNameMapping>() {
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
        // Unboxed into a primitive int; a null from readInt would throw a NullPointerException
        // before the constructor runs.
        final int AutoUpdateSize = reader.readInt($responseFields[8]);
        return new UserGroup(__typename, GroupName, GroupTitle, ResourceBundle, Bundle, CompanyMedia, FullyManagedCustomerData, MapDesignNameMappings, AutoUpdateSize);
      }
    }
  }

  /**
   * Pairs a DesignIdentifier with a DesignName; all three fields are required. UserGroup holds a
   * list of these, and nothing in either class keeps identifiers unique, so duplicates are kept as
   * sent.
   */
  public static class MapDesignNameMapping {
    /**
     * Three entries, all required.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("DesignIdentifier", "DesignIdentifier", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("DesignName", "DesignName", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nonnull
    final String DesignIdentifier;

    @Nonnull
    final String DesignName;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public MapDesignNameMapping(@Nonnull String __typename, @Nonnull String DesignIdentifier,
        @Nonnull String DesignName) {
      // Every argument is required, so all three are null-checked.
      this.__typename = checkNotNull(__typename, "__typename == null");
      this.DesignIdentifier = checkNotNull(DesignIdentifier, "DesignIdentifier == null");
      this.DesignName = checkNotNull(DesignName, "DesignName == null");
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nonnull
    public String DesignIdentifier() {
      return this.DesignIdentifier;
    }

    @Nonnull
    public String DesignName() {
      return this.DesignName;
    }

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
        // All fields are required, so equality is three plain String comparisons.
        return ((this.__typename.equals(that.__typename)) && (this.DesignIdentifier.equals(that.DesignIdentifier)) && (this.DesignName.equals(that.DesignName)));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Three string hashes folded in with the usual multiply-then-xor steps; swapping
        // DesignIdentifier and DesignName values between two objects gives different hashes.
        int h = 1;
        h *= 1000003;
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

    public static final class Mapper implements ResponseFieldMapper<MapDesignNameMapping> {
      @Override
      public MapDesignNameMapping map(ResponseReader reader) {
        // The three strings are read by index and passed to the constructor, which rejects a null
        // in any of them.
        final String __typename = reader.readString($responseFields[0]);
        final String DesignIdentifier = reader.readString($responseFields[1]);
        final String DesignName = reader.readString($responseFields[2]);
        return new MapDesignNameMapping(__typename, DesignIdentifier, DesignName);
      }
    }
  }

  /**
   * Value object for one company media resource: a required ResourceName and ResourceId, and an
   * optional integer ExactVersion, DownloadSize, file list and folder. ExactVersion is an Integer
   * here, while Map and PrivateExtraFile hold it as a String; each class follows its own table
   * entry.
   */
  public static class CompanyMedium {
    /**
     * Seven entries; only __typename, ResourceName and ResourceId are required.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ResourceName", "ResourceName", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("ExactVersion", "ExactVersion", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ResourceId", "ResourceId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("DownloadSize", "DownloadSize", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("Files", "Files", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Folder", "Folder", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nonnull
    final String ResourceName;

    @Nullable
    final Integer ExactVersion;

    @Nonnull
    final String ResourceId;

    @Nullable
    final Double DownloadSize;

    @Nullable
    final List<String> Files;

    @Nullable
    final String Folder;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Checks the three required strings; the other four values may be null.
     */
    public CompanyMedium(@Nonnull String __typename, @Nonnull String ResourceName,
        @Nullable Integer ExactVersion, @Nonnull String ResourceId, @Nullable Double DownloadSize,
        @Nullable List<String> Files, @Nullable String Folder) {
      this.__typename = checkNotNull(__typename, "__typename == null");
      this.ResourceName = checkNotNull(ResourceName, "ResourceName == null");
      this.ExactVersion = ExactVersion;
      this.ResourceId = checkNotNull(ResourceId, "ResourceId == null");
      this.DownloadSize = DownloadSize;
      this.Files = Files;
      this.Folder = Folder;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nonnull
    public String ResourceName() {
      return this.ResourceName;
    }

    @Nullable
    public Integer ExactVersion() {
      return this.ExactVersion;
    }

    @Nonnull
    public String ResourceId() {
      return this.ResourceId;
    }

    @Nullable
    public Double DownloadSize() {
      return this.DownloadSize;
    }

    @Nullable
    public List<String> Files() {
      return this.Files;
    }

    @Nullable
    public String Folder() {
      return this.Folder;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], ResourceName);
          // ExactVersion is written with writeInt because its table entry is an int field; the
          // Integer may be null.
          writer.writeInt($responseFields[2], ExactVersion);
          writer.writeString($responseFields[3], ResourceId);
          writer.writeDouble($responseFields[4], DownloadSize);
          // The optional Files list is written element by element, each element cast to String.
          writer.writeList($responseFields[5], Files, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeString((String) value);
            }
          });
          writer.writeString($responseFields[6], Folder);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "CompanyMedium{"
          + "__typename=" + __typename + ", "
          + "ResourceName=" + ResourceName + ", "
          + "ExactVersion=" + ExactVersion + ", "
          + "ResourceId=" + ResourceId + ", "
          + "DownloadSize=" + DownloadSize + ", "
          + "Files=" + Files + ", "
          + "Folder=" + Folder
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof CompanyMedium) {
        CompanyMedium that = (CompanyMedium) o;
        // ResourceName and ResourceId are compared directly; the five nullable values use the
        // null-safe form.
        return ((this.__typename.equals(that.__typename)) && (this.ResourceName.equals(that.ResourceName)) && ((this.ExactVersion == null) ? (that.ExactVersion == null) : this.ExactVersion.equals(that.ExactVersion)) && (this.ResourceId.equals(that.ResourceId)) && ((this.DownloadSize == null) ? (that.DownloadSize == null) : this.DownloadSize.equals(that.DownloadSize)) && ((this.Files == null) ? (that.Files == null) : this.Files.equals(that.Files)) && ((this.Folder == null) ? (that.Folder == null) : this.Folder.equals(that.Folder)));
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
        h ^= ResourceName.hashCode();
        h *= 1000003;
        // The Integer contributes its own value to the xor, or 0 when null.
        h ^= (ExactVersion == null) ? 0 : ExactVersion.hashCode();
        h *= 1000003;
        h ^= ResourceId.hashCode();
        h *= 1000003;
        h ^= (DownloadSize == null) ? 0 : DownloadSize.hashCode();
        h *= 1000003;
        h ^= (Files == null) ? 0 : Files.hashCode();
        h *= 1000003;
        h ^= (Folder == null) ? 0 : Folder.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<CompanyMedium> {
      @Override
      public CompanyMedium map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String ResourceName = reader.readString($responseFields[1]);
        // readInt keeps ExactVersion boxed, so null is preserved rather than unboxed.
        final Integer ExactVersion = reader.readInt($responseFields[2]);
        final String ResourceId = reader.readString($responseFields[3]);
        final Double DownloadSize = reader.readDouble($responseFields[4]);
        // Reads the optional file list element by element as strings, keeping reply order; the
        // list is null when the reply holds null.
        final List<String> Files = reader.readList($responseFields[5], new ResponseReader.ListReader<String>() {
          @Override
          public String read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readString();
          }
        });
        final String Folder = reader.readString($responseFields[6]);
        return new CompanyMedium(__typename, ResourceName, ExactVersion, ResourceId, DownloadSize, Files, Folder);
      }
    }
  }

  /**
   * Value object for the Bundle selection: a required name, version, title and description, four
   * optional lists of names and an optional list of Resource objects. The name lists and Resources
   * are read independently; no check relates entries across them.
   */
  public static class Bundle {
    /**
     * Ten entries; the five strings are required and the five lists optional.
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

    @Nonnull
    final String __typename;

    @Nonnull
    final String BundleName;

    @Nonnull
    final String BundleVersion;

    @Nonnull
    final String BundleTitle;

    @Nonnull
    final String BundleDescription;

    @Nullable
    final List<String> IncludedResources;

    @Nullable
    final List<String> IncludedBundles;

    @Nullable
    final List<String> ExcludedResources;

    @Nullable
    final List<String> ToDeleteResources;

    @Nullable
    final List<Resource> Resources;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Checks the five required strings; all five lists may be null and are stored without copying.
     */
    public Bundle(@Nonnull String __typename, @Nonnull String BundleName,
        @Nonnull String BundleVersion, @Nonnull String BundleTitle,
        @Nonnull String BundleDescription, @Nullable List<String> IncludedResources,
        @Nullable List<String> IncludedBundles, @Nullable List<String> ExcludedResources,
        @Nullable List<String> ToDeleteResources, @Nullable List<Resource> Resources) {
      this.__typename = checkNotNull(__typename, "__typename == null");
      this.BundleName = checkNotNull(BundleName, "BundleName == null");
      this.BundleVersion = checkNotNull(BundleVersion, "BundleVersion == null");
      this.BundleTitle = checkNotNull(BundleTitle, "BundleTitle == null");
      this.BundleDescription = checkNotNull(BundleDescription, "BundleDescription == null");
      this.IncludedResources = IncludedResources;
      this.IncludedBundles = IncludedBundles;
      this.ExcludedResources = ExcludedResources;
      this.ToDeleteResources = ToDeleteResources;
      this.Resources = Resources;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nonnull
    public String BundleName() {
      return this.BundleName;
    }

    @Nonnull
    public String BundleVersion() {
      return this.BundleVersion;
    }

    @Nonnull
    public String BundleTitle() {
      return this.BundleTitle;
    }

    @Nonnull
    public String BundleDescription() {
      return this.BundleDescription;
    }

    @Nullable
    public List<String> IncludedResources() {
      return this.IncludedResources;
    }

    @Nullable
    public List<String> IncludedBundles() {
      return this.IncludedBundles;
    }

    @Nullable
    public List<String> ExcludedResources() {
      return this.ExcludedResources;
    }

    @Nullable
    public List<String> ToDeleteResources() {
      return this.ToDeleteResources;
    }

    @Nullable
    public List<Resource> Resources() {
      return this.Resources;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], BundleName);
          writer.writeString($responseFields[2], BundleVersion);
          writer.writeString($responseFields[3], BundleTitle);
          writer.writeString($responseFields[4], BundleDescription);
          // The four string lists share the same writer shape, each element cast to String;
          // Resources, by contrast, writes each element through the Resource marshaller.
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
        // The required strings are compared directly and the five lists null-safely; each list
        // compares by contents in order.
        return ((this.__typename.equals(that.__typename)) && (this.BundleName.equals(that.BundleName)) && (this.BundleVersion.equals(that.BundleVersion)) && (this.BundleTitle.equals(that.BundleTitle)) && (this.BundleDescription.equals(that.BundleDescription)) && ((this.IncludedResources == null) ? (that.IncludedResources == null) : this.IncludedResources.equals(that.IncludedResources)) && ((this.IncludedBundles == null) ? (that.IncludedBundles == null) : this.IncludedBundles.equals(that.IncludedBundles)) && ((this.ExcludedResources == null) ? (that.ExcludedResources == null) : this.ExcludedResources.equals(that.ExcludedResources)) && ((this.ToDeleteResources == null) ? (that.ToDeleteResources == null) : this.ToDeleteResources.equals(that.ToDeleteResources)) && ((this.Resources == null) ? (that.Resources == null) : this.Resources.equals(that.Resources)));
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
        // Resources hashes through List.hashCode(), which combines each Resource's own cached
        // hashCode() in order.
        h ^= (Resources == null) ? 0 : Resources.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Bundle> {
      /**
       * One Resource.Mapper reused for every element of the Resources list.
       */
      final Resource.Mapper resourceFieldMapper = new Resource.Mapper();

      @Override
      public Bundle map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String BundleName = reader.readString($responseFields[1]);
        final String BundleVersion = reader.readString($responseFields[2]);
        final String BundleTitle = reader.readString($responseFields[3]);
        final String BundleDescription = reader.readString($responseFields[4]);
        // Each of the four name lists is read element by element with readString, in reply order,
        // and is null when the reply holds null.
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
        // Each Resources element is read as a nested object through resourceFieldMapper, so every
        // element passes the Resource constructor's checks.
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
        // Ten values passed positionally; five of them are List<String>, so a swap between those
        // lists would compile silently.
        return new Bundle(__typename, BundleName, BundleVersion, BundleTitle, BundleDescription, IncludedResources, IncludedBundles, ExcludedResources, ToDeleteResources, Resources);
      }
    }
  }

  /**
   * Value object for one element of a bundle's Resources list: a required id, name and
   * description, and an optional folder, file list, DownloadSize and integer ExactVersion.
   */
  public static class Resource {
    /**
     * Eight entries; the four strings ResourceId, ResourceName, ResourceDescription and __typename
     * are required.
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

    @Nonnull
    final String __typename;

    @Nonnull
    final String ResourceId;

    @Nonnull
    final String ResourceName;

    @Nonnull
    final String ResourceDescription;

    @Nullable
    final String Folder;

    @Nullable
    final List<String> Files;

    @Nullable
    final Double DownloadSize;

    @Nullable
    final Integer ExactVersion;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Checks the four required strings; the other four values may be null.
     */
    public Resource(@Nonnull String __typename, @Nonnull String ResourceId,
        @Nonnull String ResourceName, @Nonnull String ResourceDescription,
        @Nullable String Folder, @Nullable List<String> Files, @Nullable Double DownloadSize,
        @Nullable Integer ExactVersion) {
      this.__typename = checkNotNull(__typename, "__typename == null");
      this.ResourceId = checkNotNull(ResourceId, "ResourceId == null");
      this.ResourceName = checkNotNull(ResourceName, "ResourceName == null");
      this.ResourceDescription = checkNotNull(ResourceDescription, "ResourceDescription == null");
      this.Folder = Folder;
      this.Files = Files;
      this.DownloadSize = DownloadSize;
      this.ExactVersion = ExactVersion;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nonnull
    public String ResourceId() {
      return this.ResourceId;
    }

    @Nonnull
    public String ResourceName() {
      return this.ResourceName;
    }

    @Nonnull
    public String ResourceDescription() {
      return this.ResourceDescription;
    }

    @Nullable
    public String Folder() {
      return this.Folder;
    }

    @Nullable
    public List<String> Files() {
      return this.Files;
    }

    @Nullable
    public Double DownloadSize() {
      return this.DownloadSize;
    }

    @Nullable
    public Integer ExactVersion() {
      return this.ExactVersion;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], ResourceId);
          writer.writeString($responseFields[2], ResourceName);
          writer.writeString($responseFields[3], ResourceDescription);
          writer.writeString($responseFields[4], Folder);
          // Files is written element by element as strings, then the nullable Double and Integer
          // are written as they are.
          writer.writeList($responseFields[5], Files, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeString((String) value);
            }
          });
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
        // Four direct string comparisons followed by four null-safe ones; DownloadSize uses
        // Double.equals(), so 0.0 and -0.0 differ.
        return ((this.__typename.equals(that.__typename)) && (this.ResourceId.equals(that.ResourceId)) && (this.ResourceName.equals(that.ResourceName)) && (this.ResourceDescription.equals(that.ResourceDescription)) && ((this.Folder == null) ? (that.Folder == null) : this.Folder.equals(that.Folder)) && ((this.Files == null) ? (that.Files == null) : this.Files.equals(that.Files)) && ((this.DownloadSize == null) ? (that.DownloadSize == null) : this.DownloadSize.equals(that.DownloadSize)) && ((this.ExactVersion == null) ? (that.ExactVersion == null) : this.ExactVersion.equals(that.ExactVersion)));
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
        // The nullable Double and Integer contribute their own hashes, or 0 when null.
        h ^= (DownloadSize == null) ? 0 : DownloadSize.hashCode();
        h *= 1000003;
        h ^= (ExactVersion == null) ? 0 : ExactVersion.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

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
        final Double DownloadSize = reader.readDouble($responseFields[6]);
        // Both numeric values stay boxed, so nulls in the reply stay null.
        final Integer ExactVersion = reader.readInt($responseFields[7]);
        return new Resource(__typename, ResourceId, ResourceName, ResourceDescription, Folder, Files, DownloadSize, ExactVersion);
      }
    }
  }

  /**
   * Value object for the BackgroundProviderV2 selection: a required bundle name, a required list
   * of provider names and a required list of Provider objects. Both lists must be non-null but may
   * be empty, and nothing checks that the names match ProviderName values.
   */
  public static class BackgroundProviderV2 {
    /**
     * Four entries, all marked as required.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("BundleName", "BundleName", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("IncludedProviders", "IncludedProviders", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("Providers", "Providers", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nonnull
    final String BundleName;

    @Nonnull
    final List<String> IncludedProviders;

    @Nonnull
    final List<Provider> Providers;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * All four arguments are null-checked, including both lists.
     */
    public BackgroundProviderV2(@Nonnull String __typename, @Nonnull String BundleName,
        @Nonnull List<String> IncludedProviders, @Nonnull List<Provider> Providers) {
      this.__typename = checkNotNull(__typename, "__typename == null");
      this.BundleName = checkNotNull(BundleName, "BundleName == null");
      this.IncludedProviders = checkNotNull(IncludedProviders, "IncludedProviders == null");
      this.Providers = checkNotNull(Providers, "Providers == null");
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nonnull
    public String BundleName() {
      return this.BundleName;
    }

    @Nonnull
    public List<String> IncludedProviders() {
      return this.IncludedProviders;
    }

    @Nonnull
    public List<Provider> Providers() {
      return this.Providers;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], BundleName);
          writer.writeList($responseFields[2], IncludedProviders, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeString((String) value);
            }
          });
          // Each Providers element is cast back to Provider and written through its own
          // marshaller.
          writer.writeList($responseFields[3], Providers, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((Provider) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "BackgroundProviderV2{"
          + "__typename=" + __typename + ", "
          + "BundleName=" + BundleName + ", "
          + "IncludedProviders=" + IncludedProviders + ", "
          + "Providers=" + Providers
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof BackgroundProviderV2) {
        BackgroundProviderV2 that = (BackgroundProviderV2) o;
        // No null guards, since all fields are required; the two lists compare by contents in
        // order.
        return ((this.__typename.equals(that.__typename)) && (this.BundleName.equals(that.BundleName)) && (this.IncludedProviders.equals(that.IncludedProviders)) && (this.Providers.equals(that.Providers)));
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
        h ^= BundleName.hashCode();
        h *= 1000003;
        h ^= IncludedProviders.hashCode();
        h *= 1000003;
        h ^= Providers.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<BackgroundProviderV2> {
      /**
       * One Provider.Mapper reused for every element of the Providers list.
       */
      final Provider.Mapper providerFieldMapper = new Provider.Mapper();

      @Override
      public BackgroundProviderV2 map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String BundleName = reader.readString($responseFields[1]);
        final List<String> IncludedProviders = reader.readList($responseFields[2], new ResponseReader.ListReader<String>() {
          @Override
          public String read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readString();
          }
        });
        // Each element is read as a nested object through providerFieldMapper; the Provider
        // constructor then rejects a null name or URL.
        final List<Provider> Providers = reader.readList($responseFields[3], new ResponseReader.ListReader<Provider>() {
          @Override
          public Provider read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Provider>() {
              @Override
              public Provider read(ResponseReader reader) {
                return providerFieldMapper.map(reader);
              }
            });
          }
        });
        return new BackgroundProviderV2(__typename, BundleName, IncludedProviders, Providers);
      }
    }
  }

  /**
   * Value object for one provider: a required ProviderName and UrlWithWildcards string. The URL is
   * stored exactly as received; nothing here parses or expands it.
   */
  public static class Provider {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ProviderName", "ProviderName", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("UrlWithWildcards", "UrlWithWildcards", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nonnull
    final String ProviderName;

    @Nonnull
    final String UrlWithWildcards;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * All three strings are required and checked.
     */
    public Provider(@Nonnull String __typename, @Nonnull String ProviderName,
        @Nonnull String UrlWithWildcards) {
      this.__typename = checkNotNull(__typename, "__typename == null");
      this.ProviderName = checkNotNull(ProviderName, "ProviderName == null");
      this.UrlWithWildcards = checkNotNull(UrlWithWildcards, "UrlWithWildcards == null");
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nonnull
    public String ProviderName() {
      return this.ProviderName;
    }

    @Nonnull
    public String UrlWithWildcards() {
      return this.UrlWithWildcards;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], ProviderName);
          writer.writeString($responseFields[2], UrlWithWildcards);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Provider{"
          + "__typename=" + __typename + ", "
          + "ProviderName=" + ProviderName + ", "
          + "UrlWithWildcards=" + UrlWithWildcards
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Provider) {
        Provider that = (Provider) o;
        // Three plain string comparisons, since nothing here can be null.
        return ((this.__typename.equals(that.__typename)) && (this.ProviderName.equals(that.ProviderName)) && (this.UrlWithWildcards.equals(that.UrlWithWildcards)));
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
        h ^= ProviderName.hashCode();
        h *= 1000003;
        h ^= UrlWithWildcards.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Provider> {
      @Override
      public Provider map(ResponseReader reader) {
        // The three strings are read by index and handed to the constructor in the same order.
        final String __typename = reader.readString($responseFields[0]);
        final String ProviderName = reader.readString($responseFields[1]);
        final String UrlWithWildcards = reader.readString($responseFields[2]);
        return new Provider(__typename, ProviderName, UrlWithWildcards);
      }
    }
  }

  /**
   * Value object for one element of the PrivateExtraFiles list: an optional DownloadSize and
   * ExactVersion string, and a required file list, Key and Folder.
   */
  public static class PrivateExtraFile {
    /**
     * Six entries; DownloadSize and ExactVersion are optional and the rest required.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("DownloadSize", "DownloadSize", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ExactVersion", "ExactVersion", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("Files", "Files", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Key", "Key", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Folder", "Folder", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nullable
    final Double DownloadSize;

    @Nullable
    final String ExactVersion;

    @Nonnull
    final List<String> Files;

    @Nonnull
    final String Key;

    @Nonnull
    final String Folder;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * The parameter order follows the table rather than grouping required values; __typename,
     * Files, Key and Folder are checked, and the two optional values are stored as given.
     */
    public PrivateExtraFile(@Nonnull String __typename, @Nullable Double DownloadSize,
        @Nullable String ExactVersion, @Nonnull List<String> Files, @Nonnull String Key,
        @Nonnull String Folder) {
      this.__typename = checkNotNull(__typename, "__typename == null");
      this.DownloadSize = DownloadSize;
      this.ExactVersion = ExactVersion;
      this.Files = checkNotNull(Files, "Files == null");
      this.Key = checkNotNull(Key, "Key == null");
      this.Folder = checkNotNull(Folder, "Folder == null");
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public Double DownloadSize() {
      return this.DownloadSize;
    }

    @Nullable
    public String ExactVersion() {
      return this.ExactVersion;
    }

    @Nonnull
    public List<String> Files() {
      return this.Files;
    }

    @Nonnull
    public String Key() {
      return this.Key;
    }

    @Nonnull
    public String Folder() {
      return this.Folder;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeDouble($responseFields[1], DownloadSize);
          writer.writeString($responseFields[2], ExactVersion);
          // Files is written between the two optional values and Key, following the table order.
          writer.writeList($responseFields[3], Files, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeString((String) value);
            }
          });
          writer.writeString($responseFields[4], Key);
          writer.writeString($responseFields[5], Folder);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "PrivateExtraFile{"
          + "__typename=" + __typename + ", "
          + "DownloadSize=" + DownloadSize + ", "
          + "ExactVersion=" + ExactVersion + ", "
          + "Files=" + Files + ", "
          + "Key=" + Key + ", "
          + "Folder=" + Folder
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof PrivateExtraFile) {
        PrivateExtraFile that = (PrivateExtraFile) o;
        // __typename, Files, Key and Folder are compared directly; DownloadSize and ExactVersion
        // use the null-safe form.
        return ((this.__typename.equals(that.__typename)) && ((this.DownloadSize == null) ? (that.DownloadSize == null) : this.DownloadSize.equals(that.DownloadSize)) && ((this.ExactVersion == null) ? (that.ExactVersion == null) : this.ExactVersion.equals(that.ExactVersion)) && (this.Files.equals(that.Files)) && (this.Key.equals(that.Key)) && (this.Folder.equals(that.Folder)));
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
        h ^= (DownloadSize == null) ? 0 : DownloadSize.hashCode();
        h *= 1000003;
        h ^= (ExactVersion == null) ? 0 : ExactVersion.hashCode();
        h *= 1000003;
        // Files is required, so its List.hashCode() is used without a null check.
        h ^= Files.hashCode();
        h *= 1000003;
        h ^= Key.hashCode();
        h *= 1000003;
        h ^= Folder.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<PrivateExtraFile> {
      @Override
      public PrivateExtraFile map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Double DownloadSize = reader.readDouble($responseFields[1]);
        final String ExactVersion = reader.readString($responseFields[2]);
        // Reads the required file list element by element as strings; the constructor then rejects
        // the list if it came back null.
        final List<String> Files = reader.readList($responseFields[3], new ResponseReader.ListReader<String>() {
          @Override
          public String read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readString();
          }
        });
        final String Key = reader.readString($responseFields[4]);
        final String Folder = reader.readString($responseFields[5]);
        // Passes the six values in table order, which is also the constructor's parameter order.
        return new PrivateExtraFile(__typename, DownloadSize, ExactVersion, Files, Key, Folder);
      }
    }
  }
}
