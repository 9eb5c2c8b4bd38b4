// Stand-in for Realm (io.realm): an in-memory store for the app's entity classes, written from the app's calls.
package io.realm;

import java.util.Collections;

/** Base of the entity classes. A managed object is one held by the store. */
public abstract class RealmObject {

    transient Realm.Store realmStore;
    transient boolean realmDeleted;

    /** False once deleted from the store; always true for an unmanaged object. */
    public final boolean isValid() {
        return !realmDeleted;
    }

    public boolean isManaged() {
        return realmStore != null;
    }

    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        realmStore.delete(Collections.singletonList(this));
    }
}
