package com.mivivio.watches.app.model.database;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.EntityManager;

import org.json.JSONObject;

import java.util.Date;
import java.util.UUID;

import io.realm.Realm;

/**
 * Test helper: logs in a new customer with a person of its own, as a login does, so each test sees
 * only the rows it writes (the store outlives a single test).
 */
public class DataSession {

    public static final EntityManager em = EntityManager.getInstance();

    public static Realm login() throws Exception {
        Realm realm = AppManager.getInstance().realm;
        for (Customer c; (c = em.customerRepository.getLoggedCustomer(realm)) != null; )
            em.customerRepository.logout(realm, c);
        String id = UUID.randomUUID().toString();
        Customer customer = em.customerRepository.newCustomer(realm,
                new JSONObject().put("customerId", id.hashCode() & 0xffffff).put("email", id + "@correo.es"));
        Person person = em.personRepository.newPerson(realm, id, "Ana", null, null, false, 60000, 1650, 70, 8000, "[]");
        em.customerRepository.setPerson(realm, customer, person);
        return realm;
    }

    /** Local midnight of the day, as the repositories key days. */
    public static Date day(int year, int month, int day) throws Exception {
        return DateUtil.getDate(year + "-" + month + "-" + day);
    }

    public static Date at(int year, int month, int day, int hour, int minute) {
        return DateUtil.newDateTime(year, month - 1, day, hour, minute, 0);
    }
}
