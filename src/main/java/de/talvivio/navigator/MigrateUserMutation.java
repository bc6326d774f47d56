/*
 * Describes one GraphQL mutation for the Apollo client: the operation text, its name and id, the
 * two string variables it sends, and how the single boolean in the response is read. The client
 * writes Variables into the request through its marshaller and valueMap, then maps the response
 * with Data.Mapper, which reads the migrateUser field described in $responseFields. Builder checks
 * both values before calling the constructor, which checks them again. Data caches its toString
 * and hash code in volatile fields, which works because its only value is final.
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

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Mutation that migrates a user, given user name and password, and reads back a nullable boolean
 * migrateUser.
 */
public final class MigrateUserMutation implements Mutation<MigrateUserMutation.Data, MigrateUserMutation.Data, MigrateUserMutation.Variables> {

	/**
	 * The variable names must match Variables and $responseFields.
	 */
	public static final String OPERATION_DEFINITION =
			"mutation MigrateUser($username: String!, $password: String!) {\n"
					+
					"  migrateUser(username: $username, password: $password)\n" +
					"}";

	/**
	 * The document sent is the operation text unchanged.
	 */
	public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

	/**
	 * Must equal the operation name in OPERATION_DEFINITION.
	 */
	private static final OperationName OPERATION_NAME = new OperationName() {
		@Override
		public String name() {
			return "MigrateUser";
		}
	};
	private final MigrateUserMutation.Variables variables;

	/**
	 * Both values are required; either being null fails before Variables is built.
	 */
	public MigrateUserMutation(@Nonnull String username, @Nonnull String password) {
		Utils.checkNotNull(username, "username == null");
		Utils.checkNotNull(password, "password == null");
		variables = new MigrateUserMutation.Variables(username, password);
	}

	@Override public MigrateUserMutation.Variables variables() {
		return variables;
	}

	@Override public ResponseFieldMapper<MigrateUserMutation.Data> responseFieldMapper() {
		return new MigrateUserMutation.Data.Mapper();
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override public OperationName name() {
		return OPERATION_NAME;
	}

	/**
	 * Returned unchanged for every instance; it is not computed from OPERATION_DEFINITION anywhere
	 * in this code.
	 */
	@Override public String operationId() {
		return "de980a216088b805c0b65fbce4c6a19a5f0aeba2459205df2955138ef27e00db";
	}

	@Override public String queryDocument() {
		return QUERY_DOCUMENT;
	}

	/**
	 * Data is already the wrapped type, so it is returned as is.
	 */
	@Override public MigrateUserMutation.Data wrapData(MigrateUserMutation.Data data) {
		return data;
	}

	public static final class Variables extends Operation.Variables {
		/**
		 * transient keeps the map out of Java serialization; it only mirrors the two final fields.
		 */
		private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

		@Nonnull private final String username;

		@Nonnull private final String password;

		Variables(@Nonnull String username, @Nonnull String password) {
			this.username = username;
			this.password = password;
			// Insertion order, username then password, is the order valueMap() iterates, matching
			// the marshaller.
			valueMap.put("username", username);
			valueMap.put("password", password);
		}

		@Nonnull
		public String username() {
			return username;
		}

		@Nonnull
		public String password() {
			return password;
		}

		@Override
		public Map<String, Object> valueMap() {
			// Callers get a read-only view, so the stored variables cannot be changed through it.
			return Collections.unmodifiableMap(valueMap);
		}

		@Override
		public InputFieldMarshaller marshaller() {
			return new InputFieldMarshaller() {
				@Override public void marshal(InputFieldWriter writer) throws IOException {
					// Keys must equal the $username and $password variable names in
					// OPERATION_DEFINITION.
					writer.writeString("username", username);
					writer.writeString("password", password);
				}
			};
		}
	}

	public static class Data implements Operation.Data {

		/**
		 * optional is true, so the server may return null here. That is why the result is held as
		 * a boxed Boolean.
		 */
		static final ResponseField[] $responseFields = {
				ResponseField.forBoolean("migrateUser", "migrateUser", new UnmodifiableMapBuilder<String, Object>(2)
						.put("username", new UnmodifiableMapBuilder<String, Object>(2)
								.put("kind", "Variable")
								.put("variableName", "username")
								.build())
						.put("password", new UnmodifiableMapBuilder<String, Object>(2)
								.put("kind", "Variable")
								.put("variableName", "password")
								.build())
						.build(), true, Collections.<com.apollographql.apollo.api.ResponseField.Condition>emptyList())
		};

		/**
		 * Three states: true, false, or null when the server returned no value.
		 */
		@Nullable final Boolean migrateUser;

		/**
		 * Volatile makes a cached value written by one thread visible to the others; two threads
		 * may at worst compute the same result twice.
		 */
		private volatile String $toString;

		private volatile int $hashCode;

		/**
		 * A separate flag is needed because a computed hash may be 0, which $hashCode alone could
		 * not tell apart from "not yet computed".
		 */
		private volatile boolean $hashCodeMemoized;

		public Data(@Nullable Boolean migrateUser) {
			this.migrateUser = migrateUser;
		}

		public @Nullable Boolean migrateUser() {
			return migrateUser;
		}

		@Override
		public ResponseFieldMarshaller marshaller() {
			return new ResponseFieldMarshaller() {
				@Override
				public void marshal(ResponseWriter writer) {
					// Writes the boxed value, null included, under the same field description the
					// Mapper reads.
					writer.writeBoolean($responseFields[0], migrateUser);
				}
			};
		}

		@Override
		public String toString() {
			if ($toString == null) {
				$toString = "Data{"
						+ "migrateUser=" + migrateUser
						+ "}";
			}
			return $toString;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (o instanceof MigrateUserMutation.Data) {
				MigrateUserMutation.Data that = (MigrateUserMutation.Data) o;
				// Null equals only null; otherwise Boolean.equals compares the values.
				return ((this.migrateUser == null) ? (that.migrateUser == null) : this.migrateUser.equals(that.migrateUser));
			}
			return false;
		}

		@Override
		public int hashCode() {
			if (!$hashCodeMemoized) {
				// Starts at 1, multiplies by 1000003 and XORs the field's hash: true gives 1000003
				// ^ 1231, and null gives 1000003.
				int h = 1;
				h *= 1000003;
				h ^= (migrateUser == null) ? 0 : migrateUser.hashCode();
				$hashCode = h;
				$hashCodeMemoized = true;
			}
			return $hashCode;
		}

		public static final class Mapper implements ResponseFieldMapper<MigrateUserMutation.Data> {
			@Override public MigrateUserMutation.Data map(ResponseReader reader) {
				// Kept boxed, so a null result passes through to Data unchanged.
				final Boolean migrateUser = reader.readBoolean($responseFields[0]);
				return new MigrateUserMutation.Data(migrateUser);
			}
		}
	}

	public static final class Builder {
		@Nonnull private String username;

		@Nonnull private String password;

		/**
		 * Package-private, so outside code gets a builder through builder().
		 */
		Builder() {
		}

		public Builder username(@Nonnull String username) {
			this.username = username;
			return this;
		}

		public Builder password(@Nonnull String password) {
			this.password = password;
			return this;
		}

		/**
		 * A missing value fails here already, before the constructor repeats the same checks.
		 */
		public MigrateUserMutation build() {
			Utils.checkNotNull(username, "username == null");
			Utils.checkNotNull(password, "password == null");
			return new MigrateUserMutation(username, password);
		}
	}
}
