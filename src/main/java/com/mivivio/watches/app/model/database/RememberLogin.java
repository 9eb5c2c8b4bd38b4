/*
 * Realm record pairing an email with a password; RememberLoginRepository treats the email as the
 * lookup key and overwrites the password on each save.
 */
package com.mivivio.watches.app.model.database;

import io.realm.RealmObject;

public class RememberLogin extends RealmObject {

    private String email;
    private String password;

    public RememberLogin() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
