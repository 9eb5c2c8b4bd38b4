package com.mivivio.watches.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class SportTest {

    /** Workouts synced from IDO watches come back as the sport that was sent, and every sport is rated. */
    @Test
    public void idoSportCodesMapBackAndEverySportHasARatingType() {
        for (Sport sport : Sport.IDO_VITA_SPORTS)
            assertEquals(sport.getSportId(), Sport.getSportByIDOID(Sport.getIDOVitaIDBySport(sport)).getSportId());
        for (Sport sport : Sport.IDO_BOOST_SPORTS)
            assertEquals(sport.getSportId(), Sport.getSportByIDOID(Sport.getIDOBoostIDBySport(sport)).getSportId());
        for (Sport sport : Sport.SPORTS)
            assertNotEquals(-1, sport.getSportRattingType());
    }
}
