/*
 * Immutable GraphQL input for one tour station: a coordinate pair plus title, description and type
 * strings. The Builder collects the values, and build() null-checks the three strings before
 * calling the constructor. marshaller() writes all five fields under capitalised schema names,
 * sending the coordinates as doubles and the rest as strings.
 */
package de.talvivio.navigator.type;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;

public final class TourStationInput implements InputType {
  /**
   * Primitive double with no range check; a Builder that never sets it yields 0.0, which is
   * marshalled like any real coordinate.
   */
  private final double latitude;

  private final double longitude;

  @Nonnull
  private final String title;

  @Nonnull
  private final String description;

  @Nonnull
  private final String type;

  TourStationInput(double latitude, double longitude, @Nonnull String title,
      @Nonnull String description, @Nonnull String type) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.title = title;
    this.description = description;
    this.type = type;
  }

  public double latitude() {
    return this.latitude;
  }

  public double longitude() {
    return this.longitude;
  }

  @Nonnull
  public String title() {
    return this.title;
  }

  @Nonnull
  public String description() {
    return this.description;
  }

  @Nonnull
  public String type() {
    return this.type;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * A fresh marshaller reads the final fields when marshal runs, always in the order latitude,
   * longitude, title, description, type.
   */
  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        writer.writeDouble("Latitude", latitude);
        writer.writeDouble("Longitude", longitude);
        writer.writeString("Title", title);
        writer.writeString("Description", description);
        writer.writeString("Type", type);
      }
    };
  }

  public static final class Builder {
    private double latitude;

    private double longitude;

    @Nonnull
    private String title;

    @Nonnull
    private String description;

    @Nonnull
    private String type;

    Builder() {
    }

    public Builder latitude(double latitude) {
      this.latitude = latitude;
      return this;
    }

    public Builder longitude(double longitude) {
      this.longitude = longitude;
      return this;
    }

    public Builder title(@Nonnull String title) {
      this.title = title;
      return this;
    }

    public Builder description(@Nonnull String description) {
      this.description = description;
      return this;
    }

    public Builder type(@Nonnull String type) {
      this.type = type;
      return this;
    }

    /**
     * Only the strings are checked, so a builder with no latitude or longitude still builds a
     * station at 0.0, 0.0.
     */
    public TourStationInput build() {
      Utils.checkNotNull(title, "title == null");
      Utils.checkNotNull(description, "description == null");
      Utils.checkNotNull(type, "type == null");
      return new TourStationInput(latitude, longitude, title, description, type);
    }
  }
}
