/*
 * Lets the user ask for a password reset by email. A tap on the restore button checks the typed
 * address with IDUtilities.validateEmailAddress. A valid address is sent in an
 * IDForgotPasswordRequest with this activity as listener, and an indeterminate progress dialog is
 * shown; an invalid one only raises an alert. The request reports back through the
 * IDResponseListener callbacks. These dismiss the dialog and then show either a check-your-email
 * notice that leaves the screen on OK, or an error message.
 */
package com.welleno.idiet.activities.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.requests.IDForgotPasswordRequest;
import com.welleno.idiet.requests.IDRequest;
import com.welleno.idiet.responses.IDError;
import com.welleno.idiet.responses.IDResponse;
import com.welleno.idiet.responses.IDResponseErrors;
import com.welleno.idiet.responses.IDResponseListener;
import com.welleno.idiet.tools.IDUtilities;

public class ForgotPasswordActivity extends FlurrySessionActivity implements IDResponseListener{

    private Button restorePassword;
    /**
     * This is created only after a request has been sent, so it is null until the first valid tap.
     * Both callbacks check for null before dismissing it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot_password);

        TextView topPanelTitle = (TextView) findViewById(R.id.top_panel_title);
        topPanelTitle.setText(R.string.forgot_password_);

        restorePassword = (Button) findViewById(R.id.restore_password);
        restorePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView email = (TextView) findViewById(R.id.email_address);
                if (IDUtilities.validateEmailAddress(email.getText().toString())) {
                    // The address is read again from the view rather than reused from the check
                    // above. The result comes back through this activity's listener callbacks.
                    IDForgotPasswordRequest request = new IDForgotPasswordRequest(email.getText().toString(), ForgotPasswordActivity.this);
                    request.sendRequest();

                    progressDialog = new ProgressDialog(ForgotPasswordActivity.this);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setMessage(getString(R.string.sending_request));
                    progressDialog.show();
                } else {
                    IDUtilities.showAlertDialog("iDiet", getString(R.string.invalid_email), ForgotPasswordActivity.this);
                }
            }
        });
    }

    @Override
    public void requestFinishedWithResponse(IDRequest request, IDResponse response) {

        if(progressDialog != null) {
            progressDialog.dismiss();
        }

        // Every successful response leads to the same confirmation, whatever it contains. Pressing
        // OK calls onBackPressed, so the user returns to the previous screen.
        AlertDialog diaog = new AlertDialog.Builder(this).create();
        diaog.setTitle(getString(R.string.app_name));
        diaog.setMessage(getString(R.string.please_check_your_email));
        diaog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ForgotPasswordActivity.this.onBackPressed();
            }
        });
        diaog.show();
    }

    @Override
    public void requestFinishedWithError(IDRequest request, IDError error) {

        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        // A no-data result code is treated as an unknown address and gets its own message. Every
        // other code goes to the shared IDResponseErrors handler.
        if (error.resultCode == IDResponseErrors.IDResultCodeNoData) {
            IDUtilities.showAlertDialog(getString(R.string.app_name), getString(R.string.email_not_exists), this);
        } else {
            IDResponseErrors.handleResponseError(request, error, this);
        }
    }
}
