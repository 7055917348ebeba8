/*
 * Provides an image button that toggles a Facebook session. init binds it to an Activity, a
 * Facebook object and a permission list, picks its background from the session state, attaches the
 * click handler and registers one shared listener with SessionEvents. A click starts an async
 * logout when the session is valid, or the authorize dialog otherwise. The listener saves the
 * session when authorization succeeds, and clears it and restores the login image when logout
 * finishes. Clicks do nothing until init runs, since init is what attaches the click handler.
 */
package com.welberex.FlyZeusFly;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class LoginButton extends ImageButton {

    private Facebook mFb;
    private Activity mActivity;
    /**
     * Created once per button, so the same instance that init registers is the one removed on
     * detach.
     */
    private SessionListener mSessionListener = new SessionListener();
    private Handler mHandler;
    private String[] mPermissions;
    private int mActivityCode;


    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Default login button initialize function, make sure you will not ask for extended permissions
     */
    public void init(Activity activity, int activityCode, Facebook fb) {
    	// Passes an empty array, so authorize is called without extended permissions.
    	init(activity, activityCode, fb, new String[]{});
    }
    
    /**
     * Login button initialize function
     */
    public void init(Activity activity, int activityCode, Facebook fb, String[] permissions) {
        mActivity = activity;
        mActivityCode = activityCode;
        mFb = fb;
        mPermissions = permissions;
        mHandler = new Handler();
        // The background shows whether a session already exists: "fotocontur" art when valid, the
        // Facebook button art when not, in small or full size depending on the configured
        // resolution.
        if(Config.RESOLUTION.equals("480x320")){
        	setBackgroundResource(fb.isSessionValid()?R.drawable.fotocontur_small:R.drawable.facebookbotton_small);
        } else {
        	setBackgroundResource(fb.isSessionValid()?R.drawable.fotocontur:R.drawable.facebookbotton);
        }
        drawableStateChanged();

        // One object serves as both the auth and the logout listener.
        SessionEvents.addAuthListener(mSessionListener);
        SessionEvents.addLogoutListener(mSessionListener);
        setOnClickListener(new ButtonOnClickListener());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes the registration made in init, so session events stop reaching a button that has
        // left its window.
        SessionEvents.removeAuthListener(mSessionListener);
        SessionEvents.removeLogoutListener(mSessionListener);
        super.onDetachedFromWindow();
    }

    private final class ButtonOnClickListener implements OnClickListener {
        @Override
        public void onClick(View arg0) {
            if (mFb.isSessionValid()) {
                // Listeners are told logout has begun before the async request is sent;
                // onLogoutFinish later handles the end of it.
                SessionEvents.onLogoutBegin();
                AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(mFb);
                // LogoutRequestListener is an inner class of Utility, so a new Utility instance is
                // built to serve as its enclosing object.
                asyncRunner.logout(getContext(), (new Utility()).new LogoutRequestListener());
            } else {
                mFb.authorize(mActivity, mPermissions, (new Utility()).new LoginDialogListener());
            }
        }
    }

    /*
     * Callback for the session login and logout. On login the session is
     * saved; on logout it is cleared and the button image is reset.
     */
    private class SessionListener implements
            SessionEvents.AuthListener, SessionEvents.LogoutListener {

        public void onAuthSucceed() {
            // The save result is only logged, and the background is not changed here; the
            // logged-in image appears only when init runs with a valid session.
            if (SessionStore.save(mFb, getContext())){
                Log.i("Facebook", "Session saved");
            } else {
                Log.i("Facebook", "Session not saved");
            }
        }

        public void onAuthFail(String error) {
        }

        public void onLogoutBegin() {
        }

        public void onLogoutFinish() {
            SessionStore.clear(getContext());
			if(Config.RESOLUTION.equals("480x320")){
	        	setBackgroundResource(R.drawable.facebookbotton_small);
	        } else {
	        	setBackgroundResource(R.drawable.facebookbotton);
	        }
        }
    }

	  /**
	   * Subclasses supply the completion callback; each error callback here only logs the message
	   * and prints the stack trace, with no retry or user notice.
	   */
	  @Deprecated
	  public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

	    public void onFacebookError(FacebookError e, final Object state) {
	      Log.e("Facebook", "BaseRequestListener Facebook: " + e.getMessage());
	      e.printStackTrace();
	    }

	    public void onFileNotFoundException(FileNotFoundException e,
	        final Object state) {
	      Log.e("Facebook", "BaseRequestListener Facebook: " + e.getMessage());
	      e.printStackTrace();
	    }

	    public void onIOException(IOException e, final Object state) {
	      Log.e("Facebook", "BaseRequestListener Facebook: " + e.getMessage());
	      e.printStackTrace();
	    }

	    public void onMalformedURLException(MalformedURLException e,
	        final Object state) {
	      Log.e("Facebook", "BaseRequestListener Facebook: " + e.getMessage());
	      e.printStackTrace();
	    }

	  }

}
