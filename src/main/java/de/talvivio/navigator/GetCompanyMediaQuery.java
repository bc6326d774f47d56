/*
 * Defines one GraphQL query for the Apollo client and the immutable value types that hold its
 * answer. The query sends one required appVersion string, passed as the android member of the
 * server's appVersion argument. It reads back a tree: Data holds GetInformationForCurrentUser,
 * which holds UserGroup, which holds a list of CompanyMedium. Each level has a Mapper that reads
 * its fields from a ResponseReader and hands each nested object to the child Mapper, building the
 * tree from the root down. Each level also has a marshaller that writes the same tree back out.
 * Both address fields by index into that level's static $responseFields array.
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

/**
 * Raw and wrapped data are both Data, so wrapData returns the parsed result unchanged.
 */
public final class GetCompanyMediaQuery implements Query<GetCompanyMediaQuery.Data, GetCompanyMediaQuery.Data, GetCompanyMediaQuery.Variables> {
  /**
   * Each selected field here has a matching ResponseField entry, in the same order, in the
   * $responseFields array of its level. __typename is selected at every object level because each
   * nested type stores it as a required value.
   */
  public static final String OPERATION_DEFINITION = "query getCompanyMedia($appVersion: String!) {\n"
      + "  getInformationForCurrentUser(appVersion: {android: $appVersion}) {\n"
      + "    __typename\n"
      + "    UserGroup {\n"
      + "      __typename\n"
      + "      CompanyMedia {\n"
      + "        __typename\n"
      + "        DownloadSize\n"
      + "        ExactVersion\n"
      + "        Files\n"
      + "        Folder\n"
      + "        ResourceDescription\n"
      + "        ResourceId\n"
      + "        ResourceName\n"
      + "      }\n"
      + "    }\n"
      + "  }\n"
      + "}";

  /**
   * The stored document is the operation text alone; nothing is appended to it.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * One shared name object whose value matches the operation name in the query text.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "getCompanyMedia";
    }
  };

  private final GetCompanyMediaQuery.Variables variables;

  /**
   * A null appVersion fails here with a NullPointerException, so the required String! variable can
   * never be sent as null.
   */
  public GetCompanyMediaQuery(@Nonnull String appVersion) {
    Utils.checkNotNull(appVersion, "appVersion == null");
    variables = new GetCompanyMediaQuery.Variables(appVersion);
  }

  @Override
  public String operationId() {
    return "ab14ac48b3f0bc3c0cb13bb2e9413986b47c6d5a52869bf9b657eb18b09a9370";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public GetCompanyMediaQuery.Data wrapData(GetCompanyMediaQuery.Data data) {
    return data;
  }

  @Override
  public GetCompanyMediaQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetCompanyMediaQuery.Data> responseFieldMapper() {
    // Returns a fresh root mapper on each call. Its field initializers build the whole chain of
    // nested mappers once.
    return new GetCompanyMediaQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builder that can be used instead of the constructor. The setter may be called any number of
   * times and the last value wins.
   */
  public static final class Builder {
    @Nonnull
    private String appVersion;

    Builder() {
    }

    /**
     * No null check happens here; a null value is only rejected when build() runs.
     */
    public Builder appVersion(@Nonnull String appVersion) {
      this.appVersion = appVersion;
      return this;
    }

    public GetCompanyMediaQuery build() {
      // Checks before delegating so the error message names the builder's missing value. The
      // constructor would repeat the same check.
      Utils.checkNotNull(appVersion, "appVersion == null");
      return new GetCompanyMediaQuery(appVersion);
    }
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Holds the single variable both as a typed field and as a name-to-value map, both filled once
   * in the constructor.
   */
  public static final class Variables extends Operation.Variables {
    @Nonnull
    private final String appVersion;

    /**
     * Marked transient, so Java serialization skips it. A LinkedHashMap keeps insertion order, and
     * only the constructor writes to it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String appVersion) {
      this.appVersion = appVersion;
      this.valueMap.put("appVersion", appVersion);
    }

    @Nonnull
    public String appVersion() {
      return appVersion;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view, so callers cannot add or remove variables. A new view wrapping
      // the same map is made on each call.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // The key "appVersion" must match the $appVersion variable declared in the query text
          // and the key stored in valueMap.
          writer.writeString("appVersion", appVersion);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The argument map nests appVersion, then android, then a variable reference whose kind is
     * "Variable" and whose name is appVersion. This mirrors appVersion: {android: $appVersion} in
     * the query text, so the variable's value fills that slot. The true flag marks the field as
     * optional, which matches the nullable field below.
     */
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
     * Built lazily from final fields, so every computation gives the same text. volatile makes a
     * stored value visible to other threads, and a race only computes the string twice.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * A separate flag is needed because 0 is a valid hash. Testing $hashCode == 0 instead would
     * recompute a zero hash on every call.
     */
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
          // When the child is null, null is written instead of calling a marshaller on a missing
          // object.
          writer.writeObject($responseFields[0], getInformationForCurrentUser != null ? getInformationForCurrentUser.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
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
      if (o instanceof GetCompanyMediaQuery.Data) {
        GetCompanyMediaQuery.Data that = (GetCompanyMediaQuery.Data) o;
        // Null-aware comparison: two Data objects that both lack the child are equal.
        return ((this.getInformationForCurrentUser == null) ? (that.getInformationForCurrentUser == null) : this.getInformationForCurrentUser.equals(that.getInformationForCurrentUser));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Worked example: h = 1 * 1000003 = 1000003, then XOR with the child's hash. A null child
      // leaves the result at 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (getInformationForCurrentUser == null) ? 0 : getInformationForCurrentUser.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetCompanyMediaQuery.Data> {
      /**
       * One child mapper is created per Mapper and reused by every map call.
       */
      final GetInformationForCurrentUser.Mapper getInformationForCurrentUserFieldMapper = new GetInformationForCurrentUser.Mapper();

      @Override
      public GetCompanyMediaQuery.Data map(ResponseReader reader) {
        // The ObjectReader callback hands the nested object to the child mapper. The result may be
        // null because the field is declared optional.
        final GetInformationForCurrentUser getInformationForCurrentUser = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<GetInformationForCurrentUser>() {
          @Override
          public GetInformationForCurrentUser read(ResponseReader reader) {
            return getInformationForCurrentUserFieldMapper.map(reader);
          }
        });
        return new GetCompanyMediaQuery.Data(getInformationForCurrentUser);
      }
    }
  }

  public static class GetInformationForCurrentUser {
    /**
     * Index 0 is __typename, required (false). Index 1 is UserGroup, optional (true). The
     * marshaller and the Mapper both address fields by these indexes, so reordering the array
     * means updating both.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("UserGroup", "UserGroup", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nullable
    final UserGroup UserGroup;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public GetInformationForCurrentUser(@Nonnull String __typename, @Nullable UserGroup UserGroup) {
      // A missing __typename makes construction throw a NullPointerException with this message,
      // and that aborts mapping of the enclosing response.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.UserGroup = UserGroup;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public UserGroup UserGroup() {
      return this.UserGroup;
    }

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
        // __typename can be compared directly because the constructor guarantees it is never null.
        // UserGroup needs a null-aware check.
        return this.__typename.equals(that.__typename)
         && ((this.UserGroup == null) ? (that.UserGroup == null) : this.UserGroup.equals(that.UserGroup));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Two rounds: h = ((1 * 1000003) ^ typenameHash) * 1000003 ^ groupHash. Java int
      // multiplication wraps on overflow, so large hashes never throw.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (UserGroup == null) ? 0 : UserGroup.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetInformationForCurrentUser> {
      final UserGroup.Mapper userGroupFieldMapper = new UserGroup.Mapper();

      @Override
      public GetInformationForCurrentUser map(ResponseReader reader) {
        // Fields are read in array order, using the same indexes as the marshaller.
        final String __typename = reader.readString($responseFields[0]);
        final UserGroup UserGroup = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<UserGroup>() {
          @Override
          public UserGroup read(ResponseReader reader) {
            return userGroupFieldMapper.map(reader);
          }
        });
        return new GetInformationForCurrentUser(__typename, UserGroup);
      }
    }
  }

  public static class UserGroup {
    /**
     * Index 1 is a list field, optional, so a missing list arrives as null rather than as an empty
     * list.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("CompanyMedia", "CompanyMedia", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    /**
     * The constructor stores the given list reference as is. Its element order is kept and affects
     * both equals and hashCode.
     */
    @Nullable
    final List<CompanyMedium> CompanyMedia;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public UserGroup(@Nonnull String __typename, @Nullable List<CompanyMedium> CompanyMedia) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.CompanyMedia = CompanyMedia;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public List<CompanyMedium> CompanyMedia() {
      return this.CompanyMedia;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // The ListWriter is called once per element. It casts each element to CompanyMedium and
          // writes it through that element's own marshaller, so any other element type fails with
          // a ClassCastException.
          writer.writeList($responseFields[1], CompanyMedia, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((CompanyMedium) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "UserGroup{"
          + "__typename=" + __typename + ", "
          + "CompanyMedia=" + CompanyMedia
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
        // List.equals is order-sensitive, so the same media in a different order make two
        // UserGroups unequal.
        return this.__typename.equals(that.__typename)
         && ((this.CompanyMedia == null) ? (that.CompanyMedia == null) : this.CompanyMedia.equals(that.CompanyMedia));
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
        // List.hashCode folds element hashes in order, which stays consistent with the
        // order-sensitive equals above.
        h ^= (CompanyMedia == null) ? 0 : CompanyMedia.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<UserGroup> {
      /**
       * Shared by every list item: one CompanyMedium mapper maps all elements of the list.
       */
      final CompanyMedium.Mapper companyMediumFieldMapper = new CompanyMedium.Mapper();

      @Override
      public UserGroup map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Two nested readers are used. The outer ListReader is called per item, and the inner
        // ObjectReader maps each item's object through companyMediumFieldMapper.
        final List<CompanyMedium> CompanyMedia = reader.readList($responseFields[1], new ResponseReader.ListReader<CompanyMedium>() {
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
        return new UserGroup(__typename, CompanyMedia);
      }
    }
  }

  public static class CompanyMedium {
    /**
     * Eight fields indexed 0 to 7, addressed by these indexes in both the marshaller and the
     * Mapper. DownloadSize, ExactVersion, Files and Folder are optional (true). __typename,
     * ResourceDescription, ResourceId and ResourceName are required (false), and the constructor
     * enforces that.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("DownloadSize", "DownloadSize", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("ExactVersion", "ExactVersion", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("Files", "Files", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Folder", "Folder", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ResourceDescription", "ResourceDescription", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ResourceId", "ResourceId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ResourceName", "ResourceName", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    /**
     * Boxed Double and Integer let an absent value be null instead of turning into 0.
     */
    @Nullable
    final Double DownloadSize;

    @Nullable
    final Integer ExactVersion;

    /**
     * A list of plain strings, stored by reference as given to the constructor.
     */
    @Nullable
    final List<String> Files;

    @Nullable
    final String Folder;

    @Nonnull
    final String ResourceDescription;

    @Nonnull
    final String ResourceId;

    @Nonnull
    final String ResourceName;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public CompanyMedium(@Nonnull String __typename, @Nullable Double DownloadSize,
        @Nullable Integer ExactVersion, @Nullable List<String> Files, @Nullable String Folder,
        @Nonnull String ResourceDescription, @Nonnull String ResourceId,
        @Nonnull String ResourceName) {
      // Only the four required strings are checked. The first null one throws a
      // NullPointerException naming that field, while the four optional values are stored without
      // checks.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.DownloadSize = DownloadSize;
      this.ExactVersion = ExactVersion;
      this.Files = Files;
      this.Folder = Folder;
      this.ResourceDescription = Utils.checkNotNull(ResourceDescription, "ResourceDescription == null");
      this.ResourceId = Utils.checkNotNull(ResourceId, "ResourceId == null");
      this.ResourceName = Utils.checkNotNull(ResourceName, "ResourceName == null");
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
    public Integer ExactVersion() {
      return this.ExactVersion;
    }

    @Nullable
    public List<String> Files() {
      return this.Files;
    }

    @Nullable
    public String Folder() {
      return this.Folder;
    }

    @Nonnull
    public String ResourceDescription() {
      return this.ResourceDescription;
    }

    @Nonnull
    public String ResourceId() {
      return this.ResourceId;
    }

    @Nonnull
    public String ResourceName() {
      return this.ResourceName;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeDouble($responseFields[1], DownloadSize);
          writer.writeInt($responseFields[2], ExactVersion);
          // Files is written item by item, and each item is cast to String.
          writer.writeList($responseFields[3], Files, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeString((String) value);
            }
          });
          writer.writeString($responseFields[4], Folder);
          writer.writeString($responseFields[5], ResourceDescription);
          writer.writeString($responseFields[6], ResourceId);
          writer.writeString($responseFields[7], ResourceName);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "CompanyMedium{"
          + "__typename=" + __typename + ", "
          + "DownloadSize=" + DownloadSize + ", "
          + "ExactVersion=" + ExactVersion + ", "
          + "Files=" + Files + ", "
          + "Folder=" + Folder + ", "
          + "ResourceDescription=" + ResourceDescription + ", "
          + "ResourceId=" + ResourceId + ", "
          + "ResourceName=" + ResourceName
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
        // Double.equals compares bit patterns, so NaN equals NaN, while 0.0 and -0.0 are unequal.
        // Optional fields match only when both are null or both are equal.
        return this.__typename.equals(that.__typename)
         && ((this.DownloadSize == null) ? (that.DownloadSize == null) : this.DownloadSize.equals(that.DownloadSize))
         && ((this.ExactVersion == null) ? (that.ExactVersion == null) : this.ExactVersion.equals(that.ExactVersion))
         && ((this.Files == null) ? (that.Files == null) : this.Files.equals(that.Files))
         && ((this.Folder == null) ? (that.Folder == null) : this.Folder.equals(that.Folder))
         && this.ResourceDescription.equals(that.ResourceDescription)
         && this.ResourceId.equals(that.ResourceId)
         && this.ResourceName.equals(that.ResourceName);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Eight rounds, each multiplying by 1000003 and then XOR-ing in the next field, in array
      // order. A null optional field adds 0, the same as a present value whose hash is 0 (for
      // example ExactVersion 0). The hash then matches, but equals still tells the two apart.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (DownloadSize == null) ? 0 : DownloadSize.hashCode();
        h *= 1000003;
        h ^= (ExactVersion == null) ? 0 : ExactVersion.hashCode();
        h *= 1000003;
        h ^= (Files == null) ? 0 : Files.hashCode();
        h *= 1000003;
        h ^= (Folder == null) ? 0 : Folder.hashCode();
        h *= 1000003;
        h ^= ResourceDescription.hashCode();
        h *= 1000003;
        h ^= ResourceId.hashCode();
        h *= 1000003;
        h ^= ResourceName.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<CompanyMedium> {
      @Override
      public CompanyMedium map(ResponseReader reader) {
        // All eight fields are read in array order. A required string that comes back null makes
        // the constructor throw instead of producing a partial object.
        final String __typename = reader.readString($responseFields[0]);
        final Double DownloadSize = reader.readDouble($responseFields[1]);
        final Integer ExactVersion = reader.readInt($responseFields[2]);
        // Each list item is read as a single string through the ListItemReader.
        final List<String> Files = reader.readList($responseFields[3], new ResponseReader.ListReader<String>() {
          @Override
          public String read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readString();
          }
        });
        final String Folder = reader.readString($responseFields[4]);
        final String ResourceDescription = reader.readString($responseFields[5]);
        final String ResourceId = reader.readString($responseFields[6]);
        final String ResourceName = reader.readString($responseFields[7]);
        return new CompanyMedium(__typename, DownloadSize, ExactVersion, Files, Folder, ResourceDescription, ResourceId, ResourceName);
      }
    }
  }
}
