// Stand-in for the Zendesk SDK's Attachment (a file attached to an article), read from the server's JSON.
package com.zendesk.sdk.model.helpcenter;

public class Attachment {
    private String contentUrl, fileName;
    private long size;

    public String getContentUrl() { return contentUrl; }

    public String getFileName() { return fileName; }

    /** Size in bytes. */
    public Long getSize() { return size; }
}
