// Stand-in for the Zendesk SDK's CommentsResponse: a ticket's comments and their authors.
package com.zendesk.sdk.model.request;

import java.util.List;

public class CommentsResponse {
    private List<CommentResponse> comments;
    private List<User> users;

    public List<CommentResponse> getComments() { return comments; }

    public List<User> getUsers() { return users; }
}
