/*
 * Stores speed samples for the logged-in customer's person and attaches each one to a SportDetail.
 * newSportSpeed reuses the sample already stored for that person at the same date, while
 * newSportSpeedSynced always creates a new one. Both do their work in a single write transaction
 * and do nothing when no person is logged in.
 */
package com.mivivio.watches.app.model.database;

import com.mivivio.watches.app.controller.manager.EntityManager;

import io.realm.Realm;

import java.util.Date;

public class SportSpeedRepository
{

	public SportSpeed getSportSpeed(Realm realm, Date date)
	{

		Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
		if (customer == null || customer.getPerson() == null)
		{
			return realm.where(SportSpeed.class)
					.equalTo("person.id", 0)
					.findFirst();
		}

		Person person = customer.getPerson();
        return realm.where(SportSpeed.class)
				.equalTo("date", date)
				.equalTo("person.id", person.getId())
				.findFirst();
	}

	public SportSpeed newSportSpeed(Realm realm, SportDetail sportDetail, Date date, Double speed)
	{
		Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
		if (customer == null || customer.getPerson() == null)
		{
			return null;
		}

		Person person = customer.getPerson();

		realm.beginTransaction();

		// Looked up inside the open transaction, so creating and linking commit together. A
		// matching sample only has its speed replaced.
		SportSpeed sportSpeed = getSportSpeed(realm, date);
		if (sportSpeed == null)
		{
			sportSpeed = realm.createObject(SportSpeed.class);
			sportSpeed.setDate(date);
			sportSpeed.setPerson(person);
		}
		sportSpeed.setSpeed(speed);
		// The contains check keeps a reused sample from being added to the same workout's list
		// twice.
		if (!sportDetail.getSportSpeeds().contains(sportSpeed))
		{
			sportDetail.getSportSpeeds().add(sportSpeed);
		}

		realm.commitTransaction();

		return sportSpeed;
	}

	public void newSportSpeedSynced(Realm realm, SportDetail sportDetail, Date date, Double speed) {

		Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
		if (customer == null || customer.getPerson() == null) {
			return;
		}

		Person person = customer.getPerson();

		realm.beginTransaction();

		// Creates a new sample even when one already exists for this date and person.
		SportSpeed sportSpeed = realm.createObject(SportSpeed.class);
		sportSpeed.setDate(date);
		sportSpeed.setPerson(person);
		sportSpeed.setSpeed(speed);

		if (!sportDetail.getSportSpeeds().contains(sportSpeed))
		{
			sportDetail.getSportSpeeds().add(sportSpeed);
		}
		realm.commitTransaction();
	}

}
