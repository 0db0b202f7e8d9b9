/*
 * Serializable product record with its nutrition and category; its quantity starts at zero rather
 * than null.
 */
package com.welleno.idiet.models;

import java.io.Serializable;

public class IDProduct implements Serializable {
	private static final long serialVersionUID = 6596177261429399015L;

	public Integer Id;
	public String Type;
	public String Title;
	public Integer Weight;
	public String WeightUnits;
	public boolean isCustom;
	public boolean isFavorite;
	public Integer quantity = 0;
	public Integer EntityId;
	public Integer CategoryId;
	public IDCategory Category;
	public IDEnergy Energy;
}
