/*
 * Recipe model built from a server JSON string or filled piece by piece. Ingredients, cooking
 * steps and energy each have a get method that writes a JSON string and a set method that parses
 * one back. Ingredients and cooking steps are inner classes, each made from a JSON object with two
 * string fields. The full constructor and the energy pair use different key names, so the two JSON
 * forms cannot be swapped.
 */
package com.welleno.idiet.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IDRecipe implements Serializable
{
	private static final long serialVersionUID = 1L;

	public final static int RECIPE_WEIGHT = 200;
	
	/**
	 * Non-static inner class, so each ingredient holds a reference to its recipe and needs an
	 * enclosing instance to be built.
	 */
	public class IDIngredients implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		private final String TITLE = "name";
		private final String VOLUME = "volume";
		
		public String Title;
		public String Volume;
		
		public IDIngredients (String jsonString)
		{
			try
			{
				JSONObject jsonObj = new JSONObject(jsonString);
				Title = jsonObj.getString(TITLE);
				Volume = jsonObj.getString(VOLUME);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				throw new IllegalArgumentException ("Convert from json IDIngredient failed");
			}
		}
		
		public JSONObject toJSONObject ()
		{
			JSONObject obj = new JSONObject();
			try
			{
				obj.put(TITLE, Title);
				obj.put(VOLUME, Volume);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				throw new IllegalArgumentException ("Convert to json IDIngredient failed");
			}
			return obj;
		}
	}
	
	public class IDCookingStep implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		private final String IMAGE_URL = "imagePath"; 
		private final String DESCRIPTION = "description";
		
		public String ImageUrl;
		public String Description;
		
		public IDCookingStep (String jsonString)
		{
			try
			{
				JSONObject jsonObj = new JSONObject(jsonString);
				ImageUrl = jsonObj.getString(IMAGE_URL);
				Description = jsonObj.getString(DESCRIPTION);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				throw new IllegalArgumentException ("Convert from json IDCooking step failed");
			}
		}
		
		public JSONObject toJSONObject ()
		{
			JSONObject obj = new JSONObject();
			try
			{
				obj.put(IMAGE_URL, ImageUrl);
				obj.put(DESCRIPTION, Description);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				throw new IllegalArgumentException ("Convert to json IDCooking step failed");
			}
			return obj;
		}
	}
	
	public Integer Id;
	public String Title;
	public String ImageUrl;
	public Integer EntityId;
	public IDEnergy Energy;
	public ArrayList<IDIngredients> Ingredients;
	public ArrayList<IDCookingStep> CookingStep;
	public boolean IsPaid;
	
	/**
	 * Numbers arrive as strings: id is parsed with Integer.valueOf and nutrition with
	 * Float.parseFloat. A non-numeric value throws NumberFormatException, which escapes the catch
	 * below but is itself an IllegalArgumentException, so catching that type covers every failure.
	 */
	public IDRecipe (String jsonString)
	{
		try
		{
			JSONObject jsonObj = new JSONObject(jsonString);
			Title = jsonObj.getString("name");
			ImageUrl = jsonObj.getString("imagePath");
			Id = Integer.valueOf(jsonObj.getString("id"));
			IsPaid = jsonObj.getBoolean("isPaid");
			Energy = new IDEnergy();
			Energy.Calories = Float.parseFloat(jsonObj.getString("kcal"));
			Energy.Proteins = Float.parseFloat(jsonObj.getString("protein"));
			Energy.Fats = Float.parseFloat(jsonObj.getString("fat"));
			Energy.Carbohydrates = Float.parseFloat(jsonObj.getString("carbohydrate"));
			Energy.WaterAmountMinus = Float.parseFloat(jsonObj.getString("waterAmountMinus"));
			Energy.WaterAmountPlus = Float.parseFloat(jsonObj.getString("waterAmountPlus"));
			
			Ingredients = new ArrayList<IDIngredients>();
			// Each element is taken as text by getString and reparsed by the inner constructor, so
			// {"name":"x","volume":"y"} becomes one ingredient.
			JSONArray obj = jsonObj.getJSONArray("whatsNeeded");
			for (int i = 0; i < obj.length(); i++)
			{
				IDIngredients newObj = new IDIngredients(obj.getString(i));
				Ingredients.add(newObj);
			}
			
			CookingStep = new ArrayList<IDRecipe.IDCookingStep>();
			obj = jsonObj.getJSONArray("cookingProcedure");
			for (int i = 0; i < obj.length(); i++)
			{
				IDCookingStep newObj = new IDCookingStep(obj.getString(i));
				CookingStep.add(newObj);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			throw new IllegalArgumentException ("Convert to recipe failed");
		}
	}
	
	/**
	 * Empty recipe for filling field by field; the lists and Energy stay null until set.
	 */
	public IDRecipe () {}

	/**
	 * If the array text does not parse, the old list is kept. If one element is malformed,
	 * IllegalArgumentException escapes and Ingredients holds only the elements read before it.
	 */
	public void setIngredients(String string)
	{
		try
		{
			JSONArray obj = new JSONArray(string);
			Ingredients = new ArrayList<IDRecipe.IDIngredients>();
			for (int i = 0; i < obj.length(); i++)
			{
				IDIngredients newObj = new IDIngredients(obj.getString(i));
				Ingredients.add(newObj);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes the form setIngredients reads, an array of name/volume objects; Ingredients must have
	 * been set, or this throws NullPointerException.
	 */
	public String getIngredients()
	{
		JSONArray obj = new JSONArray();
		for (int i = 0; i < Ingredients.size(); i++) 
		{
			obj.put(Ingredients.get(i).toJSONObject());
		}
		return obj.toString();
	}
	
	
	/**
	 * Same failure rules as setIngredients, applied to cooking steps.
	 */
	public void setCookingSteps(String string)
	{
		try
		{
			JSONArray obj = new JSONArray(string);
			CookingStep = new ArrayList<IDRecipe.IDCookingStep>();
			for (int i = 0; i < obj.length(); i++)
			{
				IDCookingStep newObj = new IDCookingStep(obj.getString(i));
				CookingStep.add(newObj);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public String getCookingSteps()
	{
		JSONArray obj = new JSONArray();
		for (int i = 0; i < CookingStep.size(); i++) 
		{
			obj.put(CookingStep.get(i).toJSONObject());
		}
		return obj.toString();
	}
	
	/**
	 * Energy is replaced before parsing. A missing key is only printed, so if fats is absent,
	 * Calories and Proteins keep their parsed values and every later field stays 0.
	 */
	public void setEnergy (String string)
	{		
		try
		{
			final String CALORIES = "calories";
			final String PROTEINS = "proteins";
			final String FATS = "fats";
			final String CARBOHYDRATES = "carbohydrates";
			final String WATERM = "waterAmountMinus";
			final String WATERP = "waterAmountPlus";
			
			JSONObject obj = new JSONObject(string);
			Energy = new IDEnergy();
			Energy.Calories = Float.parseFloat(obj.getString(CALORIES));
			Energy.Proteins = Float.parseFloat(obj.getString(PROTEINS));
			Energy.Fats = Float.parseFloat(obj.getString(FATS));
			Energy.Carbohydrates = Float.parseFloat(obj.getString(CARBOHYDRATES));
			Energy.WaterAmountPlus = Float.parseFloat(obj.getString(WATERP));
			Energy.WaterAmountMinus = Float.parseFloat(obj.getString(WATERM));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes each value as its Float.toString text, so 12.5 becomes "12.5", which setEnergy parses
	 * back. All six fields must be non-null, as they are on a fresh IDEnergy.
	 */
	public String getEnergy()
	{
		JSONObject obj = new JSONObject();
		
		try
		{
			final String CALORIES = "calories";
			final String PROTEINS = "proteins";
			final String FATS = "fats";
			final String CARBOHYDRATES = "carbohydrates";
			final String WATERM = "waterAmountMinus";
			final String WATERP = "waterAmountPlus";
			
			obj.put(CALORIES, Energy.Calories.toString());
			obj.put(PROTEINS, Energy.Proteins.toString());
			obj.put(FATS, Energy.Fats.toString());
			obj.put(CARBOHYDRATES, Energy.Carbohydrates.toString());
			obj.put(WATERP, Energy.WaterAmountPlus.toString());
			obj.put(WATERM, Energy.WaterAmountMinus.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
			
		return obj.toString();
	}
}
