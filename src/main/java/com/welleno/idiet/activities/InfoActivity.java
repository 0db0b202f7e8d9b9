/*
 * Shows one of four info lists (about, info, advices or facts), chosen by an int intent extra and
 * read from a JSON asset that matches the device language. onCreate reads the type first because
 * the navigation bar, the adapter's icon and the JSON key all switch on it. fillAdapter picks the
 * language's file under IDSavedValues.JSON_DIRECTORY, takes the array stored under the type's key
 * and adds one IDInfo for each entry. A read or parse failure is only printed, so the list still
 * appears with whatever entries were added before the failure.
 */
package com.welleno.idiet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.adapters.InfoArrayAdapter;
import com.welleno.idiet.general.FlurryLogger;
import com.welleno.idiet.models.IDInfo;
import com.welleno.idiet.tools.IDEnums;
import com.welleno.idiet.tools.IDSavedValues;
import com.welleno.idiet.tools.IDUtilities;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoActivity extends FlurrySessionActivity {

    /**
     * Intent extra key that callers use to choose the list; when the extra is missing, the about
     * list is shown.
     */
    public static final String INFO_TYPE_EXTRA = "InfoType";

    private int infoType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_info);

        // A value that matches none of the four types leaves the key null and the icon and title
        // ids 0 in the switches below.
        infoType = getIntent().getIntExtra(INFO_TYPE_EXTRA, IDEnums.InfoType.INFO_TYPE_ABOUT);

        setupNavigationBar();

        ListView infoList = (ListView)findViewById(R.id.infoList);

        // The last argument is true only for the about list.
        InfoArrayAdapter infoadapter = new InfoArrayAdapter(this, getInfoTypeImageID(), infoType == IDEnums.InfoType.INFO_TYPE_ABOUT);

        try {
            // Exceptions are caught here so that setAdapter below still runs, with a partial or
            // empty list.
            fillAdapter(infoadapter);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        infoList.setAdapter(infoadapter);
    }

    private void setupNavigationBar() {
        View leftButton = findViewById(R.id.leftButton);
        leftButton.setVisibility(View.GONE);

        View logo = findViewById(R.id.stb_logo);
        logo.setVisibility(View.INVISIBLE);

        TextView titleTextView = (TextView)findViewById(R.id.top_panel_title);
        titleTextView.setText(getScreenTitle());

        Button rightButton = (Button)findViewById(R.id.rightButton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoActivity.this, MeTodayActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Only the info type changes the top panel background and gives the right button the home
        // drawable.
        if (infoType == IDEnums.InfoType.INFO_TYPE_INFO) {
            LinearLayout topPanelBlue = (LinearLayout)findViewById(R.id.top_panel_blue);
            topPanelBlue.setBackgroundResource(R.drawable.nav_bar_bg_repeat);
            rightButton.setBackgroundResource(R.drawable.nav_home_button);
        }
    }

    private void fillAdapter(InfoArrayAdapter infoadapter) throws IOException, JSONException {
        // English is the default file; Russian selects info.json, Ukrainian selects info_uk.json,
        // and any other language keeps info_eng.json.
        String fileName = "info_eng.json";

        if (IDUtilities.deviceLanguage() == IDEnums.DeviceLanguage.Russian)
            fileName = "info.json";
        else if (IDUtilities.deviceLanguage() == IDEnums.DeviceLanguage.Ukrainian) {
            fileName = "info_uk.json";
        }

        InputStream is = this.getAssets().open(IDSavedValues.JSON_DIRECTORY + fileName);

        // available() is used as the size of the asset, and the whole file is read into one buffer
        // of that size.
        int size = is.available();

        byte[] buffer = new byte[size];

        is.read(buffer);

        is.close();

        // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
        String bufferString = new String(buffer);

        JSONObject jsonObject = new JSONObject(bufferString);

        // The top-level object holds one array for each list type, keyed by the names from
        // getInfoTypeName; a missing key throws JSONException.
        JSONArray array = jsonObject.getJSONArray(getInfoTypeName());

        for (int i = 0; i < array.length(); i++) {
            JSONObject anObject = array.getJSONObject(i);

            IDInfo info = new IDInfo();

            // Each entry needs title, text and isAdvertised; a missing field throws, which ends
            // the loop and keeps the entries added so far.
            info.setTitle(anObject.getString("title"));
            info.setContent(anObject.getString("text"));
            info.setAdvertised(anObject.getBoolean("isAdvertised"));

            infoadapter.add(info);
        }
    }

    /**
     * Maps the type to its JSON key. For advices and facts it also logs an analytics event each
     * time it is called, which happens once per onCreate through fillAdapter.
     */
    private String getInfoTypeName() {
        String infoTypeName = null;

        switch (infoType) {
            case IDEnums.InfoType.INFO_TYPE_ABOUT:
                infoTypeName = "about";
                break;
            case IDEnums.InfoType.INFO_TYPE_INFO:
                infoTypeName = "info";
                break;
            case IDEnums.InfoType.INFO_TYPE_ADVICES:
                infoTypeName = "advices";
                FlurryLogger.logEvent(FlurryLogger.STBFlurryEvent.TIPS_EVENT);
                break;
            case IDEnums.InfoType.INFO_TYPE_FACTS:
                FlurryLogger.logEvent(FlurryLogger.STBFlurryEvent.FACTS_EVENT);
                infoTypeName = "facts";
                break;
        }

        return infoTypeName;
    }

    /**
     * Returns the drawable id of the list's icon, or 0 for an unknown type.
     */
    private int getInfoTypeImageID() {
        int infoTypeImageID = 0;

        switch (infoType) {
            case IDEnums.InfoType.INFO_TYPE_ABOUT:
                infoTypeImageID = R.drawable.about_water_icon;
                break;
            case IDEnums.InfoType.INFO_TYPE_INFO:
                infoTypeImageID = R.drawable.information_icon;
                break;
            case IDEnums.InfoType.INFO_TYPE_ADVICES:
                infoTypeImageID = R.drawable.advises_icon;
                break;
            case IDEnums.InfoType.INFO_TYPE_FACTS:
                infoTypeImageID = R.drawable.facts_icon;
                break;
        }

        return infoTypeImageID;
    }

    /**
     * Returns the string resource id of the screen title, or 0 for an unknown type.
     */
    private int getScreenTitle() {
        int screenTitle = 0;

        switch (infoType) {
            case IDEnums.InfoType.INFO_TYPE_ABOUT:
                screenTitle = R.string.about_water;
                break;
            case IDEnums.InfoType.INFO_TYPE_INFO:
                screenTitle = R.string.information;
                break;
            case IDEnums.InfoType.INFO_TYPE_ADVICES:
                screenTitle = R.string.advices;
                break;
            case IDEnums.InfoType.INFO_TYPE_FACTS:
                screenTitle = R.string.facts;
                break;
        }

        return screenTitle;
    }
}
