// Stand-in for the Zendesk SDK's ZendeskHelpCenterProvider: Help Center reads over the REST API.
package com.zendesk.sdk.network.impl;

import com.google.gson.reflect.TypeToken;
import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.helpcenter.Attachment;
import com.zendesk.sdk.model.helpcenter.AttachmentType;
import com.zendesk.sdk.model.helpcenter.Section;
import com.zendesk.sdk.network.HelpCenterProvider;
import com.zendesk.service.ZendeskCallback;

import java.lang.reflect.Type;
import java.util.List;

import static com.zendesk.sdk.network.impl.ZendeskConfig.GSON;

public class ZendeskHelpCenterProvider implements HelpCenterProvider {
    private static final String HC = "/help_center";

    public void getSections(long categoryId, ZendeskCallback<List<Section>> callback) {
        Type t = new TypeToken<List<Section>>() { }.getType();
        get(HC + "/categories/" + categoryId + "/sections.json", "sections", t, callback);
    }

    public void getSection(long sectionId, ZendeskCallback<Section> callback) {
        get(HC + "/sections/" + sectionId + ".json", "section", Section.class, callback);
    }

    public void getArticles(long sectionId, ZendeskCallback<List<Article>> callback) {
        Type t = new TypeToken<List<Article>>() { }.getType();
        get(HC + "/sections/" + sectionId + "/articles.json", "articles", t, callback);
    }

    public void getArticle(long articleId, ZendeskCallback<Article> callback) {
        get(HC + "/articles/" + articleId + ".json", "article", Article.class, callback);
    }

    public void getAttachments(long articleId, AttachmentType type, ZendeskCallback<List<Attachment>> callback) {
        Type t = new TypeToken<List<Attachment>>() { }.getType();
        get(HC + "/articles/" + articleId + "/attachments/" + type.name().toLowerCase() + ".json", "article_attachments", t, callback);
    }

    private <T> void get(String path, String key, Type type, ZendeskCallback<T> callback) {
        ZendeskConfig.INSTANCE.call("GET", path, null, o -> GSON.<T>fromJson(o.get(key), type), callback);
    }
}
