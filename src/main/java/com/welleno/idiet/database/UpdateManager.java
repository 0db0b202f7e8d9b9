/*
 * Refreshes local data from the server by chaining requests, where each response in a shared
 * listener sends the next request and hands any received list to an AsyncTask that writes it
 * through SqlAdapter. The content chain fetches food, then recipes, then help. The full chain
 * first walks user info, weight, activity level, food log, day norms and payment, then continues
 * with the same food, recipe and help steps. One progress dialog is shown when a chain starts. It
 * is dismissed either by an error callback or by the help insert's onPostExecute, which is the
 * success point that notifies the listener.
 */
package com.welleno.idiet.database;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.welleno.idiet.R;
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
import com.welleno.idiet.responses.IDResponse;
import com.welleno.idiet.responses.IDResponseErrors;
import com.welleno.idiet.responses.IDResponseListener;
import com.welleno.idiet.tools.IDSavedValues;
import com.welleno.idiet.tools.IDUtilities;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class UpdateManager {
	/**
	 * Created once in the constructor and reused by every run; it is indeterminate and not
	 * cancelable, so Back cannot close it while a chain is pending.
	 */
	private final ProgressDialog progressDialog;
	/**
	 * May stay null; each callback site checks for null. Set it before starting an update, or that
	 * run's outcome is not reported.
	 */
	private OnUpdateListener updateListener;
	private Context context;
	public interface OnUpdateListener {

		public void onUpdateFinished();
		public void onUpdateFailed();
	}

	public UpdateManager(Context context) {
		this.context = context;

		progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(context.getString(R.string.updating));
	}

	/**
	 * Only one listener is kept, so a later call replaces the earlier one.
	 */
	public void setOnUpdateListener(OnUpdateListener listener) {
		updateListener = listener;
	}

	public void startContentUpdate() {
		// When offline, no request is sent and the dialog is not shown. Instead a non-cancelable
		// prompt offers a retry, which re-enters this method, or Exit, which only closes the
		// prompt.
		if (IDUtilities.isInternetAvailable(context)) {
			try {
				// Showing a dialog can throw if the Context's window is no longer valid. Here that
				// failure is only logged and the update still proceeds.
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

			IDGetFoodFullListRequest request = new IDGetFoodFullListRequest(
					contentUpdateResponseListener);
			request.sendRequest();
			// This flag is reset right after the first request is sent, not when the chain
			// completes.
			IDSavedValues.setIsContentMessageShowed(false);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(context.getString(R.string.no_internet_access));
			builder.setPositiveButton(context.getString(R.string.try_again),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							startContentUpdate();
						}
					});
			// A null listener means the button just closes the prompt; no failure callback fires
			// in this case.
			builder.setNegativeButton(context.getString(R.string.exit), null);
			builder.setCancelable(false);
			try {
				builder.create().show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void startFullyUpdate() {
		if (IDUtilities.isInternetAvailable(context)) {
			try {
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The chain ends with the same food, recipe and help steps as startContentUpdate, so
			// both runs finish through InsertHelp.
			IDGetUserInfoRequest request = new IDGetUserInfoRequest(
					fullyUpdateResponseListener);
			request.sendRequest();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(context.getString(R.string.no_internet_access));
			builder.setPositiveButton(context.getString(R.string.try_again),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							startFullyUpdate();
						}
					});
			builder.setNegativeButton(context.getString(R.string.exit), null);
			builder.setCancelable(false);
			try {
				builder.create().show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Each response stores its data and requests the next part of the update chain
	IDResponseListener contentUpdateResponseListener = new IDResponseListener() {

		@Override
		public void requestFinishedWithResponse(IDRequest request,
				IDResponse response) {
			// Dispatch compares exact runtime classes, so a response subclass or an unexpected
			// type matches no branch and the chain stops without dismissing the dialog. Each
			// insert task is started before the next request is sent, so downloading and writing
			// overlap.
			if (response.getClass() == IDGetFoodFullListResponse.class) {
				
				InsertFood insertFood = new InsertFood();
				insertFood.execute(((IDGetFoodFullListResponse) response).responseData);
				
				IDGetRecipeFullListRequest nextRequest = new IDGetRecipeFullListRequest(contentUpdateResponseListener);
				nextRequest.sendRequest();
			} else if (response.getClass() == IDGetRecipeFullListResponse.class) {
				
				InsertRecipe insertRecipe = new InsertRecipe();
				insertRecipe.execute(((IDGetRecipeFullListResponse) response).recipes);

				IDGetHelpRequest nextRequest = new IDGetHelpRequest(contentUpdateResponseListener);
				nextRequest.sendRequest();
			} else if (response.getClass() == IDGetHelpResponse.class) {
				
				// Help is the last step: no further request is sent, and completion is signalled
				// from InsertHelp.onPostExecute.
				InsertHelp insertHelp = new InsertHelp();
				insertHelp.execute(((IDGetHelpResponse) response).helps);
			}
		}
		@Override
		public void requestFinishedWithError(IDRequest request, IDError error) {
			
			// Any failed request ends the chain, since no next request is sent. Data written by
			// earlier steps stays in the database.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (updateListener != null) updateListener.onUpdateFailed();
			// The failure listener is called before the error handler runs.
			IDResponseErrors.handleResponseError(request, error, context);
		}
	};

	IDResponseListener fullyUpdateResponseListener = new IDResponseListener() {

		@Override
		public void requestFinishedWithResponse(IDRequest request,
				IDResponse response) {
			// For user info, weight and activity level, this listener takes no data from the
			// response; it only sends the next request.
			if (response.getClass() == IDGetUserInfoResponse.class) {
				
				IDGetWeightRequest nextRequest = new IDGetWeightRequest(fullyUpdateResponseListener);
				nextRequest.sendRequest();
			} else if (response.getClass() == IDGetWeightResponse.class) {
				
				IDGetPALevelRequest nextRequest = new IDGetPALevelRequest(fullyUpdateResponseListener);
				nextRequest.sendRequest();
			} else if (response.getClass() == IDGetPALevelResponse.class) {
				
				IDGetFoodLogRequest nextRequest = new IDGetFoodLogRequest(fullyUpdateResponseListener);
				nextRequest.sendRequest();
			} else if (response.getClass() == IDGetFoodLogResponse.class) {
				
				ArrayList<IDFood> eatenFood = ((IDGetFoodLogResponse) response).foods;
				
				InsertFoodTask insertFoodTask = new InsertFoodTask();
				insertFoodTask.execute(eatenFood);
				
				IDGetDayNormRequest nextRequest = new IDGetDayNormRequest(fullyUpdateResponseListener);
				nextRequest.sendRequest();
			} else if (response.getClass() == IDGetDayNormResponse.class) {
				
				InsertDayNormsTask insertDayNormsTask = new InsertDayNormsTask();
				insertDayNormsTask.execute(((IDGetDayNormResponse) response).dayNorms);
				// The payment lookup passes "diaryAnalisys" as its argument; the returned
				// timePaids are stored in IDSavedValues rather than in the database.
				IDGetPaymentRequest nextRequest = new IDGetPaymentRequest("diaryAnalisys", fullyUpdateResponseListener);
				nextRequest.sendRequest();
			} else if (response.getClass() == IDGetPaymentResponse.class) {

				IDSavedValues.setDiaryPayment(((IDGetPaymentResponse) response).timePaids);
				IDGetFoodFullListRequest nextRequest = new IDGetFoodFullListRequest(fullyUpdateResponseListener);
				nextRequest.sendRequest();
			} else if (response.getClass() == IDGetFoodFullListResponse.class) {
				
				InsertFood insertFood = new InsertFood();
				insertFood.execute(((IDGetFoodFullListResponse) response).responseData);
				
				IDGetRecipeFullListRequest nextRequest = new IDGetRecipeFullListRequest(fullyUpdateResponseListener);
				nextRequest.sendRequest();
			} else if (response.getClass() == IDGetRecipeFullListResponse.class) {
				
				InsertRecipe insertRecipe = new InsertRecipe();
				insertRecipe.execute(((IDGetRecipeFullListResponse) response).recipes);
				
				IDGetHelpRequest nextRequest = new IDGetHelpRequest(fullyUpdateResponseListener);
				nextRequest.sendRequest();
			} else if (response.getClass() == IDGetHelpResponse.class) {
				
				InsertHelp insertHelp = new InsertHelp();
				insertHelp.execute(((IDGetHelpResponse) response).helps);
			}
		}
		@Override
		public void requestFinishedWithError(IDRequest request, IDError error) {
			
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (updateListener != null) updateListener.onUpdateFailed();
			IDResponseErrors.handleResponseError(request, error, context);
		}
	};
	
	/**
	 * The parameter is cast to String and passed whole to insertCategories, so the food-list
	 * response must carry its data as a String or the cast throws.
	 */
	private class InsertFood extends AsyncTask<Object, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			String categories = (String) params[0];
			// Each task opens its own SqlAdapter and closes it when done; all adapters share one
			// database connection.
			SqlAdapter adapter = new SqlAdapter(context);
			// Each task opens its own adapter and closes it before returning, so no adapter
			// outlives a task.
			adapter.insertCategories(categories);
			adapter.Close();
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
	
	private class InsertFoodTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			// The unchecked cast assumes the food log response supplies an ArrayList of IDFood;
			// any other type fails here on the background thread.
			ArrayList<IDFood> foods = (ArrayList<IDFood>) params[0];
			SqlAdapter adapter = new SqlAdapter(context);
			adapter.insertFoods(foods);
			adapter.Close();
			return null;
		}
	}
	
	/**
	 * Stores the day norms from the full chain. Like the other inserts, it runs with no completion
	 * callback.
	 */
	private class InsertDayNormsTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			ArrayList<IDDayNorm> dayNorms = (ArrayList<IDDayNorm>) params[0];
			SqlAdapter adapter = new SqlAdapter(context);
			adapter.insertDayNorm(dayNorms);
			adapter.Close();
			return null;
		}
	}
	
	/**
	 * The last task queued in either chain. With AsyncTask's default serial execute(), its
	 * background work runs after the inserts queued before it.
	 */
	private class InsertHelp extends AsyncTask<Object, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			ArrayList<IDHelp> helps = (ArrayList<IDHelp>) params[0];

			SqlAdapter adapter = new SqlAdapter(context);
			adapter.insertHelps(helps);
			adapter.Close();
			return null;
		}

		/**
		 * Runs on the main thread, which is why it can dismiss the dialog and call the listener
		 * directly.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The last-update time is recorded only on this success path, never in the error
			// callbacks.
			IDSavedValues.setLastUpdate(DateTime.now());
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The listener fires before the content language is stored, so code in
			// onUpdateFinished still reads the previous language value.
			if (updateListener != null) updateListener.onUpdateFinished();
			IDSavedValues.setContentLanguage(IDUtilities.deviceLanguage());
		}
	}
	
	/**
	 * Its onPostExecute does nothing beyond the default, so a recipe insert signals nothing.
	 */
	private class InsertRecipe extends AsyncTask<Object, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			ArrayList<IDRecipe> recipes = (ArrayList<IDRecipe>) params[0];
			SqlAdapter adapter = new SqlAdapter(context);
			adapter.insertRecipes(recipes);
			adapter.Close();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
}
