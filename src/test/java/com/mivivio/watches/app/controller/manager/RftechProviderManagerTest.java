/*
 * Rows are written through the app's ContentResolver into the SmartWatchProvider tables for
 * health, sleep and heart rate. A stored session is then started and the app launched, which runs
 * the import. The test waits until the imported activity day is both present and synced. It then
 * checks the day's totals and the detail rows that Realm now holds.
 */
package com.mivivio.watches.app.controller.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.model.database.ActivityDay;
import com.mivivio.watches.rftech.provider.SmartWatchProvider;
import com.mivivio.watches.app.controller.userInterface.StartTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Date;

import io.realm.Realm;

import static com.mivivio.watches.app.controller.userInterface.StartTest.*;
import static org.junit.Assert.*;

/** The legacy import at the start of a stored session: the RF-tech app's data (its SQLite store on external storage) into Realm. */
@RunWith(RobolectricTestRunner.class)
public class RftechProviderManagerTest {
    /**
     * The server rule from StartTest serves the session and takes the upload that the wait below
     * looks for.
     */
    @Rule
    public final ExternalResource server = StartTest.server();

    /**
     * The arguments are alternating column names and values, and each value is stored as its
     * String.valueOf text; an odd count makes the last name read past the end of the array and
     * throw.
     */
    static void put(Uri uri, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2)
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        // A null URI from insert means the provider refused the row.
        assertNotNull(App.getInstance().getContentResolver().insert(uri, values));
    }

    @Test
    public void oldDataLandsInRealmAndIsUploaded() throws Exception {
        // Mounting external storage comes first, because the provider's store lives there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Uri health = SmartWatchProvider.Health.CONTENT_URI;
        // The day's total, then its detail as running totals
        put(health, "DATE", "2023-3-14", "START_TIME", "0", "STEPS", 5000, "DISTANCE", 40000, "CALORIE", 2000, "SYNC", 0);
        // Detail rows hold running totals, so this 09:00 row at 2000 steps and the 10:00 row at
        // 5000 should give the 10:00 detail 5000 − 2000 = 3000 steps.
        put(health, "DATE", "2023-3-14", "START_TIME", "09:00:00", "STEPS", 2000, "DISTANCE", 16000, "CALORIE", 800, "SYNC", 0);
        put(health, "DATE", "2023-3-14", "START_TIME", "10:00:00", "STEPS", 5000, "DISTANCE", 40000, "CALORIE", 2000, "SYNC", 0);
        put(SmartWatchProvider.Sleep.CONTENT_URI, "DATE", "2023-3-14", "START_TIME", "23:10:00", "DURATION", 1200, "QUALITY", 2, "SYNC", 0);
        put(SmartWatchProvider.HeartRate.CONTENT_URI, "DATE", "2023-3-14", "START_TIME", "09:30:00", "NUMBER", 72, "SYNC", 0);

        // session() has to come before launch(), since the import runs at the start of a stored
        // session.
        session();
        launch();
        Realm realm = m().realm;
        EntityManager em = EntityManager.getInstance();
        Date day = DateUtil.getDate("2023-3-14");
        // Imported, made definitive and taken by the server
        await(() -> em.activityDayRepository.getActivityDay(realm, day) != null && em.activityDayRepository.getActivityDay(realm, day).getSynced());
        ActivityDay stored = em.activityDayRepository.getActivityDay(realm, day);
        assertEquals(5000, stored.getSteps().intValue());
        // The stored values are scaled from the provider's: a DISTANCE of 40000 reads back as
        // 400.0 and a CALORIE of 2000 as 20000.0.
        assertEquals(400.0, stored.getDistance(), 0.01);
        assertEquals(20000.0, stored.getCalories(), 0.01);
        // The 3000 expected here is the 10:00 running total minus the 09:00 one.
        assertEquals(3000, em.activityDetailRepository.getActivityDetail(realm, DateUtil.getDateTime("2023-3-14 10:00:00")).getSteps().intValue());
        assertEquals(2, em.sleepQualityDetailRepository.getSleepQualityDetail(realm, DateUtil.getDateTime("2023-3-14 23:10:00")).getQuality().intValue());
        assertEquals(72, em.cardioDetailRepository.getCardioDetail(realm, DateUtil.getDateTime("2023-3-14 09:30:00")).getPpm().intValue());
    }
}
