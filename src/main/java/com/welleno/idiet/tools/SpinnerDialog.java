/*
 * Shows a progress dialog with the SpinnerDialog style through static show overloads that each
 * fill in defaults and pass down to the six-argument one. That overload builds and shows the
 * dialog, always as an indeterminate spinner, and uses the please_wait string when the message is
 * empty. These statics hide ProgressDialog's own show methods. dismiss is overridden to ignore any
 * exception from the base class.
 */
package com.welleno.idiet.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welleno.idiet.R;

public class SpinnerDialog extends ProgressDialog {

    public static ProgressDialog show( Context context, CharSequence title, CharSequence message ) {

        return show( context, title, message, false );
    }

    public static SpinnerDialog show( Context context ) {

        // The cast holds because the six-argument overload always builds a SpinnerDialog; the
        // empty message brings in the default wait text.
        return ( SpinnerDialog ) show( context, "", "", false );
    }

    public static ProgressDialog show( Context context, CharSequence title, CharSequence message, boolean indeterminate ) {

        return show( context, title, message, indeterminate, false );
    }

    public static ProgressDialog show( Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable ) {

        return show( context, title, message, indeterminate, cancelable, null );
    }

    public static ProgressDialog show( Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener ) {

        SpinnerDialog   dialog = new SpinnerDialog( context );

        dialog.setTitle( title );
        // An empty message is replaced by the localized please_wait string; a null message throws
        // NullPointerException here.
        if ( 0 == message.length() )
            dialog.setMessage( context.getResources().getString( R.string.please_wait ) );
        else
            dialog.setMessage( message );
        // The indeterminate argument is not used; the dialog is always indeterminate.
        dialog.setIndeterminate( true );
        dialog.setCancelable( cancelable );
        dialog.setOnCancelListener( cancelListener );
        dialog.show();
        return dialog;
    }

    public SpinnerDialog( Context context ) {

        super( context, R.style.SpinnerDialog );
    }

    @Override
    public void dismiss() {

        try {
            // Any exception from the base dismiss is dropped, so callers can dismiss without
            // guarding the call.
            super.dismiss();
        } catch ( Exception e ) {
            // nothing here
        }
    }
}
