/*
 * Registers through the start screen and fills the welcome profile, then checks it on the fitness
 * server and in the local customer. A second case prepares a profile left at its default values
 * and walks through each rejection before the form is accepted. fill sets every field the form
 * checks, through the shared date and number pickers, so one call turns an empty form into a valid
 * one apart from the birth year.
 */
package com.mivivio.watches.app.controller.userInterface.welcome;

import android.widget.RadioButton;

import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.userInterface.gdpr.GdprActivity;
import com.mivivio.watches.app.controller.userInterface.start.AccountTest;
import com.mivivio.watches.app.controller.userInterface.start.StartActivity;
import com.mivivio.watches.app.controller.userInterface.test.TestActivity;
import com.mivivio.watches.app.model.database.Customer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static com.mivivio.watches.app.controller.userInterface.StartTest.*;
import static org.junit.Assert.*;

/** Register, then the welcome profile, posted to both servers; its checks and its route on. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeFragmentTest extends AccountTest {

    static void fill(WelcomeActivity welcome, int birthYear) {
        type(welcome, R.id.nameET, "Rut");
        type(welcome, R.id.surnameET, "Sanz");
        pickDate(welcome, R.id.birthDateTV, birthYear, Calendar.MARCH, 2);
        click(welcome, R.id.womanRB);
        type(welcome, R.id.zipET, "46001");
        // The number pickers hold 64 and 170; the fitness server receives those numbers as given,
        // while the local person keeps height as 1700.
        pickNumber(welcome, R.id.weightLL, 64);
        pickNumber(welcome, R.id.heightLL, 170);
    }

    @Test
    public void registerThenCompleteTheProfileWhichReachesBothServers() throws Exception {
        logOut();
        StartActivity start = launch();
        idle();
        click(start, R.id.registerB);
        String email = "rut" + System.nanoTime() + "@correo.es";
        type(start, R.id.emailACET, email);
        type(start, R.id.passwordET, "secreto1");
        click(start, R.id.termsCB);
        click(start, R.id.registerB);
        WelcomeActivity welcome = open(next(start));
        fill(welcome, 1985);
        click(welcome, R.id.registerB);
        // The profile has no affinity test yet, so the route goes on to Test.
        assertEquals(TestActivity.class.getName(), next(welcome).getComponent().getClassName());
        JSONObject person = serverPerson();
        assertEquals("Rut", person.getString("name"));
        assertEquals("1985-03-02", person.getString("birthDay"));
        // A woman is sent as gender "0" and kept on the customer as sex FALSE.
        assertEquals("0", person.getString("gender"));
        assertEquals("64", person.getString("weight"));
        assertEquals("170", person.getString("height"));
        Customer customer = m().getCustomer();
        assertEquals(email, customer.getEmail());
        assertEquals("Sanz", customer.getLastname());
        assertEquals("46001", customer.getA_zip());
        assertEquals(Boolean.FALSE, customer.getSex());
        assertEquals(1985, customer.getBirthDate().get(Calendar.YEAR));
        assertEquals(1700, (int) customer.getPerson().getHeight());
    }

    /** A profile left at its defaults brings the form back, filled from the shop; every field and an age of 5 are needed; with the test answered it goes on to GDPR. */
    @Test
    public void welcomeNeedsEveryFieldAndFiveYearsThenGoesOnToGdpr() {
        logOut();
        String email = "rut" + System.nanoTime() + "@correo.es";
        call(r -> m().postSSORegister(email, "secreto1", false, r));
        await(() -> !m().isSyncingGetProcess());
        call(r -> m().postSSOCustomer("Rui", "Sanz", email, new GregorianCalendar(1985, Calendar.MARCH, 2), true, "", false, false, null, r));
        call(r -> m().postFitnessPerson("Nombre", true, null, 60000, 1600, 10000, "[1,2,0,1]", r));
        WelcomeActivity welcome = open(next(launch()));
        // The fitness person posted with default values brings up this message and the form again.
        shows(text(R.string.TEXT_default_values));
        // What the shop holds is filled in: a man.
        assertTrue(((RadioButton) welcome.findViewById(R.id.manRB)).isChecked());
        assertFalse(((RadioButton) welcome.findViewById(R.id.womanRB)).isChecked());
        click(welcome, R.id.registerB);
        shows(text(R.string.TEXT_fill_user_data));
        // A birth year four back makes the age under five, whatever the day.
        fill(welcome, Calendar.getInstance().get(Calendar.YEAR) - 4);
        click(welcome, R.id.registerB);
        shows(text(R.string.TEXT_age_not_enought));
        pickDate(welcome, R.id.birthDateTV, 2000, Calendar.JANUARY, 1);
        click(welcome, R.id.registerB);
        // With the test already answered and GDPR not accepted, the route goes to Gdpr.
        assertEquals(GdprActivity.class.getName(), next(welcome).getComponent().getClassName());
    }
}
