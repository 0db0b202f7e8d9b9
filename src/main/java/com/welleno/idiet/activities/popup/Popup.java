/*
 * Activity that draws a popup from the `PopupBuilder` it receives in its intent. Each builder
 * field shows or hides a matching view: title, message, action button, image and share bar. The
 * button and close icon call the builder's actions with this activity as owner, so the actions
 * decide whether the popup finishes. Sharing goes either through `VKLoginActivity` via
 * `startActivityForResult`, or through `SocialAuthAdapter` authorization for Twitter and Facebook.
 * On success, `ResponseListener` posts the share text as a status.
 */
package com.welleno.idiet.activities.popup;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.vk.VKLoginActivity;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;

/**
 * Shows a popup configured from outside by a {@link PopupBuilder}.
 */
public class Popup extends FlurrySessionActivity {

    /**
     * Extra key under which the caller must put the builder; without it `popupContent` is null and
     * `onCreate` fails on its first use.
     */
    public static final String POPUP_BUILDER = "Popup builder";

    private TextView     titleTextView;
    private TextView     messageTextView;

    private ImageView    imageView;
    private ImageView    labelImageView;

    private Button       showButton;
    private View         showButtonLayout;

    private PopupBuilder popupContent;

    /**
     * Indexes into `providers`; they must match that array's order.
     */
    private final int    FACEBOOK  = 0;
    private final int    TWITTER   = 1;

    private String       message;

    private View         shareLayout;

    public static final String SHARE_MESSAGE = "SHARE_MESSAGE";
    /**
     * Request code used for the VK share screen.
     */
    private static final int VK_REQUEST   = 131;

    private View         vkShareButton;
    private View         twitterShareButton, facebookShareButton;

    private SocialAuthAdapter                   adapter;
    private SocialAuthAdapter.Provider[] providers = { SocialAuthAdapter.Provider.FACEBOOK,
            SocialAuthAdapter.Provider.TWITTER };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_layout);
        // The listener is created here but only fires after a share button is tapped, by which
        // time `message` has been set below.
        adapter = new SocialAuthAdapter(new ResponseListener());

        shareLayout = findViewById(R.id.shareButtonsLayout);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        messageTextView = (TextView) findViewById(R.id.messageTextView);
        messageTextView.setMovementMethod(new ScrollingMovementMethod());

        showButtonLayout = findViewById(R.id.showButtonLayout);
        showButton = (Button) findViewById(R.id.showButton);
        imageView = (ImageView) findViewById(R.id.bottleImageView);
        labelImageView = (ImageView) findViewById(R.id.labelImageView);

        Intent intent = getIntent();
        popupContent = (PopupBuilder) intent.getSerializableExtra(POPUP_BUILDER);

        // A null or empty title hides the title view; the same rule applies to the message and
        // button title below.
        if (popupContent.title == null || popupContent.title.length() == 0) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(popupContent.title);
        }

        if (popupContent.message == null || popupContent.message.length() == 0) {
            messageTextView.setVisibility(View.GONE);
        } else {
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setText(popupContent.message);
        }
        // The share text is built whether or not the message view is shown.
        message = popupContent.message + getString(R.string.idiet_sharing_test_message);

        // With no button title the button stays hidden, and `buttonAction` is never called, so it
        // may then be null.
        if (popupContent.buttonTitle == null || popupContent.buttonTitle.length() == 0) {
            showButtonLayout.setVisibility(View.GONE);
        } else {
            showButtonLayout.setVisibility(View.VISIBLE);
            showButton.setText(popupContent.buttonTitle);
            showButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupContent.buttonAction.performAction(Popup.this);
                }
            });
        }

        // With the image shown, the message is left-aligned beside it; otherwise it is centred.
        if (popupContent.showImage) {
            imageView.setVisibility(View.VISIBLE);
            labelImageView.setVisibility(View.VISIBLE);
            messageTextView.setGravity(Gravity.LEFT);
        } else {
            imageView.setVisibility(View.GONE);
            labelImageView.setVisibility(View.GONE);
            messageTextView.setGravity(Gravity.CENTER);
        }

        initSocialNetworksButtons();

        ImageView closeButton = (ImageView) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // `closeAction` must be non-null, because the seven-argument `PopupBuilder`
                // constructor stores whatever it is given.
                popupContent.closeAction.performAction(Popup.this);
            }
        });
    }

    private void initSocialNetworksButtons() {
        if (popupContent.shouldShowSocialNetworks) {
            shareLayout.setVisibility(View.VISIBLE);
            vkShareButton = findViewById(R.id.vk_share_button);
            vkShareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Popup.this, VKLoginActivity.class);
                    intent.putExtra(SHARE_MESSAGE, message);
                    startActivityForResult(intent, VK_REQUEST);
                }
            });
            twitterShareButton = findViewById(R.id.twitter_share_button);
            twitterShareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // `authorize` starts the provider's login flow. On success
                    // `ResponseListener.onComplete` posts the status.
                    adapter.authorize(Popup.this, providers[TWITTER]);
                }
            });
            facebookShareButton = findViewById(R.id.facebook_share_button);
            facebookShareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    adapter.authorize(Popup.this, providers[FACEBOOK]);
                }
            });
        } else {
            shareLayout.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The popup closes only when the returned result code equals VK_REQUEST (131).
        if (resultCode == VK_REQUEST) {
            finish();
        }
    }
    
    /**
     * Only a completed authorization posts the status, shows a toast and finishes the popup. An
     * error or a cancel leaves the popup open.
     */
    private final class ResponseListener implements DialogListener {

        @SuppressWarnings("deprecation")
        @Override
        public void onComplete(Bundle values) {
            Log.i("SocialAuth", message);
            adapter.updateStatus(message);
            Toast.makeText(Popup.this, R.string.status_updated, Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onError(SocialAuthError error) {
        }

        @Override
        public void onCancel() {
        }
    }
}
