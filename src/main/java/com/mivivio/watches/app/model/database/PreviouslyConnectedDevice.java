/*
 * Realm model recording a device by address and serial number, linked to a Person and carrying a
 * deleted flag; it holds only fields, accessors and a debug string.
 */
package com.mivivio.watches.app.model.database;

import io.realm.RealmObject;

@SuppressWarnings("unused")
public class PreviouslyConnectedDevice extends RealmObject{

    private String address;
    private String serialNumber;
    /**
     * Boxed, so a row can lack a value; isDeleted then returns null, and unboxing that into a
     * boolean throws.
     */
    private Boolean deleted;
    private Person person;


    public PreviouslyConnectedDevice() {
    }

    public PreviouslyConnectedDevice(String address, String serialNumber, Boolean deleted, Person person) {
        setAddress(address);
        setSerialNumber(serialNumber);
        setDeleted(deleted);
        setPerson(person);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    /**
     * Appends the linked person through Person.toString, so the output includes that person's
     * profile fields.
     */
    @Override
    public String toString() {
        return "PreviouslyConnectedDevice{" +
                "address='" + address + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", deleted=" + deleted +
                ", person=" + person +
                '}';
    }
}
