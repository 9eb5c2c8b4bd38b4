/*
 * Stores, for the logged-in person, a record of each device address seen, with its serial number
 * and a deleted flag. Every method except delete first gets the logged customer through the shared
 * EntityManager's customer repository and filters queries by person.id. Delete reaches the same
 * filtering through getPreviouslyConnectedDevice. Records are never removed:
 * newPreviouslyConnectedDevice creates or updates by address, deletePreviouslyConnectedDevice sets
 * deleted to true, and getNotDeletedPreviouslyConnectedDevices leaves those out. Write methods
 * open and commit their own transaction, so they must not be called while the realm is already in
 * one.
 */
package com.mivivio.watches.app.model.database;

import com.mivivio.watches.app.controller.manager.EntityManager;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public class PreviouslyConnectedDeviceRepository {
    public PreviouslyConnectedDeviceRepository() {
    }

    /**
     * Returns null when nobody is logged in, when the customer has no person, or when this person
     * has no record for the address. Both address and person.id must match exactly, so the same
     * address stored under another person is not found.
     */
    public PreviouslyConnectedDevice getPreviouslyConnectedDevice(Realm realm, String address) {
        PreviouslyConnectedDevice result = null;
        CustomerRepository customerRepository = EntityManager.getInstance().customerRepository;
        Customer customer = customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            result = realm.where(PreviouslyConnectedDevice.class)
                    .equalTo("address", address)
                    .equalTo("person.id", person.getId())
                    .findFirst();
        }
        return result;
    }

    /**
     * Includes records already marked deleted.
     */
    public RealmResults<PreviouslyConnectedDevice> getAllPreviouslyConnectedDevices(Realm realm) {
        CustomerRepository customerRepository = EntityManager.getInstance().customerRepository;
        Customer customer = customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            RealmQuery<PreviouslyConnectedDevice> query = realm.where(PreviouslyConnectedDevice.class).equalTo("person.id", person.getId());
            RealmResults<PreviouslyConnectedDevice> previouslyConnectedDevices = query.findAll();
            return previouslyConnectedDevices;
        }
        // With no logged person the method still returns a live RealmResults instead of null,
        // built from a filter on person.name rather than person.id, so callers can iterate the
        // result without a null check.
        RealmQuery<PreviouslyConnectedDevice> query = realm.where(PreviouslyConnectedDevice.class).equalTo("person.name", "");
        RealmResults<PreviouslyConnectedDevice> previouslyConnectedDevices = query.findAll();
        return previouslyConnectedDevices;
    }

    /**
     * Uses the same filtering and fallback as getAllPreviouslyConnectedDevices, plus deleted ==
     * false. Records marked by deletePreviouslyConnectedDevice drop out of this list but stay
     * stored.
     */
    public RealmResults<PreviouslyConnectedDevice> getNotDeletedPreviouslyConnectedDevices(Realm realm) {
        CustomerRepository customerRepository = EntityManager.getInstance().customerRepository;
        Customer customer = customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            RealmQuery<PreviouslyConnectedDevice> query = realm.where(PreviouslyConnectedDevice.class)
                    .equalTo("deleted", false)
                    .equalTo("person.id", person.getId());
            RealmResults<PreviouslyConnectedDevice> previouslyConnectedDevices = query.findAll();
            return previouslyConnectedDevices;
        }
        RealmQuery<PreviouslyConnectedDevice> query = realm.where(PreviouslyConnectedDevice.class).equalTo("person.name", "");
        RealmResults<PreviouslyConnectedDevice> previouslyConnectedDevices = query.findAll();
        return previouslyConnectedDevices;
    }

    /**
     * Creates or updates by address for the logged person. An existing record keeps its person and
     * address, and only its serial number and deleted flag are overwritten, so passing deleted
     * false brings back a device marked deleted. Returns null and writes nothing when no person is
     * logged in.
     */
    public PreviouslyConnectedDevice newPreviouslyConnectedDevice(Realm realm, String deviceAddress, String serialNumber, Boolean deleted) {
        CustomerRepository customerRepository = EntityManager.getInstance().customerRepository;
        Customer customer = customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            // Reuses the person-filtered lookup, so an address already stored for this person is
            // updated rather than duplicated.
            PreviouslyConnectedDevice previouslyConnectedDevice = getPreviouslyConnectedDevice(realm, deviceAddress);
            realm.beginTransaction();
            if (previouslyConnectedDevice == null) {
                previouslyConnectedDevice = realm.createObject(PreviouslyConnectedDevice.class);
                previouslyConnectedDevice.setPerson(person);
                previouslyConnectedDevice.setAddress(deviceAddress);
            }
            previouslyConnectedDevice.setSerialNumber(serialNumber);
            previouslyConnectedDevice.setDeleted(deleted);
            realm.commitTransaction();
            return previouslyConnectedDevice;
        }
        return null;
    }

    /**
     * The record stays in the realm with deleted set to true and is returned. Returns null without
     * opening a transaction when the logged person has no record for the address.
     */
    public PreviouslyConnectedDevice deletePreviouslyConnectedDevice(Realm realm, String address) {
        PreviouslyConnectedDevice previouslyConnectedDevice = getPreviouslyConnectedDevice(realm, address);
        if (previouslyConnectedDevice != null) {
            realm.beginTransaction();
            previouslyConnectedDevice.setDeleted(true);
            realm.commitTransaction();
        }

        return previouslyConnectedDevice;
    }
}
