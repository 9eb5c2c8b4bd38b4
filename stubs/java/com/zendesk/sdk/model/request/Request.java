// Stand-in for the Zendesk SDK's Request (a support ticket), read from the server's JSON.
package com.zendesk.sdk.model.request;

import java.util.Date;

public class Request {
    private String id, subject, status;
    private Date createdAt, updatedAt;
    private long requesterId;

    public String getId() { return id; }

    public String getSubject() { return subject; }

    /** One of new, open, pending, hold, solved, closed. */
    public String getStatus() { return status; }

    public Date getCreatedAt() { return createdAt; }

    public Date getUpdatedAt() { return updatedAt; }

    public Long getRequesterId() { return requesterId; }
}
