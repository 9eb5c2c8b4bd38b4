/*
 * Stores and reads RememberLogin records keyed by email, without looking at any logged customer.
 */
package com.mivivio.watches.app.model.database;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public class RememberLoginRepository {
    public RememberLoginRepository() {
    }

    public RememberLogin getRememberLogin(Realm realm, String email) {
        RememberLogin rememberLogin = realm.where(RememberLogin.class).equalTo("email", email).findFirst();

        return rememberLogin;
    }

    /**
     * Matches the exact email. A new record gets its email once; the password is replaced on every
     * call, whether the record is new or already stored.
     */
    public void newRememberLogin(Realm realm, String email, String password) {
        RememberLogin rememberLogin = getRememberLogin(realm, email);

        realm.beginTransaction();
        if (rememberLogin == null) {
            rememberLogin = realm.createObject(RememberLogin.class);
            rememberLogin.setEmail(email);
        }

        rememberLogin.setPassword(password);
        realm.commitTransaction();
    }

    /**
     * Returns every stored record for all emails, with no ordering applied.
     */
    public RealmResults<RememberLogin> getAll(Realm realm) {
        RealmQuery<RememberLogin> query = realm.where(RememberLogin.class);
        RealmResults<RememberLogin> rememberLoginLIst = query.findAll();

        return rememberLoginLIst;
    }
}
