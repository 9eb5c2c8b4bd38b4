/*
 * Realm model of a user profile holding identity, body measurements, goal targets, photo state and
 * a stored test answer string. Most accessors are plain field access. The getters for
 * distanceGoal, calorieGoal and timeGoal fill in defaults through setDefaultsGoals when their
 * field is null, which writes inside its own transaction on the default Realm. String and Integer
 * overloads of setBirthDate and setGender convert incoming formats, and afinityTest is kept as a
 * JSON array string with JSONArray accessors on top.
 */
package com.mivivio.watches.app.model.database;

import io.realm.Realm;
import io.realm.RealmObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("unused")
public class Person extends RealmObject{

    /**
     * Matched by PersonRepository.getPerson and, through person.id, by the Goal queries in
     * GoalRepository.
     */
    private String id;
    private String name;
    private String photoUrl;
    private Date birthDate;
    private Boolean gender;
    private Integer weight; //may be null
    private Integer height; //may be null
    private Integer stride; //may be null
    private Integer goal; //may be null
    private Integer distanceGoal; //may be null;
    private Integer calorieGoal; //may be null;
    private Long timeGoal; //may be null;
    /**
     * A null value here is read as true by isPhotoSynced.
     */
    private Boolean photoSynced;
    private String afinityTest; // saved as JSON []
    private Date sportDayLastUpdatedDate;

    public Person() {
    }

    /**
     * Stores each argument through its setter and marks the photo as synced; the primitive
     * parameters are boxed, so the nullable number fields start non-null.
     */
    public Person(String id, String name, String photoUrl, Date birthDate, boolean gender, int weight, int height, int stride, int goal, int distanceGoal, int calorieGoal, long timeGoal) {
        setId(id);
        setName(name);
        setPhotoUrl(photoUrl);
        setBirthDate(birthDate);
        setGender(gender);
        setWeight(weight);
        setHeight(height);
        setStride(stride);
        setGoal(goal);
        setDistanceGoal(distanceGoal);
        setCalorieGoal(calorieGoal);
        setTimeGoal(timeGoal);
        setPhotoSynced(true);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    /**
     * Parses yyyy-MM-dd in the default time zone, so 1990-04-10 becomes local midnight of that
     * day; on null or unparsable input the stack trace is printed and the previous birthDate is
     * kept.
     */
    public void setBirthDate(String birthDate) {
        try {
            this.birthDate = new SimpleDateFormat("yyyy-MM-dd").parse(birthDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Boolean getGender() {
        return gender;
    }

    public void setGender(Boolean gender) {
        this.gender = gender;
    }

    /**
     * A value of 1 maps to true and any other value to false.
     */
    public void setGender(Integer gender) {
        this.gender = gender == 1;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getStride() {
        return stride;
    }


    public void setStride(Integer stride) {
        this.stride = stride;
    }

    public Integer getGoal() {
        return goal;
    }

    public void setGoal(Integer goal) {
        this.goal = goal;
    }

    /**
     * A null field triggers setDefaultsGoals, which resets all three goal fields and not only this
     * one, so this call can also overwrite calorieGoal and timeGoal.
     */
    public Integer getDistanceGoal() {
        if ( this.distanceGoal == null )
            setDefaultsGoals();
        return distanceGoal;
    }

    public void setDistanceGoal(Integer distanceGoal) {
        this.distanceGoal = distanceGoal;
    }

    /**
     * Same lazy default as getDistanceGoal; the reset again covers all three goal fields.
     */
    public Integer getCalorieGoal() {
        if ( this.calorieGoal == null )
            setDefaultsGoals();
        return calorieGoal;
    }

    public void setCalorieGoal(Integer calorieGoal) {
        this.calorieGoal = calorieGoal;
    }

    public Long getTimeGoal() {
        if ( this.timeGoal == null )
            setDefaultsGoals();
        return timeGoal;
    }

    public void setTimeGoal(Long timeGoal) {
        this.timeGoal = timeGoal;
    }

    /**
     * A missing flag counts as synced, so only an explicit false returns false.
     */
    public Boolean isPhotoSynced() {
        if (this.photoSynced == null)
            return true;
        
        return this.photoSynced;
    }

    public void setPhotoSynced(Boolean photoSynced) {
        this.photoSynced = photoSynced;
    }


    @Override
    public String toString() {
        // Leaves out id, timeGoal, photoSynced, afinityTest and sportDayLastUpdatedDate.
        return "Person{" +
                "name='" + name + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", birthDate=" + birthDate +  '\'' +
                ", gender=" + gender +  '\'' +
                ", weight=" + weight +  '\'' +
                ", height=" + height +  '\'' +
                ", stride=" + stride +  '\'' +
                ", goal=" + goal +  '\'' +
                ", distanceGoal=" + distanceGoal +  '\'' +
                ", calorieGoal=" + calorieGoal +  '\'' +
                '}';
    }

    /**
     * Subtracts years, then takes one off if today's month and day come before the birth month and day.
     * Born 1990 on day 100, today day 99 of 2024, the result is 33. A null birthDate gives 0.
     */
    public Integer getAge() {
        if (this.birthDate != null) {
            Calendar now = Calendar.getInstance();
            Calendar dob = Calendar.getInstance();
            dob.setTime(this.getBirthDate());
            int year1 = now.get(Calendar.YEAR);
            int year2 = dob.get(Calendar.YEAR);
            int age = year1 - year2;
            int month1 = now.get(Calendar.MONTH);
            int month2 = dob.get(Calendar.MONTH);
            if (month1 < month2 || (month1 == month2 && now.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return age;
        }
        return 0;
    }

    public Boolean hasPhoto(){
        // The && pair binds first and is then ORed with !isPhotoSynced(). For example, a null
        // photoUrl with photoSynced false still returns true.
        if (this.getPhotoUrl() != null && this.getPhotoUrl().length() != 0 ||!isPhotoSynced())
            return true;
        else
            return false;
    }


    /**
     * Writes all three goal defaults together in one transaction on the default Realm instance,
     * then closes that instance.
     */
    private void setDefaultsGoals() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        setDistanceGoal(800);
        setCalorieGoal(35000);
        // one hour in milliseconds
        setTimeGoal(3600000L);

        realm.commitTransaction();
        realm.close();
    }

    /**
     * Returns null both when nothing is stored and when the stored text is not a valid JSON array;
     * the parse error is only printed.
     */
    public JSONArray getAfinityTestJson() {
        try {
            return afinityTest != null ? new JSONArray(afinityTest) : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null argument leaves the stored string unchanged rather than clearing it;
     * setAfinityTest(null) clears it.
     */
    public void setAfinityTestJson(JSONArray afinityTestJson) {
        if(afinityTestJson != null) {
            this.afinityTest = afinityTestJson.toString();
        }
    }

    public String getAfinityTest() {
        return afinityTest;
    }

    public void setAfinityTest(String afinityTest) {
        this.afinityTest = afinityTest;
    }

    public Date getSportDayLastUpdatedDate() {
        return sportDayLastUpdatedDate;
    }

    public void setSportDayLastUpdatedDate(Date sportDayLastUpdatedDate) {
        this.sportDayLastUpdatedDate = sportDayLastUpdatedDate;
    }
}
