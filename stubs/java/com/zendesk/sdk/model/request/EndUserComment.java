// Stand-in for the Zendesk SDK's EndUserComment: the text of a reply the user adds to a ticket.
package com.zendesk.sdk.model.request;

public class EndUserComment {
    private String value;

    public void setValue(String value) { this.value = value; }

    public String getValue() { return value; }
}
