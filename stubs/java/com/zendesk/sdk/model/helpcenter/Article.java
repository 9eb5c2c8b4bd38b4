// Stand-in for the Zendesk SDK's Article (Help Center article), read from the server's JSON.
package com.zendesk.sdk.model.helpcenter;

public class Article {
    private Long id;
    private String title, body;

    public Long getId() { return id; }

    public String getTitle() { return title; }

    /** An article's name is its title. */
    public String getName() { return title; }

    public String getBody() { return body; }
}
