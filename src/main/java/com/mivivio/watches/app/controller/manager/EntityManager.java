/*
 * Gathers one instance of each database repository on a shared object so other code can reach them
 * as public fields. getInstance creates that object on first use. init must run before any field
 * is read, because every field is null until then, and calling init again swaps every field for a
 * new repository. makeDefinitives hands a caller-supplied Realm to makeDefinitive on six day-level
 * repositories in a fixed order.
 */
package com.mivivio.watches.app.controller.manager;

import com.mivivio.watches.app.model.database.ActivityDayRepository;
import com.mivivio.watches.app.model.database.ActivityDetailRepository;
import com.mivivio.watches.app.model.database.AlarmRepository;
import com.mivivio.watches.app.model.database.CardioDayRepository;
import com.mivivio.watches.app.model.database.CardioDetailRepository;
import com.mivivio.watches.app.model.database.CountryRepository;
import com.mivivio.watches.app.model.database.CustomerRepository;
import com.mivivio.watches.app.model.database.EcgDayRepository;
import com.mivivio.watches.app.model.database.EcgDetailRepository;
import com.mivivio.watches.app.model.database.FatigueDayRepository;
import com.mivivio.watches.app.model.database.FatigueDetailRepository;
import com.mivivio.watches.app.model.database.GoalRepository;
import com.mivivio.watches.app.model.database.PersonRepository;
import com.mivivio.watches.app.model.database.PreviouslyConnectedDeviceRepository;
import com.mivivio.watches.app.model.database.RegionRepository;
import com.mivivio.watches.app.model.database.RememberLoginRepository;
import com.mivivio.watches.app.model.database.ScheduleRepository;
import com.mivivio.watches.app.model.database.SedentaryReminderRepository;
import com.mivivio.watches.app.model.database.SleepQualityDayRepository;
import com.mivivio.watches.app.model.database.SleepQualityDetailRepository;
import com.mivivio.watches.app.model.database.SleepQualityPeriodRepository;
import com.mivivio.watches.app.model.database.SportAltitudeRepository;
import com.mivivio.watches.app.model.database.SportDayRepository;
import com.mivivio.watches.app.model.database.SportDetailRepository;
import com.mivivio.watches.app.model.database.SportSpeedRepository;
import com.mivivio.watches.app.model.database.SportTrackingRepository;

import io.realm.Realm;

public class EntityManager {

    private static final String TAG = EntityManager.class.getSimpleName();

    private static EntityManager instance;

    /**
     * Built lazily on the first call; later calls return the same object, so the fields set by
     * init are seen by every caller.
     */
    public static EntityManager getInstance(){
        if(instance == null)
            instance = new EntityManager();

        return instance;

    }

    /**
     * These fields are public and not final, so any caller can read or replace a repository, and
     * each one stays null until init runs.
     */
    public CustomerRepository customerRepository;
    public PersonRepository personRepository;
    public CountryRepository countryRepository;
    public RegionRepository regionRepository;
    /**
     * Most measurements have a day repository and a detail repository, and sleep also has a period
     * repository.
     */
    public ActivityDayRepository activityDayRepository;
    public ActivityDetailRepository activityDetailRepository;
    public SleepQualityDayRepository sleepQualityDayRepository;
    public SleepQualityDetailRepository sleepQualityDetailRepository;
    public SleepQualityPeriodRepository sleepQualityPeriodRepository;
    public CardioDayRepository cardioDayRepository;
    public CardioDetailRepository cardioDetailRepository;
    public FatigueDayRepository fatigueDayRepository;
    public FatigueDetailRepository fatigueDetailRepository;
    public EcgDayRepository ecgDayRepository;
    public EcgDetailRepository ecgDetailRepository;
    public AlarmRepository alarmRepository;
    public ScheduleRepository scheduleRepository;
    public SedentaryReminderRepository sedentaryReminderRepository;
    public SportDayRepository sportDayRepository;
    public SportDetailRepository sportDetailRepository;
    public SportTrackingRepository sportTrackingRepository;
    public SportSpeedRepository sportSpeedRepository;
    public SportAltitudeRepository sportAltitudeRepository;
    public RememberLoginRepository rememberLoginRepository;
    public GoalRepository goalRepository;
    public PreviouslyConnectedDeviceRepository previouslyConnectedDeviceRepository;

    /**
     * Builds all twenty-six repositories with no arguments; none of them receives a Realm here,
     * and makeDefinitives supplies one separately.
     */
    public void init(){
        customerRepository = new CustomerRepository();
        personRepository = new PersonRepository();
        countryRepository = new CountryRepository();
        regionRepository = new RegionRepository();
        activityDayRepository = new ActivityDayRepository();
        activityDetailRepository = new ActivityDetailRepository();
        sleepQualityDayRepository = new SleepQualityDayRepository();
        sleepQualityDetailRepository = new SleepQualityDetailRepository();
        sleepQualityPeriodRepository = new SleepQualityPeriodRepository();
        cardioDayRepository = new CardioDayRepository();
        cardioDetailRepository = new CardioDetailRepository();
        fatigueDayRepository = new FatigueDayRepository();
        fatigueDetailRepository = new FatigueDetailRepository();
        ecgDayRepository = new EcgDayRepository();
        ecgDetailRepository = new EcgDetailRepository();
        alarmRepository = new AlarmRepository();
        scheduleRepository = new ScheduleRepository();
        sedentaryReminderRepository = new SedentaryReminderRepository();
        sportDayRepository = new SportDayRepository();
        sportDetailRepository = new SportDetailRepository();
        sportTrackingRepository = new SportTrackingRepository();
        sportSpeedRepository = new SportSpeedRepository();
        sportAltitudeRepository = new SportAltitudeRepository();
        rememberLoginRepository = new RememberLoginRepository();
        goalRepository = new GoalRepository();
        previouslyConnectedDeviceRepository = new PreviouslyConnectedDeviceRepository();
    }

    /**
     * The Realm belongs to the caller, and this method neither opens it, closes it nor begins a
     * transaction on it.
     */
    public void makeDefinitives(Realm realm){
        // Only the day-level repositories take part, while the detail, period, settings and
        // account repositories are left out. An exception in one call stops the later calls from
        // running.
        activityDayRepository.makeDefinitive(realm);
        sleepQualityDayRepository.makeDefinitive(realm);
        cardioDayRepository.makeDefinitive(realm);
        fatigueDayRepository.makeDefinitive(realm);
        ecgDayRepository.makeDefinitive(realm);
        sportDayRepository.makeDefinitive(realm);
    }

}
