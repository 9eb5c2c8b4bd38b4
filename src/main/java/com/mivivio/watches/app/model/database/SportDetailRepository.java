/*
 * Queries and writes SportDetail rows for the logged-in customer's person, which each call looks
 * up through EntityManager. When there is no such customer or person, readers return null, 0 or
 * RANKING_NONE and creators return null. Creating or editing a workout also keeps it in the
 * SportDay list for its calendar date, which is fetched from the day repository before the write
 * transaction opens. Deletion is normally soft: it sets deleted and marks the day unsynced, and
 * range queries skip such rows, while remove deletes the row itself.
 */
package com.mivivio.watches.app.model.database;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.manager.EntityManager;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class SportDetailRepository
{

	/**
	 * Results of checkSportDetailRating: positions 1 to 3 among the highest-rated workouts of the
	 * same sport, or 4 when the workout is outside the top three.
	 */
	public static final int RANKING_FIRST = 1;
	public static final int RANKING_SECOND = 2;
	public static final int RANKING_THIRD = 3;
	public static final int RANKING_NONE = 4;

	/**
	 * Returns this person's workouts whose rating is null or 0, so their score can be computed
	 * later. Deleted rows are not excluded here.
	 */
	public RealmResults<SportDetail> getAllSportDetailNoRating(Realm realm)
	{
		Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

		if (customer == null || customer.getPerson() == null) {
			return null;
		}

		Person person = customer.getPerson();

		return realm.where(SportDetail.class)
				.equalTo("person.id", person.getId())
				.beginGroup()
				.isNull("rating")
				.or()
				.equalTo("rating", 0D)
				.endGroup()
				.findAll();
	}

	/**
	 * Matches on exact startDate only and ignores the deleted flag. newSportDetail uses it to
	 * decide between updating a row and creating one.
	 */
	public SportDetail getSportDetail(Realm realm, Date gpsDateUTC)
	{
		Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

		if (customer == null || customer.getPerson() == null) {
			return null;
		}

		Person person = customer.getPerson();

		return realm.where(SportDetail.class)
				.equalTo("startDate", gpsDateUTC)
				.equalTo("person.id", person.getId())
				.findFirst();
	}

	/**
	 * Returns this person's non-deleted workouts started within the range, ordered by sportType.
	 * Returns null when no person is logged in.
	 */
	public RealmResults<SportDetail> getSportDetails(Realm realm, Date startDate, Date endDate)
	{
		Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

		if (customer == null || customer.getPerson() == null)
		{
			return null;
		}

		Person person = customer.getPerson();

		return realm.where(SportDetail.class)
				.equalTo("person.id", person.getId())
				.equalTo("deleted", false)
				.between("startDate", startDate, endDate)
				.findAll()
				.sort("sportType", Sort.ASCENDING);
	}

	/**
	 * Returns the weekday, 1 for Monday to 7 for Sunday, of the highest-rated workout of this
	 * sport in the range. Returns 0 when there is none, when the sport is null, or when the top
	 * rating is null or 0.
	 */
	public int getBestWeekDayBySport(Realm realm, Date startDate, Date endDate, Integer sportID)
	{

		Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

		int bestDayOfWeek = 0;

		if (customer == null || customer.getPerson() == null || sportID == null)
		{
			return bestDayOfWeek;
		}

		Person person = customer.getPerson();

		RealmResults<SportDetail> sportDetails = realm.where(SportDetail.class)
				.equalTo("person.id", person.getId())
				.equalTo("deleted", false)
				.equalTo("sportType", sportID)
				.between("startDate", startDate, endDate)
				.findAll()
				.sort("rating", Sort.DESCENDING);

		if (!sportDetails.isEmpty() && sportDetails.first().getRating() != null && sportDetails.first().getRating() != 0) {

			Calendar cal = Calendar.getInstance();
			cal.setTime(sportDetails.first().getStartDate());
			// Monday = 1 ... Sunday = 7
			bestDayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
			if (bestDayOfWeek == 0) {
				bestDayOfWeek = 7;
			}
		}

		return bestDayOfWeek;
	}

	/**
	 * Ranks sportDetail among the three highest-rated non-deleted workouts of its sport in the
	 * range, matching by startDate rather than by object.
	 */
	public int checkSportDetailRating(Realm realm, Date startDate, Date endDate, SportDetail sportDetail) {

		Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
		int rating = RANKING_NONE;

		if (customer == null || customer.getPerson() == null)
		{
			return rating;
		}

		Person person = customer.getPerson();

		RealmResults<SportDetail> sportDetails = realm.where(SportDetail.class)
				.equalTo("person.id", person.getId())
				.equalTo("deleted", false)
				.equalTo("sportType", sportDetail.getSportType())
				.between("startDate", startDate, endDate)
				.findAll()
				.sort("rating", Sort.DESCENDING);

		int numIteration = sportDetails.size();
		if (numIteration > 3) {
			numIteration = 3;
		}

		// The loop does not stop at a match, so if two of the top three share the start date, the
		// later position wins. For example, matches at 0 and 2 give RANKING_THIRD.
		for (int i = 0; i < numIteration; i++) {
			if (sportDetail.getStartDate().equals(sportDetails.get(i).getStartDate())) {
				switch (i) {
					case 0:
						rating = RANKING_FIRST;
						break;
					case 1:
						rating = RANKING_SECOND;
						break;
					case 2:
						rating = RANKING_THIRD;
						break;
					default:
						rating = RANKING_NONE;
						break;
				}
			}
		}

		return rating;
	}

	/**
	 * With a start date, updates the row that has that startDate or creates one linked to that
	 * date's SportDay. Without a start date, it creates a bare row. Returns null when no person is
	 * logged in or no SportDay is obtained.
	 */
	public SportDetail newSportDetail(Realm realm, Integer sportType, Date startDate, Date endDate, Long duration
			, Integer steps, Double distance, Double cal, Integer count, Integer goalType, Integer goal)
	{
		Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

		if (customer == null || customer.getPerson() == null)
		{
			return null;
		}

		Person person = customer.getPerson();

		SportDetail sportDetail = null;

		try
		{
			if (startDate != null)
			{
				// DateUtil.getDate can throw ParseException before any transaction opens; the
				// catch then returns null.
				SportDay sportDay = EntityManager.getInstance().sportDayRepository.newSportDay(realm, DateUtil.getDate(startDate));
				if (sportDay != null)
				{
					// Looked up before beginTransaction. An existing row keeps its start, end,
					// person and day link, and only the fields set below are overwritten.
					sportDetail = getSportDetail(realm, startDate);
					realm.beginTransaction();
					if (sportDetail == null)
					{
						sportDetail = realm.createObject(SportDetail.class);
						sportDetail.setStartDate(startDate);
						sportDetail.setEndDate(endDate);
						sportDay.getSportDetails().add(sportDetail);
						sportDetail.setPerson(person);
						sportDetail.setDeleted(false);
					}

					sportDetail.setSportType(sportType);
					sportDetail.setDuration(duration);
					sportDetail.setSteps(steps);
					sportDetail.setDistance(distance);
					sportDetail.setCalories(cal);
					sportDetail.setCount(count);
					sportDetail.setGoalType(goalType);
					sportDetail.setGoal(goal);
					// calculateRating returns a stored nonzero rating unchanged, so an existing
					// row keeps its earlier score. Only new rows, or rows whose rating is null or
					// 0, get a fresh one.
					sportDetail.setRating(sportDetail.calculateRating());

					realm.commitTransaction();
				}
			}
			else
			{
				// Creates a row with only person and sportType, linked to no SportDay. deleted
				// stays null, so getSportDetails, which requires deleted == false, does not return
				// it.
				realm.beginTransaction();

				sportDetail = realm.createObject(SportDetail.class);

				sportDetail.setPerson(person);
				sportDetail.setSportType(sportType);

				realm.commitTransaction();
			}
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		return sportDetail;
	}

	/**
	 * Unlike newSportDetail, always creates a new row without looking for one with the same
	 * startDate, and gets the day through newSyncedSportDay. It also takes goal before the goal
	 * type, the reverse of newSportDetail's parameter order.
	 */
	public SportDetail newSportDetailSynced(Realm realm, Integer sportType, Date startDate, Date endDate, Long duration, Integer steps,
	                                        Double distance, Double cal, Integer count, Integer goal, Integer type)
	{

		Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

		if (customer == null || customer.getPerson() == null) {
			return null;
		}

		Person person = customer.getPerson();
		SportDetail sportDetail = null;

		try {
			SportDay sportDay = EntityManager.getInstance().sportDayRepository.newSyncedSportDay(realm, DateUtil.getDate(startDate));
			if (sportDay != null) {
				realm.beginTransaction();
				sportDetail = realm.createObject(SportDetail.class);
				sportDetail.setStartDate(startDate);
				sportDetail.setEndDate(endDate);
				sportDetail.setSportType(sportType);
				sportDay.getSportDetails().add(sportDetail);
				sportDetail.setPerson(person);
				sportDetail.setDuration(duration);
				sportDetail.setSteps(steps);
				sportDetail.setDistance(distance);
				sportDetail.setCalories(cal);
				sportDetail.setCount(count);
				sportDetail.setGoal(goal);
				sportDetail.setGoalType(type);
				sportDetail.setDeleted(false);
				// The new row has no rating yet, so this always computes a fresh score.
				sportDetail.setRating(sportDetail.calculateRating());
				realm.commitTransaction();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return sportDetail;
	}

	/**
	 * Writes in two transactions: first the fields, then moving the row to the SportDay of its
	 * possibly new date.
	 */
	public void update(Realm realm, SportDetail sportDetail, Date startDate, Date endDate, Long duration, Integer steps,
	                   Double calories, Double distance, Integer count, Integer goal, Integer goalType)
	{

		try
		{
			Date oldStartDate = sportDetail.getStartDate();
			realm.beginTransaction();
			sportDetail.setStartDate(startDate);
			sportDetail.setEndDate(endDate);
			if (duration != null )
			{
				sportDetail.setDuration(duration);
			}
			else
			{
				// Example: 10:00 to 10:45 gives 2,700,000 ms. Both dates must be non-null when
				// duration is null.
				sportDetail.setDuration(endDate.getTime() - startDate.getTime());
			}
			sportDetail.setSteps(steps);
			sportDetail.setCalories(calories);
			sportDetail.setDistance(distance);
			if (count != null)
			{
				sportDetail.setCount(count);
			}
			sportDetail.setGoal(goal);
			sportDetail.setGoalType(goalType);
			// As in newSportDetail, a stored nonzero rating is kept as it is.
			sportDetail.setRating(sportDetail.calculateRating());
			realm.commitTransaction();

			if (sportDetail.getStartDate() != null)
			{
				SportDay sportDay = EntityManager.getInstance().sportDayRepository.newSportDay(realm, DateUtil.getDate(sportDetail.getStartDate()));
				if (sportDay != null)
				{
					SportDay oldSportDay = null;
					// The old day is looked up only when the calendar date changed. For a same-day
					// edit nothing is removed, and the contains check below prevents a duplicate
					// link.
					if (oldStartDate != null && !DateUtil.getDate(oldStartDate).equals(DateUtil.getDate(sportDetail.getStartDate())))
					{
						oldSportDay = EntityManager.getInstance().sportDayRepository.getSportDay(realm, DateUtil.getDate(oldStartDate));
					}
					realm.beginTransaction();
					if (oldSportDay != null)
					{
						oldSportDay.getSportDetails().remove(sportDetail);
					}
					if (!sportDay.getSportDetails().contains(sportDetail))
					{
						sportDay.getSportDetails().add(sportDetail);
					}
					realm.commitTransaction();
				}
			}
		}
		catch (Exception e)
		{
			// Cancels only a transaction that is still open. The first commit stays, so a failure
			// while relinking days leaves the new field values saved.
			if (realm.isInTransaction())
			{
				realm.cancelTransaction();
			}
			e.printStackTrace();
		}
	}

	/**
	 * Soft delete: the row stays, and its day is marked unsynced in the same transaction, so both
	 * changes commit together.
	 */
	public void delete(Realm realm, SportDetail sportDetail)
	{
		try
		{
			realm.beginTransaction();
			sportDetail.setDeleted(true);
			if (sportDetail.getStartDate() != null)
			{
				SportDay sportDay = EntityManager.getInstance().sportDayRepository.getSportDay(realm, DateUtil.getDate(sportDetail.getStartDate()));
				if (sportDay != null)
				{
					sportDay.setSynced(false);
				}
			}
			realm.commitTransaction();
		}
		catch (Exception e)
		{
			if (realm.isInTransaction())
			{
				realm.cancelTransaction();
			}
			e.printStackTrace();
		}
	}

	/**
	 * Hard delete that leaves the SportDay's synced flag unchanged. The object cannot be used
	 * after deleteFromRealm.
	 */
	public void remove(Realm realm, SportDetail sportDetail)
	{
		realm.beginTransaction();
		sportDetail.deleteFromRealm();
		realm.commitTransaction();
	}

	/**
	 * Because calculateRating returns any nonzero stored rating, a value set here survives later
	 * recalculation. Setting 0 or null lets it be recomputed and makes the row appear in
	 * getAllSportDetailNoRating.
	 */
	public void updateRatting(Realm realm, SportDetail sportDetail, Double rating)
	{
		realm.beginTransaction();
		sportDetail.setRating(rating);
		realm.commitTransaction();
	}

	/**
	 * Finds a workout whose span strictly contains the instant, so a time equal to the start or
	 * end matches nothing. Deleted rows are not excluded, and with overlapping spans no sort
	 * decides which one is returned.
	 */
	public SportDetail getSportDetailFromGPSDate(Realm realm, Date gpsDateUTC)
	{
		Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

		if (customer == null || customer.getPerson() == null)
		{
			return null;
		}

		Person person = customer.getPerson();

		return realm.where(SportDetail.class)
				.lessThan("startDate", gpsDateUTC)
				.greaterThan("endDate", gpsDateUTC)
				.equalTo("person.id", person.getId())
				.findFirst();

    }
}
