// Stand-in for Realm (io.realm): an in-memory store for the app's entity classes, written from the app's calls.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
