/*
 * Wraps the Flurry analytics agent in static calls. flurryStart opens a session with the fixed
 * key, and logEvent reports one screen event by the fixed string its enum constant carries, so
 * callers never pass raw text. flurryEnd closes the session for the given context. No state is
 * kept here, so pairing start and end calls is left to the caller.
 */
package com.welleno.idiet.general;

import android.content.Context;

import com.flurry.android.FlurryAgent;

public class FlurryLogger
{
	final static private String DIARY = "Дневник";
	final static private String WATER_BALANCE = "Водный баланс";
	final static private String DRINKS_CATALOG = "Каталог напитков";
	final static private String FACTS = "Факты";
	final static private String TIPS = "Советы";
	final static private String HELP = "Помощь";
	final static private String ME_TODAY = "Я сегодня";
	final static private String RECEPIES = "Список рецептов";
	final static private String RECEPIE_DETAILS = "Рецепт";
	final static private String FLURRY_ID = "YOUR_FLURRY_API_KEY";

	public enum STBFlurryEvent
	{
		DIARY_EVENT(DIARY),
		WATER_BALANCE_EVENT(WATER_BALANCE),
		DRINKS_CATALOG_EVENT(DRINKS_CATALOG),
		FACTS_EVENT(FACTS),
		TIPS_EVENT(TIPS),
		HELP_EVENT(HELP),
		ME_TODAY_EVENT(ME_TODAY),
		RECEIPES_EVENT(RECEPIES),
		RECEIPE_DETAILS_EVENT(RECEPIE_DETAILS);

		/**
		 * The text Flurry records for this event, fixed per constant from the private name strings
		 * above.
		 */
		private final String eventName;

		STBFlurryEvent(String name)
		{
			this.eventName = name;
		}
	}

	public static void flurryStart(Context context)
	{
		FlurryAgent.onStartSession(context, FLURRY_ID);
	}

	public static void flurryEnd(Context context)
	{
		FlurryAgent.onEndSession(context);
	}

	public static void logEvent(STBFlurryEvent event)
	{
		FlurryAgent.logEvent(event.eventName);
	}
}
