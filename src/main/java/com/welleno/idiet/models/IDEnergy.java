/*
 * Nutrition and water totals as boxed floats; the constructor sets all six to zero, so arithmetic
 * and toString on a fresh object never meet null.
 */
package com.welleno.idiet.models;

import java.io.Serializable;

public class IDEnergy implements Serializable
{
	private static final long serialVersionUID = 1L;

	public Float Calories;
	public Float Proteins;
	public Float Fats;
	public Float Carbohydrates;
	public Float WaterAmountPlus;
	public Float WaterAmountMinus;
	
	public IDEnergy() {
		Calories = 0.0f;
		Proteins = 0.0f;
		Fats = 0.0f;
		Carbohydrates = 0.0f;
		WaterAmountPlus = 0.0f;
		WaterAmountMinus = 0.0f;
	}
}
