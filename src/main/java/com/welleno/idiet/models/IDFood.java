/*
 * One diary entry that refers to a product or a recipe, with an amount and a time.
 */
package com.welleno.idiet.models;

import org.joda.time.DateTime;

public class IDFood {
	public Integer EntityId;
	public String Type;
	public Integer FoodId;
	public Integer Amount;
	public IDProduct Product;
	public IDRecipe Recipe;

	public DateTime _date;

	/**
	 * Returns seconds since the epoch; setDate(Long) multiplies by 1000 to get milliseconds again,
	 * so 1000 becomes 1,000,000 ms. It needs a date set first.
	 */
	public Integer Date() {
		return (int)(_date.getMillis()/1000);
	}

	public void setDate(DateTime date) {
		_date = date;
	}
	public void setDate(Long dateInt) {
		_date = new DateTime(dateInt * 1000);
	}

}
