// Stand-in for the Zendesk SDK's Comment: a comment added to a ticket.
package com.zendesk.sdk.model.request;

public class Comment {
    private final String body;

    public Comment(String body) { this.body = body; }

    public String getBody() { return body; }
}
