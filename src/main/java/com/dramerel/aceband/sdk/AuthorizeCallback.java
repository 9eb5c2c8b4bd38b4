package com.dramerel.aceband.sdk;

/**
 * Result of AceBandSDKManager.authorize: the session code and its expiry time.
 */
public interface AuthorizeCallback {
    void onComplete(String scode, String expire);

    void onError(Exception e);
}
