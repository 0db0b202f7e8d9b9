/*
 * Signs the user in, then downloads their account data in a fixed chain before opening
 * WeightActivity. requestFinishedWithResponse dispatches on the exact response class: each step
 * stores or inserts what it received and sends the next request. The order is login (which saves
 * the access key), user info, weight, PA level, food log, day norms, payment, full food list,
 * recipes, and help. Database inserts run in AsyncTasks while the next request is already out. The
 * help insert ends the chain: its completion records language and update time and calls
 * startNewActivity. Two flags shared with the error callback decide whether that screen opens and
 * whether error dialogs still appear.
 */
package com.welleno.idiet.activities.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.models.IDDayNorm;
import com.welleno.idiet.models.IDFood;
import com.welleno.idiet.models.IDHelp;
import com.welleno.idiet.models.IDRecipe;
import com.welleno.idiet.requests.IDGetDayNormRequest;
import com.welleno.idiet.requests.IDGetFoodFullListRequest;
import com.welleno.idiet.requests.IDGetFoodLogRequest;
import com.welleno.idiet.requests.IDGetHelpRequest;
import com.welleno.idiet.requests.IDGetPALevelRequest;
import com.welleno.idiet.requests.IDGetPaymentRequest;
import com.welleno.idiet.requests.IDGetRecipeFullListRequest;
import com.welleno.idiet.requests.IDGetUserInfoRequest;
import com.welleno.idiet.requests.IDGetWeightRequest;
import com.welleno.idiet.requests.IDLoginRequest;
import com.welleno.idiet.requests.IDRequest;
import com.welleno.idiet.responses.IDError;
import com.welleno.idiet.responses.IDGetDayNormResponse;
import com.welleno.idiet.responses.IDGetFoodFullListResponse;
import com.welleno.idiet.responses.IDGetFoodLogResponse;
import com.welleno.idiet.responses.IDGetHelpResponse;
import com.welleno.idiet.responses.IDGetPALevelResponse;
import com.welleno.idiet.responses.IDGetPaymentResponse;
import com.welleno.idiet.responses.IDGetRecipeFullListResponse;
import com.welleno.idiet.responses.IDGetUserInfoResponse;
import com.welleno.idiet.responses.IDGetWeightResponse;
import com.welleno.idiet.responses.IDLoginResponse;
import com.welleno.idiet.responses.IDResponse;
import com.welleno.idiet.responses.IDResponseErrors;
import com.welleno.idiet.responses.IDResponseListener;
import com.welleno.idiet.tools.IDSavedValues;
import com.welleno.idiet.tools.IDUtilities;
import com.welleno.idiet.tools.SpinnerDialog;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class LoginActivity extends FlurrySessionActivity implements IDResponseListener {
    private TextView emailView;
    private TextView passwordView;
    private Button signInButton;
    private Button registerButton;
    private TextView forgotPasswordView;
    /**
     * Shown when a login starts. It is dismissed either by startNewActivity or by an error that
     * arrives before the next screen is open.
     */
    private SpinnerDialog spinnerDialog;
    private boolean isShowedNewActivity; // to avoid showing error dialogs once the next activity is shown
    /**
     * Set by any request error and cleared only when a new login starts. startNewActivity opens
     * the next screen only while this is false.
     */
    private boolean isFinishWithErrors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_activity);

        emailView = (TextView) findViewById(R.id.email_address);
        passwordView = (TextView) findViewById(R.id.password);
        signInButton = (Button) findViewById(R.id.sign_in);
        registerButton = (Button) findViewById(R.id.registration);
        forgotPasswordView = (TextView) findViewById(R.id.forgot_password);
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });


        initOnClickListeners();
    }


    private void initOnClickListeners() {
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailView.getText().toString();
                String password = passwordView.getText().toString();

                LoginActivity.this.validateBeforeLogin(email, password);
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.onRegistration();
            }
        });
    }

    private void validateBeforeLogin(String email, String password) {

        onLogin(email, password);
    }

    //do login
    private void onLogin(String email, String password) {
        // Reset before each attempt, so an error from an earlier attempt does not stop this one
        // from reaching the next screen.
        isFinishWithErrors = false;
        spinnerDialog = SpinnerDialog.show(this);
        // This activity is the listener for this request and for every later one in the chain, so
        // all their results come back through the two callbacks below.
        IDLoginRequest request = new IDLoginRequest(email, password, this);
        request.sendRequest();
    }
    // show registration
    private void onRegistration() {
        Intent intent = new Intent(this, RegistrationActivity.class);
        startActivity(intent);
    }

    @Override
    public void requestFinishedWithResponse(IDRequest request, IDResponse response) {

        // The match uses getClass() ==, so only these exact classes are recognised. A response of
        // any other class, including a subclass, falls through every branch and the chain stops
        // without an error.
        if (response.getClass() == IDLoginResponse.class) {
            // The key is stored before any further request is sent. None of the later requests are
            // given credentials here.
            IDSavedValues.setAccessKey(((IDLoginResponse) response).accessKey);

            IDGetUserInfoRequest getUserInfoRequest = new IDGetUserInfoRequest(this);
            getUserInfoRequest.sendRequest();
        }

        else if (response.getClass() == IDGetUserInfoResponse.class) {
            IDGetWeightRequest getWeightRequest = new IDGetWeightRequest(this);
            getWeightRequest.sendRequest();
        }

        else if (response.getClass() == IDGetWeightResponse.class) {
            IDGetPALevelRequest getPALevelRequest = new IDGetPALevelRequest(this);
            getPALevelRequest.sendRequest();
        }

        else if (response.getClass() == IDGetPALevelResponse.class) {
            IDGetFoodLogRequest getFoodLogRequest = new IDGetFoodLogRequest(this);
            getFoodLogRequest.sendRequest();
        }

        else if (response.getClass() == IDGetFoodLogResponse.class) {
            ArrayList<IDFood> foods = ((IDGetFoodLogResponse) response).foods;

            // The insert runs on a background thread while the day-norm request goes out at once,
            // so the chain does not wait for the database write.
            InsertFoodTask insertFoodTask = new InsertFoodTask();
            insertFoodTask.execute(foods);

            IDGetDayNormRequest getDayNormRequest = new IDGetDayNormRequest(this);
            getDayNormRequest.sendRequest();
        }

        else if (response.getClass() == IDGetDayNormResponse.class) {

            InsertDayNormsTask insertDayNormsTask = new InsertDayNormsTask();
            insertDayNormsTask.execute(((IDGetDayNormResponse) response).dayNorms);

            IDGetPaymentRequest getPaymentRequest = new IDGetPaymentRequest("diaryAnalisys", this);
            getPaymentRequest.sendRequest();
        }

        else if (response.getClass() == IDGetPaymentResponse.class) {
            // The paid times are kept in IDSavedValues rather than written to the database.
            IDSavedValues.setDiaryPayment(((IDGetPaymentResponse) response).timePaids);

            IDGetFoodFullListRequest getFoodRequest = new IDGetFoodFullListRequest(this);
            getFoodRequest.sendRequest();
        }

        else if (response.getClass() == IDGetFoodFullListResponse.class) {
            InsertFood insertFood = new InsertFood();
            // The whole response body is passed as one object; InsertFood casts it to String and
            // hands it to insertCategories.
            insertFood.execute(((IDGetFoodFullListResponse) response).responseData);

            IDGetRecipeFullListRequest getRecipeRequest = new IDGetRecipeFullListRequest(this);
            getRecipeRequest.sendRequest();
        }

        else if (response.getClass() == IDGetRecipeFullListResponse.class) {
            // Execute() queues tasks on AsyncTask's default serial executor, so these inserts run
            // one after another in the order they were started. That order lets the help insert
            // finish last.
            InsertRecipe insertRecipe = new InsertRecipe();
            insertRecipe.execute(((IDGetRecipeFullListResponse) response).recipes);

            IDGetHelpRequest getHelpRequest = new IDGetHelpRequest(this);
            getHelpRequest.sendRequest();
        }

        else if (response.getClass() == IDGetHelpResponse.class) {
            InsertHelp insertHelp = new InsertHelp();
            // No further request follows. This task's onPostExecute, which runs on the main thread
            // after the insert, opens the next screen.
            insertHelp.execute(((IDGetHelpResponse) response).helps);
       }
    }

    /**
     * Called only from InsertHelp.onPostExecute. It always dismisses the spinner, but starts
     * WeightActivity and finishes this screen only if no request error was recorded.
     * isShowedNewActivity is set first so that errors reported afterwards stay silent.
     */
    private void startNewActivity() {
        spinnerDialog.dismiss();

        if (!isFinishWithErrors) {
            isShowedNewActivity = true;

            Intent intent = new Intent(LoginActivity.this, WeightActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void requestFinishedWithError(IDRequest request, IDError error) {
        // Recorded even after the next screen has opened, where it has no further effect because
        // startNewActivity has already run.
        isFinishWithErrors = true;

        // Errors that arrive once WeightActivity has started show no dialog and leave the spinner
        // alone, since it was already dismissed.
        if (!isShowedNewActivity) {
            spinnerDialog.dismiss();
            // An access-denied code from any request in the chain is shown as a wrong-password
            // message. Other codes go to the shared handler.
            if (error.resultCode == IDResponseErrors.IDResultCodeAccessDenied) {
                IDUtilities.showAlertDialog("iDiet", getString(R.string.wrong_password), this);
            } else {
                IDResponseErrors.handleResponseError(request, error, this);
            }
        }
    }

    @Override
    public void onBackPressed(){
        // The exit flag is set in IDSavedValues before the normal back handling closes the screen.
        IDSavedValues.setIsExit(true);
        super.onBackPressed();
    }



    //TASKS *******************************
    private class InsertFood extends AsyncTask<Object, Void, Void> {

        public InsertFood() { }

        protected  void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected  Void doInBackground(Object[] params) {
            // params[0] must be the String body of the full food-list response. Each task opens
            // its own adapter and closes it after the insert.
            String responseData = (String)params[0];
            SqlAdapter sql = new SqlAdapter(LoginActivity.this);
            sql.insertCategories(responseData);
            sql.Close();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    private class InsertFoodTask extends AsyncTask<Object, Void, Void> {

        public InsertFoodTask() { }

        protected  void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected  Void doInBackground(Object[] params) {
            // This is an unchecked cast: params[0] must be the ArrayList of IDFood from the
            // food-log response.
            ArrayList<IDFood> foods = (ArrayList<IDFood>)params[0];
            SqlAdapter sql = new SqlAdapter(LoginActivity.this);
            sql.insertFoods(foods);
            sql.Close();

            return null;
        }
    }

    private class InsertRecipe extends AsyncTask<Object, Void, Void> {

        public InsertRecipe() { }

        protected  void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected  Void doInBackground(Object[] params) {
            // params[0] must be the recipe list from the full recipe-list response.
            ArrayList<IDRecipe> recipes = (ArrayList<IDRecipe>)params[0];
            SqlAdapter sql = new SqlAdapter(LoginActivity.this);
            sql.insertRecipes(recipes);
            sql.Close();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    private class InsertHelp extends AsyncTask<Object, Void, Void> {

        public InsertHelp() { }

        protected  void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected  Void doInBackground(Object[] params) {
            // params[0] must be the help list from the help response.
            ArrayList<IDHelp> helps = (ArrayList<IDHelp>)params[0];
            SqlAdapter sql = new SqlAdapter(LoginActivity.this);
            sql.insertHelps(helps);
            sql.Close();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Language and last-update time are saved only after the final insert has completed,
            // just before the screen changes.
            IDSavedValues.setContentLanguage(IDUtilities.deviceLanguage());
            IDSavedValues.setLastUpdate(DateTime.now());

            startNewActivity();
        }



    }

    private class InsertDayNormsTask extends AsyncTask<Object, Void, Void> {

        public InsertDayNormsTask() { }

        protected  void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected  Void doInBackground(Object[] params) {
            // params[0] must be the day-norm list from the day-norm response.
            ArrayList<IDDayNorm> dayNorms = (ArrayList<IDDayNorm>)params[0];
            SqlAdapter sql = new SqlAdapter(LoginActivity.this);
            sql.insertDayNorm(dayNorms);
            sql.Close();

            return null;
        }
    }
}
