/*
 * Persists the user profile, app flags, notification texts, dates and payment records in one
 * private SharedPreferences file, through static getters and setters that share a single static
 * field. setContext must run before any other method, or the field is still null and every call
 * throws NullPointerException. Each setter opens its own editor and commits synchronously.
 * Birthday and last update are stored as epoch millis, the analysis and rate-me dates as text from
 * IDUtilities.dateString, and diary payments as a JSON array of millis.
 */
package com.welleno.idiet.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;
import org.json.JSONArray;

public class IDSavedValues {

    /**
     * Assigned only by setContext and read by every accessor below.
     */
    private static SharedPreferences    mySharedPreferences;
    /**
     * Name of the preferences file; changing it leaves values stored under the old name unread.
     */
    public  static final String         PREFS                       = "SelfExpPrefs";

    //user specific keys
    private static final String         ACCESS_KEY                  = "accessKey";
    private static final String         USER_WEIGHT                 = "weight";
    private static final String         USER_HEIGHT                 = "height";
    private static final String         USER_BIRTHDAY               = "birthday";
    private static final String         USER_SEX                    = "sex";
    private static final String         USER_PA_LEVEL               = "pa_levels";
    private static final String         USER_NAME                   = "name";

    //app specific keys
    private static final String         IS_PRODUCT                  = "is_product";
    private static final String         IS_RECIPE                   = "is_recipe";
    private static final String         IS_HELP                     = "is_help";
    private static final String         CONTENT_LNG                 = "content_lng";
    private static final String         DELAYED_QUEUE               = "delayed_queue";
    private static final String         IS_NOTIFICATIONS_ON         = "is_notifications_on";
    private static final String         DIARY_ANALYSIS_DATE         = "diary_analisys_date";
    private static final String         LAST_RATE_ME_NOTIF          = "last_rate_me_notif";
    private static final String         NOTIFICATION_ALERT          = "notification_alert";
    private static final String         NOTIFICATION_ALERT_TEXT     = "notification_alert_text";
    private static final String         WATER_NOTIFICATION_ALERT    = "water_notification_alert";
    private static final String         WATER_NOTIFICATION_ALERT_TEXT = "water_notification_alert_text";
    private static final String         FIRST_ANALYSIS_DATE         = "first_analysis_date";
    //payment keys
    private static final String         RECIPE_PAYMENT             = "recipe_payment";
    private static final String         DIARY_PAYMENT              = "diary_payment";

    private static final String         IS_EXIT                      = "is_exit";

    private static final String         LAST_UPDATE                 = "last_update";

    private static final String         IS_CONTENT_LNG_MESSAGE_SHOWED = "is_content_lng_message";

    public static String                JSON_DIRECTORY              = "JSONs/";


	/**
	 * Calling this again simply points the shared field at the file again; MODE_PRIVATE keeps it
	 * to this app.
	 */
	public static void setContext( Context context ) {

        mySharedPreferences     = context.getSharedPreferences( PREFS, Context.MODE_PRIVATE );
	}

    //user specific prefs
	public static void setAccessKey( String acc ) {

        SharedPreferences.Editor    e = mySharedPreferences.edit();
		// clear() wipes every key in the file before the key is written, so setting the access key
		// resets profile, flags, dates and payments to their defaults.
		e.clear();
		e.putString( ACCESS_KEY, acc );
		e.commit();
	}

    public static String getAccessKey() {

        // Returns null when no key has been saved.
        return mySharedPreferences.getString( ACCESS_KEY, null );
    }

	public static void setWeight( Float weight ) {

        SharedPreferences.Editor e = mySharedPreferences.edit();

        // The Float is unboxed here, so a null weight throws NullPointerException.
        e.putFloat( USER_WEIGHT, weight );
        e.commit();
	}

    public static Float getWeight() {

        // Returns 0 when no weight has been saved.
        return mySharedPreferences.getFloat( USER_WEIGHT, 0 );
    }

    public static void setHeight( Integer height ) {

        SharedPreferences.Editor e = mySharedPreferences.edit();

        // The Integer is unboxed here, so a null height throws NullPointerException.
        e.putInt( USER_HEIGHT, height );
        e.commit();
    }

    public static Integer getHeight() {

        // Returns 0 when no height has been saved.
        return mySharedPreferences.getInt( USER_HEIGHT, 0 );
    }

    public static Date getBirthday() {

        // With no saved birthday this returns the Date at epoch millis 0, not null.
        return new Date( mySharedPreferences.getLong( USER_BIRTHDAY, 0 ) );
    }

    public static void setBirthday( Date birthday ) {

        SharedPreferences.Editor e = mySharedPreferences.edit();

        // Stored as epoch millis; a null birthday throws NullPointerException.
        e.putLong( USER_BIRTHDAY, birthday.getTime() );
        e.commit();
    }

    public static void setSex( int masculine ) {

        SharedPreferences.Editor e = mySharedPreferences.edit();

        // The value is meant to be one of IDEnums.Sex.
        e.putInt( USER_SEX, masculine );
        e.commit();
    }

    public static int getSex() {

        return mySharedPreferences.getInt( USER_SEX, IDEnums.Sex.MALE );
    }

    public static void setUserPALevel(int level){

        SharedPreferences.Editor e = mySharedPreferences.edit();

        e.putInt(USER_PA_LEVEL, level );
        e.commit();
    }

    public static int getUserPALevel(){

        // Defaults to level 1 when nothing is saved.
        return mySharedPreferences.getInt(USER_PA_LEVEL, 1 );
    }

    public static void setName( String name ) {

        SharedPreferences.Editor e = mySharedPreferences.edit();

        e.putString( USER_NAME, name );
        e.commit();
    }

    public static String getName() {

        return mySharedPreferences.getString( USER_NAME, null );
    }

    //app specific prefs
    public static void setProductAvailable( boolean is ) {

        SharedPreferences.Editor    e = mySharedPreferences.edit();
        e.putBoolean( IS_PRODUCT, is );
        e.commit();
    }

    public static boolean isProductAvailable() {
        // The availability flags count only while the saved content language equals the device
        // language; the default of -1 makes this false until setContentLanguage runs, and a
        // content language of 0 with a device language of 1 gives false even if the stored flag is
        // true.
        if ( IDSavedValues.contentLanguage() == IDUtilities.deviceLanguage() ) {
            return mySharedPreferences.getBoolean( IS_PRODUCT, false );
        }
        return false;
    }

    public static void setRecipeAvailable( boolean is ) {

        SharedPreferences.Editor    e = mySharedPreferences.edit();
        e.putBoolean( IS_RECIPE, is );
        e.commit();
    }

    public static boolean isRecipeAvailable() {
        // Same language gate as isProductAvailable.
        if ( IDSavedValues.contentLanguage() == IDUtilities.deviceLanguage() ) {
            return mySharedPreferences.getBoolean( IS_RECIPE, false );
        }
        return false;
    }
    public static void setHelpAvailable( boolean is ) {

        SharedPreferences.Editor    e = mySharedPreferences.edit();
        e.putBoolean( IS_HELP, is );
        e.commit();
    }

    public static boolean isHelpAvailable() {
        // Same language gate as isProductAvailable.
        if ( IDSavedValues.contentLanguage() == IDUtilities.deviceLanguage() ) {
            return mySharedPreferences.getBoolean( IS_HELP, false );
        }
        return false;
    }

    public static void setContentLanguage(int lang){
        SharedPreferences.Editor    e = mySharedPreferences.edit();
        e.putInt( CONTENT_LNG, lang);
        e.commit();
    }

    public static int contentLanguage(){
        // Returns -1 when no content language has been saved.
        return mySharedPreferences.getInt(CONTENT_LNG, -1);
    }

    public static void setDelayedQueue( String queue ) {

        SharedPreferences.Editor    e = mySharedPreferences.edit();
        // Stored verbatim; delayedQueue returns null while nothing is saved.
        e.putString( DELAYED_QUEUE, queue );
        e.commit();
    }

    public static String delayedQueue() {
        return mySharedPreferences.getString( DELAYED_QUEUE, null );
    }

    public static void setIsNotificationsOn( boolean is ) {

        SharedPreferences.Editor    e = mySharedPreferences.edit();
        e.putBoolean( IS_NOTIFICATIONS_ON, is );
        e.commit();
    }

    public static boolean isNotificationsOn() {
        // Defaults to true, so notifications count as on until turned off.
        return mySharedPreferences.getBoolean( IS_NOTIFICATIONS_ON, true );
    }

    public static void setDiaryAnalysisDate( DateTime date ){

        SharedPreferences.Editor    e = mySharedPreferences.edit();

        // Written with IDUtilities.dateString and read back with IDUtilities.dateFromString, so
        // those two must stay inverse formats.
        String dateStr = IDUtilities.dateString(date);
        e.putString( DIARY_ANALYSIS_DATE, dateStr );
        e.commit();
    }

    public static DateTime diaryAnalysisDate(){

        String datestr = mySharedPreferences.getString( DIARY_ANALYSIS_DATE, null );

        // With no saved date this returns now minus three years, computed fresh on each call, so
        // an analysis that never ran looks long overdue.
        if (datestr == null){

         return   DateTime.now().minusYears( 3 );
        }

        return IDUtilities.dateFromString(datestr);

    }

    public static DateTime firstDiaryAnalysisDate(){

        String datestr = mySharedPreferences.getString( FIRST_ANALYSIS_DATE, null );

        if (datestr == null){

            // Same three-year fallback as diaryAnalysisDate.
            return   DateTime.now().minusYears( 3 );
        }

        return IDUtilities.dateFromString(datestr);

    }

    public static void setFirstDiaryAnalysisDate( DateTime date ){

        SharedPreferences.Editor    e = mySharedPreferences.edit();

        String dateStr = IDUtilities.dateString(date);
        e.putString( FIRST_ANALYSIS_DATE, dateStr );
        e.commit();
    }

    public static DateTime lastRateMeNotif(){

        String datestr = mySharedPreferences.getString( LAST_RATE_ME_NOTIF, null );

        // Unlike the analysis dates, an unsaved value returns null here, so callers must check for
        // it.
        if (datestr == null){
            return null;
        } else {
            return IDUtilities.dateFromString(datestr);
        }
    }

    public static void setLastRateMeNotif( DateTime date ){

        SharedPreferences.Editor    e = mySharedPreferences.edit();

        String dateStr = IDUtilities.dateString(date);
        e.putString( LAST_RATE_ME_NOTIF, dateStr );
        e.commit();

    }

    public static boolean shouldShowNotificationAlert(){
        // Both alert flags default to false and both alert texts to null.
        return mySharedPreferences.getBoolean( NOTIFICATION_ALERT, false );
    }

    public static void setShouldShowNotificationAlert( boolean shouldShow ){

        SharedPreferences.Editor    e = mySharedPreferences.edit();

        e.putBoolean( NOTIFICATION_ALERT, shouldShow );
        e.commit();
    }

    public static String notificationAlertText(){
        return mySharedPreferences.getString( NOTIFICATION_ALERT_TEXT, null );
    }

    public static void setNotificationAlertText( String alertText ){

        SharedPreferences.Editor    e = mySharedPreferences.edit();

        e.putString( NOTIFICATION_ALERT_TEXT, alertText );
        e.commit();
    }

    public static boolean shouldShowWaterNotificationAlert(){
        return mySharedPreferences.getBoolean( WATER_NOTIFICATION_ALERT, false );
    }

    public static void setShouldShowWaterNotificationAlert( boolean shouldShow ){

        SharedPreferences.Editor    e = mySharedPreferences.edit();

        e.putBoolean( WATER_NOTIFICATION_ALERT, shouldShow );
        e.commit();
    }

    public static String notificationWaterAlertText(){
        return mySharedPreferences.getString( WATER_NOTIFICATION_ALERT_TEXT, null );
    }

    public static void setNotificationWaterAlertText( String alertText ){

        SharedPreferences.Editor    e = mySharedPreferences.edit();

        e.putString( WATER_NOTIFICATION_ALERT_TEXT, alertText );
        e.commit();
    }

    public static int recipePayment(){

        // Returns 0 when no recipe payment has been saved.
        return mySharedPreferences.getInt( RECIPE_PAYMENT, 0);
    }

    public static void setRecipePayment( int payment ){

        SharedPreferences.Editor    e = mySharedPreferences.edit();

        e.putInt( RECIPE_PAYMENT, payment );
        e.commit();
    }

    public static ArrayList<Date> diaryPayment(){

        // The default "[]" parses to an empty list.
        String payments = mySharedPreferences.getString(DIARY_PAYMENT, "[]");

        ArrayList<Date> payDates =  new ArrayList<Date>();

        try {

            JSONArray parser = new JSONArray(payments);

            for (int i = 0; i < parser.length(); i++) {
                // Each entry is parsed as epoch milliseconds, the form setDiaryPayment writes.
                Date tempDate = new Date(Long.parseLong(parser.getString(i)));
                payDates.add( tempDate );
            }

        }catch (Exception e){
                // Any failure, such as bad JSON or a non-numeric entry, is only printed; the list
                // returned holds the dates parsed before it, possibly none.
                e.printStackTrace();

        }

        return  payDates;
    }

    public static void setDiaryPayment( ArrayList<Date> payments ){

        SharedPreferences.Editor    e = mySharedPreferences.edit();

        JSONArray array = new JSONArray();

        // List order is kept; a null list or a null date throws NullPointerException.
        for (Date date : payments) {
            array.put(date.getTime());
        }

        String str = array.toString();

        // The whole stored list is overwritten, so adding one payment means reading diaryPayment,
        // extending it and writing it back.
        e.putString( DIARY_PAYMENT, str );
        e.commit();

    }

    public static boolean isExit(){

        // Defaults to false.
        return mySharedPreferences.getBoolean(IS_EXIT, false);
    }

    public static void setIsExit( boolean isExit){

        SharedPreferences.Editor    e = mySharedPreferences.edit();

        e.putBoolean( IS_EXIT, isExit );
        e.commit();
    }

    public static boolean isContentMessageShowed(){

        // Defaults to false until the message is marked as shown.
        return mySharedPreferences.getBoolean(IS_CONTENT_LNG_MESSAGE_SHOWED, false);
    }

    public static void setIsContentMessageShowed( boolean isContentMessageShown){

        SharedPreferences.Editor    e = mySharedPreferences.edit();

        e.putBoolean( IS_CONTENT_LNG_MESSAGE_SHOWED, isContentMessageShown );
        e.commit();
    }


    public static DateTime lastUpdate(){

        // With nothing saved this returns the epoch instant in the default time zone, which is
        // earlier than any real update.
        return new DateTime( mySharedPreferences.getLong(LAST_UPDATE, 0L) );
    }

    public static void setLastUpdate( DateTime date){

        SharedPreferences.Editor    e = mySharedPreferences.edit();

        // Only millis are stored; the time zone is dropped, and lastUpdate rebuilds the value in
        // the default zone.
        e.putLong( LAST_UPDATE, date.getMillis() );
        e.commit();
    }
}
