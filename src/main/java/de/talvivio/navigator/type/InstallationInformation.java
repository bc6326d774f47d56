/*
 * Immutable GraphQL input object describing an app installation, built through its Builder and
 * serialised by marshaller(). build() requires all seven fields, including the two string lists,
 * before it calls the package-private constructor. marshal() writes the scalar fields as strings
 * and each list item by item, using the schema's capitalised field names.
 */
package de.talvivio.navigator.type;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.List;

import javax.annotation.Nonnull;

public final class InstallationInformation implements InputType {
  @Nonnull
  private final String deviceID;

  @Nonnull
  private final String oS;

  @Nonnull
  private final String appVersion;

  @Nonnull
  private final String deviceType;

  /**
   * The list reference is stored as passed in by the Builder, so if the caller changes the list
   * after build(), marshalling sends the changed contents.
   */
  @Nonnull
  private final List<String> installedMaps;

  @Nonnull
  private final List<String> installedCustomerData;

  /**
   * A String, not a date type; no format is enforced here.
   */
  @Nonnull
  private final String lastUse;

  /**
   * Package-private and unchecked; Builder.build() is the path that guarantees none of the seven
   * arguments is null.
   */
  InstallationInformation(@Nonnull String deviceID, @Nonnull String oS, @Nonnull String appVersion,
      @Nonnull String deviceType, @Nonnull List<String> installedMaps,
      @Nonnull List<String> installedCustomerData, @Nonnull String lastUse) {
    this.deviceID = deviceID;
    this.oS = oS;
    this.appVersion = appVersion;
    this.deviceType = deviceType;
    this.installedMaps = installedMaps;
    this.installedCustomerData = installedCustomerData;
    this.lastUse = lastUse;
  }

  @Nonnull
  public String deviceID() {
    return this.deviceID;
  }

  @Nonnull
  public String oS() {
    return this.oS;
  }

  @Nonnull
  public String appVersion() {
    return this.appVersion;
  }

  @Nonnull
  public String deviceType() {
    return this.deviceType;
  }

  @Nonnull
  public List<String> installedMaps() {
    return this.installedMaps;
  }

  @Nonnull
  public List<String> installedCustomerData() {
    return this.installedCustomerData;
  }

  @Nonnull
  public String lastUse() {
    return this.lastUse;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        writer.writeString("DeviceID", deviceID);
        writer.writeString("OS", oS);
        writer.writeString("AppVersion", appVersion);
        writer.writeString("DeviceType", deviceType);
        // A list field is written even when it is empty, just with no items. The ListWriter
        // callback runs when writeList asks for items, and it loops over the list as it is at that
        // moment.
        writer.writeList("InstalledMaps", new InputFieldWriter.ListWriter() {
          @Override
          public void write(InputFieldWriter.ListItemWriter listItemWriter) throws IOException {
            // build() checks the list itself, not its elements, so the loop hands each stored
            // string to writeString unchanged.
            for (String $item : installedMaps) {
              listItemWriter.writeString($item);
            }
          }
        });
        writer.writeList("InstalledCustomerData", new InputFieldWriter.ListWriter() {
          @Override
          public void write(InputFieldWriter.ListItemWriter listItemWriter) throws IOException {
            for (String $item : installedCustomerData) {
              listItemWriter.writeString($item);
            }
          }
        });
        writer.writeString("LastUse", lastUse);
      }
    };
  }

  /**
   * Mutable collector for the seven required values; each setter returns this, and a later call
   * replaces the earlier value.
   */
  public static final class Builder {
    @Nonnull
    private String deviceID;

    @Nonnull
    private String oS;

    @Nonnull
    private String appVersion;

    @Nonnull
    private String deviceType;

    @Nonnull
    private List<String> installedMaps;

    @Nonnull
    private List<String> installedCustomerData;

    @Nonnull
    private String lastUse;

    Builder() {
    }

    public Builder deviceID(@Nonnull String deviceID) {
      this.deviceID = deviceID;
      return this;
    }

    public Builder oS(@Nonnull String oS) {
      this.oS = oS;
      return this;
    }

    public Builder appVersion(@Nonnull String appVersion) {
      this.appVersion = appVersion;
      return this;
    }

    public Builder deviceType(@Nonnull String deviceType) {
      this.deviceType = deviceType;
      return this;
    }

    public Builder installedMaps(@Nonnull List<String> installedMaps) {
      this.installedMaps = installedMaps;
      return this;
    }

    public Builder installedCustomerData(@Nonnull List<String> installedCustomerData) {
      this.installedCustomerData = installedCustomerData;
      return this;
    }

    public Builder lastUse(@Nonnull String lastUse) {
      this.lastUse = lastUse;
      return this;
    }

    /**
     * Each of the seven fields must be non-null; an empty list passes, and only a missing one
     * throws. The message names the first null field in the checked order.
     */
    public InstallationInformation build() {
      Utils.checkNotNull(deviceID, "deviceID == null");
      Utils.checkNotNull(oS, "oS == null");
      Utils.checkNotNull(appVersion, "appVersion == null");
      Utils.checkNotNull(deviceType, "deviceType == null");
      Utils.checkNotNull(installedMaps, "installedMaps == null");
      Utils.checkNotNull(installedCustomerData, "installedCustomerData == null");
      Utils.checkNotNull(lastUse, "lastUse == null");
      return new InstallationInformation(deviceID, oS, appVersion, deviceType, installedMaps, installedCustomerData, lastUse);
    }
  }
}
