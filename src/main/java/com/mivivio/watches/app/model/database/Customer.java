/*
 * Holds one customer's profile, one flat address, consent fields and login state as a Realm
 * object. Dates are stored as Date but handed to callers as Calendar. Callers fill it through
 * setters and use the three comparison methods to test whether incoming values match what is
 * stored: all fields at once, only the address fields, or only the profile fields. A separate flag
 * is not stored in the database; it marks whether this instance still has to be sent to an API.
 */
package com.mivivio.watches.app.model.database;

import com.mivivio.watches._library.util.ObjectUtil;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Required;

import java.util.Calendar;
import java.util.Date;

/**
 * Because it extends RealmObject, every field not marked Ignore is a stored column, and fields
 * marked Required cannot be saved as null.
 */
public class Customer extends RealmObject {

    @Required
    private Integer serverId;

    /**
     * Kept as Date because that is the stored type; the Calendar getter and setter convert on each
     * call.
     */
    private Date birthDate;
    @Required
    private String email;
    @Required
    private String lastname;
    @Required
    private String name;
    private String nif;
    private Boolean sex;
    private Boolean newsletter;

    private Long zendeskId;

    /**
     * The a_ fields hold one address directly on the customer rather than as a linked object;
     * addressId is compared together with them in isEqualAddress.
     */
    private String a_zip;
    private String a_address_2;
    private String a_address_3;
    private String a_address_4;
    private String a_city;
    private String a_company;
    private String a_country_id;
    private String a_fax;
    private String a_name;
    private String a_phone;
    private Integer a_region_id;
    private String a_lastname;
    private String a_address_1;
    private Integer addressId;

    private Boolean logged;

    /**
     * This link to another stored object is not examined by any of the comparison methods below.
     */
    private Person person;

    /**
     * Ignore keeps this flag out of the database, so it lives only on this Java instance and is
     * null on an object freshly read from Realm.
     */
    @Ignore
    private Boolean sendToApi;

    private Boolean gdprAccepted;
    private Date gdprDate;

    /**
     * Realm needs a public no-argument constructor so it can create instances when reading from
     * the database.
     */
    public Customer() {
    }

    public Integer getServerId() {
        return serverId;
    }

    public void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    /**
     * Builds a new Calendar in the default time zone on each call, so changing the returned
     * Calendar does not change the stored date; a missing date stays null.
     */
    public Calendar getBirthDate() {
        if (birthDate == null)
            return null;
        Calendar cal = Calendar.getInstance();
        cal.setTime(birthDate);
        return cal;
    }

    public void setBirthDate(Calendar birthDate) {
        // The argument must be non-null, because getTime() on null throws NullPointerException, so
        // this setter cannot clear the date.
        this.birthDate = birthDate.getTime();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNif() {
        return nif;
    }

    public void setNif(String nif) {
        this.nif = nif;
    }

    public Boolean getSex() {
        return sex;
    }

    public void setSex(Boolean sex) {
        this.sex = sex;
    }

    public Boolean getNewsletter() {
        return newsletter;
    }

    public void setNewsletter(Boolean newsletter) {
        this.newsletter = newsletter;
    }

    public Long getZendeskId() {
        return zendeskId;
    }

    public void setZendeskId(Long zendeskId) {
        this.zendeskId = zendeskId;
    }

    public String getA_zip() {
        return a_zip;
    }

    public void setA_zip(String a_zip) {
        this.a_zip = a_zip;
    }

    public String getA_address_2() {
        return a_address_2;
    }

    public void setA_address_2(String a_address_2) {
        this.a_address_2 = a_address_2;
    }

    public String getA_address_3() {
        return a_address_3;
    }

    public void setA_address_3(String a_address_3) {
        this.a_address_3 = a_address_3;
    }

    public String getA_address_4() {
        return a_address_4;
    }

    public void setA_address_4(String a_address_4) {
        this.a_address_4 = a_address_4;
    }

    public String getA_city() {
        return a_city;
    }

    public void setA_city(String a_city) {
        this.a_city = a_city;
    }

    public String getA_company() {
        return a_company;
    }

    public void setA_company(String a_company) {
        this.a_company = a_company;
    }

    public String getA_country_id() {
        // A missing country reads as the string "-1", so this getter never returns null; the
        // comparison methods read the field directly and do not see this default.
        if (a_country_id == null)
            return "-1";

        return a_country_id;
    }

    public void setA_country_id(String a_country_id) {
        this.a_country_id = a_country_id;
    }

    public String getA_fax() {
        return a_fax;
    }

    public void setA_fax(String a_fax) {
        this.a_fax = a_fax;
    }

    public String getA_name() {
        return a_name;
    }

    public void setA_name(String a_name) {
        this.a_name = a_name;
    }

    public String getA_phone() {
        return a_phone;
    }

    public void setA_phone(String a_phone) {
        this.a_phone = a_phone;
    }

    public Integer getA_region_id() {
        return a_region_id;
    }

    public void setA_region_id(Integer a_region_id) {
        this.a_region_id = a_region_id;
    }

    public String getA_lastname() {
        return a_lastname;
    }

    public void setA_lastname(String a_lastname) {
        this.a_lastname = a_lastname;
    }

    public String getA_address_1() {
        return a_address_1;
    }

    public void setA_address_1(String a_address_1) {
        this.a_address_1 = a_address_1;
    }

    public Integer getAddressId() {
        return addressId;
    }

    public void setAddressId(Integer addressId) {
        this.addressId = addressId;
    }

    public Boolean getLogged() {
        return logged;
    }

    public void setLogged(Boolean logged) {
        this.logged = logged;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    /**
     * On first read a null flag is replaced with false, so this never returns null and a freshly
     * loaded customer starts out as not needing to be sent.
     */
    public Boolean hasToBeSendedToApi() {
        if (sendToApi == null)
            sendToApi = false;

        return sendToApi;
    }

    public void sendToApi(boolean bool) {
        sendToApi = bool;
    }

    public Boolean getGdprAccepted() {
        return gdprAccepted;
    }

    public void setGdprAccepted(Boolean gdprAccepted) {
        this.gdprAccepted = gdprAccepted;
    }

    /**
     * Works the same way as getBirthDate: it builds a fresh Calendar each time, and null stays
     * null.
     */
    public Calendar getGdprDate() {
        if (gdprDate == null)
            return null;
        Calendar cal = Calendar.getInstance();
        cal.setTime(gdprDate);
        return cal;
    }

    public void setGdprDate(Calendar gdprDate) {
        // As with setBirthDate, a null Calendar throws NullPointerException here.
        this.gdprDate = gdprDate.getTime();
    }

    /**
     * Returns true only when each listed stored field matches its argument. It calls equals on the
     * stored values themselves, so those fields must be non-null. The birthDate argument must also
     * be non-null, because its getTime() is called.
     */
    public boolean isEqual(
            String a_address_1, String a_address_2, String a_address_3, String a_address_4,
            String a_city, String a_company, String a_country_id, String a_fax, String a_lastname,
            String a_name, String a_phone, Integer a_region_id, String a_zip, Integer addressId,
            Calendar birthDate, String email, String lastname, String name, Boolean newsletter, String nif,
            String token, Integer serverId, Boolean sex, Long zendeskId) {

        // Conditions are checked left to right and stop at the first mismatch. For example, a
        // differing a_address_1 returns false before birthDate is touched.
        return this.a_address_1.equals(a_address_1)
                && this.a_address_2.equals(a_address_2)
                && this.a_address_3.equals(a_address_3)
                && this.a_address_4.equals(a_address_4)
                && this.a_city.equals(a_city)
                && this.a_company.equals(a_company)
                && this.a_country_id.equals(a_country_id)
                && this.a_fax.equals(a_fax)
                && this.a_lastname.equals(a_lastname)
                && this.a_name.equals(a_name)
                && this.a_phone.equals(a_phone)
                && this.a_region_id.equals(a_region_id)
                && this.a_zip.equals(a_zip)
                && this.addressId.equals(addressId)
                && this.birthDate.equals(birthDate.getTime())
                && this.email.equals(email)
                && this.lastname.equals(lastname)
                && this.name.equals(name)
                && this.newsletter.equals(newsletter)
                && this.nif.equals(nif)
                && this.serverId.equals(serverId)
                && this.sex == sex
                && this.zendeskId.equals(zendeskId);
    }

    /**
     * Compares only the fourteen address fields, passing each pair to ObjectUtil.equal instead of
     * calling equals on the stored value. a_country_id is compared as stored, so a stored null is
     * set against the argument rather than the "-1" the getter would give.
     */
    public boolean isEqualAddress(
            String a_address_1, String a_address_2, String a_address_3, String a_address_4,
            String a_city, String a_company, String a_country_id, String a_fax, String a_lastname,
            String a_name, String a_phone, Integer a_region_id, String a_zip, Integer addressId)
    {
        return ObjectUtil.equal(this.a_address_1, a_address_1)
                && ObjectUtil.equal(this.a_address_2, a_address_2)
                && ObjectUtil.equal(this.a_address_3, a_address_3)
                && ObjectUtil.equal(this.a_address_4, a_address_4)
                && ObjectUtil.equal(this.a_city, a_city)
                && ObjectUtil.equal(this.a_company, a_company)
                && ObjectUtil.equal(this.a_country_id, a_country_id)
                && ObjectUtil.equal(this.a_fax, a_fax)
                && ObjectUtil.equal(this.a_lastname, a_lastname)
                && ObjectUtil.equal(this.a_name, a_name)
                && ObjectUtil.equal(this.a_phone, a_phone)
                && ObjectUtil.equal(this.a_region_id, a_region_id)
                && ObjectUtil.equal(this.a_zip, a_zip)
                && ObjectUtil.equal(this.addressId, addressId);
    }

    /**
     * Compares the profile fields, converting the Calendar argument to a Date first. That argument
     * must therefore be non-null and match the stored date to the millisecond. zendeskId is not
     * checked here, so this method together with isEqualAddress covers fewer fields than isEqual.
     */
    public boolean isEqualProfile(
            Calendar birthDate, String email, String lastname, String name, Boolean newsletter, String nif,
            String token, Integer serverId, Boolean sex)
    {
        return ObjectUtil.equal(this.birthDate, birthDate.getTime())
                && ObjectUtil.equal(this.lastname, lastname)
                && ObjectUtil.equal(this.email, email)
                && ObjectUtil.equal(this.name, name)
                && ObjectUtil.equal(this.newsletter, newsletter)
                && ObjectUtil.equal(this.nif, nif)
                && ObjectUtil.equal(this.serverId, serverId)
                && ObjectUtil.equal(this.sex, sex);
    }
}
