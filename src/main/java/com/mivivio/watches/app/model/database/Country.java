package com.mivivio.watches.app.model.database;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm model for a country with its server id, name and list of regions; CountryRepository uses
 * serverId as the lookup key to avoid duplicates and appends regions inside a transaction.
 */
public class Country extends RealmObject {

    private String serverId;
    private String name;
    /**
     * Kept public as well as reachable through its getter and setter; CountryRepository adds
     * regions through getRegions.
     */
    public RealmList<Region> regions;

    /*Gets e Sets*/

    public Country() {}

    public Country(String serverId, String name) {
        this.serverId = serverId;
        this.name = name;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RealmList<Region> getRegions() {
        return regions;
    }

    public void setRegions(RealmList<Region> regions) {
        this.regions = regions;
    }
}
