package com.mivivio.watches.app.model.database;

import io.realm.RealmObject;

import java.util.Date;

/**
 * ECG Day Detail table on the database
 */
public class EcgDetail extends RealmObject {
    /**
     * One recorded stretch of ECG within a day, linked from EcgDay.ecgDetails. Only the time of
     * day of startDate and endDate is uploaded. values is passed through as text.
     */
    private Date startDate;
    private Date endDate;
    private String values;
    /**
     * The person is kept on the detail itself, so details can be looked up by person and start
     * date without going through the day.
     */
    private Person person;

    /**
     * Create one new ECG day detail
     */
    public EcgDetail() {
    }

    /**
     * Create one new ECG day detail
     * @param startDate Start date of one ECG day detail
     * @param endDate End date, end of the ECG
     * @param values ECG values between start and end date
     */
    public EcgDetail(Date startDate, Date endDate, String values) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.values = values;
    }

    /**
     * Get start date of one ECG day
     * @return Start date
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * Set start date of one ECG day
     * @param startDate Start date
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * Get ECG day detail end date
     * @return End date
     */
    public Date getEndDate() {
        return endDate;
    }

    /**
     * Set end date of one ECG day
     * @param endDate End date
     */
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * Get ECG day detail person
     * @return Person data
     */
    public Person getPerson() {
        return person;
    }

    /**
     * Set ECG day person
     * @param person Person data
     */
    public void setPerson(Person person) {
        this.person = person;
    }

    /**
     * Get all values between start and end dates
     * @return ECG value
     */
    public String getValues() {
        return values;
    }

    /**
     * Set ECG values between start and end dates
     * @param values Values string
     */
    public void setValues(String values) {
        this.values = values;
    }
}
