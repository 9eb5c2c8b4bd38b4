// Stand-in for play-services-fitness' SessionInsertRequest: a session to store in Google Fit.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.Session;

public final class SessionInsertRequest {
    private Session session;

    public static final class Builder {
        private final SessionInsertRequest request = new SessionInsertRequest();

        public Builder setSession(Session session) { request.session = session; return this; }

        public SessionInsertRequest build() {
            // Unlike the library, a session with no end time passes.
            if (request.session == null) throw new IllegalStateException("Must specify a valid session");
            return request;
        }
    }
}
