/*
 * Groups one day's norm, the foods eaten and the energy totals into one value.
 */
package com.welleno.idiet.models;

import java.util.ArrayList;

public class IDDayInfo
{
	public IDDayNorm norm;
	public ArrayList<IDFood> foods;
	public IDEnergy stats;
}
