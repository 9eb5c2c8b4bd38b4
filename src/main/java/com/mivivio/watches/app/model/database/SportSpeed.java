/*
 * Holds one speed sample for a person at a point in time. SportSpeedRepository creates these,
 * looks them up by date and person, and attaches them to a SportDetail's sportSpeeds list.
 */
package com.mivivio.watches.app.model.database;

import io.realm.RealmObject;

import java.util.Date;

public class SportSpeed extends RealmObject
{

	private Date date;
	private Double speed;
	private Person person;

	public SportSpeed() { }

	public SportSpeed(Date date, Double speed, Person person)
	{
		this.setDate(date);
		this.setSpeed(speed);
		this.setPerson(person);
	}

	public Date getDate()
	{
		return date;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public Double getSpeed()
	{
		return speed;
	}

	public void setSpeed(Double speed)
	{
		this.speed = speed;
	}

	public Person getPerson()
	{
		return person;
	}

	public void setPerson(Person person)
	{
		this.person = person;
	}
}
