/*
 * Defines the numeric result codes and shows an alert for an IDError. A connection failure gives
 * the no-internet text; otherwise the result code picks the title or message, and most messages
 * append the request's class name.
 */
package com.welleno.idiet.responses;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welleno.idiet.R;
import com.welleno.idiet.requests.IDRequest;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class IDResponseErrors {

	/**
	 * Result codes 0 to 8, compared against IDError.resultCode in the switch below.
	 */
	public static final int IDResultCodeOk = 0;
	public static final int IDResultCodeFailed = 1;
	public static final int IDResultCodeNoSuchOperation = 2;
	public static final int IDResultCodeRequestDenied = 3;
	public static final int IDResultCodeAccessDenied = 4;
	public static final int IDResultCodeAlreadyExist = 5;
	public static final int IDResultCodeNoData = 6;
	public static final int IDResultCodeUnknown = 7;
	public static final int IDResultCodeNoInternet = 8;
	
	public static String messageForException(Exception e) {
		return "Unknown error";
	}
	
	
	public static void handleResponseError(IDRequest request, IDError error, Context context) {
	
		String message = context.getString(R.string.unknown_error) + " \nRequest:" + request.getClass().getName();
		String title = "iDiet";
		
		// Exception classes are compared with ==, so subclasses of these two exceptions fall
		// through to the result-code switch.
		if (error.innerException != null && (error.innerException.getClass() == HttpHostConnectException.class || error.innerException.getClass() == ConnectTimeoutException.class)) {
			message = context.getString(R.string.no_internet_access);
		} else {
	
			// resultCode is unboxed here, so a null code throws NullPointerException.
			switch (error.resultCode) {
			case IDResultCodeAccessDenied:
				message = context.getString(R.string.access_denied) + " \nRequest:" + request.getClass().getName();
				break;
	
			// Only the title changes in this case; the message stays the default unknown-error
			// text.
			case IDResultCodeAlreadyExist:
				title = context.getString(R.string.already_exists);
				break;
	
			case IDResultCodeNoData:
				message = context.getString(R.string.no_data) + " \nRequest:" + request.getClass().getName();
				break;
	
			default:
				message = context.getString(R.string.unknown_error) + " \nRequest:" + request.getClass().getName();
				break;
			}
	
			
	
		}

		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// The listener is empty, so pressing OK just closes the dialog.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		// If show throws, the exception is printed and not passed on to the caller.
		try {
		alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
