// Stand-in for play-services-fitness' Fitness: entry point to the Google Fit clients. Google Fit is a cloud service
// behind Google sign-in; here no account has granted access, so the clients' calls fail.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Fitness {
    private Fitness() { }

    public static SessionsClient getSessionsClient(Context context, GoogleSignInAccount account) { return new SessionsClient(); }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) { return new HistoryClient(); }

    /** The answer of every call that would reach Google Fit: no account has granted access. */
    static <T> Task<T> notConnected() {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "Ninguna cuenta ha dado acceso a Google Fit")));
    }
}
