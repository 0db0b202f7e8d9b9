package com.welleno.idiet.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.account.LoginActivity;
import com.welleno.idiet.activities.account.WeightActivity;
import com.welleno.idiet.requests.IDGetPALevelRequest;
import com.welleno.idiet.requests.IDGetUserInfoRequest;
import com.welleno.idiet.requests.IDGetWeightRequest;
import com.welleno.idiet.requests.IDRequest;
import com.welleno.idiet.requests.IDValidateAccessKeyRequest;
import com.welleno.idiet.responses.IDError;
import com.welleno.idiet.responses.IDResponse;
import com.welleno.idiet.responses.IDResponseListener;
import com.welleno.idiet.tools.IDSavedValues;

/**
 * Splash screen that waits at least four seconds, then opens the weight screen when an access key
 * is stored and the server does not refuse it, or the login screen otherwise.
 */
public class LoadingActivity extends FlurrySessionActivity implements IDResponseListener {

    /**
     * Navigation only happens while the activity is in the foreground, so a splash that was left
     * moves on once it is back.
     */
    private boolean isInForeground;
    private boolean isTimeOut;
    private boolean isRequestsDone;
    private boolean isAccessKeyValid;
    private boolean isNextScreenShown;

    @Override
    protected void onResume() {
        isInForeground = true;
        super.onResume();
        // A delay that ended while the screen was away moves on now.
        if (isTimeOut && !isNextScreenShown) {
            proceedVerification();
        }
    };

    @Override
    protected void onPause() {
        isInForeground = false;
        super.onPause();
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        IDSavedValues.setIsExit(false);

        String accessKey = IDSavedValues.getAccessKey();
        if (accessKey != null) {
            IDGetUserInfoRequest getUserInfoRequest = new IDGetUserInfoRequest(this);
            getUserInfoRequest.sendRequest();
            IDGetWeightRequest getWeightRequest = new IDGetWeightRequest(this);
            getWeightRequest.sendRequest();
            IDGetPALevelRequest getPALevelRequest = new IDGetPALevelRequest(this);
            getPALevelRequest.sendRequest();
            IDValidateAccessKeyRequest validateAccessKeyRequest = new IDValidateAccessKeyRequest(accessKey, this);
            validateAccessKeyRequest.sendRequest();

            isAccessKeyValid = true;
            // The requests done flag is set right after sending, so the timer alone decides when
            // to move on; a refused key that is answered by then sends the user to login.
            isRequestsDone = true;
        }
        else {
            isAccessKeyValid = false;
            isRequestsDone = true;
        }

        new GotoNextScreenTask().execute(new Void[0]);
    }

    private void proceedVerification() {
        // Marks the delay as over so later callbacks from requests may navigate directly.
        isTimeOut = true;

        if (isRequestsDone && isInForeground) {
            isNextScreenShown = true;
            if (isAccessKeyValid) {
                Intent intent = new Intent(LoadingActivity.this, WeightActivity.class);
                startActivity(intent);
            }
            else {
                Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void requestFinishedWithResponse(IDRequest request, IDResponse response) {
        // Counts zero only when every outstanding request has finished.
        if (IDRequest.getRequestCount() == 0) {
            isRequestsDone = true;

            if (isTimeOut && isInForeground) {
                Intent intent = new Intent(LoadingActivity.this, WeightActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void requestFinishedWithError(IDRequest request, IDError error) {
        // Only a failed access key check sends the user to login; other failures are ignored.
        if (request.getClass() == IDValidateAccessKeyRequest.class) {
            isAccessKeyValid = false;
            isRequestsDone = true;

            if (isTimeOut && isInForeground) {
                Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Runs the fixed four second delay off the main thread, then continues on the main thread in
     * onPostExecute.
     */
    private class GotoNextScreenTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(4000);
            }
            catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            LoadingActivity.this.proceedVerification();
        }
    }
}
