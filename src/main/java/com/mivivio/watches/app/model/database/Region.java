/*
 * Realm-stored region identified by the server's integer id and carrying a display name;
 * RegionRepository looks it up by serverId and creates it when absent.
 */
package com.mivivio.watches.app.model.database;

import io.realm.RealmObject;

public class Region extends RealmObject {

    private int serverId;

    private String name;

    public Region() {
    }

    public int getServerId() {
        return this.serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
