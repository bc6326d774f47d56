/*
 * Describes one GraphQL query that sends an app version string and reads back the current user's
 * map bundle: a bundle name and version, a list of included map names, and a list of maps, each
 * with a name, size, exact version, folder and file list. The outer class gives the Apollo runtime
 * the query text, operation name and id, and the Variables object holding the single appVersion
 * argument. Response data flows down a chain of Mapper classes, from Data to
 * GetInformationForCurrentUser to MapBundleObj to each Map. Each mapper reads its fields in the
 * order of its own $responseFields array and hands any nested object to the next mapper. Each
 * response class also has a marshaller that writes the same fields back in that same order, and
 * each caches its toString and hashCode on first use.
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

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class GetMapInformationQuery implements Query<GetMapInformationQuery.Data, GetMapInformationQuery.Data, GetMapInformationQuery.Variables> {
  /**
   * Full query text; its variable name $appVersion and the field names it selects must match the
   * variable key written by Variables and the response names in every $responseFields array below.
   */
  public static final String OPERATION_DEFINITION = "query getMapInformation($appVersion: String!) {\n"
      + "  getInformationForCurrentUser(appVersion: {android: $appVersion}) {\n"
      + "    __typename\n"
      + "    MapBundle\n"
      + "    MapBundleObj {\n"
      + "      __typename\n"
      + "      BundleName\n"
      + "      BundleVersion\n"
      + "      IncludedMaps\n"
      + "      Maps {\n"
      + "        __typename\n"
      + "        Name\n"
      + "        DownloadSize\n"
      + "        ExactVersion\n"
      + "        Folder\n"
      + "        Files\n"
      + "      }\n"
      + "    }\n"
      + "  }\n"
      + "}";

  /**
   * Same text as OPERATION_DEFINITION; this is the constant queryDocument() actually returns, so a
   * change to the selected fields has to be made here for it to reach the request.
   */
  public static final String QUERY_DOCUMENT = "query getMapInformation($appVersion: String!) {\n"
      + "  getInformationForCurrentUser(appVersion: {android: $appVersion}) {\n"
      + "    __typename\n"
      + "    MapBundle\n"
      + "    MapBundleObj {\n"
      + "      __typename\n"
      + "      BundleName\n"
      + "      BundleVersion\n"
      + "      IncludedMaps\n"
      + "      Maps {\n"
      + "        __typename\n"
      + "        Name\n"
      + "        DownloadSize\n"
      + "        ExactVersion\n"
      + "        Folder\n"
      + "        Files\n"
      + "      }\n"
      + "    }\n"
      + "  }\n"
      + "}";

  /**
   * Single shared instance, since the name does not vary between queries; name() returns it.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "getMapInformation";
    }
  };

  /**
   * Built once in the constructor and never replaced, so variables() hands back the same object on
   * every call.
   */
  private final GetMapInformationQuery.Variables variables;

  /**
   * Rejects a null version up front; Variables itself does no check, so this is the only guard on
   * the direct construction path.
   */
  public GetMapInformationQuery(@Nonnull String appVersion) {
    Utils.checkNotNull(appVersion, "appVersion == null");
    variables = new GetMapInformationQuery.Variables(appVersion);
  }

  @Override
  public String operationId() {
    // Fixed identifier for this operation; it does not depend on the variables, so every instance
    // returns the same string.
    return "7212a7dabdb84a88e6f76777e9d9b01a1dc72b28b7b3c4055b108d0d1b587dc6";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public GetMapInformationQuery.Data wrapData(GetMapInformationQuery.Data data) {
    return data;
  }

  @Override
  public GetMapInformationQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetMapInformationQuery.Data> responseFieldMapper() {
    // A new mapper on each call; it and the nested mappers it creates are the only path by which
    // response fields become Data objects.
    return new GetMapInformationQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Leaves appVersion null until appVersion(...) is called; build() then refuses to go on without
   * it.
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
     * Fails with "appVersion == null" when the setter was never called or was given null, before
     * any query object is made.
     */
    public GetMapInformationQuery build() {
      Utils.checkNotNull(appVersion, "appVersion == null");
      return new GetMapInformationQuery(appVersion);
    }
  }

  /**
   * Holds the single query argument in two forms, a plain field for the marshaller and a keyed map
   * for valueMap(), both set in the constructor so they always agree.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * Written with the full java.util name because the nested class Map below hides java.util.Map
     * inside this file; transient keeps the map out of Java serialization.
     */
    private final transient java.util.Map<String, Object> valueMap =  new LinkedHashMap<>();

    private final @Nonnull String appVersion;

    Variables(@Nonnull String appVersion) {
      this.appVersion = appVersion;
      this.valueMap.put("appVersion", appVersion);
    }

    public @Nonnull String appVersion() {
      return appVersion;
    }

    @Override
    public java.util.Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Writes the argument under the key "appVersion", which must equal the variable name
      // declared in the query text.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("appVersion", appVersion);
        }
      };
    }
  }

  /**
   * Root of the response: one nullable field for getInformationForCurrentUser, which is null when
   * the server sends no object for it.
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

    /**
     * Final and set only in the constructor, which is what lets toString and hashCode cache their
     * results.
     */
    final @Nullable GetInformationForCurrentUser getInformationForCurrentUser;

    /**
     * Built on the first toString() call and reused afterwards; volatile so a value stored by one
     * thread is seen by others.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable GetInformationForCurrentUser getInformationForCurrentUser) {
      this.getInformationForCurrentUser = getInformationForCurrentUser;
    }

    public @Nullable GetInformationForCurrentUser getInformationForCurrentUser() {
      return this.getInformationForCurrentUser;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes a null object when the field is absent, instead of asking a missing object for
          // its marshaller.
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
        h ^= (getInformationForCurrentUser == null) ? 0 : getInformationForCurrentUser.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Keeps one nested mapper and reuses it for every response it maps.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      final GetInformationForCurrentUser.Mapper getInformationForCurrentUserFieldMapper = new GetInformationForCurrentUser.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Hands the nested object's reader to the GetInformationForCurrentUser mapper; the result
        // may be null, since the field is marked optional.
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
   * The object returned for the current user: its type name, the MapBundle string, and the
   * optional structured bundle.
   */
  public static class GetInformationForCurrentUser {
    /**
     * Array order is a contract: the marshaller and the mapper both index this array by position,
     * so reordering or inserting entries must be done in all three places together.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("MapBundle", "MapBundle", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("MapBundleObj", "MapBundleObj", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nonnull String MapBundle;

    final @Nullable MapBundleObj MapBundleObj;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * __typename and MapBundle must be non-null or construction fails with the named message;
     * MapBundleObj may be null.
     */
    public GetInformationForCurrentUser(@Nonnull String __typename, @Nonnull String MapBundle,
        @Nullable MapBundleObj MapBundleObj) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.MapBundle = Utils.checkNotNull(MapBundle, "MapBundle == null");
      this.MapBundleObj = MapBundleObj;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull String MapBundle() {
      return this.MapBundle;
    }

    public @Nullable MapBundleObj MapBundleObj() {
      return this.MapBundleObj;
    }

    /**
     * Returns a fresh marshaller on each call that writes the three fields in $responseFields
     * order.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], MapBundle);
          // A missing bundle object is written as null rather than dereferenced.
          writer.writeObject($responseFields[2], MapBundleObj != null ? MapBundleObj.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "GetInformationForCurrentUser{"
          + "__typename=" + __typename + ", "
          + "MapBundle=" + MapBundle + ", "
          + "MapBundleObj=" + MapBundleObj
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
        // Non-null fields are compared directly, since the constructor forbids null for them; only
        // MapBundleObj needs the null-safe check.
        return this.__typename.equals(that.__typename)
         && this.MapBundle.equals(that.MapBundle)
         && ((this.MapBundleObj == null) ? (that.MapBundleObj == null) : this.MapBundleObj.equals(that.MapBundleObj));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Folds each field into h with multiply-then-XOR in declaration order, treating a null
      // MapBundleObj as 0, and caches the result.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= MapBundle.hashCode();
        h *= 1000003;
        h ^= (MapBundleObj == null) ? 0 : MapBundleObj.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads __typename and MapBundle as strings, then delegates the nested bundle to the
     * MapBundleObj mapper held here.
     */
    public static final class Mapper implements ResponseFieldMapper<GetInformationForCurrentUser> {
      final MapBundleObj.Mapper mapBundleObjFieldMapper = new MapBundleObj.Mapper();

      @Override
      public GetInformationForCurrentUser map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String MapBundle = reader.readString($responseFields[1]);
        // Reads the optional nested object through the shared mapper; a null from this read is
        // passed through to the constructor as is.
        final MapBundleObj MapBundleObj = reader.readObject($responseFields[2], new ResponseReader.ObjectReader<MapBundleObj>() {
          @Override
          public MapBundleObj read(ResponseReader reader) {
            return mapBundleObjFieldMapper.map(reader);
          }
        });
        return new GetInformationForCurrentUser(__typename, MapBundle, MapBundleObj);
      }
    }
  }

  /**
   * The structured bundle: name and version are required, while the included map names and the
   * list of maps are both optional.
   */
  public static class MapBundleObj {
    /**
     * Positions 0 to 4 are fixed by the marshaller and mapper below; the two list entries carry
     * true and so may be absent, while the three strings may not.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("BundleName", "BundleName", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("BundleVersion", "BundleVersion", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("IncludedMaps", "IncludedMaps", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("Maps", "Maps", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nonnull String BundleName;

    final @Nonnull String BundleVersion;

    final @Nullable List<String> IncludedMaps;

    final @Nullable List<Map> Maps;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Stores the lists as given, without copying them; name, version and type name are checked for
     * null.
     */
    public MapBundleObj(@Nonnull String __typename, @Nonnull String BundleName,
        @Nonnull String BundleVersion, @Nullable List<String> IncludedMaps,
        @Nullable List<Map> Maps) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.BundleName = Utils.checkNotNull(BundleName, "BundleName == null");
      this.BundleVersion = Utils.checkNotNull(BundleVersion, "BundleVersion == null");
      this.IncludedMaps = IncludedMaps;
      this.Maps = Maps;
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

    public @Nullable List<String> IncludedMaps() {
      return this.IncludedMaps;
    }

    public @Nullable List<Map> Maps() {
      return this.Maps;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], BundleName);
          writer.writeString($responseFields[2], BundleVersion);
          // Each item of IncludedMaps is written as a plain string; the cast assumes the list
          // holds only strings, as its declared type says.
          writer.writeList($responseFields[3], IncludedMaps, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeString((String) value);
            }
          });
          // Each item of Maps is written as a nested object using that item's own marshaller.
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
        // Strings are compared directly; both lists use null-safe equals, so two null lists match
        // but a null list never matches an empty one.
        return this.__typename.equals(that.__typename)
         && this.BundleName.equals(that.BundleName)
         && this.BundleVersion.equals(that.BundleVersion)
         && ((this.IncludedMaps == null) ? (that.IncludedMaps == null) : this.IncludedMaps.equals(that.IncludedMaps))
         && ((this.Maps == null) ? (that.Maps == null) : this.Maps.equals(that.Maps));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same multiply-then-XOR scheme as the other classes over five fields; an absent list adds 0
      // at its step.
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

    /**
     * One Map mapper is created per bundle mapper and shared by every element of the Maps list.
     */
    public static final class Mapper implements ResponseFieldMapper<MapBundleObj> {
      final Map.Mapper mapFieldMapper = new Map.Mapper();

      @Override
      public MapBundleObj map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String BundleName = reader.readString($responseFields[1]);
        final String BundleVersion = reader.readString($responseFields[2]);
        // Reads IncludedMaps one string per element.
        final List<String> IncludedMaps = reader.readList($responseFields[3], new ResponseReader.ListReader<String>() {
          @Override
          public String read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readString();
          }
        });
        // Each list element is read as an object and turned into a Map by the shared mapper, so
        // the list keeps the server's element order.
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
   * One downloadable map: name, optional size, exact version, folder and the list of its files.
   * This nested class hides java.util.Map inside the enclosing class.
   */
  public static class Map {
    /**
     * Only DownloadSize (index 2) is marked optional; Files at index 5 is required, so a response
     * without it fails when the Map is constructed.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Name", "Name", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("DownloadSize", "DownloadSize", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("ExactVersion", "ExactVersion", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("Folder", "Folder", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("Files", "Files", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nonnull String Name;

    final @Nullable Double DownloadSize;

    final @Nonnull String ExactVersion;

    final @Nonnull String Folder;

    final @Nonnull List<String> Files;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Every field except DownloadSize is checked for null; each check throws with the field's
     * name, so a malformed response shows which field was missing.
     */
    public Map(@Nonnull String __typename, @Nonnull String Name, @Nullable Double DownloadSize,
        @Nonnull String ExactVersion, @Nonnull String Folder, @Nonnull List<String> Files) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.Name = Utils.checkNotNull(Name, "Name == null");
      this.DownloadSize = DownloadSize;
      this.ExactVersion = Utils.checkNotNull(ExactVersion, "ExactVersion == null");
      this.Folder = Utils.checkNotNull(Folder, "Folder == null");
      // Files is required here, unlike the lists in MapBundleObj; an empty list is accepted, only
      // null is rejected.
      this.Files = Utils.checkNotNull(Files, "Files == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull String Name() {
      return this.Name;
    }

    public @Nullable Double DownloadSize() {
      return this.DownloadSize;
    }

    public @Nonnull String ExactVersion() {
      return this.ExactVersion;
    }

    public @Nonnull String Folder() {
      return this.Folder;
    }

    public @Nonnull List<String> Files() {
      return this.Files;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], Name);
          // DownloadSize is passed as a boxed Double, so a null size is written as null.
          writer.writeDouble($responseFields[2], DownloadSize);
          writer.writeString($responseFields[3], ExactVersion);
          writer.writeString($responseFields[4], Folder);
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
          + "DownloadSize=" + DownloadSize + ", "
          + "ExactVersion=" + ExactVersion + ", "
          + "Folder=" + Folder + ", "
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
        // DownloadSize is the one field compared null-safely; the others are guaranteed non-null
        // by the constructor.
        return this.__typename.equals(that.__typename)
         && this.Name.equals(that.Name)
         && ((this.DownloadSize == null) ? (that.DownloadSize == null) : this.DownloadSize.equals(that.DownloadSize))
         && this.ExactVersion.equals(that.ExactVersion)
         && this.Folder.equals(that.Folder)
         && this.Files.equals(that.Files);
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
        h ^= (DownloadSize == null) ? 0 : DownloadSize.hashCode();
        h *= 1000003;
        h ^= ExactVersion.hashCode();
        h *= 1000003;
        h ^= Folder.hashCode();
        h *= 1000003;
        h ^= Files.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Has no nested mapper because every field of Map is a scalar or a list of strings.
     */
    public static final class Mapper implements ResponseFieldMapper<Map> {
      @Override
      public Map map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String Name = reader.readString($responseFields[1]);
        // Returns null for a missing size, matching the field's optional flag and @Nullable type.
        final Double DownloadSize = reader.readDouble($responseFields[2]);
        final String ExactVersion = reader.readString($responseFields[3]);
        final String Folder = reader.readString($responseFields[4]);
        // Reads each file entry as a string in server order; the constructor then rejects a null
        // result for this required list.
        final List<String> Files = reader.readList($responseFields[5], new ResponseReader.ListReader<String>() {
          @Override
          public String read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readString();
          }
        });
        return new Map(__typename, Name, DownloadSize, ExactVersion, Folder, Files);
      }
    }
  }
}
