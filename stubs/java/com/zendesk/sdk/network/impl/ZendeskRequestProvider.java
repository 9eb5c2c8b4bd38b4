// Stand-in for the Zendesk SDK's ZendeskRequestProvider: the user's tickets over the REST API.
package com.zendesk.sdk.network.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.request.Comment;
import com.zendesk.sdk.model.request.CommentsResponse;
import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.model.request.EndUserComment;
import com.zendesk.sdk.model.request.Request;
import com.zendesk.sdk.network.RequestProvider;
import com.zendesk.service.ZendeskCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.zendesk.sdk.network.impl.ZendeskConfig.GSON;

public class ZendeskRequestProvider implements RequestProvider {
    private final ZendeskConfig config = ZendeskConfig.INSTANCE;

    public void createRequest(CreateRequest request, ZendeskCallback<CreateRequest> callback) {
        JsonObject r = new JsonObject();
        r.addProperty("subject", request.getSubject());
        r.add("comment", comment(request.getDescription()));
        r.add("tags", new JsonArray());
        if (config.getIdentity() instanceof AnonymousIdentity) {
            AnonymousIdentity id = (AnonymousIdentity) config.getIdentity();
            JsonObject requester = new JsonObject();
            requester.addProperty("name", id.getName());
            requester.addProperty("email", id.getEmail());
            r.add("requester", requester);
        }
        config.call("POST", "/requests.json", wrap(r), o -> request, callback);
    }

    public void getAllRequests(ZendeskCallback<List<Request>> callback) {
        config.call("GET", "/requests.json", null, o -> GSON.fromJson(o.get("requests"), new TypeToken<List<Request>>() { }.getType()), callback);
    }

    public void getRequest(String requestId, ZendeskCallback<Request> callback) {
        config.call("GET", "/requests/" + requestId + ".json", null, o -> GSON.fromJson(o.get("request"), Request.class), callback);
    }

    /** Authors come from the answer's users, or else from the comments' author ids. */
    public void getComments(String requestId, ZendeskCallback<CommentsResponse> callback) {
        config.call("GET", "/requests/" + requestId + "/comments.json", null, o -> {
            if (!o.has("users")) {
                JsonArray users = new JsonArray();
                Set<String> seen = new HashSet<>();
                for (JsonElement c : o.getAsJsonArray("comments")) {
                    JsonElement author = c.getAsJsonObject().get("author_id");
                    if (author == null || !seen.add(author.toString())) continue;
                    JsonObject u = new JsonObject();
                    u.add("id", author);
                    users.add(u);
                }
                o.add("users", users);
            }
            return GSON.fromJson(o, CommentsResponse.class);
        }, callback);
    }

    public void addComment(String requestId, EndUserComment comment, ZendeskCallback<Comment> callback) {
        JsonObject r = new JsonObject();
        r.add("comment", comment(comment.getValue()));
        config.call("PUT", "/requests/" + requestId + ".json", wrap(r), o -> new Comment(comment.getValue()), callback);
    }

    private static JsonObject comment(String body) {
        JsonObject c = new JsonObject();
        c.addProperty("body", body);
        return c;
    }

    private static JsonObject wrap(JsonObject request) {
        JsonObject o = new JsonObject();
        o.add("request", request);
        return o;
    }
}
