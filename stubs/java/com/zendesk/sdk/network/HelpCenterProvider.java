// Stand-in for the Zendesk SDK's HelpCenterProvider: reads the Help Center (sections, articles, attachments).
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.helpcenter.Attachment;
import com.zendesk.sdk.model.helpcenter.AttachmentType;
import com.zendesk.sdk.model.helpcenter.Section;
import com.zendesk.service.ZendeskCallback;

import java.util.List;

public interface HelpCenterProvider {
    void getSections(long categoryId, ZendeskCallback<List<Section>> callback);

    void getSection(long sectionId, ZendeskCallback<Section> callback);

    void getArticles(long sectionId, ZendeskCallback<List<Article>> callback);

    void getArticle(long articleId, ZendeskCallback<Article> callback);

    void getAttachments(long articleId, AttachmentType type, ZendeskCallback<List<Attachment>> callback);
}
