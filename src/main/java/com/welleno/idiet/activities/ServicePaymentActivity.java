/*
 * Lets the user pick one of two paid services, a diary analysis or a recipe subscription, and
 * request its purchase through in-app billing. onCreate builds the service list, connects
 * BillingService, registers DietPurchaseObserver for purchase results and preselects the service
 * whose index came in the PAYMENT_SERVICE extra. Row clicks move the single check mark, and the
 * payment button requests the selected product. The observer stays registered with ResponseHandler
 * while the activity is started, and the billing service is unbound on destroy.
 */
package com.welleno.idiet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.billing.BillingService;
import com.welleno.idiet.billing.DietPurchaseObserver;
import com.welleno.idiet.billing.ResponseHandler;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.models.IDRecipe;
import com.welleno.idiet.tools.IDUtilities;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class ServicePaymentActivity extends FlurrySessionActivity {

	/**
	 * SEND_DIARY and MAKE_SUBSCRIPTION serve both as indices into this list and as row tags, so
	 * the order set in initServices must match them.
	 */
	private ArrayList<Service> services = new ArrayList<Service>();
	private boolean isAnalysisAvailable;
	private boolean isRecipesAvailable;
	private View sendDiary;
	private View makeSubsc;
	private View paymentButton;
	private Service selectedService;
	private BillingService mBillingService;
	private DietPurchaseObserver mDietPurchaseObserver;
	private Handler mHandler;
	private static final String TAG = "ServicePaymentActivity";
	
	public static final int SEND_DIARY = 0;
	public static final int MAKE_SUBSCRIPTION = 1;

	public static final String PAYMENT_SERVICE = "payment_service";

	public static final String ITEM_TEST = "android.test.purchased";
	public static final String ITEM_ANALISYS = "stb_analysis";
	public static final String ITEM_RECIPES = "stb_recipe";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_service_payment);

		initServices();

		initHeader();
		
		mHandler = new Handler();
		mDietPurchaseObserver = new DietPurchaseObserver(this, this, mHandler);
		mBillingService = new BillingService();
		mBillingService.setContext(this);
		// Registered here as well as in onStart, so results arriving during creation reach the
		// observer.
		ResponseHandler.register(mDietPurchaseObserver);
		
		// A failed billing check only shows an alert. The screen stays open.
		if (!mBillingService.checkBillingSupported()) {
			IDUtilities.showAlertDialog("Purchase", "Dialog cannot connect id", this);
		}
		if (!mBillingService.checkBillingSupported("subs")) {
            IDUtilities
                    .showAlertDialog("Purchase", "Dialog subscription not supported id", this);
		}
		
		paymentButton = findViewById(R.id.paymentButton);
		paymentButton.setOnClickListener(onPaymentButtonClick);
		
		// The caller must pass PAYMENT_SERVICE as 0 or 1, because any other value makes
		// services.get throw.
		int paymentService = getIntent().getExtras().getInt(PAYMENT_SERVICE);
		
		services.get(paymentService).checked = true;
		selectedService = services.get(paymentService); 
		
		updateTableRows();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		ResponseHandler.register(mDietPurchaseObserver);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ResponseHandler.unregister(mDietPurchaseObserver);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        mBillingService.unbind();
	}

	private void initServices() {

		services.clear();
		services.add(new Service(getString(R.string.send_diary_anal), 4, false, ITEM_ANALISYS));
		services.add(new Service(getString(R.string.make_subscription), 2, false, ITEM_RECIPES));

		SqlAdapter sqlAdapter = new SqlAdapter(this);
		ArrayList<DateTime> dates = sqlAdapter.Dates();
		ArrayList<IDRecipe> recipes = sqlAdapter.Recipes();
		sqlAdapter.Close();

		// The analysis row shows only with more than 7 logged days, and the recipe row only with
		// fewer than 30 stored recipes.
		if (dates.size() > 7) {
			isAnalysisAvailable = true;
		}

		if (recipes.size() < 30) {
			isRecipesAvailable = true;
		}
	}

	private final View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The tag is the row's service index set in updateTableRows. Marking only that index
			// keeps exactly one service checked.
			Integer position = (Integer) v.getTag();

			for (int i = 0; i < services.size(); i++) {
				if (i != position) {
					services.get(i).checked = false;
				} else {
					services.get(i).checked = true;
					selectedService = services.get(i);
				}
			}

			updateTableRows();
		}
	};

	/**
	 * Rebuilds both rows from state on every call: visibility, tag, check mark and click listener.
	 * It is rerun after each selection change. INVISIBLE keeps the check mark's space in the
	 * layout.
	 */
	private void updateTableRows() {

		sendDiary = findViewById(R.id.send_diary_anal);

		if (isAnalysisAvailable) {
			sendDiary.setVisibility(View.VISIBLE);
		} else {
			sendDiary.setVisibility(View.GONE);
		}

		sendDiary.setTag(SEND_DIARY);

		if (services.get(0).checked) {
			sendDiary.findViewById(R.id.checkmark).setVisibility(View.VISIBLE);
		} else {
			sendDiary.findViewById(R.id.checkmark).setVisibility(View.INVISIBLE);
		}

		sendDiary.setOnClickListener(clickListener);

		makeSubsc = findViewById(R.id.make_subscription);

		if (isRecipesAvailable) {
			makeSubsc.setVisibility(View.VISIBLE);
		} else {
			makeSubsc.setVisibility(View.GONE);
		}

		makeSubsc.setTag(MAKE_SUBSCRIPTION);

		if (services.get(1).checked) {
			makeSubsc.findViewById(R.id.checkmark).setVisibility(View.VISIBLE);
		} else {
			makeSubsc.findViewById(R.id.checkmark).setVisibility(View.INVISIBLE);
		}

		makeSubsc.setOnClickListener(clickListener);
	}

	private void initHeader() {
		TextView titleTV = (TextView) findViewById(R.id.top_panel_title);
		titleTV.setText(R.string.services_payment);

		Button leftBtn = (Button) findViewById(R.id.leftButton);
		leftBtn.setVisibility(View.INVISIBLE);

		Button rightBtn = (Button) findViewById(R.id.rightButton);
		rightBtn.setVisibility(View.VISIBLE);

		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ServicePaymentActivity.this,
						MeTodayActivity.class);
				// CLEAR_TOP returns to an existing MeTodayActivity in the task and closes the
				// screens above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		});
	}
	
	private class Service {

		public Service(String title, int price, boolean checked, String id) {
			this.title = title;
			this.checked = checked;
			this.id = id;
		}

		public String title;
		public String id;
		public boolean checked;
	}
	
	/**
	 * Requests the selected product as a one-time "inapp" purchase. The outcome arrives later
	 * through the registered observer, and a false return shows an alert.
	 */
	View.OnClickListener onPaymentButtonClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String developerPayload = "";
		    String itemId = selectedService.id;
            boolean requestPurchaseSucceeded = mBillingService.requestPurchase(
                    itemId, "inapp", developerPayload);
            if (!requestPurchaseSucceeded) {
                IDUtilities
                .showAlertDialog("Purchase", "Dialog cannot connect id", ServicePaymentActivity.this);
            }
		}
	};
}
