// Stand-in for the Zendesk SDK's ErrorResponse: why a call failed, and whether the network (not the server) failed it.
package com.zendesk.service;

public class ErrorResponse {
    private final String reason;
    private final boolean networkError;

    public ErrorResponse(String reason, boolean networkError) {
        this.reason = reason;
        this.networkError = networkError;
    }

    public String getReason() { return reason; }

    public boolean isNetworkError() { return networkError; }
}
