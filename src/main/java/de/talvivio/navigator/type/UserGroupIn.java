/*
 * GraphQL input for a user group with one required name and two optional strings. The optional
 * values are held as Apollo Input wrappers, so the marshaller can leave out any field that was
 * never set. Its getters unwrap them and return null for a field still at its absent default.
 */
package de.talvivio.navigator.type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class UserGroupIn implements InputType {
  @Nonnull
  private final String groupName;

  /**
   * Starts as Input.absent() in the Builder, and groupTitle() returns the wrapper's value, which
   * is null in that case.
   */
  private final Input<String> groupTitle;

  private final Input<String> resourceBundle;

  UserGroupIn(@Nonnull String groupName, Input<String> groupTitle, Input<String> resourceBundle) {
    this.groupName = groupName;
    this.groupTitle = groupTitle;
    this.resourceBundle = resourceBundle;
  }

  @Nonnull
  public String groupName() {
    return this.groupName;
  }

  @Nullable
  public String groupTitle() {
    return this.groupTitle.value;
  }

  @Nullable
  public String resourceBundle() {
    return this.resourceBundle.value;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        writer.writeString("GroupName", groupName);
        // Fields still at Input.absent() are left out of the output completely; the cast only
        // unwraps the generic value for writeString.
        if (groupTitle.defined) {
          writer.writeString("GroupTitle", (String) groupTitle.value);
        }
        if (resourceBundle.defined) {
          writer.writeString("ResourceBundle", (String) resourceBundle.value);
        }
      }
    };
  }

  public static final class Builder {
    @Nonnull
    private String groupName;

    private Input<String> groupTitle = Input.absent();

    private Input<String> resourceBundle = Input.absent();

    Builder() {
    }

    public Builder groupName(@Nonnull String groupName) {
      this.groupName = groupName;
      return this;
    }

    /**
     * Replaces the absent default with Input.fromNullable of the argument, so calling this setter
     * is what makes the field take part in marshalling.
     */
    public Builder groupTitle(@Nullable String groupTitle) {
      this.groupTitle = Input.fromNullable(groupTitle);
      return this;
    }

    public Builder resourceBundle(@Nullable String resourceBundle) {
      this.resourceBundle = Input.fromNullable(resourceBundle);
      return this;
    }

    /**
     * Only groupName is checked; the two optional fields pass through either as absent or as
     * whatever their setters stored.
     */
    public UserGroupIn build() {
      Utils.checkNotNull(groupName, "groupName == null");
      return new UserGroupIn(groupName, groupTitle, resourceBundle);
    }
  }
}
