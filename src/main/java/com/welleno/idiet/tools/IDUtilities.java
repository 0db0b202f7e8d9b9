/*
 * Stateless static helpers used across the app. Each method works only from its arguments, the
 * default locale, or the given context's services and resources.
 */
package com.welleno.idiet.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Years;

import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens, the requests and the saved values.
 */
public class IDUtilities {

	/**
	 * matches() requires the whole string to fit: a local part, @, a domain containing a dot, and
	 * a letters-only ending of at least two characters.
	 */
	private static final Pattern EMAIL_PATTERN = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

	public static boolean isInternetAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which is reported as offline.
		return info != null && info.isConnected();
	}

	public static int deviceLanguage() {
		String language = Locale.getDefault().getLanguage();
		if (language.equals("ru")) {
			return IDEnums.DeviceLanguage.Russian;
		}
		else if (language.equals("en")) {
			return IDEnums.DeviceLanguage.English;
		}
		else if (language.equals("uk")) {
			return IDEnums.DeviceLanguage.Ukrainian;
		}
		// Any language other than these three maps to Other.
		return IDEnums.DeviceLanguage.Other;
	}

	public static void showAlertDialog(String title, String message, Context context) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// show() can throw, for example when the context's window is gone; the error is logged and
		// no dialog appears.
		try {
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getPxFromDp(int dp, Context context) {
		// Adding 0.5 before the truncating cast rounds to the nearest pixel: 3 dp at density 1.5
		// is 4.5 + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean validateEmailAddress(String email) {
		return email != null && EMAIL_PATTERN.matcher(email).matches();
	}

	public static int ageFromBirthday(Date birthday) {
		// Counts whole years from the birthday's local date to today, so the age goes up only once
		// the birthday has been reached.
		return Years.yearsBetween(LocalDate.fromDateFields(birthday), LocalDate.now()).getYears();
	}

	public static long getFixedMillis(DateTime date) {
		return date.getMillis();
	}

	public static String dateString(DateTime date) {
		return date.toString();
	}

	public static DateTime dateFromString(String date) {
		return DateTime.parse(date);
	}
}
