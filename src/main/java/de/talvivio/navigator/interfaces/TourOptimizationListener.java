/*
 * Defines the two outcomes of a tour optimization that a listener receives: success with the
 * optimized tour as JSON, or failure with one of the OptimizationError reasons. Both callbacks
 * carry the original tour, whether the current location was included, and the request id. With
 * these a listener can tell the user's own optimizations, which have an empty id, from requests
 * made with an external id.
 */
package de.talvivio.navigator.interfaces;

import de.talvivio.navigator.models.Tour;

/**
 * Listener informed about the result of a tour optimization.
 */
public interface TourOptimizationListener {

    /**
     * @param originalTour      the tour that was optimized
     * @param locationIncluded  true if the current location was part of the optimization
     * @param requestId         the external id the optimization was requested with, empty for the user's own
     * @param optimizedTourJson the optimized tour as JSON
     */
    void onOptimizationSucceeded(Tour originalTour, boolean locationIncluded, String requestId, String optimizedTourJson);

    /**
     * @param originalTour     the tour that should have been optimized
     * @param locationIncluded true if the current location was part of the optimization
     * @param lastDestination  true if the final destination was part of the optimization too
     * @param errorType        the kind of failure
     * @param requestId        the external id the optimization was requested with, empty for the user's own
     * @param errorMessage     an optional detail, e.g. the limit that was exceeded
     */
    void onOptimizationFailed(Tour originalTour, boolean locationIncluded, boolean lastDestination, OptimizationError errorType, String requestId, String errorMessage);

    /**
     * Reasons why an optimization failed. Each one has its own dialog text.
     */
    enum OptimizationError {
        /**
         * The constants carry no fields; callers tell them apart by identity, and errorMessage
         * supplies any detail such as a limit.
         */
        API_UNAVAILABLE,
        INVALID_TOUR_PARAMS,
        LICENSE_MISSING,
        OPTIMIZATION_FAILURE,
        TIME_OUT,
        MISSING_API_INFORMATION,
        NO_NETWORK,
        STATION_COUNT_BELOW_MINIMUM,
        STATION_COUNT_EXCEEDED,
        DISTANCE_EXCEEDED
    }
}
