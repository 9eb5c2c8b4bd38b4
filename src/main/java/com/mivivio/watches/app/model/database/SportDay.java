/*
 * Realm model for one day of sport activity for one Person. It holds that day's SportDetail
 * entries plus two flags, definitive and synced, which SportDayRepository uses to decide which
 * days are closed and which still need uploading. getNotDeletedSportDetails narrows the detail
 * list to entries whose deleted flag is false.
 */
package com.mivivio.watches.app.model.database;

import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.EntityManager;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.Date;

public class SportDay extends RealmObject {
    private Date date;

    /**
     * Set to true once the day lies in the past or came from a sync; only definitive days are
     * picked for upload.
     */
    private Boolean definitive;

    private Boolean synced;
    public RealmList<SportDetail> sportDetails;

    public SportDay() {
    }

    public SportDay(Date date) {
        this.date = date;
    }

    private Person person;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Boolean getDefinitive() {
        return definitive;
    }

    public void setDefinitive(Boolean definitive) {
        this.definitive = definitive;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public Boolean getSynced() {
        return synced;
    }

    public void setSynced(Boolean synced) {
        this.synced = synced;
    }

    public RealmList<SportDetail> getSportDetails() {
        return sportDetails;
    }

    /**
     * Returns null when the details list is missing, or, for a detached copy, when no stored day
     * with this date exists for the logged-in person; otherwise it returns the live query result
     * of the non-deleted details.
     */
    public RealmResults<SportDetail> getNotDeletedSportDetails() {
        if (!isValid() || !isManaged()) {
            // Unmanaged copy: resolve the managed day for the same date and query that one
            SportDay managedSportDay = EntityManager.getInstance().sportDayRepository.getSportDay(AppManager.getInstance().realm, this.date);
            if (managedSportDay != null) {
                return managedSportDay.getNotDeletedSportDetails();
            }
            return null;
        } else {
            if (this.sportDetails != null) {
                return this.sportDetails.where().equalTo("deleted", false).findAll();
            } else {
                return null;
            }
        }

    }

    public void setSportDetails(RealmList<SportDetail> sportDetails) {
        this.sportDetails = sportDetails;
    }
}
