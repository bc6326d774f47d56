/*
 * Describes one GraphQL mutation that sends an InstallationInformation object to the server and
 * reads back a single boolean result. The outer class holds the query text and an immutable
 * Variables object built from the constructor argument or from the Builder. Variables writes the
 * input for the request. Data.Mapper turns the response into a Data instance, and Data.marshaller
 * writes it back out. Both use the same $responseFields entry, so the field name and arguments
 * stay in one place.
 */
package de.talvivio.navigator;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import de.talvivio.navigator.type.InstallationInformation;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public final class AddInstallationInformationMutation implements Mutation<AddInstallationInformationMutation.Data, AddInstallationInformationMutation.Data, AddInstallationInformationMutation.Variables> {

	/**
	 * The query declares one required variable, $installationInformation, passes it as the
	 * information argument, and selects the scalar updateInstallationInformation as the whole
	 * response.
	 */
	public static final String OPERATION_DEFINITION =
			"mutation AddInstallationInformation($installationInformation: InstallationInformation!) {\n"
					+
					"  updateInstallationInformation(information: $installationInformation)\n" +
					"}";

	public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

	/**
	 * The name is fixed, so one shared anonymous instance serves every mutation object through
	 * name().
	 */
	private static final OperationName OPERATION_NAME = new OperationName() {
		@Override
		public String name() {
			return "AddInstallationInformation";
		}
	};
	private final AddInstallationInformationMutation.Variables variables;

	public AddInstallationInformationMutation(@Nonnull InstallationInformation installationInformation) {
		Utils.checkNotNull(installationInformation, "installationInformation == null");
		variables = new AddInstallationInformationMutation.Variables(installationInformation);
	}

	@Override public AddInstallationInformationMutation.Variables variables() {
		return variables;
	}

	/**
	 * A new mapper is returned on each call; it keeps no state and only reads the first entry of
	 * Data.$responseFields.
	 */
	@Override public ResponseFieldMapper<AddInstallationInformationMutation.Data> responseFieldMapper() {
		return new AddInstallationInformationMutation.Data.Mapper();
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override public OperationName name() {
		return OPERATION_NAME;
	}

	@Override public String operationId() {
		return "964c93893593862d7921433f59db9b90634a20d248fde29d782391d835eb7bcd";
	}

	@Override public String queryDocument() {
		return QUERY_DOCUMENT;
	}

	/**
	 * The raw response data and the wrapped data are the same type, so the data passes through
	 * unchanged.
	 */
	@Override public AddInstallationInformationMutation.Data wrapData(AddInstallationInformationMutation.Data data) {
		return data;
	}

	public static final class Variables extends Operation.Variables {
		/**
		 * The map is transient, so Java serialization skips it; the LinkedHashMap keeps the
		 * variables in the order they were put.
		 */
		private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

		@Nonnull private final InstallationInformation installationInformation;

		Variables(@Nonnull InstallationInformation installationInformation) {
			this.installationInformation = installationInformation;
			valueMap.put("installationInformation", installationInformation);
		}

		@Nonnull
		public InstallationInformation installationInformation() {
			return installationInformation;
		}

		@Override
		public Map<String, Object> valueMap() {
			// Callers get a read-only view, so the one entry put in the constructor cannot be
			// changed or removed through it.
			return Collections.unmodifiableMap(valueMap);
		}

		@Override
		public InputFieldMarshaller marshaller() {
			return new InputFieldMarshaller() {
				@Override public void marshal(InputFieldWriter writer) throws IOException {
					// The nested object writes its own fields through its own marshaller, under
					// the same key the query uses as its variable name.
					writer.writeObject("installationInformation", installationInformation.marshaller());
				}
			};
		}
	}

	public static class Data implements Operation.Data {

		/**
		 * The argument map says that the information argument takes its value from the variable
		 * named installationInformation. The false flag marks the field as not optional, which
		 * matches the primitive boolean it is read into.
		 */
		static final ResponseField[] $responseFields = {
				ResponseField.forBoolean("updateInstallationInformation", "updateInstallationInformation", new UnmodifiableMapBuilder<String, Object>(1)
						.put("information", new UnmodifiableMapBuilder<String, Object>(2)
								.put("kind", "Variable")
								.put("variableName", "installationInformation")
								.build())
						.build(), false, Collections.<com.apollographql.apollo.api.ResponseField.Condition>emptyList())
		};

		final boolean updateInstallationInformation;

		/**
		 * These are lazily filled caches for toString and hashCode; Data is immutable, so a race
		 * between threads can only compute the same value twice.
		 */
		private volatile String $toString;

		private volatile int $hashCode;

		/**
		 * A separate flag is needed because a computed hash could itself be 0, the int default, so
		 * 0 alone could not mean "not yet computed".
		 */
		private volatile boolean $hashCodeMemoized;

		public Data(boolean updateInstallationInformation) {
			this.updateInstallationInformation = updateInstallationInformation;
		}

		public boolean updateInstallationInformation() {
			return updateInstallationInformation;
		}

		@Override
		public ResponseFieldMarshaller marshaller() {
			return new ResponseFieldMarshaller() {
				@Override
				public void marshal(ResponseWriter writer) {
					writer.writeBoolean($responseFields[0], updateInstallationInformation);
				}
			};
		}

		@Override
		public String toString() {
			// The text is built on the first call and then reused, for example
			// "Data{updateInstallationInformation=true}".
			if ($toString == null) {
				$toString = "Data{"
						+ "updateInstallationInformation=" + updateInstallationInformation
						+ "}";
			}
			return $toString;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (o instanceof AddInstallationInformationMutation.Data) {
				AddInstallationInformationMutation.Data that = (AddInstallationInformationMutation.Data) o;
				return (this.updateInstallationInformation == that.updateInstallationInformation);
			}
			return false;
		}

		@Override
		public int hashCode() {
			// Starting from 1, the hash is multiplied by 1000003 and then XORed with
			// Boolean.hashCode, which is 1231 for true and 1237 for false, so the two possible
			// results differ.
			if (!$hashCodeMemoized) {
				int h = 1;
				h *= 1000003;
				h ^= Boolean.valueOf(updateInstallationInformation).hashCode();
				$hashCode = h;
				$hashCodeMemoized = true;
			}
			return $hashCode;
		}

		public static final class Mapper implements ResponseFieldMapper<AddInstallationInformationMutation.Data> {
			@Override public AddInstallationInformationMutation.Data map(ResponseReader reader) {
				// The reader returns a Boolean that is unboxed here, so this relies on the field
				// being present, as the non-optional flag in $responseFields declares.
				final boolean updateInstallationInformation = reader.readBoolean($responseFields[0]);
				return new AddInstallationInformationMutation.Data(updateInstallationInformation);
			}
		}
	}

	public static final class Builder {
		@Nonnull private InstallationInformation installationInformation;

		Builder() {
		}

		public Builder installationInformation(@Nonnull InstallationInformation installationInformation) {
			this.installationInformation = installationInformation;
			return this;
		}

		public AddInstallationInformationMutation build() {
			// This fails with the given message if the setter was never called or was given null,
			// before any mutation object exists.
			Utils.checkNotNull(installationInformation, "installationInformation == null");
			return new AddInstallationInformationMutation(installationInformation);
		}
	}
}
