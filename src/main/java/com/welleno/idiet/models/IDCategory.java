/*
 * Serializable category record that owns its products, a list that starts empty rather than null;
 * toString returns the title, so a category shows as its title wherever it is printed as text.
 */
package com.welleno.idiet.models;

import java.io.Serializable;
import java.util.ArrayList;

public class IDCategory implements Serializable
{
	private static final long serialVersionUID = -7179204051532302306L;

	public Integer Id;
	public String Type;
	public String Title;
	public String ImageUrl;
	public Integer EntityId;
	
	public ArrayList<IDProduct> Products = new ArrayList<IDProduct>();

	@Override
	public String toString() {
		return Title;
	}
}
