/*
 * Holds ready-made popup actions that callers pass to `PopupBuilder` for its button or close icon.
 * Each action is a serializable `PopupAction`, so it can travel inside the builder in an intent
 * extra. The private constructor and the abstract modifier keep this class from being
 * instantiated; only its constants and nested types are used.
 */
package com.welleno.idiet.activities.popup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.welleno.idiet.activities.dailyNorms.MyDiaryAnalysisActivity;

public abstract class HardcodedPopupActionsHolder {

    public static final StartDiaryAnalysisAction START_DIARY_ANALYSIS_ACTION = new StartDiaryAnalysisAction();

    public static final ClosePopupAction CLOSE_POPUP_ACTION = new ClosePopupAction();
    
    public static final RateMePopupAction RATE_ME_POPUP_ACTION = new RateMePopupAction();
    
    private HardcodedPopupActionsHolder() {
    }

    /**
     * Opens the diary analysis screen and finishes the popup, so pressing back does not return to
     * it.
     */
    public static class StartDiaryAnalysisAction extends PopupBuilder.PopupAction {

        private static final long serialVersionUID = -7182346706028372576L;

        @Override
        public void performAction(Activity owner) {
            Intent intent = new Intent(owner, MyDiaryAnalysisActivity.class);
            owner.startActivity(intent);
            owner.finish();
        }

    }

    /**
     * Default close behaviour: it finishes only the popup activity.
     */
    public static class ClosePopupAction extends PopupBuilder.PopupAction {

        private static final long serialVersionUID = -3462489037366225871L;

        @Override
        public void performAction(Activity owner) {
            owner.finish();
        }

    }
    
    /**
     * Opens the store listing for this app's own package. The popup itself stays open.
     */
    public static class RateMePopupAction extends PopupBuilder.PopupAction {

        private static final long serialVersionUID = 7770589079106551758L;

        @SuppressWarnings("deprecation")
        @Override
        public void performAction(Activity owner) {
            final String appPackageName = owner.getPackageName();
            // The market: scheme needs a store app to handle it; with none installed, the tap does
            // nothing.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            // NO_HISTORY drops the store screen from the back stack once the user leaves it.
            // CLEAR_WHEN_TASK_RESET is the deprecated flag that the annotation above suppresses.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            try {
                owner.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

    }
    
}
