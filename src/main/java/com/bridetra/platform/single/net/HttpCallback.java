package com.bridetra.platform.single.net;

import com.bridetra.platform.single.net.response.BaseResponse;

/**
 * Receives the outcome of a request sent through {@link HttpClient2}, on the main thread.
 */
public interface HttpCallback {

    /**
     * The server answered with a readable reply.
     *
     * @param reqTag   the tag the request was sent with
     * @param response the reply, of the response class for reqTag
     * @param len      length of the reply body in bytes
     */
    void onNetResponse(int reqTag, BaseResponse response, int len);

    /**
     * The request failed: no reply (errCode -1, msg describes the failure) or an HTTP status
     * other than 200 (errCode is the status, msg its reason phrase).
     *
     * @param method the HTTP method of the request: 1, POST, the only one HttpClient2 sends
     */
    void onNetResponseErr(int reqTag, int method, int errCode, String msg);

    void onDownloadProgress(long total, long loaded, int reqTag);

    /**
     * The server answered but its reply could not be turned into a response.
     */
    void onCallbackError(CallbackError e, int reqTag);

    /**
     * Besides bad JSON, PARSE_ERROR covers a 200 reply with an empty body, or one without a field
     * its class requires, such as errorCode.
     */
    enum CallbackError {
        /** The reply body is not the JSON object expected for the request. */
        PARSE_ERROR
    }
}
