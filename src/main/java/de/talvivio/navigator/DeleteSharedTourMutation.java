/*
 * Describes the GraphQL mutation that deletes a shared tour, given a tour ID and a share ID, and
 * reads back an optional boolean. Both IDs are checked for null in the constructor and stored in
 * an immutable Variables object. Variables writes them as strings when the request is built.
 * Data.Mapper reads the single deleteSharedTour field into a nullable Boolean, and Data.marshaller
 * writes it back. Both use the same $responseFields entry.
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

public final class DeleteSharedTourMutation implements Mutation<DeleteSharedTourMutation.Data, DeleteSharedTourMutation.Data, DeleteSharedTourMutation.Variables> {

	/**
	 * The query requires two ID variables and passes them as arguments by name, so the order of
	 * shareId and tourId in the call does not need to match the declaration order.
	 */
	public static final String OPERATION_DEFINITION =
			"mutation DeleteSharedTour($tourId: ID!, $shareId: ID!) {\n"
					+
					"  deleteSharedTour(shareId: $shareId, tourId: $tourId)\n" +
					"}";

	public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

	private static final OperationName OPERATION_NAME = new OperationName() {
		@Override
		public String name() {
			return "DeleteSharedTour";
		}
	};
	private final DeleteSharedTourMutation.Variables variables;

	/**
	 * Both checks run before Variables is created; if tourId is null, the shareId check is never
	 * reached.
	 */
	public DeleteSharedTourMutation(@Nonnull String tourId, @Nonnull String shareId) {
		Utils.checkNotNull(tourId, "tourId == null");
		Utils.checkNotNull(shareId, "shareId == null");
		variables = new DeleteSharedTourMutation.Variables(tourId, shareId);
	}

	@Override public DeleteSharedTourMutation.Variables variables() {
		return variables;
	}

	@Override public ResponseFieldMapper<DeleteSharedTourMutation.Data> responseFieldMapper() {
		return new DeleteSharedTourMutation.Data.Mapper();
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override public OperationName name() {
		return OPERATION_NAME;
	}

	@Override public String operationId() {
		return "a78fccc3d65e90f85dfa94ec86cf645c7d56f2273b8b0e874a83eccc76fc4f60";
	}

	@Override public String queryDocument() {
		return QUERY_DOCUMENT;
	}

	@Override public DeleteSharedTourMutation.Data wrapData(DeleteSharedTourMutation.Data data) {
		return data;
	}

	public static final class Variables extends Operation.Variables {
		private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

		@Nonnull private final String tourId;

		@Nonnull private final String shareId;

		Variables(@Nonnull String tourId, @Nonnull String shareId) {
			this.tourId = tourId;
			this.shareId = shareId;
			// The keys must match the variable names declared in OPERATION_DEFINITION; they are
			// put in the order tourId, then shareId.
			valueMap.put("tourId", tourId);
			valueMap.put("shareId", shareId);
		}

		@Nonnull
		public String tourId() {
			return tourId;
		}

		@Nonnull
		public String shareId() {
			return shareId;
		}

		@Override
		public Map<String, Object> valueMap() {
			return Collections.unmodifiableMap(valueMap);
		}

		@Override
		public InputFieldMarshaller marshaller() {
			return new InputFieldMarshaller() {
				@Override public void marshal(InputFieldWriter writer) throws IOException {
					// Both values go out as plain strings, even though the query declares them as
					// GraphQL ID.
					writer.writeString("tourId", tourId);
					writer.writeString("shareId", shareId);
				}
			};
		}
	}

	public static class Data implements Operation.Data {

		/**
		 * Each argument map names the variable that supplies that argument. The true flag marks
		 * the field as optional, so a missing or null value is allowed and is held by the nullable
		 * Boolean below.
		 */
		static final ResponseField[] $responseFields = {
				ResponseField.forBoolean("deleteSharedTour", "deleteSharedTour", new UnmodifiableMapBuilder<String, Object>(2)
						.put("tourId", new UnmodifiableMapBuilder<String, Object>(2)
								.put("kind", "Variable")
								.put("variableName", "tourId")
								.build())
						.put("shareId", new UnmodifiableMapBuilder<String, Object>(2)
								.put("kind", "Variable")
								.put("variableName", "shareId")
								.build())
						.build(), true, Collections.<com.apollographql.apollo.api.ResponseField.Condition>emptyList())
		};

		/**
		 * Null here means the server returned no value for the field; it is kept as null and is
		 * not turned into false.
		 */
		@Nullable final Boolean deleteSharedTour;

		private volatile String $toString;

		private volatile int $hashCode;

		private volatile boolean $hashCodeMemoized;

		public Data(@Nullable Boolean deleteSharedTour) {
			this.deleteSharedTour = deleteSharedTour;
		}

		public @Nullable Boolean deleteSharedTour() {
			return deleteSharedTour;
		}

		@Override
		public ResponseFieldMarshaller marshaller() {
			return new ResponseFieldMarshaller() {
				@Override
				public void marshal(ResponseWriter writer) {
					writer.writeBoolean($responseFields[0], deleteSharedTour);
				}
			};
		}

		@Override
		public String toString() {
			if ($toString == null) {
				$toString = "Data{"
						+ "deleteSharedTour=" + deleteSharedTour
						+ "}";
			}
			return $toString;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (o instanceof DeleteSharedTourMutation.Data) {
				DeleteSharedTourMutation.Data that = (DeleteSharedTourMutation.Data) o;
				// Two instances with null results are equal; otherwise Boolean.equals compares the
				// values, so true never equals null.
				return ((this.deleteSharedTour == null) ? (that.deleteSharedTour == null) : this.deleteSharedTour.equals(that.deleteSharedTour));
			}
			return false;
		}

		@Override
		public int hashCode() {
			if (!$hashCodeMemoized) {
				int h = 1;
				h *= 1000003;
				// A null result adds 0 to the XOR, so the hash is 1000003. True and false add 1231
				// and 1237.
				h ^= (deleteSharedTour == null) ? 0 : deleteSharedTour.hashCode();
				$hashCode = h;
				$hashCodeMemoized = true;
			}
			return $hashCode;
		}

		public static final class Mapper implements ResponseFieldMapper<DeleteSharedTourMutation.Data> {
			@Override public DeleteSharedTourMutation.Data map(ResponseReader reader) {
				// The Boolean is stored without unboxing, so a null from the reader passes
				// straight into Data.
				final Boolean deleteSharedTour = reader.readBoolean($responseFields[0]);
				return new DeleteSharedTourMutation.Data(deleteSharedTour);
			}
		}
	}

	public static final class Builder {
		@Nonnull private String tourId;

		@Nonnull private String shareId;

		Builder() {
		}

		public Builder tourId(@Nonnull String tourId) {
			this.tourId = tourId;
			return this;
		}

		public Builder shareId(@Nonnull String shareId) {
			this.shareId = shareId;
			return this;
		}

		/**
		 * Each missing ID fails here with its own message, in the order tourId, then shareId,
		 * before the constructor repeats the same checks.
		 */
		public DeleteSharedTourMutation build() {
			Utils.checkNotNull(tourId, "tourId == null");
			Utils.checkNotNull(shareId, "shareId == null");
			return new DeleteSharedTourMutation(tourId, shareId);
		}
	}
}
