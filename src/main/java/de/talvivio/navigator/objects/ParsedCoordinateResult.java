package de.talvivio.navigator.objects;

import de.talvivio.localion.location.GeoCoord;

/**
 * Object to store the result on parsing the coordinate.
 */
public class ParsedCoordinateResult {

    /**
     * {@link GeoCoord} which will be set on correct result code.
     */
    public GeoCoord coord;

    /**
     * Result code, which will be parsed to the caller.
     */
    public ResultCode resultCode;

    /**
     * Constructor for the {@link ParsedCoordinateResult}.
     *
     * @param coord      {@link GeoCoord} which will be returned.
     * @param resultCode status code of this parsing process.
     */
    public ParsedCoordinateResult(GeoCoord coord, ResultCode resultCode) {
        this.coord = coord;
        this.resultCode = resultCode;
    }

    /**
     * Enum to describe the returned result code while parsing the coordinate.
     */
    public enum ResultCode {
        PARSING_SUCCEEDED(0),
        PARSING_FAILED_EMPTY_INPUT(1),
        PARSING_FAILED_INVALID_FORMAT(2),
        PARSING_FAILED_OUT_OF_RANGE(3);

        /**
         * This code is separate from Enum.ordinal(); fromOrdinal matches on it, so reordering the
         * constants leaves the numeric codes unchanged.
         */
        final int ordinal;

        ResultCode(int ordinal) {
            this.ordinal = ordinal;
        }

        public int getOrdinal() {
            return this.ordinal;
        }

        /**
         * Static method to get the {@link ResultCode} from its ordinal.
         *
         * @param ordinal The ordinal represented by the expected {@link ResultCode}.
         * @return {@link ResultCode} Null if ordinal does not exist.
         */
        public static ResultCode fromOrdinal(int ordinal) {
            // Linear search over the constants. An unknown code such as 7 yields null, which
            // callers must check for.
            for (ResultCode operationType : values()) {
                if (ordinal == operationType.ordinal) {
                    return operationType;
                }
            }
            return null;
        }
    }
}
