/*
 * Daily norm record whose date is held as a DateTime but exchanged as whole days since the epoch.
 */
package com.welleno.idiet.models;

import org.joda.time.DateTime;

public class IDDayNorm
{
	public Integer EntityId;
	private DateTime _date;
	public Float Weight;
	public Integer PALevel;
	public Integer Water;
	
	public IDEnergy Energy;

	// Date as a number of days since the epoch
	public Integer Date()
	{
		// Truncates toward zero, so setDate(2) stores 172,800,000 ms and this returns 2 again;
		// calling it before any setDate throws NullPointerException.
		return (int) (_date.getMillis() / 1000.0 / 24.0 / 60.0 / 60.0);
	}

	public void setDate(Integer days)
	{
		_date = new DateTime((long) days * 24 * 60 * 60 * 1000);
	}

	public void setDate(DateTime date)
	{
		_date = date;
	}

}
