package com.mivivio.watches.app.model.database;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Calendar;
import java.util.Date;

/**
 * ECG day table on the database
 */
public class EcgDay extends RealmObject {
    /**
     * One day of ECG recordings for one person, identified by date plus person. definitive marks a
     * closed day that is ready to upload; synced marks a day already uploaded.
     */
    private Date date;
    private Person person;
    private Boolean definitive;
    private Boolean synced;
    public RealmList<EcgDetail> ecgDetails;

    /**
     * Realm needs a public no-argument constructor.
     */
    public EcgDay() {
    }

    /**
     * Create one ECG instance
     * @param date Date of the graphic
     */
    public EcgDay(Date date) {
        this.date = date;
    }

    /**
     * Get date
     * @return Date
     */
    public Date getDate() {
        return date;
    }

    /**
     * Set date
     * @param date Date value
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Get Definitive attribute value
     * @return True or false
     */
    public Boolean getDefinitive() {
        return definitive;
    }

    /**
     * Set Ecg day to be final. A final ECG day will be uploaded to the API
     * @param definitive Final value
     */
    public void setDefinitive(Boolean definitive) {
        this.definitive = definitive;
    }

    /**
     * Get ECG person value
     * @return Person of this ECG day
     */
    public Person getPerson() {
        return person;
    }

    /**
     * Set person for one ECG
     * @param person Person value
     */
    public void setPerson(Person person) {
        this.person = person;
    }

    /**
     * Get boolean attribute synced to check if one ECG day is uploaded or not
     * @return True or false
     */
    public Boolean getSynced() {
        return synced;
    }

    /**
     * Set synced value
     * @param synced True or false
     */
    public void setSynced(Boolean synced) {
        this.synced = synced;
    }

    /**
     * Get array with all the ECG details
     * @return Array with all EcgDetail
     */
    public RealmList<EcgDetail> getEcgDetails() {
        return ecgDetails;
    }

    /**
     * Set ECG details
     * @param ecgDetails EcgDetail array
     */
    public void setEcgDetails(RealmList<EcgDetail> ecgDetails) {
        this.ecgDetails = ecgDetails;
    }

    /**
     * Generate JSON array of ECG details
     * @return ECG details in JSON format
     */
    public String getEcgDetailsJson() {
        // Each detail becomes [startH,startM,startS,endH,endM,endS,values] in local time. The date
        // part is dropped because the day already gives it. For example, 08:05:30 to 08:06:00 with
        // values "1,2" gives [8,5,30,8,6,0,1,2]. values is inserted verbatim, so it must already
        // be valid JSON text. No details gives "[]".
        StringBuilder sb = new StringBuilder();

        if (getEcgDetails() != null && getEcgDetails().size() > 0) {
            boolean connector = false;
            for (EcgDetail detail : getEcgDetails()) {
                Calendar startDate = Calendar.getInstance();
                startDate.setTime(detail.getStartDate());

                Calendar endDate = Calendar.getInstance();
                endDate.setTime(detail.getEndDate());

                String detailString = "[" + startDate.get(Calendar.HOUR_OF_DAY) + "," + startDate.get(Calendar.MINUTE) + "," + startDate.get(Calendar.SECOND) + "," + endDate.get(Calendar.HOUR_OF_DAY) + "," + endDate.get(Calendar.MINUTE) + "," + endDate.get(Calendar.SECOND) + "," + detail.getValues() + "]";

                // A comma goes before every entry except the first.
                if (connector) {
                    sb.append(",");
                }

                sb.append(detailString);

                connector = true;
            }
        }

        return "[" + sb + "]";
    }
}
