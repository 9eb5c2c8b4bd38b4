/*
 * Finds a Region by serverId and creates one when none exists, with each write in its own
 * transaction.
 */
package com.mivivio.watches.app.model.database;

import io.realm.Realm;

public class RegionRepository {
    public RegionRepository() {
    }

    public Region getRegion(Realm realm, int serverId) {
        Region region = realm.where(Region.class)
                .equalTo("serverId", serverId)
                .findFirst();
        return region;
    }

    /**
     * Creates only when absent: an existing region is returned unchanged, so a different name
     * passed for a known serverId is not saved. The transaction opens and commits even when
     * nothing is created.
     */
    public Region newRegion(Realm realm, int serverId, String name) {
        Region region = getRegion(realm, serverId);
        realm.beginTransaction();
        if (region == null) {
            region = realm.createObject(Region.class);
            region.setServerId(serverId);
            region.setName(name);
        }
        realm.commitTransaction();
        return region;
    }
}
