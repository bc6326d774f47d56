/*
 * Describes a GraphQL query that takes one required appVersion string and passes it as the android
 * member of getInformationForCurrentUser's appVersion argument. Parsing runs top down: Data.Mapper
 * reads one object, GetInformationForCurrentUser.Mapper reads its type name and a nullable list,
 * and PrivateExtraFile.Mapper reads six fields for each list item. Each marshaller walks the same
 * tree in the same field order to write it back. Each $responseFields array is indexed by position
 * from both directions, so its order has to match the matching reader and writer. Every response
 * class caches its toString and hashCode after first use.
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

public final class GetPrivateResourceInformationQuery implements Query<GetPrivateResourceInformationQuery.Data, GetPrivateResourceInformationQuery.Data, GetPrivateResourceInformationQuery.Variables> {
  public static final String OPERATION_DEFINITION = "query getPrivateResourceInformation($appVersion: String!) {\n"
      + "  getInformationForCurrentUser(appVersion: {android: $appVersion}) {\n"
      + "    __typename\n"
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

  public static final String QUERY_DOCUMENT = "query getPrivateResourceInformation($appVersion: String!) {\n"
      + "  getInformationForCurrentUser(appVersion: {android: $appVersion}) {\n"
      + "    __typename\n"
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

  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "getPrivateResourceInformation";
    }
  };

  private final GetPrivateResourceInformationQuery.Variables variables;

  /**
   * A null appVersion is rejected before Variables is built, so every query carries a non-null
   * variable.
   */
  public GetPrivateResourceInformationQuery(@Nonnull String appVersion) {
    Utils.checkNotNull(appVersion, "appVersion == null");
    this.variables = new GetPrivateResourceInformationQuery.Variables(appVersion);
  }

  @Override
  public String operationId() {
    return "9bcf236792a57117afe4504c7514152b5caf4a403611921538deca4abd6069b7";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public GetPrivateResourceInformationQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    return new Data.Mapper();
  }

  @Override
  public Data wrapData(Data data) {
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
    @Nonnull
    private String appVersion;

    Builder() {
    }

    /**
     * Stores the value without checking it; a null is only caught when build runs.
     */
    public Builder appVersion(@Nonnull String appVersion) {
      this.appVersion = appVersion;
      return this;
    }

    public GetPrivateResourceInformationQuery build() {
      // An appVersion that was never set is still null here, so build fails with this message
      // instead of producing a query.
      Utils.checkNotNull(appVersion, "appVersion == null");
      return new GetPrivateResourceInformationQuery(appVersion);
    }
  }

  public static final class Variables extends Operation.Variables {
    @Nonnull
    private final String appVersion;

    /**
     * Holds the same single entry as the appVersion field, keyed by the variable name in the query
     * text; transient keeps it out of Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<String, Object>();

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
      // Callers get a read-only view, so the map cannot be changed through it to drift away from
      // appVersion.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // The key has to match the $appVersion name declared in QUERY_DOCUMENT.
          writer.writeString("appVersion", appVersion);
        }
      };
    }
  }

  public static class GetInformationForCurrentUser {
    /**
     * Position 0 is the required type name and position 1 the optional list; reordering this array
     * means changing both Mapper and marshaller.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("PrivateExtraFiles", "PrivateExtraFiles", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nullable
    final List<PrivateExtraFile> PrivateExtraFiles;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public GetInformationForCurrentUser(@Nonnull String __typename, @Nullable List<PrivateExtraFile> PrivateExtraFiles) {
      // A response without __typename fails here while mapping, instead of leaving a null behind a
      // @Nonnull field.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.PrivateExtraFiles = PrivateExtraFiles;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public List<PrivateExtraFile> PrivateExtraFiles() {
      return this.PrivateExtraFiles;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Each element is written as a nested object through its own marshaller; the cast relies
          // on the list holding PrivateExtraFile values.
          writer.writeList($responseFields[1], PrivateExtraFiles, new ResponseWriter.ListWriter() {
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
        $toString = "GetInformationForCurrentUser{"
          + "__typename=" + __typename + ", "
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
        // __typename cannot be null after the constructor, so it is compared directly. The list is
        // equal only when both lists are null or List.equals holds, and List.equals depends on
        // element order.
        return this.__typename.equals(that.__typename)
         && ((this.PrivateExtraFiles == null) ? (that.PrivateExtraFiles == null) : this.PrivateExtraFiles.equals(that.PrivateExtraFiles));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        // One multiply-by-1000003 then XOR round runs per field, in field order. With
        // PrivateExtraFiles null the hash is ((1 * 1000003) ^ T) * 1000003 ^ 0, where T is
        // __typename.hashCode(), so swapping the rounds changes the result.
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (PrivateExtraFiles == null) ? 0 : PrivateExtraFiles.hashCode();
        // The hash is stored before the flag is set; both are volatile, so a thread that reads the
        // flag as true also sees the stored hash.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetInformationForCurrentUser> {
      /**
       * One item mapper is created per Mapper and reused for every list element.
       */
      final PrivateExtraFile.Mapper privateExtraFileFieldMapper = new PrivateExtraFile.Mapper();

      @Override
      public GetInformationForCurrentUser map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Each list item is read as a nested object, and the item's own reader is passed to the
        // shared mapper.
        final List<PrivateExtraFile> PrivateExtraFiles = reader.readList($responseFields[1], new ResponseReader.ListReader<PrivateExtraFile>() {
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
        return new GetInformationForCurrentUser(__typename, PrivateExtraFiles);
      }
    }
  }

  public static class PrivateExtraFile {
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

    public PrivateExtraFile(@Nonnull String __typename, @Nullable Double DownloadSize, @Nullable String ExactVersion,
        @Nonnull List<String> Files, @Nonnull String Key, @Nonnull String Folder) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.DownloadSize = DownloadSize;
      this.ExactVersion = ExactVersion;
      // Files, Key and Folder are required like __typename, so a null in any of them stops
      // construction with the named message. DownloadSize and ExactVersion may stay null.
      this.Files = Utils.checkNotNull(Files, "Files == null");
      this.Key = Utils.checkNotNull(Key, "Key == null");
      this.Folder = Utils.checkNotNull(Folder, "Folder == null");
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
          // Files holds plain strings, so each item goes through writeString rather than a nested
          // marshaller.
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
        // Nullable fields treat two nulls as equal. Files uses List.equals, so the same names in a
        // different order make the objects unequal.
        return this.__typename.equals(that.__typename)
         && ((this.DownloadSize == null) ? (that.DownloadSize == null) : this.DownloadSize.equals(that.DownloadSize))
         && ((this.ExactVersion == null) ? (that.ExactVersion == null) : this.ExactVersion.equals(that.ExactVersion))
         && this.Files.equals(that.Files)
         && this.Key.equals(that.Key)
         && this.Folder.equals(that.Folder);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Six rounds run, one per field in declaration order, and 0 is used for a null DownloadSize
      // or ExactVersion. The result is cached exactly as in GetInformationForCurrentUser.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (DownloadSize == null) ? 0 : DownloadSize.hashCode();
        h *= 1000003;
        h ^= (ExactVersion == null) ? 0 : ExactVersion.hashCode();
        h *= 1000003;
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
        // Each item is read as a plain string. The list itself is required, so a null list is
        // rejected by the constructor.
        final List<String> Files = reader.readList($responseFields[3], new ResponseReader.ListReader<String>() {
          @Override
          public String read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readString();
          }
        });
        final String Key = reader.readString($responseFields[4]);
        final String Folder = reader.readString($responseFields[5]);
        return new PrivateExtraFile(__typename, DownloadSize, ExactVersion, Files, Key, Folder);
      }
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The argument map mirrors appVersion: {android: $appVersion} from the query text. It marks
     * the android value as a reference to the appVersion variable rather than a literal string.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("getInformationForCurrentUser", "getInformationForCurrentUser", new UnmodifiableMapBuilder<String, Object>(1)
        .put("appVersion", new UnmodifiableMapBuilder<String, Object>(1)
          .put("android", new UnmodifiableMapBuilder<>(2)
            .put("kind", "Variable")
            .put("variableName", "appVersion")
          .build())
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    final GetInformationForCurrentUser getInformationForCurrentUser;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable GetInformationForCurrentUser getInformationForCurrentUser) {
      this.getInformationForCurrentUser = getInformationForCurrentUser;
    }

    @Nullable
    public GetInformationForCurrentUser getInformationForCurrentUser() {
      return this.getInformationForCurrentUser;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null object is written as null, so marshaller() is never called on a missing value.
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
      if (o instanceof Data) {
        Data that = (Data) o;
        return ((this.getInformationForCurrentUser == null) ? (that.getInformationForCurrentUser == null) : this.getInformationForCurrentUser.equals(that.getInformationForCurrentUser));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // Example: a null getInformationForCurrentUser gives h = 1 * 1000003 = 1000003, and XOR
        // with 0 leaves 1000003.
        h ^= (getInformationForCurrentUser == null) ? 0 : getInformationForCurrentUser.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final GetInformationForCurrentUser.Mapper getInformationForCurrentUserFieldMapper = new GetInformationForCurrentUser.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The nested object is parsed only through the shared field mapper; a null result is
        // stored in Data as is.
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
}
