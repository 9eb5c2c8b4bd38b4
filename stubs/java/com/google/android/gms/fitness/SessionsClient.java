// Stand-in for play-services-fitness' SessionsClient: sessions stored in Google Fit (unreachable here: calls fail).
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.Task;

public class SessionsClient {
    SessionsClient() { }

    public Task<Void> insertSession(SessionInsertRequest request) { return Fitness.notConnected(); }
}
