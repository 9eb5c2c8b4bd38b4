/*
 * Realm-stored daily targets for steps, distance and calories, tied to a person and carrying a
 * synced flag. The date setter truncates the date to the start of its day. Each goal getter fills
 * in default values on first access when its field is null, which writes through the default Realm
 * instance.
 */
package com.mivivio.watches.app.model.database;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.Calendar;
import java.util.Date;

public class Goal extends RealmObject {

    private Date goalDate; // Fecha que se establecen los objetivos
    private Integer stepsGoal;
    private Integer distanceGoal;
    private Integer caloriesGoal; // Calorias
    private Person person;
    private Boolean synced;

    public Goal() {
    }

    public Goal(Date goalDate, int stepsGoal, int distanceGoal, int caloriesGoal, Person person) {
        setGoalDate(goalDate);
        this.goalDate = goalDate;
        this.stepsGoal = stepsGoal;
        this.distanceGoal = distanceGoal;
        this.caloriesGoal = caloriesGoal;
        this.person = person;
    }

    // Getter & Setters

    public Date getGoalDate() {
        return goalDate;
    }
    /**
     * Clears the time fields in the default time zone, so 15:42:10.500 on a given day becomes
     * 00:00:00.000 on that same day.
     */
    public void setGoalDate(Date goalDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(goalDate);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        this.goalDate = calendar.getTime();
    }

    public Integer getStepsGoal() {
        // A single missing goal resets all three goals to their defaults, which also replaces the
        // other two values.
        if(stepsGoal == null){setDefaultsGoals();}
        return stepsGoal;
    }
    public void setStepsGoal(Integer stepsGoal) {
        this.stepsGoal = stepsGoal;
    }

    public Integer getDistanceGoal() {
        if(distanceGoal == null){setDefaultsGoals();}
        return distanceGoal;
    }
    public void setDistanceGoal(Integer distanceGoal) {
        this.distanceGoal = distanceGoal;
    }

    public Integer getCaloriesGoal() {
        if(caloriesGoal == null){setDefaultsGoals();}
        return caloriesGoal;
    }
    public void setCaloriesGoal(Integer caloriesGoal) {
        this.caloriesGoal = caloriesGoal;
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

    @Override
    public String toString() {
        return "Goal{" +
                "goalDate=" + goalDate +
                ", stepsGoal=" + stepsGoal +
                ", distanceGoal=" + distanceGoal +
                ", caloriesGoal=" + caloriesGoal +
                ", person=" + person +
                '}';
    }

    /**
     * Opens the default Realm and its own write transaction, so a goal getter must not be called
     * while a transaction is already open on that Realm in this thread.
     */
    private void setDefaultsGoals(){
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        this.setStepsGoal(5000);
        this.setDistanceGoal(800);
        this.setCaloriesGoal(35000);
        realm.commitTransaction();
        realm.close();
    }
}
