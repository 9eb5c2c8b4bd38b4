// Stand-in for the Zendesk SDK's Section (Help Center section), read from the server's JSON.
package com.zendesk.sdk.model.helpcenter;

public class Section {
    private Long id;
    private String name;

    public Long getId() { return id; }

    public String getName() { return name; }
}
