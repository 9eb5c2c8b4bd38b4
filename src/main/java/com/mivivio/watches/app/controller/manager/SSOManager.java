/*
 * Builds signed requests for account endpoints under one base address: login, registration,
 * customer fetch and update, password change and reset, address and country list. Each request
 * carries a signature from EncryptionUtil.sha1WithKey over some of its values, joined without
 * separators in a fixed order, plus an API key parameter. Changing which values are joined, or
 * their order, changes the signature. Every request is queued on ConnManager's shared queue, and
 * the reply goes to the ConnCallback passed in. init must be called first.
 */
package com.mivivio.watches.app.controller.manager;

import android.content.Context;
import android.net.Uri;

import com.mivivio.watches._library.httpConnection.ConnCallback;
import com.mivivio.watches._library.httpConnection.ConnManager;
import com.mivivio.watches._library.util.EncryptionUtil;
import com.mivivio.watches.app.model.database.Customer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class SSOManager {
    private final String TAG = SSOManager.class.getSimpleName();
    private static SSOManager instance;
    private ConnManager connManager;
    private String ip;

    public static SSOManager getInstance() {
        if (instance == null) {
            instance = new SSOManager();
        }

        return instance;
    }

    public void init(Context context, String ip) {
        this.connManager = new ConnManager(context);
        this.ip = ip;
    }

    public void getLogin(final String email, final String password, ConnCallback callback) {
        String url = ip + "/login.php";
        HashMap<String, String> params = new HashMap<>();
        // Posted in the body, so the password stays out of the address and the logs that keep it.
        params.put("email", email);
        params.put("password", password);
        params.put("signature", EncryptionUtil.sha1WithKey(email + password, "YOUR_SIGNATURE_SECRET"));
        params.put("key", "YOUR_API_KEY");

        connManager.connSingleton.addToRequestQueue(connManager.postRequest(url, params, callback));
    }

    public void postRegister(final String email, final String password, final Boolean newsletterChecked, ConnCallback callback) {
        String url = ip + "/register.php";
        HashMap<String, String> params = new HashMap<>();
        // The name fields go as empty strings and are left out of the signature.
        params.put("name", "");
        params.put("lastName", "");
        params.put("email", email);
        params.put("password", password);
        // newsletterChecked must not be null, because it is unboxed here and in the signature.
        params.put("newsletterChecked", newsletterChecked ? "1" : "0");
        params.put("signature", EncryptionUtil.sha1WithKey(email + password + (newsletterChecked ? "1" : "0"), "YOUR_SIGNATURE_SECRET"));
        params.put("key", "YOUR_API_KEY");

        connManager.connSingleton.addToRequestQueue(connManager.postRequest(url, params, callback));
    }

    /**
     * Fetches the customer by server id with a GET request, and only the id is signed.
     */
    public void getCustomer(Customer customer, ConnCallback callback) {
        String url = ip + "/customer.php";
        HashMap<String, String> params = new HashMap<>();
        params.put("customerId", Integer.toString(customer.getServerId()));
        params.put("signature", EncryptionUtil.sha1WithKey(Integer.toString(customer.getServerId()), "YOUR_SIGNATURE_SECRET"));
        params.put("key", "YOUR_API_KEY");

        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url, params, callback));
    }

    /**
     * Optional values may be null: birthDate, sex and gdprDate then become "", and the two flags
     * become "0".
     */
    public void postCustomer(Customer customer, String name, String lastName, String email, Calendar birthDate, Boolean sex, String nif, Boolean newsletterChecked, Boolean gdprAccepted, Calendar gdprDate, ConnCallback callback) {
        String url = ip + "/customer.php";
        HashMap<String, String> params = new HashMap<>();
        String birthDateString = "";
        if (birthDate != null) {
            // Formatted as dd/MM/yyyy in the default locale.
            birthDateString = new SimpleDateFormat("dd/MM/yyyy").format(birthDate.getTime());
        }
        String sexString = "";
        if (sex != null) {
            // true is sent as "1" and false as "2", while null stays "".
            sexString = sex ? "1" : "2";
        }

        params.put("customerId", Integer.toString(customer.getServerId()));
        params.put("name", name);
        params.put("lastName", lastName);
        params.put("email", email);
        params.put("nif", nif);
        params.put("birthDate", birthDateString);
        params.put("sex", sexString);
        params.put("newsletterChecked", (newsletterChecked != null && newsletterChecked ? "1" : "0"));
        params.put("gdpr_accepted", (gdprAccepted != null && gdprAccepted ? "1" : "0"));
        params.put("gdpr_date", (gdprDate != null ? new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(gdprDate.getTime()) : ""));
        // The signature order is id, name, lastName, email, birthDate, nif, sex, newsletter, which
        // differs from the parameter order; the GDPR fields are not signed.
        params.put("signature", EncryptionUtil.sha1WithKey(Integer.toString(customer.getServerId()) + name + lastName + email + birthDateString + nif + sexString + (newsletterChecked != null && newsletterChecked ? "1" : "0"), "YOUR_SIGNATURE_SECRET"));
        params.put("key", "YOUR_API_KEY");

        connManager.connSingleton.addToRequestQueue(connManager.postRequest(url, params, callback));
    }

    /**
     * The account is identified by the customer's stored email, not by server id.
     */
    public void postNewPassword(Customer customer, String oldPassword, String newPassword, ConnCallback callback) {
        String url = ip + "/password.php";
        HashMap<String, String> params = new HashMap<>();
        params.put("email", customer.getEmail());
        params.put("password", oldPassword);
        params.put("newPassword", newPassword);
        params.put("signature", EncryptionUtil.sha1WithKey(customer.getEmail() + oldPassword + newPassword, "YOUR_SIGNATURE_SECRET"));
        params.put("key", "YOUR_API_KEY");

        connManager.connSingleton.addToRequestQueue(connManager.postRequest(url, params, callback));
    }

    public void postResetPassword(String email, ConnCallback callback) {
        String url = ip + "/reset.php";
        HashMap<String, String> params = new HashMap<>();
        params.put("email", Uri.encode(email));
        params.put("signature", EncryptionUtil.sha1WithKey(email, "YOUR_SIGNATURE_SECRET"));
        params.put("key", "YOUR_API_KEY");

        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url, params, callback));
    }

    /**
     * region must not be null, because Integer.toString unboxes it; the signature covers the id,
     * every address field in parameter order, and then the region.
     */
    public void postAddress(Customer customer, String name, String lastName, String company, String phone, String fax, String address1, String address2, String address3, String address4, String city, String zipCode, String country, Integer region, ConnCallback callback) {
        String url = ip + "/address.php";
        HashMap<String, String> params = new HashMap<>();
        params.put("customerId", Integer.toString(customer.getServerId()));
        params.put("a_name", name);
        params.put("a_lastName", lastName);
        params.put("a_company", company);
        params.put("a_phone", phone);
        params.put("a_fax", fax);
        params.put("a_address_1", address1);
        params.put("a_address_2", address2);
        params.put("a_address_3", address3);
        params.put("a_address_4", address4);
        params.put("a_city", city);
        params.put("a_zip", zipCode);
        params.put("a_countryId", country);
        params.put("a_regionId", Integer.toString(region));
        params.put("signature", EncryptionUtil.sha1WithKey(Integer.toString(customer.getServerId()) + name + lastName + company + phone + fax + address1 + address2 + address3 + address4 + city + zipCode + country + Integer.toString(region), "YOUR_SIGNATURE_SECRET"));
        params.put("key", "YOUR_API_KEY");

        connManager.connSingleton.addToRequestQueue(connManager.postRequest(url, params, callback));
    }

    public void getCountries(ConnCallback callback) {
        String url = ip + "/country.php";
        HashMap<String, String> params = new HashMap<>();
        // The signature is taken over an empty string, since the request has no other values.
        params.put("signature", EncryptionUtil.sha1WithKey("", "YOUR_SIGNATURE_SECRET"));
        params.put("key", "YOUR_API_KEY");

        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url, params, callback));
    }
}
