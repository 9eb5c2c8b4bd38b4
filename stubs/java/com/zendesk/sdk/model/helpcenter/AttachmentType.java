// Stand-in for the Zendesk SDK's AttachmentType: block attachments are the files listed under an article.
package com.zendesk.sdk.model.helpcenter;

public enum AttachmentType { BLOCK }
