// Stand-in for the Zendesk SDK's CreateRequest: a new ticket's subject and description (its first comment).
package com.zendesk.sdk.model.request;

public class CreateRequest {
    private String subject, description;

    public void setSubject(String subject) { this.subject = subject; }

    public String getSubject() { return subject; }

    public void setDescription(String description) { this.description = description; }

    public String getDescription() { return description; }
}
