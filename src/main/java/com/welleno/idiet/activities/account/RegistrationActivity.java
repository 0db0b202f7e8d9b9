/*
 * Collects the registration form (email, password, name, sex, birth date, height, weight) and
 * sends a registration request once the agreement checkbox is on and every field passes the
 * checks. A successful registration starts a chain in requestFinishedWithResponse: user info, then
 * weight, then the full food list, recipe list and help. Each response sends the next request, and
 * the food, recipe and help payloads are written to the local database by background tasks. When
 * the help insert finishes, the physical activity screen opens and this one closes. The spinner
 * shown at submission stays up through the whole chain and is dismissed either at that final step
 * or on any request error.
 */
package com.welleno.idiet.activities.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.adapters.WeighWheelAdapter;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.fragments.DatePickerFragment;
import com.welleno.idiet.models.IDHelp;
import com.welleno.idiet.models.IDRecipe;
import com.welleno.idiet.requests.IDGetFoodFullListRequest;
import com.welleno.idiet.requests.IDGetHelpRequest;
import com.welleno.idiet.requests.IDGetRecipeFullListRequest;
import com.welleno.idiet.requests.IDGetUserInfoRequest;
import com.welleno.idiet.requests.IDGetWeightRequest;
import com.welleno.idiet.requests.IDRegisterRequest;
import com.welleno.idiet.requests.IDRequest;
import com.welleno.idiet.responses.IDError;
import com.welleno.idiet.responses.IDGetFoodFullListResponse;
import com.welleno.idiet.responses.IDGetHelpResponse;
import com.welleno.idiet.responses.IDGetRecipeFullListResponse;
import com.welleno.idiet.responses.IDGetUserInfoResponse;
import com.welleno.idiet.responses.IDGetWeightResponse;
import com.welleno.idiet.responses.IDRegisterResponse;
import com.welleno.idiet.responses.IDResponse;
import com.welleno.idiet.responses.IDResponseErrors;
import com.welleno.idiet.responses.IDResponseListener;
import com.welleno.idiet.tools.IDSavedValues;
import com.welleno.idiet.tools.IDUtilities;
import com.welleno.idiet.tools.SpinnerDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.WheelView;

/**
 * The activity listens to its own sex toggle and receives every request it sends, so one response
 * callback handles the whole chain by checking the concrete response class.
 */
public class RegistrationActivity extends FlurrySessionActivity implements CompoundButton.OnCheckedChangeListener, IDResponseListener {
	 
	/**
	 * Intent extra key, set to true when this screen hands off to PhysicalActivity.
	 */
	public static final String INTENT_EXTRA_REGISTRATION = "INTENT_EXTRA_REGISTRATION";
	
	private EditText emailView;
	private EditText passwordView;
	private EditText nameView;
	private TextView heightView;
	private TextView weightView;
	private ToggleButton sexButton;
	private TextView ageView;
	/**
	 * Set only by a date pick of 18 or older, or by setDOB, and sent unchanged with the
	 * registration request.
	 */
	private Date dob;
	/**
	 * Smallest height offered in cm; height list index i maps to i + 140, so index 0 is 140 cm and
	 * index 139 is 279 cm.
	 */
	private final int HEIGHT_OFFSET = 140; 
	boolean heightSpinnerfirstTimeFiers = true;
	boolean weightSpinnerfirstTimeFiers = true; 
	boolean agreeWithAgreement = false;
	/**
	 * Stays null until the weight dialog's Set button is pressed, and checkInputData treats null
	 * as a missing field.
	 */
	private Float selectedWeight;
	/**
	 * 0 means no height chosen yet, and checkInputData rejects it.
	 */
	private Integer selectedHeight = 0;
	/**
	 * Wheel positions are remembered so reopening the weight dialog restores the last pick.
	 */
	private int selectedKgIndex = 0;
	private int selectedGrIndex = 0;
	
	/**
	 * Created on submit and dismissed in startNewActivity or requestFinishedWithError.
	 */
	private SpinnerDialog spinnerDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_layout);
		emailView = (EditText) findViewById(R.id.email_address);
		passwordView =(EditText) findViewById(R.id.enter_password);
		nameView = (EditText) findViewById(R.id.enter_name);
		heightView = (TextView) findViewById(R.id.enter_height);
		weightView = (TextView) findViewById(R.id.enter_weight);
		sexButton = (ToggleButton) findViewById(R.id.sexButton);
		ageView = (TextView) findViewById(R.id.enter_age);
		// Matches the unchecked layout in onCheckedChanged; 40 dp is converted to pixels for this
		// screen's density.
		sexButton.setGravity(Gravity.RIGHT|Gravity.CENTER);
		sexButton.setPadding(0, 0, IDUtilities.getPxFromDp(40, this), 0);
		sexButton.setOnCheckedChangeListener(this);
		Button termsButton = (Button)findViewById(R.id.termsButton);
		termsButton.setOnClickListener(onTermsButtonClick );
		List<String> listOfHeight = new ArrayList<String>();
		for(int i = HEIGHT_OFFSET; i < 220; i++){
			listOfHeight.add(i + " " + getString(R.string.cm) + ".");
		}
		final Button contrinueRegistration = (Button)findViewById(R.id.continue_registration);
		// Enabled only while the agreement checkbox is on, as toggled below.
		contrinueRegistration.setEnabled(false);
		contrinueRegistration.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View view) {
				if(agreeWithAgreement){
					String email = RegistrationActivity.this.emailView.getText().toString();
					String password = RegistrationActivity.this.passwordView.getText().toString();
					String name = RegistrationActivity.this.nameView.getText().toString();
					// Age stays 0 while the view still shows the placeholder select text, which
					// makes checkInputData fail. Otherwise the text is the number written by the
					// date picker.
					int age = 0;
					if(!RegistrationActivity.this.ageView.getText().toString().equals(getString(R.string.select))){
						age = Integer.valueOf(RegistrationActivity.this.ageView.getText().toString());
					}
					// Completeness is checked first and email format second, and each failure gets
					// its own alert.
					if(checkInputData(email, password, name, age)){
						if(IDUtilities.validateEmailAddress(email)){
							// The spinner is shown before sending, because responses arrive
							// through the callbacks below.
							spinnerDialog = SpinnerDialog.show(RegistrationActivity.this);
							IDRegisterRequest request = new IDRegisterRequest(email,
									password, name, selectedHeight, selectedWeight, sexButton.isChecked(), dob,
									RegistrationActivity.this);
							request.sendRequest();
						}
						else 
							IDUtilities.showAlertDialog("iDiet", getString(R.string.invalid_email), RegistrationActivity.this);
					}
					else
						IDUtilities.showAlertDialog("iDiet", getString(R.string.enter_all_fields), RegistrationActivity.this);
				}

			}
		});
		
		final ImageButton agreementCheckBox = (ImageButton)findViewById(R.id.agreement_checkbox);
		agreementCheckBox.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				agreeWithAgreement = !agreeWithAgreement;
				agreementCheckBox.setImageResource(agreeWithAgreement ? R.drawable.checkbox_cheked : R.drawable.checkbox_uncheked);
				contrinueRegistration.setEnabled(agreeWithAgreement);
			}
		});
		((TextView)findViewById(R.id.top_panel_title)).setText(R.string.registration);
	}
	/**
	 * True only when all three strings are non-empty, age is nonzero, and both height and weight
	 * have been chosen and are nonzero. For example, weight set to 70.5 with height still 0
	 * returns false.
	 */
	public boolean checkInputData(String email, String password, String name, int age){
		return email != null && password != null && name != null && age != 0
				&& selectedHeight != null && selectedWeight != null && 
				email.length() > 0 && password.length() > 0 && name.length() > 0
				&& selectedHeight != 0 && selectedWeight != 0 && age!= 0;
	}

	/**
	 * Checked puts the text on the left with 45 dp left padding; unchecked puts it on the right
	 * with 40 dp right padding.
	 */
	public void onCheckedChanged(CompoundButton cb, boolean on) {
		if(on){
			sexButton.setGravity(Gravity.LEFT|Gravity.CENTER);
			sexButton.setPadding(IDUtilities.getPxFromDp(45, this), 0, 0, 0);
		}
		else{
			sexButton.setGravity(Gravity.RIGHT|Gravity.CENTER);
			sexButton.setPadding(0, 0, IDUtilities.getPxFromDp(40, this), 0);
		}
		
	}
	
	public void showDatePickerDialog(View v) {
		DatePickerFragment dataPicker = new DatePickerFragment();
		dataPicker.setOnDatePickClickListener(new DatePickerFragment.OnDatePickListener() {
			
			public void onDatePick(Date selectedDate) {
				// Only ages above 17 are accepted; a younger date leaves dob and the age view
				// unchanged and shows an alert.
				if (IDUtilities.ageFromBirthday(selectedDate) > 17) {
					dob = selectedDate;
					ageView.setTextColor(Color.parseColor("#0c91ed"));
					ageView.setText(String
							.valueOf(IDUtilities.ageFromBirthday(dob)));
				} else {
					IDUtilities
							.showAlertDialog(
									"iDiet",
									getResources().getString(
											R.string.you_must_be_at_least_18_years),
									RegistrationActivity.this);
				}

			}
		});
		dataPicker.show(getSupportFragmentManager(), "datePicker");
	}
	
	/**
	 * Takes the clicked View, so it can serve as a click handler.
	 */
	public void chooseHeight(View v){
		showHeightDialog();
	}
	
	public void chooseWeight(View v){
		showWeightDialog();
	}
	
	/**
	 * Branches compare the exact class with ==, so a subclass of any of these responses would
	 * match no branch. Each branch sends the request for the next step, and the help branch ends
	 * the chain.
	 */
	public void requestFinishedWithResponse(IDRequest request,
			IDResponse response) {

		if (response.getClass() == IDRegisterResponse.class) {
			// The access key is saved before the user info request goes out, so the following
			// requests run with the new account's key.
			IDSavedValues.setAccessKey(((IDRegisterResponse) response).accessKey);
			// Stored day norms and foods are cleared before the new account's data is fetched.
			SqlAdapter sqlAdapter = new SqlAdapter(this);
			sqlAdapter.deleteAllDayNorms();
			sqlAdapter.deleteAllFoods();
			sqlAdapter.Close();
			IDGetUserInfoRequest getUserInfoRequest = new IDGetUserInfoRequest(this);
			getUserInfoRequest.sendRequest();
		} else if (response.getClass() == IDGetUserInfoResponse.class) {
			
			IDGetWeightRequest getWeightRequest = new IDGetWeightRequest(this);	
			getWeightRequest.sendRequest();
		}else if(response.getClass() == IDGetWeightResponse.class){
			
			IDGetFoodFullListRequest getFoodRequest = new IDGetFoodFullListRequest(this);
			getFoodRequest.sendRequest();
		}else if(response.getClass() == IDGetFoodFullListResponse.class){
			// The insert runs in the background while the recipe request is sent at once, so the
			// database write and the next network call overlap.
			InsertFood insertFood = new InsertFood();
			insertFood.execute(((IDGetFoodFullListResponse) response).responseData);
			
			IDGetRecipeFullListRequest getRecipeRequest = new IDGetRecipeFullListRequest(this);
			getRecipeRequest.sendRequest();
		}else if(response.getClass() == IDGetRecipeFullListResponse.class){
			InsertRecipe insertRecipe = new InsertRecipe();
			insertRecipe.execute(((IDGetRecipeFullListResponse) response).recipes);
			
			IDGetHelpRequest getHelpRequest = new IDGetHelpRequest(this);
			getHelpRequest.sendRequest();
		}else if(response.getClass() == IDGetHelpResponse.class){
			
			// No further request is sent here; InsertHelp's onPostExecute moves on to the next
			// screen.
			InsertHelp insertHelp = new InsertHelp();
			insertHelp.execute(((IDGetHelpResponse) response).helps);
			
		}
	}
	
	
	/**
	 * finish() removes registration from the back stack, so Back from the next screen does not
	 * return to the form.
	 */
	private void startNewActivity(){
		spinnerDialog.dismiss();
		Intent intent = new Intent(RegistrationActivity.this, PhysicalActivity.class);
		intent.putExtra(INTENT_EXTRA_REGISTRATION, true);
		RegistrationActivity.this.startActivity(intent);
		RegistrationActivity.this.finish();	
	}
	/**
	 * The spinner is dismissed first. The already-exists code gets its own message, and every
	 * other code goes to the shared handler.
	 */
	public void requestFinishedWithError(IDRequest request, IDError error) {
		spinnerDialog.dismiss();
		if(error.resultCode == IDResponseErrors.IDResultCodeAlreadyExist){
			IDUtilities.showAlertDialog("iDiet", getString(R.string.already_exists), this);
		}else {
		IDResponseErrors.handleResponseError(request, error, this);
		}
	}
	
	/**
	 * Expects the raw response string as params[0]. Like the other insert tasks, it opens its own
	 * SqlAdapter and closes it before returning.
	 */
	private class InsertFood extends AsyncTask<Object, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Object... params) {
            String responseData = (String)params[0];
            SqlAdapter sqlAdapter = new SqlAdapter(RegistrationActivity.this);
            sqlAdapter.insertCategories(responseData);
            sqlAdapter.Close();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
           
        }
    }
    
    private class InsertRecipe extends AsyncTask<Object, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
        }

        @Override
        protected Void doInBackground(Object... params) {
            // Unchecked cast; params[0] must be the recipe list from IDGetRecipeFullListResponse.
            ArrayList<IDRecipe> recipes = (ArrayList<IDRecipe>)params[0];
            SqlAdapter sqlAdapter = new SqlAdapter(RegistrationActivity.this);
            sqlAdapter.insertRecipes(recipes);
            sqlAdapter.Close();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            
           
        }
    }
    
    /**
     * Of the three insert tasks, this is the only one that acts after finishing. onPostExecute
     * runs on the main thread, where startNewActivity can dismiss the dialog and start the next
     * activity.
     */
    private class InsertHelp extends AsyncTask<Object, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
        }

        @Override
        protected Void doInBackground(Object... params) {
                ArrayList<IDHelp> helps = (ArrayList<IDHelp>)params[0];
                SqlAdapter sqlAdapter = new SqlAdapter(RegistrationActivity.this);
                sqlAdapter.insertHelps(helps);
                sqlAdapter.Close();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            
            startNewActivity();
        }
    }
    /**
     * Sets the birth date without updating the age view or applying the 18-year check done in the
     * date picker.
     */
    public void setDOB(Date date) {
    	dob = date;
    }
	/**
	 * Builds a dialog with two wheels: whole kilograms from 40 to 299 and grams from 0 to 900 in
	 * steps of 100. The chosen weight and the wheel positions are stored only when Set is pressed.
	 */
	private final void showWeightDialog(){
		 final Dialog weightPicker = new Dialog(this);
		 weightPicker.setContentView(R.layout.weight_picker);
		 weightPicker.setTitle("Weight");
		 final ArrayList<Integer> kg = new ArrayList<Integer>();
		 for(int i = 40; i<300; i++){
			 kg.add(i);
		 }
		 final WheelView kgPicker = (WheelView)weightPicker.findViewById(R.id.kg);
		 kgPicker.setViewAdapter(new WeighWheelAdapter(this, true, kg));
		 kgPicker.setCurrentItem(selectedKgIndex);
		 final ArrayList<Integer> gr = new ArrayList<Integer>();
		 for(int i = 0; i<1000; i+=100){
			 gr.add(i);
		 }
		 final WheelView grPicker = (WheelView)weightPicker.findViewById(R.id.gr);
		 grPicker.setViewAdapter(new WeighWheelAdapter(this, false, gr));
		 grPicker.setCurrentItem(selectedGrIndex);
		 Button setButton = (Button) weightPicker.findViewById(R.id.set);
		 setButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				selectedKgIndex = kgPicker.getCurrentItem();
				selectedGrIndex = grPicker.getCurrentItem();
				// Kilograms plus grams divided by 1000 in float. For example, kg index 30 (70) and
				// gram index 5 (500) give 70.5.
				selectedWeight = (float) kg.get(selectedKgIndex) + (float) gr.get(selectedGrIndex)/1000;
				weightView.setTextColor(Color.parseColor("#0c91ed"));
				weightView.setText(selectedWeight.toString() + " " + getString(R.string.kg));
				weightPicker.dismiss();
			}
		});
		 Button cancelButton = (Button) weightPicker.findViewById(R.id.cancel);
		 cancelButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				weightPicker.dismiss();
			}
		});
		 weightPicker.show();
	}
	/**
	 * Builds 140 labels covering 140 to 279 cm and shows them as a single-choice list. Tapping an
	 * item saves it and closes the dialog.
	 */
	private final void showHeightDialog(){
		String[] heightItems = new String[140];
        for(int i = 0; i<heightItems.length; i++){
        	heightItems[i] = (i+HEIGHT_OFFSET) + " " + getString(R.string.cm) + ".";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.height));
        // The checked item is the current height minus the offset; for example, 175 cm is index
        // 35.
        builder.setSingleChoiceItems(heightItems, selectedHeight - HEIGHT_OFFSET, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
                // whichButton is the tapped item's index, so index 35 becomes 175 cm.
                selectedHeight = HEIGHT_OFFSET + whichButton ;
				heightView.setTextColor(Color.parseColor("#0c91ed"));
				heightView.setText(selectedHeight.toString() + " " + getString(R.string.cm));
            }
        });
        builder.create().show();
	}
	
	/**
	 * Opens the agreement screen without finishing this one, so Back returns to the filled-in
	 * form.
	 */
	View.OnClickListener onTermsButtonClick = new View.OnClickListener() {
		
		public void onClick(View v) {
			Intent intent = new Intent(RegistrationActivity.this, EULAActivity.class);
			RegistrationActivity.this.startActivity(intent);
		}
	}; 
}
