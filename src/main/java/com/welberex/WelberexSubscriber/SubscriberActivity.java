/*
 * A click on subscribe checks the e-mail address, shows a wait dialog and starts a Subscriber with
 * this activity as its listener. The listener methods close the wait dialog, then either swap the
 * form for the thanks part or show an error dialog while the form stays for another try. The back
 * and thank buttons both just close the screen.
 */
package com.welberex.WelberexSubscriber;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welberex.FlyZeusFly.R;

/**
 * The newsletter screen: a name and an e-mail address are sent, with the game's name (the extra
 * "Application Name"), to the newsletter server; the thank-you part then replaces the form.
 */
public class SubscriberActivity extends Activity implements Subscriber.Listener {

    private String mApplicationName;
    private ProgressDialog mWaitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welberex_subscriber_layout);

        // The game's name both fills the info text and goes with each subscription.
        mApplicationName = getIntent().getStringExtra("Application Name");
        ((TextView) findViewById(R.id.welberex_subscriber_InfoTextView))
                .setText(getString(R.string.welberex_subscriber_info, mApplicationName));

        View.OnClickListener close = new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.welberex_subscriber_BackButton).setOnClickListener(close);
        findViewById(R.id.welberex_subscriber_ThankButton).setOnClickListener(close);
        findViewById(R.id.welberex_subscriber_SubscribeButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                subscribe();
            }
        });
    }

    private void subscribe() {
        String name = ((EditText) findViewById(R.id.welberex_subscriber_NameEditText)).getText().toString().trim();
        String email = ((EditText) findViewById(R.id.welberex_subscriber_EmailEditText)).getText().toString().trim();
        // Only the e-mail is checked, after trimming; an empty name is still sent.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showError(R.string.welberex_subscriber_invalid_email_text);
            return;
        }
        // Indeterminate and not cancelable, so the player can't click subscribe again until an
        // answer dismisses it.
        mWaitDialog = ProgressDialog.show(this, null, getString(R.string.welberex_subscriber_wait), true, false);
        // Built here on the UI thread, so its Handler delivers onSubscribed or onSubscribeFailed
        // on that thread, where touching the views is allowed.
        new Subscriber(this, this).subscribe(name, email, mApplicationName);
    }

    public void onSubscribed() {
        mWaitDialog.dismiss();
        findViewById(R.id.welberex_subscriber_SubscribeLayout).setVisibility(View.GONE);
        findViewById(R.id.welberex_subscriber_ThankLayout).setVisibility(View.VISIBLE);
    }

    public void onSubscribeFailed() {
        mWaitDialog.dismiss();
        showError(R.string.welberex_subscriber_request_failed);
    }

    /**
     * The OK button has no listener of its own; it just closes the dialog.
     */
    private void showError(int messageId) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.welberex_subscriber_error_title)
                .setMessage(messageId)
                .setPositiveButton(R.string.welberex_subscriber_ok, null)
                .show();
    }
}
