// Stand-in for the Zendesk SDK's User: an author of ticket comments.
package com.zendesk.sdk.model.request;

public class User {
    private Long id;

    public Long getId() { return id; }
}
