/*
 * Immutable, serializable set of popup settings: texts, image and share flags, and the actions for
 * the button and the close icon. It is passed to `Popup` through an intent extra, so every field,
 * including both actions, must survive Java serialization. The six-argument constructor makes the
 * close icon simply finish the popup. The seven-argument one lets the caller choose the close
 * action.
 */
package com.welleno.idiet.activities.popup;

import android.app.Activity;

import java.io.Serializable;

public class PopupBuilder implements Serializable {

    protected static final long serialVersionUID = 1L;

    protected final String title;
    protected final String message;

    /**
     * Both actions are written along with the builder, so each `PopupAction` subclass may hold
     * only serializable state.
     */
    protected final PopupAction buttonAction;
    protected final PopupAction closeAction;

    protected final String buttonTitle;

    protected final boolean showImage;
    protected final boolean shouldShowSocialNetworks;

    /**
     * Close action defaults to `CLOSE_POPUP_ACTION`, which only finishes the popup.
     */
    public PopupBuilder(String title, String message, String buttonTitle, PopupAction buttonAction,
            boolean showImage, boolean shouldShowSocialNetworks) {
        this.title = title;
        this.message = message;
        this.buttonTitle = buttonTitle;
        this.buttonAction = buttonAction;
        this.showImage = showImage;
        this.shouldShowSocialNetworks = shouldShowSocialNetworks;
        this.closeAction = HardcodedPopupActionsHolder.CLOSE_POPUP_ACTION;
    }

    public PopupBuilder(String title, String message, String buttonTitle, PopupAction buttonAction,
            PopupAction closeAction, boolean showImage, boolean shouldShowSocialNetworks) {
        this.title = title;
        this.message = message;
        this.buttonTitle = buttonTitle;
        this.buttonAction = buttonAction;
        this.closeAction = closeAction;
        this.showImage = showImage;
        this.shouldShowSocialNetworks = shouldShowSocialNetworks;
    }

    /**
     * Behaviour attached to a popup control. `performAction` receives the `Popup` activity that
     * owns the control, so it can start screens from it or finish it.
     */
    public static abstract class PopupAction implements Serializable {

        protected static final long serialVersionUID = -2447619429698453029L;

        public abstract void performAction(Activity owner);

    }

}
