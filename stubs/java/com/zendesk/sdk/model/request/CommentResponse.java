// Stand-in for the Zendesk SDK's CommentResponse: one comment of a ticket, read from the server's JSON.
package com.zendesk.sdk.model.request;

import java.util.Date;

public class CommentResponse {
    private Long id, authorId;
    private String body;
    private Date createdAt;

    public Long getAuthorId() { return authorId; }

    public String getBody() { return body; }

    public Date getCreatedAt() { return createdAt; }
}
