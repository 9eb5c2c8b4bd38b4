/*
 * Persists one recorded workout for a person: summary totals, time span, sport type, optional
 * goal, a soft-delete flag and a cached score, plus lists of tracking, speed and altitude samples.
 * calculateRating turns the totals into a score based on the sport's rating type, but returns any
 * nonzero stored score untouched, so repositories set the totals first and then store its result.
 * update re-derives the span and totals from the tracking samples. As with any Realm object,
 * setters on a stored instance must run inside a write transaction.
 */
package com.mivivio.watches.app.model.database;

import com.mivivio.watches.app.model.Sport;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

public class SportDetail extends RealmObject
{

	/**
	 * Values meant for goalType; this class stores goalType without checking it against them.
	 */
	public static final int GOAL_TYPE_DISTANCE = 0;
	public static final int GOAL_TYPE_CALORIE = 1;
	public static final int GOAL_TYPE_TIME = 2;
	public static final int GOAL_TYPE_SPEED = 3;
	public static final int GOAL_TYPE_FREE = 4;

	/**
	 * Milliseconds: update sets it from a difference of Date.getTime values, and calculateRating
	 * divides it by 60000 to get minutes.
	 */
	private Long duration;
	private Integer steps;
	private Double distance;
	private Double calories;
	private Integer count;
	private Integer sportType;
	private Date startDate;
	private Date endDate;
	private Person person;
	private Integer goalType;
	private Integer goal;
	/**
	 * Soft-delete flag: the repository sets it to true instead of removing the row, and its range
	 * queries keep only rows where it is false.
	 */
	private Boolean deleted;
	/**
	 * Cached score. Null or 0 means not yet computed; calculateRating returns any other value as
	 * it is.
	 */
	private Double rating;

	public RealmList<SportTracking> sportTrackings;
	public RealmList<SportSpeed> sportSpeeds;
	public RealmList<SportAltitude> sportAltitudes;

	public SportDetail(){}

	/**
	 * Leaves person, goal, goalType and rating null. deleted starts false so that range queries
	 * filtering on deleted == false match it.
	 */
	public SportDetail(Date startDate, Date endDate, Integer sportType, Long duration, Integer steps, Double distance, Double cal, Integer count)
	{
		this.setCalories(cal);
		this.setCount(count);
		this.setDistance(distance);
		this.setDuration(duration);
		this.setEndDate(endDate);
		this.setSportType(sportType);
		this.setStartDate(startDate);
		this.setSteps(steps);
		this.setDeleted(false);
	}

	public Double getCalories() {
		return calories;
	}

	public void setCalories(Double cal) {
		this.calories = cal;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public Long getDuration() {
		return duration;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public Integer getSportType() {
		return sportType;
	}

	public void setSportType(Integer sportType) {
		this.sportType = sportType;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Integer getSteps() {
		return steps;
	}

	public void setSteps(Integer steps) {
		this.steps = steps;
	}

	public Integer getGoal() {
		return goal;
	}

	public void setGoal(Integer goal) {
		this.goal = goal;
	}

	public Integer getGoalType() {
		return goalType;
	}

	public void setGoalType(Integer goalType) {
		this.goalType = goalType;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public Double getRating()
	{
		return rating;
	}

	public void setRating(Double rating)
	{
		this.rating = rating;
	}

	public RealmList<SportTracking> getSportTrackings()
	{
		return sportTrackings;
	}

	public void setSportTrackings(RealmList<SportTracking> sportTrackings)
	{
		this.sportTrackings = sportTrackings;
	}

	public RealmList<SportSpeed> getSportSpeeds()
	{
		return sportSpeeds;
	}

	public void setSportSpeeds(RealmList<SportSpeed> sportSpeeds)
	{
		this.sportSpeeds = sportSpeeds;
	}

	public RealmList<SportAltitude> getSportAltitudes()
	{
		return sportAltitudes;
	}

	public void setSportAltitudes(RealmList<SportAltitude> sportAltitudes)
	{
		this.sportAltitudes = sportAltitudes;
	}

	public double calculateRating()
	{
		if (this.getRating() != null && this.getRating() != 0) {
			return this.getRating();
		}

		Double rating = 0d;

		if (this.getSportType() != null) {
			// sportType is 1-based, so type 1 reads the first entry of Sport.SPORTS.
			int sportRattingType = Sport.SPORTS.get(this.getSportType() - 1).getSportRattingType();
			switch (sportRattingType)
			{
				// Example: 300 calories over 1,800,000 ms (30 minutes) gives 3 / 30 = 0.1.
				case 2:
					// calories per minute
					if (this.getCalories() != null && this.getDuration() != null && this.getDuration() != 0)
					{
						rating = (this.getCalories() / 100) / ((double)this.getDuration() / (1000 * 60));
					}
					break;
				// Example: 300 calories, distance 5000, 30 minutes gives c_100 = 3 and d_100 = 50,
				// so 0.5 * 3/30 + 0.5 * 3/50 = 0.05 + 0.03 = 0.08.
				case 1:
					// half calories per minute, half calories per distance
					if (this.getCalories() != null && this.getDistance() != null && this.getDistance() != 0 && this.getDuration() != null && this.getDuration() != 0)
					{
						double c_100 = this.getCalories() / 100;
						double d_100 = this.getDistance() / 100;
						rating = (c_100 / ((double)this.getDuration() / (1000 * 60))) * 0.5 + (c_100 / d_100) * 0.5;
					}
					break;
				// Example: count 60 over 30 minutes gives 60 / 30 = 2.
				case 3:
					// count per minute
					if (this.getCount() != null && this.getDuration() != null && this.getDuration() != 0)
					{
						double min = (double)this.getDuration() / (1000 * 60);
						rating = this.getCount() / min;
					}
					break;
			}
		}

		// A null sportType, a rating type other than 1, 2 or 3, or a missing or zero divisor
		// leaves the result at 0.
		return rating;
	}

	/**
	 * Needs sportTrackings to be non-null; with no samples nothing changes. Start and end come
	 * from the first and last samples in list order, so the list must be in time order for
	 * duration to be positive.
	 */
	public void update()
	{
		if (getSportTrackings().size() != 0)
		{
			this.setStartDate(getSportTrackings().get(0).getDate());
			this.setEndDate(getSportTrackings().get(getSportTrackings().size() - 1).getDate());
			this.setDuration(this.getEndDate().getTime() - this.getStartDate().getTime());

			// Each total is reset to 0 and then set to the largest value of that field across the
			// samples. It stays 0 when max returns null because no sample has a value.
			this.setSteps(0);
			Number lastUnit = getSportTrackings().where().max("steps");
			if (lastUnit != null)
			{
				this.setSteps(lastUnit.intValue());
			}

			this.setDistance(0D);
			lastUnit = getSportTrackings().where().max("distance");
			if (lastUnit != null)
			{
				this.setDistance(lastUnit.doubleValue());
			}

			this.setCalories(0D);
			lastUnit = getSportTrackings().where().max("calories");
			if (lastUnit != null)
			{
				this.setCalories(lastUnit.doubleValue());
			}
		}
	}

	/**
	 * Prints only sportType and startDate.
	 */
	@Override
	public String toString()
	{
		return "SportDetail{" +
				"sportType=" + sportType +
				", startDate=" + startDate +
				'}';
	}
}
