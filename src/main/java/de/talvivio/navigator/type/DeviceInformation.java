/*
 * Immutable GraphQL input object describing a device, sent as a variable of an Apollo operation.
 * Callers fill a Builder, whose build() rejects any missing String field and then calls the
 * package-private constructor. The getters expose the stored values, and marshaller() writes all
 * fourteen fields in a fixed order under the capitalised schema names. The two int fields are
 * never checked and stay 0 when their setters are not called.
 */
package de.talvivio.navigator.type;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;

public final class DeviceInformation implements InputType {
  @Nonnull
  private final String androidVersion;

  @Nonnull
  private final String appVersion;

  /**
   * Primitive int, so it cannot be null and build() does not check it; a Builder that never sets
   * it produces 0 here.
   */
  private final int backgroundRestriction;

  @Nonnull
  private final String cpu;

  /**
   * Stored as plain text; nothing in this class checks its format.
   */
  @Nonnull
  private final String date;

  @Nonnull
  private final String deviceId;

  @Nonnull
  private final String deviceType;

  @Nonnull
  private final String displayResolution;

  @Nonnull
  private final String displaySize;

  /**
   * A single String here, unlike the List<String> of map names that InstallationInformation sends.
   */
  @Nonnull
  private final String installedMaps;

  @Nonnull
  private final String manufacturer;

  private final int optimizeBattery;

  @Nonnull
  private final String ram;

  @Nonnull
  private final String serialNumber;

  /**
   * Package-private, so instances come from Builder.build(), which has already null-checked the
   * twelve String arguments; the constructor itself stores the arguments as given, with no checks.
   */
  DeviceInformation(@Nonnull String androidVersion, @Nonnull String appVersion,
      int backgroundRestriction, @Nonnull String cpu, @Nonnull String date,
      @Nonnull String deviceId, @Nonnull String deviceType, @Nonnull String displayResolution,
      @Nonnull String displaySize, @Nonnull String installedMaps, @Nonnull String manufacturer,
      int optimizeBattery, @Nonnull String ram, @Nonnull String serialNumber) {
    this.androidVersion = androidVersion;
    this.appVersion = appVersion;
    this.backgroundRestriction = backgroundRestriction;
    this.cpu = cpu;
    this.date = date;
    this.deviceId = deviceId;
    this.deviceType = deviceType;
    this.displayResolution = displayResolution;
    this.displaySize = displaySize;
    this.installedMaps = installedMaps;
    this.manufacturer = manufacturer;
    this.optimizeBattery = optimizeBattery;
    this.ram = ram;
    this.serialNumber = serialNumber;
  }

  @Nonnull
  public String androidVersion() {
    return this.androidVersion;
  }

  @Nonnull
  public String appVersion() {
    return this.appVersion;
  }

  public int backgroundRestriction() {
    return this.backgroundRestriction;
  }

  @Nonnull
  public String cpu() {
    return this.cpu;
  }

  @Nonnull
  public String date() {
    return this.date;
  }

  @Nonnull
  public String deviceId() {
    return this.deviceId;
  }

  @Nonnull
  public String deviceType() {
    return this.deviceType;
  }

  @Nonnull
  public String displayResolution() {
    return this.displayResolution;
  }

  @Nonnull
  public String displaySize() {
    return this.displaySize;
  }

  @Nonnull
  public String installedMaps() {
    return this.installedMaps;
  }

  @Nonnull
  public String manufacturer() {
    return this.manufacturer;
  }

  public int optimizeBattery() {
    return this.optimizeBattery;
  }

  @Nonnull
  public String ram() {
    return this.ram;
  }

  @Nonnull
  public String serialNumber() {
    return this.serialNumber;
  }

  /**
   * Returns an empty Builder; every String field must be set before build(), or Utils.checkNotNull
   * throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Creates a new marshaller on each call. It reads the final fields only when marshal runs, so
   * its output always matches this object.
   */
  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // The keys are the schema field names, which differ in case from the Java names; renaming
        // a key changes what the server receives and can break the request.
        writer.writeString("AndroidVersion", androidVersion);
        writer.writeString("AppVersion", appVersion);
        writer.writeInt("BackgroundRestriction", backgroundRestriction);
        writer.writeString("Cpu", cpu);
        writer.writeString("Date", date);
        writer.writeString("DeviceId", deviceId);
        writer.writeString("DeviceType", deviceType);
        writer.writeString("DisplayResolution", displayResolution);
        writer.writeString("DisplaySize", displaySize);
        writer.writeString("InstalledMaps", installedMaps);
        writer.writeString("Manufacturer", manufacturer);
        writer.writeInt("OptimizeBattery", optimizeBattery);
        writer.writeString("Ram", ram);
        writer.writeString("SerialNumber", serialNumber);
      }
    };
  }

  /**
   * Mutable staging area: each setter overwrites one field and returns this for chaining, so when
   * a field is set twice the last value wins.
   */
  public static final class Builder {
    @Nonnull
    private String androidVersion;

    @Nonnull
    private String appVersion;

    /**
     * Left at 0 if backgroundRestriction(...) is never called, and build() has no way to notice.
     */
    private int backgroundRestriction;

    @Nonnull
    private String cpu;

    @Nonnull
    private String date;

    @Nonnull
    private String deviceId;

    @Nonnull
    private String deviceType;

    @Nonnull
    private String displayResolution;

    @Nonnull
    private String displaySize;

    @Nonnull
    private String installedMaps;

    @Nonnull
    private String manufacturer;

    private int optimizeBattery;

    @Nonnull
    private String ram;

    @Nonnull
    private String serialNumber;

    /**
     * Package-private; outside code gets a Builder through DeviceInformation.builder().
     */
    Builder() {
    }

    public Builder androidVersion(@Nonnull String androidVersion) {
      this.androidVersion = androidVersion;
      return this;
    }

    public Builder appVersion(@Nonnull String appVersion) {
      this.appVersion = appVersion;
      return this;
    }

    public Builder backgroundRestriction(int backgroundRestriction) {
      this.backgroundRestriction = backgroundRestriction;
      return this;
    }

    public Builder cpu(@Nonnull String cpu) {
      this.cpu = cpu;
      return this;
    }

    public Builder date(@Nonnull String date) {
      this.date = date;
      return this;
    }

    public Builder deviceId(@Nonnull String deviceId) {
      this.deviceId = deviceId;
      return this;
    }

    public Builder deviceType(@Nonnull String deviceType) {
      this.deviceType = deviceType;
      return this;
    }

    public Builder displayResolution(@Nonnull String displayResolution) {
      this.displayResolution = displayResolution;
      return this;
    }

    public Builder displaySize(@Nonnull String displaySize) {
      this.displaySize = displaySize;
      return this;
    }

    public Builder installedMaps(@Nonnull String installedMaps) {
      this.installedMaps = installedMaps;
      return this;
    }

    public Builder manufacturer(@Nonnull String manufacturer) {
      this.manufacturer = manufacturer;
      return this;
    }

    public Builder optimizeBattery(int optimizeBattery) {
      this.optimizeBattery = optimizeBattery;
      return this;
    }

    public Builder ram(@Nonnull String ram) {
      this.ram = ram;
      return this;
    }

    public Builder serialNumber(@Nonnull String serialNumber) {
      this.serialNumber = serialNumber;
      return this;
    }

    /**
     * Checks the twelve String fields in declaration order, so the message names the first missing
     * one, for example "cpu == null" when androidVersion and appVersion are set but cpu is not.
     * The Builder keeps its values afterwards, so a second build() reuses them.
     */
    public DeviceInformation build() {
      Utils.checkNotNull(androidVersion, "androidVersion == null");
      Utils.checkNotNull(appVersion, "appVersion == null");
      Utils.checkNotNull(cpu, "cpu == null");
      Utils.checkNotNull(date, "date == null");
      Utils.checkNotNull(deviceId, "deviceId == null");
      Utils.checkNotNull(deviceType, "deviceType == null");
      Utils.checkNotNull(displayResolution, "displayResolution == null");
      Utils.checkNotNull(displaySize, "displaySize == null");
      Utils.checkNotNull(installedMaps, "installedMaps == null");
      Utils.checkNotNull(manufacturer, "manufacturer == null");
      Utils.checkNotNull(ram, "ram == null");
      Utils.checkNotNull(serialNumber, "serialNumber == null");
      return new DeviceInformation(androidVersion, appVersion, backgroundRestriction, cpu, date, deviceId, deviceType, displayResolution, displaySize, installedMaps, manufacturer, optimizeBattery, ram, serialNumber);
    }
  }
}
