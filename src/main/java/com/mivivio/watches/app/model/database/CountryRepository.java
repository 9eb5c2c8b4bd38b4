package com.mivivio.watches.app.model.database;

import io.realm.Realm;
import io.realm.RealmResults;

public class CountryRepository {

    /*FUNCOES DE REPOSITORY*/

    public RealmResults<Country> getCountries(Realm realm) {
        return realm.where(Country.class).findAll();
    }


    public Country getCountry(Realm realm, String serverId) {
        return realm.where(Country.class).equalTo("serverId", serverId).findFirst();
    }

    /**
     * Get-or-create by serverId. An existing country comes back unchanged, and its name is not
     * updated.
     */
    public Country newCountry (Realm realm, String serverId, String name) {
        Country country = getCountry(realm, serverId);
        // abrindo uma transaction
        realm.beginTransaction();
        // verificando se o país já existe dentro do sistema
        if (country == null) {
            // instanciando um novo
            country = realm.createObject(Country.class);
            country.setServerId(serverId);
            country.setName(name);
        }
        // commitando
        realm.commitTransaction();
        // ok
        return country;
    }

    /**
     * Appends without a duplicate check. The country must be managed by this realm, and no
     * transaction may already be open.
     */
    public void addRegion(Realm realm, Country country, Region region) {
        realm.beginTransaction(); // abrindo nova transaction
        country.getRegions().add(region);
        realm.commitTransaction(); // commitando
    }

}
