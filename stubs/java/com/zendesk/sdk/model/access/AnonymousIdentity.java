// Stand-in for the Zendesk SDK's AnonymousIdentity: a user known by name and e-mail only, sent as the requester of new requests.
package com.zendesk.sdk.model.access;

public class AnonymousIdentity implements Identity {
    private String name, email;

    public String getName() { return name; }

    public String getEmail() { return email; }

    public static class Builder {
        private final AnonymousIdentity identity = new AnonymousIdentity();

        public Builder withNameIdentifier(String name) { identity.name = name; return this; }

        public Builder withEmailIdentifier(String email) { identity.email = email; return this; }

        public Identity build() { return identity; }
    }
}
