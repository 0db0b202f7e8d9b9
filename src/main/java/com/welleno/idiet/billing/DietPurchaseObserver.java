/*
 * Handles in-app billing callbacks and chains server requests to unlock purchased content. A
 * purchased item maps to a set-payment request for a service name. When that request finishes,
 * "recipe" fetches the full recipe list and stores it in the database on a background task, while
 * "diaryAnalisys" fetches payment data and saves it. The spinner shown on a RESULT_OK purchase
 * response is dismissed at the end of either chain or on any request error, so spinnerDialog must
 * be set before those later callbacks arrive.
 */
package com.welleno.idiet.billing;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.welleno.idiet.R;
import com.welleno.idiet.billing.BillingService.RequestPurchase;
import com.welleno.idiet.billing.BillingService.RestoreTransactions;
import com.welleno.idiet.billing.Consts.PurchaseState;
import com.welleno.idiet.billing.Consts.ResponseCode;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.models.IDRecipe;
import com.welleno.idiet.requests.IDGetPaymentRequest;
import com.welleno.idiet.requests.IDGetRecipeFullListRequest;
import com.welleno.idiet.requests.IDRequest;
import com.welleno.idiet.requests.IDSetPaymentRequest;
import com.welleno.idiet.responses.IDError;
import com.welleno.idiet.responses.IDGetPaymentResponse;
import com.welleno.idiet.responses.IDGetRecipeFullListResponse;
import com.welleno.idiet.responses.IDResponse;
import com.welleno.idiet.responses.IDResponseErrors;
import com.welleno.idiet.responses.IDResponseListener;
import com.welleno.idiet.tools.IDSavedValues;
import com.welleno.idiet.tools.IDUtilities;
import com.welleno.idiet.tools.SpinnerDialog;

import java.util.ArrayList;

public class DietPurchaseObserver extends PurchaseObserver implements IDResponseListener{

    private static final String TAG = "DietPurchaseObserver";
    private SpinnerDialog spinnerDialog;
    
    private Context context;
    
    /**
     * The activity and handler go to PurchaseObserver; context is used for dialogs, strings and
     * the database.
     */
    public DietPurchaseObserver(Activity activity, Context context, Handler handler) {
        super(activity, handler);
        this.context = context;
    }

    @Override
    public void onBillingSupported(boolean supported, String type) {
        // A null type is treated as in-app, and an alert is shown only when billing is reported
        // unsupported.
        if (type == null || type.equals("inapp")) {
            if(!supported){
            	IDUtilities.showAlertDialog("Purchase", "Billing is not supported", context);
            }
		}
    }

    @Override
    public void onPurchaseStateChange(PurchaseState purchaseState,
            String itemId, int quantity, long purchaseTime,
            String developerPayload) {
        if (purchaseState == PurchaseState.PURCHASED) {
        	// The test product id and "stb_recipe" both map to the "recipe" service, and
        	// "stb_analysis" maps to "diaryAnalisys". Any other id or purchase state sends
        	// nothing. These service strings must match the case-insensitive checks in
        	// requestFinishedWithResponse.
        	if(itemId.equalsIgnoreCase("android.test.purchased")){
        		
        		IDSetPaymentRequest paymentRequest = new IDSetPaymentRequest("recipe", this);
				paymentRequest.sendRequest();
        		
        	} else if(itemId.equalsIgnoreCase("stb_recipe")){
        		IDSetPaymentRequest paymentRequest = new IDSetPaymentRequest("recipe", this);
				paymentRequest.sendRequest();
        	}else if(itemId.equalsIgnoreCase("stb_analysis")){
        		IDSetPaymentRequest paymentRequest = new IDSetPaymentRequest("diaryAnalisys", this);
				paymentRequest.sendRequest();
        	}
        }
    }

    @Override
    public void onRequestPurchaseResponse(RequestPurchase request,
            ResponseCode responseCode) {
        if (responseCode == ResponseCode.RESULT_OK) {
        	
        	// The spinner is kept in a field and stays up until the payment chain ends or a
        	// request fails.
        	spinnerDialog = SpinnerDialog.show(context);

        } else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
        	IDUtilities.showAlertDialog("Purchase", "User canceled purchase", context);
        } else {
        	IDUtilities.showAlertDialog("Purchase", "Purchase failed", context);
        }
    }

    @Override
	public void onRestoreTransactionsResponse(RestoreTransactions request,
			ResponseCode responseCode) {
		if (responseCode == ResponseCode.RESULT_OK) {

		}
	}

	@Override
	public void requestFinishedWithResponse(IDRequest request, IDResponse response) {
		
		// Dispatch uses the exact runtime class, so a subclass of these request types would match
		// no branch.
		if(request.getClass().equals(IDSetPaymentRequest.class)){
			
			if(((IDSetPaymentRequest) request).service.equalsIgnoreCase("recipe")){
				IDGetRecipeFullListRequest getRecipeRequest = new IDGetRecipeFullListRequest(this);
        		getRecipeRequest.sendRequest();
        		
			}else 
				if(((IDSetPaymentRequest) request).service.equalsIgnoreCase("diaryAnalisys")){
					IDGetPaymentRequest paymentRequest = new IDGetPaymentRequest("diaryAnalisys", this);
					paymentRequest.sendRequest();
			}
		}else if(request.getClass().equals(IDGetRecipeFullListRequest.class)){
			InsertRecipe insertRecipe = new InsertRecipe();
    		// The recipe list is passed as Object through AsyncTask and cast back in
    		// doInBackground.
    		insertRecipe.execute(((IDGetRecipeFullListResponse) response).recipes);
		}else if(request.getClass().equals(IDGetPaymentRequest.class)){
			// The paid times are saved before the alert is shown, and then the spinner from the
			// purchase response is closed.
			IDSavedValues.setDiaryPayment(((IDGetPaymentResponse) response).timePaids);
			IDUtilities.showAlertDialog(context.getString(R.string.diary_analysis), context.getString(R.string.new_diary_analysis), context);
			spinnerDialog.dismiss();
		}
	}
	
	@Override
	public void requestFinishedWithError(IDRequest request, IDError error) {
		// The spinner is closed first so that the error dialog from handleResponseError is not
		// shown under it.
		spinnerDialog.dismiss();
		IDResponseErrors.handleResponseError(request, error, context);
	}
	
/**
 * Inserts the downloaded recipes off the UI thread; onPostExecute runs on the UI thread, closes
 * the spinner and reports the new recipes.
 */
private class InsertRecipe extends AsyncTask<Object, Void, Void>{
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Void doInBackground(Object... objects) {
			ArrayList<IDRecipe> recipes = (ArrayList<IDRecipe>) objects[0];
			// The task opens its own SqlAdapter and closes it within the same background call.
			SqlAdapter adapter = new SqlAdapter(context);
			adapter.insertRecipes(recipes);
			adapter.Close();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			spinnerDialog.dismiss();
			IDUtilities.showAlertDialog(context.getString(R.string.recipes), context.getString(R.string.new_5_recipes), context);
		}
		
	}
}
