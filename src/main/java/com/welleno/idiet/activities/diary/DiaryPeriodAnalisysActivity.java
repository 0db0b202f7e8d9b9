/*
 * Sums the daily protein, fat and carbohydrate targets and intakes over every stored diary day in
 * a period, then shows one advice card per nutrient. The period bounds arrive as millisecond longs
 * in the intent extras, and onCreate fills the six totals before setupListView reads them to build
 * the cards. Each card's title and text come from a JSON asset chosen by device language, the text
 * picked as excess, lack or norm by comparing total intake with total target.
 */
package com.welleno.idiet.activities.diary;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.adapters.InfoArrayAdapter;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.models.IDDayInfo;
import com.welleno.idiet.models.IDInfo;
import com.welleno.idiet.tools.IDEnums;
import com.welleno.idiet.tools.IDSavedValues;
import com.welleno.idiet.tools.IDUtilities;

import java.io.InputStream;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaryPeriodAnalisysActivity extends FlurrySessionActivity {

	/**
	 * Running totals over all days in the period; they stay zero when no stored day falls inside
	 * it, and then every card shows the norm text.
	 */
	private float proteinsNorm = 0f;
	private float fatsNorm = 0f;
	private float carbohydratesNorm = 0f;
	private float proteinsStats = 0f;
	private float fatsStats = 0f;
	private float carbohydratesStats = 0f;

	private DateTime startDate;
	private DateTime endDate;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		// getLong returns 0 for a missing key, which turns into the epoch.
		startDate = new DateTime(getIntent().getExtras().getLong("Analyzed_period_start"));
		endDate = new DateTime(getIntent().getExtras().getLong("Analyzed_period_end"));

		SqlAdapter sqlAdapter = new SqlAdapter(this);
		ArrayList<DateTime> dates = sqlAdapter.Dates();
		ArrayList<IDDayInfo> dayInfos = new ArrayList<IDDayInfo>();
		for (DateTime date : dates) {
			// Inclusive on both ends: a stored date equal to the start or the end is counted.
			if ((date.isAfter(startDate) || date.isEqual(startDate)) && (date.isBefore(endDate) || date.isEqual(endDate))) {
				dayInfos.add(sqlAdapter.DayInfo(date));
			}
		}
		sqlAdapter.Close();

		for (IDDayInfo dayInfo : dayInfos) {
			proteinsNorm += dayInfo.norm.Energy.Proteins;
			fatsNorm += dayInfo.norm.Energy.Fats;
			carbohydratesNorm += dayInfo.norm.Energy.Carbohydrates;
			proteinsStats += dayInfo.stats.Proteins;
			fatsStats += dayInfo.stats.Fats;
			carbohydratesStats += dayInfo.stats.Carbohydrates;
		}

		setupNavigationBar();
		setupListView();
	}

	private void fillAdapter(InfoArrayAdapter infoadapter) {
		try {
			String fileName = "diary_analysis_eng.json";
			// English is the fallback for any device language other than Russian or Ukrainian.
			if (IDUtilities.deviceLanguage() == IDEnums.DeviceLanguage.Russian) {
				fileName = "diary_analysis.json";
			} else if (IDUtilities.deviceLanguage() == IDEnums.DeviceLanguage.Ukrainian) {
				fileName = "diary_analysis_uk.json";
			}

			InputStream is = getAssets().open(IDSavedValues.JSON_DIRECTORY + fileName);
			// The whole asset is read into one buffer sized by available() and decoded with the
			// platform default charset.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String bufferString = new String(buffer);
			JSONObject jsonObject = new JSONObject(bufferString);
			// Cards are added in protein, fat, carbohydrate order; if a later section is missing,
			// the exception stops adding there and earlier cards stay in the adapter.
			infoadapter.add(getProteinsInfo(jsonObject));
			infoadapter.add(getFatsInfo(jsonObject));
			infoadapter.add(getCarbohydratesInfo(jsonObject));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private IDInfo getProteinsInfo(JSONObject jsonObject) throws JSONException {
		JSONObject proteinsJSON = jsonObject.getJSONObject("proteins");
		IDInfo proteinInfo = new IDInfo();
		proteinInfo.setTitle(proteinsJSON.getString("title"));
		String infoText;
		// The norm band is plus or minus 5% of the total target: with a target of 200 g, intake
		// above 210 is excess, below 190 is lack, and 190 to 210 is norm. A target of zero gives a
		// zero-width band, so any intake above zero is excess.
		if ((proteinsStats) > (proteinsNorm + ((proteinsNorm) / 100 * 5))) {
			infoText = proteinsJSON.getString("excess");
		} else if ((proteinsStats) < (proteinsNorm - ((proteinsNorm) / 100 * 5))) {
			infoText = proteinsJSON.getString("lack");
		} else {
			infoText = proteinsJSON.getString("norm");
		}
		proteinInfo.setContent(infoText);
		return proteinInfo;

	}

	private IDInfo getFatsInfo(JSONObject jsonObject) throws JSONException {
		JSONObject fatsJSON = jsonObject.getJSONObject("fats");
		IDInfo fatsInfo = new IDInfo();
		fatsInfo.setTitle(fatsJSON.getString("title"));
		String fatsInfoText;
		// Same 5% band as proteins, applied to the fat totals.
		if ((fatsStats) > (fatsNorm + ((fatsNorm) / 100 * 5))) {
			fatsInfoText = fatsJSON.getString("excess");
		} else if ((fatsStats) < (fatsNorm - ((fatsNorm) / 100 * 5))) {
			fatsInfoText = fatsJSON.getString("lack");
		} else {
			fatsInfoText = fatsJSON.getString("norm");
		}
		fatsInfo.setContent(fatsInfoText);
		return fatsInfo;

	}

	private IDInfo getCarbohydratesInfo(JSONObject jsonObject) throws JSONException {
		JSONObject carbohydratesJSON = jsonObject.getJSONObject("carbohydrates");
		IDInfo carbohydratesInfo = new IDInfo();
		carbohydratesInfo.setTitle(carbohydratesJSON.getString("title"));
		String carbohydratesInfoText;
		// Same 5% band as proteins, applied to the carbohydrate totals.
		if ((carbohydratesStats) > (carbohydratesNorm + ((carbohydratesNorm) / 100 * 5))) {
			carbohydratesInfoText = carbohydratesJSON.getString("excess");
		} else if ((carbohydratesStats) < (carbohydratesNorm - ((carbohydratesNorm) / 100 * 5))) {
			carbohydratesInfoText = carbohydratesJSON.getString("lack");
		} else {
			carbohydratesInfoText = carbohydratesJSON.getString("norm");
		}
		carbohydratesInfo.setContent(carbohydratesInfoText);
		return carbohydratesInfo;

	}

	private void setupNavigationBar() {
		((TextView) findViewById(R.id.top_panel_title)).setText(R.string.diary_analysis);
		((LinearLayout) findViewById(R.id.top_panel_blue)).setBackgroundResource(R.drawable.nav_bar_bg_repeat);
	}

	private void setupListView() {
		ListView infoList = (ListView) findViewById(R.id.infoList);
		// Filled before it is attached to the list, so the cards are there for the first layout.
		InfoArrayAdapter infoAdapter = new InfoArrayAdapter(this, R.drawable.information_icon, false);
		fillAdapter(infoAdapter);
		infoList.setAdapter(infoAdapter);
	}
}
