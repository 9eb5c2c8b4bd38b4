package com.mivivio.watches.app.model.database;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.manager.EntityManager;

import io.realm.Realm;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customer repository on the database
 */
public class CustomerRepository {

    /**
     * Function to check user in session
     * @param realm Realm database object
     * @return selected user
     */
    public Customer getLoggedCustomer(Realm realm) {
        // The logged flag marks the session user. If several rows carry it, whichever Realm
        // returns first is used. Returns null when nobody is logged in.
        return realm.where(Customer.class).equalTo("logged", true).findFirst();
    }

    /**
     * Logout function
     * @param realm Realm database object
     * @param customer Customer data
     */
    public void logout(Realm realm, Customer customer) {
        // A null customer is ignored, so logging out with no session does nothing.
        if (customer != null) {
            realm.beginTransaction();
            customer.setLogged(false);
            realm.commitTransaction();
        }
    }

    /**
     * Get customer data by server Id
     * @param realm Realm database object
     * @param serverCustomerId Customer Id from the API
     * @return Customer information
     */
    public Customer getCustomerByServerId(Realm realm, Integer serverCustomerId) {
        // Returns null when no customer has this id, and newCustomer relies on that to choose
        // between update and insert.
        return realm.where(Customer.class).equalTo("serverId", serverCustomerId).findFirst();
    }

    /**
     * Save Customer data on the database
     * @param realm Realm database object
     * @param customerJSON JSON fetched from the API with customer data inside
     * @return Customer information
     * @throws JSONException When a required JSON value is missing or invalid
     */
    public Customer newCustomer(Realm realm, JSONObject customerJSON) throws JSONException {
        // Inserts or updates the customer with this customerId and marks it logged in. A field is
        // written only when its key is present and differs from the stored value, so absent keys
        // keep their stored values. Only server id, birth date, sex, zip, country, region and
        // privacy date set the sendToApi flag; the other fields change without it.
        realm.beginTransaction();
        try {
        // customerId is read here before any has() check, so JSON without it throws at this point.
        // The text must parse as an integer, for example "42".
        Customer customer = EntityManager.getInstance().customerRepository.getCustomerByServerId(realm, Integer.valueOf(customerJSON.getString("customerId")));
        if (customer == null) {
            customer = realm.createObject(Customer.class);
        }

        if (customerJSON.has("customerId")) {
            // getInt also accepts a numeric string, so "42" and 42 both match a stored 42.
            if (customer.getServerId() == null || !customer.getServerId().equals(customerJSON.getInt("customerId"))) {
                customer.setServerId(customerJSON.getInt("customerId"));
                customer.sendToApi(true);
            }
        }

        if (customerJSON.has("name")) {
            if (customer.getName() == null || !customer.getName().equals(customerJSON.getString("name"))) {
                customer.setName(customerJSON.getString("name"));
            }
        }

        if (customerJSON.has("lastName")) {
            if (customer.getLastname() == null || !customer.getLastname().equals(customerJSON.getString("lastName"))) {
                customer.setLastname(customerJSON.getString("lastName"));
            }
        }

        if (customerJSON.has("email")) {
            if (customer.getEmail() == null || !customer.getEmail().equals(customerJSON.getString("email"))) {
                customer.setEmail(customerJSON.getString("email"));
            }
        }

        // An empty string means no birth date. A parse error is printed and skipped, so the
        // remaining fields are still applied.
        if (customerJSON.has("birthDate") && !customerJSON.getString("birthDate").equals("")) {
            try {
                Date date = DateUtil.getDate(customerJSON.getString("birthDate"));
                Calendar calendarDate = Calendar.getInstance();
                calendarDate.setTime(date);
                // Calendar.equals compares time zone and calendar settings as well as the instant.
                if (customer.getBirthDate() == null || !customer.getBirthDate().equals(calendarDate)) {
                    customer.setBirthDate(calendarDate);
                    customer.sendToApi(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (customerJSON.has("newsletterChecked")) {
            // Only 1 means subscribed; 0 or any other number stores false.
            if (customer.getNewsletter() == null || !customer.getNewsletter().equals(1 == customerJSON.getInt("newsletterChecked"))) {
                customer.setNewsletter((1 == customerJSON.getInt("newsletterChecked")));
            }
        }

        if (customerJSON.has("sex")) {
            Boolean sex = null;
            // 1 maps to true and 2 to false. 0 and any unknown code leave sex as null.
            switch (customerJSON.getInt("sex")) {
                case 0:
                    sex = null;
                    break;
                case 1:
                    sex = true;
                    break;
                case 2:
                    sex = false;
                    break;
            }

            if (customer.getSex() == null ? sex != null : !customer.getSex().equals(sex)) {
                customer.setSex(sex);
                customer.sendToApi(true);
            }
        }

        if (customerJSON.has("nif")) {
            if (customer.getNif() == null || !customer.getNif().equals(customerJSON.getString("nif"))) {
                customer.setNif(customerJSON.getString("nif"));
            }
        }

        // The address is a nested object. Without the address key, every a_ field keeps its stored
        // value.
        if (customerJSON.has("address")) {
            JSONObject customerAddress = customerJSON.getJSONObject("address");
            if (customerAddress.has("addressId")) {
                // The check parses the text as an Integer, but the value is stored through getInt.
                // An id of "7" gives 7 either way.
                if (customer.getAddressId() == null || !customer.getAddressId().equals(Integer.valueOf(customerAddress.getString("addressId")))) {
                    customer.setAddressId(customerAddress.getInt("addressId"));
                }
            }

            if (customerAddress.has("a_name")) {
                if (customer.getA_name() == null || !customer.getA_name().equals(customerAddress.getString("a_name"))) {
                    customer.setA_name(customerAddress.getString("a_name"));
                }
            }

            if (customerAddress.has("a_lastName")) {
                if (customer.getA_lastname() == null || !customer.getA_lastname().equals(customerAddress.getString("a_lastName"))) {
                    customer.setA_lastname(customerAddress.getString("a_lastName"));
                }
            }

            if (customerAddress.has("a_company")) {
                if (customer.getA_company() == null || !customer.getA_company().equals(customerAddress.getString("a_company"))) {
                    customer.setA_company(customerAddress.getString("a_company"));
                }
            }

            if (customerAddress.has("a_phone")) {
                if (customer.getA_phone() == null || !customer.getA_phone().equals(customerAddress.getString("a_phone"))) {
                    customer.setA_phone(customerAddress.getString("a_phone"));
                }
            }

            if (customerAddress.has("a_fax")) {
                if (customer.getA_fax() == null || !customer.getA_fax().equals(customerAddress.getString("a_fax"))) {
                    customer.setA_fax(customerAddress.getString("a_fax"));
                }
            }

            if (customerAddress.has("a_address_1")) {
                if (customer.getA_address_1() == null || !customer.getA_address_1().equals(customerAddress.getString("a_address_1"))) {
                    customer.setA_address_1(customerAddress.getString("a_address_1"));
                }
            }

            if (customerAddress.has("a_address_2")) {
                if (customer.getA_address_2() == null || !customer.getA_address_2().equals(customerAddress.getString("a_address_2"))) {
                    customer.setA_address_2(customerAddress.getString("a_address_2"));
                }
            }

            if (customerAddress.has("a_address_3")) {
                if (customer.getA_address_3() == null || !customer.getA_address_3().equals(customerAddress.getString("a_address_3"))) {
                    customer.setA_address_3(customerAddress.getString("a_address_3"));
                }
            }

            if (customerAddress.has("a_address_4")) {
                if (customer.getA_address_4() == null || !customer.getA_address_4().equals(customerAddress.getString("a_address_4"))) {
                    customer.setA_address_4(customerAddress.getString("a_address_4"));
                }
            }

            if (customerAddress.has("a_city")) {
                if (customer.getA_city() == null || !customer.getA_city().equals(customerAddress.getString("a_city"))) {
                    customer.setA_city(customerAddress.getString("a_city"));
                }
            }

            if (customerAddress.has("a_zip")) {
                if (customer.getA_zip() == null || !customer.getA_zip().equals(customerAddress.getString("a_zip"))) {
                    customer.setA_zip(customerAddress.getString("a_zip"));
                    customer.sendToApi(true);
                }
            }

            if (customerAddress.has("a_countryId")) {
                if (customer.getA_country_id() == null || !customer.getA_country_id().equals(customerAddress.getString("a_countryId"))) {
                    customer.setA_country_id(customerAddress.getString("a_countryId"));
                    customer.sendToApi(true);
                }
            }

            if (customerAddress.has("a_regionId")) {
                if (customer.getA_region_id() == null || !customer.getA_region_id().equals(Integer.valueOf(customerAddress.getString("a_regionId")))) {
                    customer.setA_region_id(customerAddress.getInt("a_regionId"));
                    customer.sendToApi(true);
                }
            }
        }

        if (customerJSON.has("privacyPolicyAccepted")) {
            // Same rule as newsletterChecked: only 1 counts as accepted.
            if (customer.getGdprAccepted() == null || !customer.getGdprAccepted().equals(1 == customerJSON.getInt("privacyPolicyAccepted"))) {
                customer.setGdprAccepted((1 == customerJSON.getInt("privacyPolicyAccepted")));
            }
        }

        if (customerJSON.has("privacyPolicyAcceptedDate") && !customerJSON.getString("privacyPolicyAcceptedDate").equals("")) {
            try {
                // This value carries a time of day as well, so it goes through getDateTime rather
                // than getDate.
                Date date = DateUtil.getDateTime(customerJSON.getString("privacyPolicyAcceptedDate"));
                Calendar calendarDate = Calendar.getInstance();
                calendarDate.setTime(date);
                if (customer.getGdprDate() == null || !customer.getGdprDate().equals(calendarDate)) {
                    customer.setGdprDate(calendarDate);
                    customer.sendToApi(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This flag is set on every save, including updates, so saving a customer also starts its
        // session.
        customer.setLogged(true);
        // A single commit covers all the field writes above, so they are stored together.
        realm.commitTransaction();
        return customer;
        } finally {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }
    }

    /**
     * Relate customer with one person
     * @param realm Realm database object
     * @param customer Customer info
     * @param person Person info
     */
    public void setPerson(Realm realm, Customer customer, Person person) {
        realm.beginTransaction();
        customer.setPerson(person);
        realm.commitTransaction();
    }

    /**
     * Set customer birth date
     * @param realm Realm database object
     * @param customer Customer info
     * @param birthDate Customer birth date
     */
    public void setBirthDate(Realm realm, Customer customer, Date birthDate) {
        realm.beginTransaction();
        Calendar calendarDate = Calendar.getInstance();
        // The Calendar uses the device's default time zone.
        calendarDate.setTime(birthDate);
        customer.setBirthDate(calendarDate);
        realm.commitTransaction();
    }

    /**
     * Set customer gender
     * @param realm Realm database object
     * @param customer Customer info
     * @param gender Customer gender
     */
    public void setGender(Realm realm, Customer customer, boolean gender) {
        realm.beginTransaction();
        // Only true or false can be set here. The null state comes only from newCustomer.
        customer.setSex(gender);
        realm.commitTransaction();
    }

    /**
     * Set customer country
     * @param realm Realm database object
     * @param customer Customer info
     * @param Country Customer country
     */
    public void setCountry(Realm realm, Customer customer, String Country) {
        realm.beginTransaction();
        customer.setA_country_id(Country);
        realm.commitTransaction();
    }

    /**
     * Set customer region
     * @param realm Realm database object
     * @param customer Customer info
     * @param Region Customer Region
     */
    public void setRegion(Realm realm, Customer customer, int Region) {
        realm.beginTransaction();
        customer.setA_region_id(Region);
        realm.commitTransaction();
    }

    /**
     * Set customer address line 1
     * @param realm Realm database object
     * @param customer Customer info
     * @param AddressLine1 Customer address line 1
     */
    public void setAddressLine1(Realm realm, Customer customer, String AddressLine1) {
        realm.beginTransaction();
        customer.setA_address_1(AddressLine1);
        realm.commitTransaction();
    }

    /**
     * Set customer zip code
     * @param realm Realm database object
     * @param customer Customer info
     * @param ZipCode Customer zip code
     */
    public void setZipCode(Realm realm, Customer customer, String ZipCode) {
        realm.beginTransaction();
        customer.setA_zip(ZipCode);
        realm.commitTransaction();
    }

    /**
     * Set customer city
     * @param realm Realm database object
     * @param customer Customer info
     * @param City Customer city
     */
    public void setCity(Realm realm, Customer customer, String City) {
        realm.beginTransaction();
        customer.setA_city(City);
        realm.commitTransaction();
    }

    /**
     * Set customer name
     * @param realm Realm database object
     * @param customer Customer info
     * @param Name Customer name
     */
    public void setName(Realm realm, Customer customer, String Name) {
        realm.beginTransaction();
        // Writes both the account name and the address name, so the two stay equal.
        customer.setA_name(Name);
        customer.setName(Name);
        realm.commitTransaction();
    }

    /**
     * Set customer last name
     * @param realm Realm database object
     * @param customer Customer info
     * @param Lastname Customer last name
     */
    public void setLastname(Realm realm, Customer customer, String Lastname) {
        realm.beginTransaction();
        // Writes both the account last name and the address last name, so the two stay equal.
        customer.setLastname(Lastname);
        customer.setA_lastname(Lastname);
        realm.commitTransaction();
    }

    /**
     * Set customer email
     * @param realm Realm database object
     * @param customer Customer info
     * @param Email Customer email
     */
    public void setEmail(Realm realm, Customer customer, String Email) {
        realm.beginTransaction();
        customer.setEmail(Email);
        realm.commitTransaction();
    }

    /**
     * Set customer Newsletter status
     * @param realm Realm database object
     * @param customer Customer info
     * @param Newsletter Customer newsletter active or inactive
     */
    public void setNewsletter(Realm realm, Customer customer, boolean Newsletter) {
        realm.beginTransaction();
        customer.setNewsletter(Newsletter);
        realm.commitTransaction();
    }

    /**
     * Set customer GDPR status
     * @param realm Realm database object
     * @param customer Customer info
     * @param GDPR_Accepted Customer GDPR policy accepted
     * @param GDPR_Date GDPR accepted date
     */
    public void setGDPR(Realm realm, Customer customer, boolean GDPR_Accepted, Calendar GDPR_Date) {
        realm.beginTransaction();
        customer.setGdprAccepted(GDPR_Accepted);
        customer.setGdprDate(GDPR_Date);
        realm.commitTransaction();
    }
}
