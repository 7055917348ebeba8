/*
 * Hosts the game view in a landscape activity and connects it to in-app billing, a Facebook
 * session, Flurry analytics, Pushwoosh push messages, a SponsorPay offer wall and coin server, and
 * a rate prompt. Public methods called by the game mostly post a code to mViewCommandHandler,
 * whose handleMessage does the view or service work on the thread that built the activity. Results
 * go back through GameView callbacks, where 0 marks success and 1 a failure or cancel. onCreate
 * sets up the layout, input filters, Facebook and billing in order, and the lifecycle methods pair
 * each registration with its release.
 */
package com.welberex.FlyZeusFly;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welberex.WelberexSubscriber.Subscriber;
import com.welberex.WelberexSubscriber.SubscriberActivity;
import com.welberex.billing.BillingService;
import com.welberex.billing.Consts;
import com.welberex.billing.PurchaseObserver;
import com.welberex.billing.ResponseHandler;
import com.arellomobile.android.push.PushManager;
import com.pelrovia.zge.GameResourcesHasher;
import com.pelrovia.zge.GameView;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.flurry.android.FlurryAgent;
import com.sponsorpay.sdk.android.advertiser.SponsorPayAdvertiser;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.sponsorpay.sdk.android.publisher.UserId;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;

import java.util.HashMap;

/**
 * Acts as the TextWatcher of the hidden edit box and as the listener for SponsorPay coin-delta
 * replies requested in onResume.
 */
public class GameActivity extends Activity implements TextWatcher, SPCurrencyServerListener {
	
	public SharedPreferences sPref;
	/**
	 * Passed both to the login button in onCreate and to authorize() when postMessage finds no
	 * valid session.
	 */
	public final String[] permissions = new String[] {"publish_stream", "user_likes", "user_games_activity", "publish_actions","friends_games_activity", "user_actions:flyzeusfly", "offline_access", "user_photos", "publish_checkins"};
    /**
     * Holds the last score handed to postScore; it is also copied into Utility.Score there.
     */
    int Score = 0;
    private ImageView mUserPic = null;
	private LoginButton mImageButton = null;
	/**
	 * The same two listener instances are added in initFacebook and removed in onDestroy, so they
	 * must not be replaced in between.
	 */
	private FbAPIsAuthListener mFbAuthListener = new FbAPIsAuthListener();
	private FbAPIsLogoutListener mFbLogoutListener = new FbAPIsLogoutListener();
	/**
	 * Alias of this, used where the Facebook calls take the activity as their context.
	 */
	private GameActivity mContext = this;
	/**
	 * Sent with every requestNewCoins call in onResume, together with UserID.
	 */
	private String securityToken = "YOUR_SPONSORPAY_SECURITY_TOKEN";
	/**
	 * Stays empty until onCreate fills it from UserId.getAutoGenerated; the coin request and the
	 * offer wall both use it, so they refer to the same user.
	 */
	private String UserID = "";
	/**
	 * Stays false until the purchase observer's onBillingSupported runs; while false,
	 * PURCHASE_ITEM and RESTORE_TRANSACTION only show the not-supported dialog.
	 */
	private boolean mBillingSupported = false;

	
    private String mItemName;
    private String mSku;
    private int mTapJoySpentPoints;
    
    // These are the pack IDs
    private static final CatalogEntry[] CATALOG = new CatalogEntry[] {
        // Paid version products
        new CatalogEntry( "flyzeusfly_100balls",				"Ball",				R.string.flyzeusfly_100balls,				Managed.UNMANAGED),
        new CatalogEntry( "flyzeusfly_100socks",				"Sock",				R.string.flyzeusfly_100socks,				Managed.UNMANAGED),
        new CatalogEntry( "flyzeusfly_100bones",				"Bone",				R.string.flyzeusfly_100bones,				Managed.UNMANAGED),
        new CatalogEntry( "flyzeusfly_100fishbones",			"FishBone",			R.string.flyzeusfly_100fishbones,			Managed.UNMANAGED),
        new CatalogEntry( "flyzeusfly_100horseshoes",			"Horseshoe",		R.string.flyzeusfly_100horseshoes,			Managed.UNMANAGED),
        new CatalogEntry( "flyzeusfly_50cats",					"Cat",				R.string.flyzeusfly_50cats,					Managed.UNMANAGED),
        new CatalogEntry( "flyzeusfly_50ducks",					"RubberDuck",		R.string.flyzeusfly_50ducks,				Managed.UNMANAGED),
        new CatalogEntry( "flyzeusfly_50rubikcubes",			"CubeRubik",		R.string.flyzeusfly_50rubikcubes,			Managed.UNMANAGED),
        new CatalogEntry( "flyzeusfly_10000coins", 				"Money",			R.string.flyzeusfly_10000coins,				Managed.UNMANAGED),
        new CatalogEntry( "flyzeusfly_big_package_everything",	"MegaPackX1",		R.string.flyzeusfly_big_package_everything,		Managed.UNMANAGED),
        new CatalogEntry( "flyzeusfly_huge_package_everything",	"MegaPackX2",		R.string.flyzeusfly_huge_package_everything,	Managed.UNMANAGED),
        new CatalogEntry( "flyzeusfly_incredible_package_everything", "MegaPackX3",	R.string.flyzeusfly_incredible_package_everything,	Managed.UNMANAGED),
        new CatalogEntry( "flyzeusfly_unlock_jamaica", 			"Level2", 	R.string.flyzeusfly_unlock_jamaica, 	Managed.MANAGED),
    	new CatalogEntry( "flyzeusfly_unlock_portugal", 		"Level3", 	R.string.flyzeusfly_unlock_portugal,	Managed.MANAGED),
        new CatalogEntry( "flyzeusfly_unlock_kongo", 			"Level4",	R.string.flyzeusfly_unlock_kongo, 		Managed.MANAGED),
        new CatalogEntry( "flyzeusfly_unlock_persia", 			"Level5",	R.string.flyzeusfly_unlock_persia, 		Managed.MANAGED),
        new CatalogEntry( "flyzeusfly_unlock_china", 			"Level6", 	R.string.flyzeusfly_unlock_china,		Managed.MANAGED),
        new CatalogEntry( "flyzeusfly_unlock_australia", 		"Level7", 	R.string.flyzeusfly_unlock_australia,	Managed.MANAGED),
        new CatalogEntry( "flyzeusfly_unlock_allplaces", 		"AllLevels", 	R.string.flyzeusfly_unlock_allplaces,	Managed.MANAGED),
        
};
    
    private static final CatalogEntry[] CATALOG_FREE = new CatalogEntry[] {
    	
    	new CatalogEntry( "LEVELS_UNLOCK", 		"MoneyFree", 	R.string.flyzeusfly_10000coins, Managed.MANAGED),
        
}; 
    
    /**
     * Static, so the Facebook panel state survives activity re-creation; SHOW_USER_DATA and
     * HIDE_USER_DATA write it, and onCreate and onResume replay it through FacebookImageShow.
     */
    private static boolean isLogin = false;
	
    

    /**
     * Tags each catalog entry as managed or unmanaged.
     */
    private enum Managed { MANAGED, UNMANAGED }
    
    
    /**
     * Plain holder tying a store sku to the item name the game uses and to a string resource id.
     */
    private static class CatalogEntry {
        public String sku;
        public String name;
        public int nameId;
        public Managed managed;
        
        public CatalogEntry(String sku, String name, int nameId, Managed managed) {
            this.sku = sku;
            this.name = name;
            this.nameId = nameId;
            this.managed = managed;
        }
    }
    
    
    
    private static final String TAG = "GameActivity";
    
    
    
    
    /**
     * Created and given this activity in initBilling; unbound in onDestroy and in terminateGame.
     */
    private BillingService mBillingService;
    
    /**
     * Registered with ResponseHandler in initBilling and in each onStart, and unregistered in
     * onStop and onDestroy.
     */
    private HMPurchaseObserver mHMPurchaseObserver;
    /**
     * Built in initBilling on the calling thread and handed to the purchase observer.
     */
    private Handler mHandler;
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: initFacebook must run before mImageButton.init reads
        // Utility.mFacebook, setContentView must run before any findViewById, and the game view
        // must exist before initBilling can lead to purchase callbacks.
        super.onCreate(savedInstanceState);
        
        Log.i(TAG, Config.VERSION_CODE);
        
	 	// Push setup only runs on API level 8 and above; on older devices no push extras are
	 	// checked at launch.
	 	if(Build.VERSION.SDK_INT >= 8) {
	 		
	 		initPushWoosh();

	 	}
	 		 	
	 	initFacebook();
    	
    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    	Log.i(TAG, "onCreate()");
    	
    	// Gives the same generated id to the coin request in onResume and to the offer wall in
    	// FREE_ITEM.
    	UserID = UserId.getAutoGenerated(getApplicationContext());
        
        GameResourcesHasher.GetResourcesWithoutPrefix("assets");
        
        setContentView(R.layout.main);
        
        // Initial game layout (GameView).
        //
        mGameLayout = (ViewGroup) findViewById(R.id.GameLayout);
        mTextEdit = (EditText) findViewById(R.id.EditText);
        mSplashLayout  = (ViewGroup) findViewById(R.id.SplashLayout);
        mUserPic = (ImageView) findViewById(R.id.user_pic);
        mImageButton = (LoginButton) findViewById(R.id.imageButton);
        // FacebookLayout must be assigned before the SHOW_USER_DATA or HIDE_USER_DATA message
        // posted on the next lines is handled, because the handler dereferences it.
        FacebookLayout = (RelativeLayout) findViewById(R.id.FacebookLayout);
        mImageButton.init(this, 0, Utility.mFacebook, permissions);
        FacebookImageShow(isLogin);
        
        mGameView = new GameView(this);
        // The fixed id lets the view be looked up again in this layout; focusable in touch mode so
        // it receives key events after taps.
        mGameView.setId(777);
        mGameView.setFocusable(true);
        mGameView.setFocusableInTouchMode(true);
        mGameLayout.addView(mGameView);
        
        mTextEdit.setVisibility(View.GONE);
        // With this listener attached, every change to the box reaches afterTextChanged, which
        // only forwards it while the box is visible.
        mTextEdit.addTextChangedListener(this);
        
		// Filters run in array order: the character-set filter can drop the whole insertion, then
		// the length filter caps the text at maxLengthInputText, which is 10.
		InputFilter[] FilterArray = new InputFilter[2];
		FilterArray[0] = mTextEditFilter;
		FilterArray[1] = new InputFilter.LengthFilter(maxLengthInputText);
		mTextEdit.setFilters(FilterArray);
		
        // The splash stays hidden until the game calls showSplash.
        mSplashLayout.setVisibility(View.GONE);
        
        initBilling();
        initSponsorPay();
	}
    
    private void initFacebook(){
        
        // These static Utility fields are shared with the listeners and helpers that postScore,
        // postMessage and requestUserData create, so they must be set before any of those run.
        Utility.mFacebook = new Facebook(Config.FB_AppID);
        Utility.mAsyncRunner = new AsyncFacebookRunner(Utility.mFacebook);
        Utility.mContext = this.mContext;
        Utility.errConnection = getString(R.string.excInternetConnection);
        
        // SessionStore.restore receives the freshly built Facebook object together with this
        // activity before the auth and logout listeners are attached.
        SessionStore.restore(Utility.mFacebook, this.mContext);
        SessionEvents.addAuthListener(mFbAuthListener);
        SessionEvents.addLogoutListener(mFbLogoutListener);
    }
    
    private void initPushWoosh(){
        
    	// The manager takes the activity, the Pushwoosh app id from Config and a sender id string.
    	final PushManager pushManager = new PushManager(this, Config.PUSHWOOSH_APP_ID, "YOUR_GCM_SENDER_ID");
        
    	// Start push manager, this will count app open for Pushwoosh stats as well
    	pushManager.onStartup(this);

    	// Checks the launch intent so a push that started the app is shown; later pushes arrive
    	// through onNewIntent.
    	checkMessage(getIntent());
    	
    	Log.i(TAG, "initPushWoosh()");
        
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes getIntent() return the new intent while it is checked.
        setIntent(intent);
        checkMessage(intent);
        // Replaced with an empty intent afterwards, so a later getIntent() no longer carries the
        // push extras.
        setIntent(new Intent());
    }
    
    // Shows the text of a received push message
    private void checkMessage(Intent intent) {
    	// Only PUSH_RECEIVE_EVENT produces a toast; the four register and unregister extras are
    	// matched and then ignored. hasExtra being true means getExtras() is non-null on the next
    	// line.
    	if (null != intent) {
    		if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
    			showMessage("push message is " + intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
    		} else if (intent.hasExtra("REGISTER_EVENT")) {
    		} else if (intent.hasExtra("UNREGISTER_EVENT")) {
    		} else if (intent.hasExtra("REGISTER_ERROR_EVENT")) {
    		} else if (intent.hasExtra("UNREGISTER_ERROR_EVENT")) {
    		}
    	}
    }
    
    private void showMessage(String message) {
    	Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
    
    private void initSponsorPay() {
    	
    	// Registers this install with the SponsorPay advertiser side using the application
    	// context.
    	SponsorPayAdvertiser.register(getApplicationContext());
    	
    	Log.i(TAG, "initSponsorPay()");
    	
    }
    
    private void initBilling() {
    	
    	Log.i(TAG, "initBilling()");
    	
        // A Handler built with no arguments binds to the looper of the thread calling initBilling,
        // here the one running onCreate.
        mHandler = new Handler();

        mHMPurchaseObserver = new HMPurchaseObserver(mHandler);
        
        mBillingService = new BillingService();
        mBillingService.setContext(this);
                
        // Registered here and again in onStart.
        ResponseHandler.register(mHMPurchaseObserver);
        
        // If checkBillingSupported returns false, the cannot-connect dialog (id 1) is shown
        // through onCreateDialog.
        if (!mBillingService.checkBillingSupported()) {
        	
            showDialog(DIALOG_CANNOT_CONNECT_ID);
            
        }
}
    
    @Override
    protected void onStart() {
        super.onStart();
                
        // Paired with onEndSession in onStop, so each visible period is one Flurry session.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        
        // Paired with the unregister call in onStop.
        ResponseHandler.register(mHMPurchaseObserver);
        
        Log.i(TAG, "onStart()");
    }
    
    
    
    @Override
    protected void onResume() {
            	
        super.onResume();
        
        //---- PHONE RECEIVER
        IntentFilter intentFilter = new IntentFilter(
				   "android.intent.action.BATTERY_LOW" );        
        // Paired with unregisterReceiver in onPause; both use the same mReceiver instance.
        registerReceiver(mReceiver, intentFilter);
        
            	
    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	
        // Every resume hides the edit box and its keyboard, so a box left open before pausing does
        // not reappear by itself.
        mViewCommandHandler.sendEmptyMessage(EDIT_HIDE);
        
        // Asks the SponsorPay currency server for coins earned since the last call; the reply
        // arrives in onSPCurrencyDeltaReceived or onSPCurrencyServerError. Because it runs on each
        // resume, coins from the offer wall are picked up when that activity returns here.
        SponsorPayPublisher.requestNewCoins(getApplicationContext(), // context
									        UserID, // userId
									        this, // listener
									        null, // currency
									        securityToken, // securityToken
									        null);
        
        mGameView.onResume();
        FacebookImageShow(isLogin);
        // With an invalid session the user picture is cleared; with a valid one the access token
        // is extended when the SDK finds that needed.
        if (Utility.mFacebook != null){
			if (!Utility.mFacebook.isSessionValid()) {
				
				mUserPic.setImageBitmap(null);
			} else {
				Utility.mFacebook.extendAccessTokenIfNeeded(mContext, null);
			}	
        }
        
        
        Log.i(TAG, "onResume()");
        
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards every focus change to the game view, whichever direction it goes.
        mGameView.onFocusChange();
    }

    @Override
    protected void onPause() {
    	
    	super.onPause();
        
        //---- PHONE RECEIVER
    	unregisterReceiver(mReceiver);
        // Runs after the receiver is unregistered, so the game view pauses with no battery
        // broadcast pending for it.
        mGameView.onPause();
        
        Log.i(TAG, "onPause()");
    }
    
    @Override
    protected void onStop() {

        super.onStop();
        
        // Closes the Flurry session opened in onStart.
        FlurryAgent.onEndSession(this);
        
        ResponseHandler.unregister(mHMPurchaseObserver);
        
        Log.i(TAG, "onStop()");
    }
    
    @Override
    protected void onDestroy() {
        
        super.onDestroy();
        
        ResponseHandler.unregister(mHMPurchaseObserver);
        
        // Releases the billing service connection before the Facebook listeners are removed.
        mBillingService.unbind();
        SessionEvents.removeAuthListener(mFbAuthListener);
        SessionEvents.removeLogoutListener(mFbLogoutListener);
        
        Log.i(TAG, "onDestroy()");
        
    	// When mPrefs is set, the stored access token is cleared and its expiry set to 0.
    	if (mPrefs != null){
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString("access_token", null);
			editor.putLong("access_expires", 0);
			editor.commit();
    	}    		
    }
    
    // Function for exiting application to launcher
    public void terminateGame() {
    	// Unbinds billing and then brings the home screen forward; the activity is not finished,
    	// so it remains in the background.
    	mBillingService.unbind();
    	Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
    	startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }
    
    //------------------------------------------------
    // View management
    //------------------------------------------------
    
    private String mEditTextString = "";
    /**
     * Both stay -1 until showEditText runs; EDIT_SHOW only checks the Y value.
     */
    private int mEditTextPosX = -1;
    private int mEditTextPosY = -1;
    
    
    
    
    // Constants definition
    protected static final int EDIT_SHOW				= 0;
    /**
     * Each value is a distinct what code for mViewCommandHandler; URL_SHOW reads mURLString,
     * PURCHASE_ITEM and POST_MESSAGE_TO_FACEBOOK read msg.obj, and POST_SCORE_TO_FACEBOOK reads
     * msg.arg1.
     */
    protected static final int EDIT_HIDE				= 1;
    protected static final int SPLASH_SHOW            = 2;
    protected static final int SPLASH_HIDE            = 3;
    protected static final int URL_SHOW				= 4;
    protected static final int SUBSCRIBER_SHOW		= 5;
    protected static final int PURCHASE_ITEM			= 6;
    protected static final int PURCHASE_RESPONSE		= 7;
    protected static final int RESTORE_TRANSACTION	= 9;
    protected static final int POST_FLURRY_EVENT		= 10;
    protected static final int FREE_ITEM				= 11;
    protected static final int RATE_MY_APP			= 12;
    protected static final int POST_MESSAGE_TO_FACEBOOK= 13;
    protected static final int POST_SCORE_TO_FACEBOOK	= 14;
    protected static final int REQUEST_USER_DATA		= 15;
    protected static final int SET_USER_DATA			= 16;
    protected static final int SHOW_USER_DATA			= 17;
    protected static final int HIDE_USER_DATA			= 18;
    
    
    
    /**
     * Ids passed to showDialog and resolved to dialogs in onCreateDialog.
     */
    private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    
    
    
    /**
     * Built when the activity is constructed, so messages run on that thread's looper; the game's
     * public calls post here instead of touching views themselves.
     */
    private Handler mViewCommandHandler  = new Handler()
    {
		 @Override
         public void handleMessage(Message msg)
         {
			 switch (msg.what)
			 {
			 	case RATE_MY_APP:
			 		
			 		// shared prefs
			 		SharedPreferences settings = getSharedPreferences(SHARED_PREFS_RATEAPP, MODE_PRIVATE);	
			 		
			 		// trying to get static integer, else 0;
					int RateAppCount = settings.getInt(SHARED_PREFS_RATEAPP_INT, 0);
					
			 		// if RateAppCount >= 5; don't show DIALOG	
					if (RateAppCount < 5)
					{
						// The counter only grows through the Later button, one per press, while
						// Rate and Cancel set it to 5. Example: two Later presses leave 2, so the
						// prompt still shows; after Rate the stored 5 stops it for good.
						showRateDialog();
						
					}
					
					break;

			 	case POST_FLURRY_EVENT:
			 		// msg.obj is the two-element array built by postEventToFlurry: index 0 is the
			 		// event name, index 1 its value.
			 		mEventName = ((String[]) msg.obj)[0];
			 		mEventString = ((String[]) msg.obj)[1];
					
			 		// Only the text before the first space becomes the Flurry event name, while
			 		// the parameter key keeps the full name. Example: "Level start" with "3" logs
			 		// event "Level" with {"Level start": "3"}; "Menu" with "x" logs event "Menu"
			 		// with {"Menu": "x"}.
			 		int index = mEventName.indexOf(' ');
					
					if (index != -1)
					{
						String event = mEventName.substring(0, index);
						HashMap<String, String> parameters = new HashMap<String, String>();
						parameters.put(mEventName, mEventString);
				        FlurryAgent.logEvent(event, parameters);
					}
					else
					{
						HashMap<String, String> parameters = new HashMap<String, String>();
						parameters.put(mEventName, mEventString);
				        FlurryAgent.logEvent(mEventName, parameters);
					}

					break;
					
			 	 case FREE_ITEM:
				        
			 			Log.i(TAG, "send request to sponsorpay. UserID = " + UserID);
			 			Intent offerWallIntent = SponsorPayPublisher.getIntentForOfferWallActivity(getApplicationContext(), UserID);
			 			// Opens the offer wall with request code 255; earned coins are not read
			 			// here but by the requestNewCoins call in onResume.
			 			startActivityForResult(offerWallIntent, 255);

					break;
			 		
			 	case URL_SHOW:
			 		
			 		// Opens whatever mURLString holds at handling time with ACTION_VIEW.
			 		Uri uri = Uri.parse(mURLString);
			 		Intent i = new Intent(Intent.ACTION_VIEW, uri);
			 		startActivity(i);
		            break;

		        case EDIT_SHOW:
		        	
		        	// Does nothing unless showEditText has set a Y position. The text is cleared
		        	// before the box becomes visible, so afterTextChanged ignores this clear and
		        	// the game is not sent an empty string.
		        	if (mEditTextPosY != -1)
		        		
		        	{
		        		mTextEdit.setText("");
			        	mTextEdit.setVisibility(View.VISIBLE);
			        	mTextEdit.requestFocus();
			            InputMethodManager imm = (InputMethodManager) GameActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			        	imm.showSoftInput(mTextEdit, InputMethodManager.SHOW_FORCED);
		        	}
		        	
		            
		            break;
		            
		        case EDIT_HIDE:
		            
		            mTextEdit.setVisibility(View.GONE);
		            
		            InputMethodManager imm2 = (InputMethodManager) GameActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		            // Hides the keyboard using the edit box's window token, whether or not the box
		            // was showing.
		            imm2.hideSoftInputFromWindow(mTextEdit.getWindowToken(), 0);
		            
		            break;
		        
		        case SPLASH_SHOW:
		            
		        	mSplashLayout.setVisibility(View.VISIBLE);
		            
		            break;
		            
		        case SPLASH_HIDE:
		            
		        	mSplashLayout.setVisibility(View.GONE);
		            
		            break;
		            
		        case SUBSCRIBER_SHOW:
		        	launchSubscriberActivity();
		        	
		        	break;
		        
		        case PURCHASE_ITEM:
            	
		        	// Linear search on the game item name in msg.obj; an unknown name ends the
		        	// loop with no dialog and no callback.
		        	for(int i2 = 0; i2 < CATALOG.length; i2++) {
		        		if(CATALOG[i2].name.equals(msg.obj)) {
		        		
		        				if(mBillingSupported) {
		        					
		        					Log.i(TAG, "CATALOG[i].name = " + CATALOG[i2].name + " msg.obj.toString() = " + msg.obj.toString());
		        					
		        					Log.i("vending", "(1lvl func) Requesting to purchase item: " + CATALOG[i2].sku + " and ID: " + CATALOG[i2].nameId);
		        	        
		        					boolean result = false;
		        					
		        	        		try{ 
		        	        			// Requests the sku as an "inapp" item with no developer
		        	        			// payload; a thrown exception leaves result false and
		        	        			// leads to the same dialog as a refused request.
		        	        			result = mBillingService.requestPurchase(CATALOG[i2].sku, "inapp", null);
		        	        		} catch (Exception err) {
		        	        			 Log.e(TAG, err.getMessage());
		        	        		}
		        	        		
		        	        		if (!result) {
		        	        			showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		        	        		}
		        	        		
		        				} else {
		        					
		        					showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		        				}
		        				// Leaves the catalog loop once a match is handled; the break after
		        				// the loop leaves the switch.
		        				break;
		        		}
		        	}
	        	   
	        	   
	        	   break;
	        	   
		        case RESTORE_TRANSACTION:
	            	
	        		Log.i(TAG , "case RESTORE_TRANSACTION:");
			
	        		// Restore goes ahead only after billing support was reported; a refused call
	        		// or an exception shows the not-supported dialog, and the outcome arrives
	        		// later in onRestoreTransactionsResponse.
	        		if(mBillingSupported) {
		        		boolean result = false;
		        		try{
		        			
		        			result = mBillingService.restoreTransactions();
		        			Log.i(TAG , "mBillingService.restoreTransactions() result = " + result);
		        		} catch (Exception err) {
		        			Log.e(TAG, err.getMessage());
		        		}
		        		if (!result) {
		        			showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		        		}
	        		} else {
	        			
	        			showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
	        		}
	        		      		
	        	break;
	        	
		        case POST_MESSAGE_TO_FACEBOOK:

		        	// msg.obj is the semicolon-separated string from postMessageToFacebook;
		        	// prepareBundle turns it into feed parameters.
		        	Bundle messageBundle = prepareBundle(msg.obj.toString());
		        	postMessage(messageBundle);
		        	
		        	break;

		        case POST_SCORE_TO_FACEBOOK:
		        	
		        	// The score travels in arg1, as put there by postScoreToFacebook.
		        	postScore(msg.arg1);
		        	
		        	break;
		        	
		        
		        case REQUEST_USER_DATA:
		        	
		        	break;
		        	
		        case SET_USER_DATA:
		        	
		        	break;
		        	
		        case SHOW_USER_DATA:
					
		        	FacebookLayout.setVisibility(View.VISIBLE);
		        	// Recording the state lets onCreate and onResume restore the panel's
		        	// visibility.
		        	isLogin = true;
					
		        	break;
		        	
		        case HIDE_USER_DATA:
					
		        	FacebookLayout.setVisibility(View.GONE);
		        	isLogin = false;
		        	
		        	break;

		        default:
		        {
		            break;
		        }
			 }
         }
    };
    
    
    
    
    
    public void showURL(String url)
    {
    	// The URL goes through a field, so a second call before the handler runs overwrites it for
    	// both messages.
    	mURLString = url;
    	mViewCommandHandler.sendEmptyMessage(URL_SHOW);
    }
    

    
    
    /*===================================================================*/
    
    
    
    private void postScore(int score) {
    	
    	// Score is stored and copied to Utility.Score before the "me/scores" request starts on the
    	// next lines.
    	Score = score;
    	
    	Log.i(TAG, "postScore: " + Score);
    	Utility.Score = score;
    	
    	Utility.mAsyncRunner.request("me/scores", new Utility().new ScoreRequestListener());
    }

    private void postMessage(Bundle postBundle){
    	
		    // Without a valid session the login dialog opens instead and this message is not
		    // posted; the game must send it again after login.
		    if (isFacebookLogin()){
		    	
		        Utility.mFacebook.dialog(GameActivity.this, "feed", postBundle, new Facebook.DialogListener() {
		                @Override
		                public void onComplete(Bundle values) {
		                    final Object postId = values.get("post_id");
		                    // A completed dialog without a post_id counts as a cancel; the game
		                    // view gets 1 for that and for every error or cancel, and 0 only when
		                    // a post id came back.
		                    if (postId == null) {
		                    	Log.i(TAG, "onCancel:" + values);
		                    	mGameView.onFacebookMessagePosted(1);
		                    } else {
		                    	
		                    	mGameView.onFacebookMessagePosted(0);
		                    	Log.i(TAG, "onComplete:" + values);
		                    }
		                }

		                @Override
		                public void onFacebookError(FacebookError e) {
		                    Toast.makeText(GameActivity.this, "Facebook error, try again later", Toast.LENGTH_SHORT).show();
		                    mGameView.onFacebookMessagePosted(1);
		                }

						@Override
						public void onError(DialogError e) {
		                    Toast.makeText(GameActivity.this, R.string.excInternetConnection, Toast.LENGTH_SHORT).show();
		                    mGameView.onFacebookMessagePosted(1);
						}

						@Override
						public void onCancel() {
		                	mGameView.onFacebookMessagePosted(1);
						}
		            });
		        } else {
		        	
		        	 Utility.mFacebook.authorize(mContext, permissions, new Utility().new LoginDialogListener());
		        }
    }
    
    private Bundle prepareBundle(String messageData) {
    	
    	// messageData needs at least five fields or the indexing below throws
    	// ArrayIndexOutOfBoundsException. split drops trailing empty fields, so "a;b;c;d;" yields
    	// only four. Example: "a;b;c;d;e" gives name a, caption c, link d and picture e; b is only
    	// logged.
    	String[] messageFields = messageData.split(";");
    	
    	Log.i(TAG, messageFields[0]);
    	Log.i(TAG, messageFields[1]);
    	Log.i(TAG, messageFields[2]);
    	Log.i(TAG, messageFields[3]);
    	Log.i(TAG, messageFields[4]);

    		Bundle postBundle = new Bundle();
    		postBundle.putString("name", messageFields[0]);
    		postBundle.putString("caption", messageFields[2]);
    		postBundle.putString("description", null);
    		postBundle.putString("link", messageFields[3]);
    		postBundle.putString("picture", messageFields[4]);
    		return postBundle;

    }
    
    public void postMessageToFacebook(String messageData){

		// The string rides in msg.obj, so each queued call keeps its own text.
		Message msg = mViewCommandHandler.obtainMessage(POST_MESSAGE_TO_FACEBOOK, messageData);
		mViewCommandHandler.sendMessage(msg);
    }
    
    public void postScoreToFacebook(int Score){

		// The score is packed into arg1, and arg2 is unused.
		Message msg = mViewCommandHandler.obtainMessage(POST_SCORE_TO_FACEBOOK, Score, 0);
		mViewCommandHandler.sendMessage(msg);
    }
    
    public void requestUserData(){
    	
		Bundle params = new Bundle();
		// Requests only the name and picture fields; onAuthSucceed calls this after each
		// successful login.
		params.putString("fields", "name, picture");
		Utility.mAsyncRunner.request("me", params, new Utility().new UserRequestListener());
    }
    
    public void setUserData(Bitmap bm, String Name){
    			
				// The 480x320 resolution gets a 44-pixel picture inside a smaller frame capped at
				// 60 by 53; every other resolution gets 54 pixels and the normal frame. bm must be
				// non-null for the scaling calls.
				if (Config.RESOLUTION.equals("480x320")) {
					mImageButton.setAdjustViewBounds(true);
					mImageButton.setMaxWidth(60);
					mImageButton.setMaxHeight(53);
					mUserPic.setImageBitmap(Bitmap.createScaledBitmap(bm, 44, 44, true));
					mImageButton.setBackgroundResource(R.drawable.fotocontur_small);
				} else {
					mUserPic.setImageBitmap(Bitmap.createScaledBitmap(bm, 54, 54, true));
					mImageButton.setBackgroundResource(R.drawable.fotocontur);
				}
		        
		        Toast.makeText(this, "Welcome "+ Name + "!", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Posts a message instead of changing FacebookLayout directly, so it can be called before the
     * layout is handled or from another thread.
     */
    public void FacebookImageShow(boolean isLogged){
    	if (isLogged)
			mViewCommandHandler.sendEmptyMessage(SHOW_USER_DATA);
		else
			mViewCommandHandler.sendEmptyMessage(HIDE_USER_DATA);
    	
    }
   
    
    
    
    
    public void restoreTransactions() {
    	Log.i(TAG, "restoreTransactions()");
    	// Both int arguments are unused; the handler checks billing support before restoring.
    	Message msg = mViewCommandHandler.obtainMessage(RESTORE_TRANSACTION, 0, 0);
    	mViewCommandHandler.sendMessage(msg);
    }

    /**
     * Receives billing results through the handler passed in initBilling and reports them to the
     * game view as item name or sku plus 0 or 1.
     */
    private class HMPurchaseObserver extends PurchaseObserver {
        
		private static final String TAG = "HMPurchaseObserver";

		public HMPurchaseObserver(Handler handler) {
            super(GameActivity.this, handler);
        }

		@Override
		public void onBillingSupported(boolean supported, String type) {
				
				// Sets the flag that PURCHASE_ITEM and RESTORE_TRANSACTION check before calling
				// the billing service.
				mBillingSupported = true;
				
                Log.i("vending", "Billing supported: " + supported);
                                
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
            // A purchased sku is reported by its catalog game name with 0; a purchased sku missing
            // from CATALOG gets no callback. Any other state reports the raw sku with 1, so
            // success and failure give the game different kinds of ids.
            if (purchaseState == Consts.PurchaseState.PURCHASED) {
            	
            	Log.i(TAG, "Item purchased!!!");
                    
					for(int i = 0; i < CATALOG.length; i++) {
						if(CATALOG[i].sku.equals(itemId)) {
						
							mGameView.onPurchaseResponse(CATALOG[i].name, 0);
							return;
						}
					}
			}else{
				
				mGameView.onPurchaseResponse(itemId, 1);
			}
        }

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
				Consts.ResponseCode responseCode) {
			
             // This represents the final call in the purchase flow.
		                        
	        if (responseCode == Consts.ResponseCode.RESULT_OK) {
	                //--- result information will return with onPurchaseStateChange
	            } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
	                    mGameView.onPurchaseResponse(request.mProductId, 1);                    
	            } else {
	                    mGameView.onPurchaseResponse(request.mProductId, 1);
	            }
			
		}

		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
            
            // Only RESULT_OK reports 0; every other response code reports 1.
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
            	
            	mGameView.onRestoreTransactionCompleted(0);
            
            } else {
            	
            	mGameView.onRestoreTransactionCompleted(1);
            	
            }
        }
    }
	
    
    public void purchaseItem(String pack_ID){
    	
    	Log.i(TAG, pack_ID);
    	
    	// pack_ID must be non-null. "MoneyFree" opens the offer wall instead of the store; any
    	// other name is looked up in CATALOG by the handler.
    	if (pack_ID.equals("MoneyFree")) {
    		Message msg = mViewCommandHandler.obtainMessage(FREE_ITEM, pack_ID);
    		mViewCommandHandler.sendMessage(msg);
    	} else {
    		Message msg = mViewCommandHandler.obtainMessage(PURCHASE_ITEM, pack_ID);
    		mViewCommandHandler.sendMessage(msg);
    	}
    	
    }
    
    private SharedPreferences mPrefs;

    
    
    //------------------------------------------------
    // misc
    //------------------------------------------------
    
    // Returns true if the Facebook session is valid.
    public boolean isFacebookLogin(){
    	// Utility.mFacebook must already be set by initFacebook; the session is checked once for
    	// the log and again for the return value.
    	Log.i("FB", "isFacebookLogin() return =" + Utility.mFacebook.isSessionValid());
    	return Utility.mFacebook.isSessionValid();
    }
    
    
    public void postEventToFlurry(String eventName, String eventString)
    {
    	// The pair travels in the message, so each call logs its own event.
		mViewCommandHandler.sendMessage(mViewCommandHandler.obtainMessage(POST_FLURRY_EVENT, new String[] {eventName, eventString}));
    }
    
    public void showRateMyApp()
    {
    	// Callers need not check the counter, since RATE_MY_APP reads it before deciding to show
    	// the prompt.
    	mViewCommandHandler.sendEmptyMessage(RATE_MY_APP);
    }
    
    //------------------------------------------------
    // some simple actions, available to the game
    //------------------------------------------------
    
    public void vibrate()
    {
         // Vibrates for 300 ms; the platform requires the VIBRATE permission for this call.
         Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
         v.vibrate(300);
    }
    
    public void showEditText(String hint, int x, int y) 
    {
    	mEditTextString = hint;
    	mEditTextPosX = x;
    	// The stored Y decides in EDIT_SHOW whether the box appears; passing -1 means nothing is
    	// shown.
    	mEditTextPosY = y;
    	
    	mViewCommandHandler.sendEmptyMessage(EDIT_SHOW);
    }
    
    public void hideEditText() 
    {
    	mViewCommandHandler.sendEmptyMessage(EDIT_HIDE);
    }
    
    public void showSplash()
    {
    	 
    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	Log.i(TAG, "showSplash() - this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);");
    	
         // 1 is Configuration.ORIENTATION_PORTRAIT; every other value is logged as landscape.
         if (this.getResources().getConfiguration().orientation == 1){
        	 Log.i(TAG, "ORIENTATION_PORTRAIT");
         }
         else
         {
        	 Log.i(TAG, "ORIENTATION_LANDSCAPE");
        	  
         }
    	
    	mViewCommandHandler.sendEmptyMessage(SPLASH_SHOW);
    }
    
    public void hideSplash()
    {
    	mViewCommandHandler.sendEmptyMessage(SPLASH_HIDE);
    }
    
    
    
    public void showNewsSubscriber() {
    	
    	mViewCommandHandler.sendEmptyMessage(SUBSCRIBER_SHOW);
    }
    
    private void launchSubscriberActivity() {
    	
        Intent subscriberActivity = new Intent(this, SubscriberActivity.class);
        // The subscriber screen gets the app name under the extra key "Application Name".
        subscriberActivity.putExtra("Application Name", getString(R.string.app_name));
        startActivity(subscriberActivity);
    }
    
    
    //------------------------------------------------
    // TextEdit events
    //------------------------------------------------
    
    public EditText mTextEdit = null;
    /**
     * Read once, when onCreate builds the LengthFilter, so changing it later has no effect on the
     * box.
     */
    private int maxLengthInputText = 10;
    
    public void afterTextChanged(Editable s) 
    {
    	// Check whether mTextEdit is visible
		if (mTextEdit.getVisibility() == View.VISIBLE)
        {
			
    		// Text changes made while the box is hidden, such as the clear in EDIT_SHOW, are not
    		// forwarded.
    		mGameView.OnEditTextChanged(s.toString());
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) 
    {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) 
    {
    }
    
    // Rejects input that contains characters outside the allowed set
	InputFilter mTextEditFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				char c = source.charAt(i);
				// Allows digits, ASCII from 'A' to 'z' (which includes the six symbols between 'Z'
				// and 'a'), Cyrillic U+0410 to U+044F and the letters U+0401 and U+0451.
				if (Character.isDigit(c) || (c>='A' && c<='z') || (c>='\u0410' && c<='\u044f') || c == '\u0401' || c == '\u0451') {
					continue;
				}
				// One disallowed character drops the whole inserted span: pasting "ab1!" inserts
				// nothing, while "ab1" is kept. A deletion has an empty span, so the loop is
				// skipped and it is always allowed.
				return "";
			}
			// Returning null keeps the inserted text unchanged.
			return null;
		}
	}; 
    
    //------------------------------------------------
    // Some misc vars
    //------------------------------------------------
    //
    @Override
    protected Dialog onCreateDialog(int id) {
        // Called by showDialog for ids 1 and 2; any other id returns null and no dialog is shown.
        switch (id) {
        case DIALOG_CANNOT_CONNECT_ID:
            return createDialog(R.string.cannot_connect_title, R.string.cannot_connect_message);
        case DIALOG_BILLING_NOT_SUPPORTED_ID:
            return createDialog(R.string.billing_not_supported_title, R.string.billing_not_supported_message);
        default:
            return null;
        }
    }

    private Dialog createDialog(int titleId, int messageId) {
        String helpUrl = getString(R.string.help_url);
        final Uri helpUri = Uri.parse(helpUrl);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled with back; OK only dismisses it, and the learn-more
        // button opens the help_url resource in a viewer.
        builder.setTitle(titleId)
                .setIcon(android.R.drawable.stat_sys_warning)
                .setMessage(messageId)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.learn_more, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, helpUri);
                        startActivity(intent);
                    }
                });
        return builder.create();
    }
    
	private ViewGroup mGameLayout = null;
    private GameView mGameView = null;
    private ViewGroup mSplashLayout = null;
    /**
     * Static, so it refers to the layout found by the most recent onCreate.
     */
    private static RelativeLayout FacebookLayout;
    
    private String mURLString = "";
    private String mEventName = "";
    private String mEventString = "";
    private String mPicURL = "";
    
    private Subscriber mWelberexSubscriber = null;
	
	/**
	 * Preference file and key of the rate counter: values below 5 allow the prompt, 5 stops it.
	 */
	private static final String SHARED_PREFS_RATEAPP = "RateApp";
	private static final String SHARED_PREFS_RATEAPP_INT = "RateAppCount";
	
	private void showRateDialog()
	{
		
		AlertDialog.Builder rateAlert = new AlertDialog.Builder(this);
		// Not cancelable, so the prompt only closes through one of its three buttons, each of
		// which writes the counter.
		rateAlert.setCancelable(false);
		// set dialog message
		rateAlert.setTitle(R.string.ratemyapp_title).setMessage(R.string.ratemyapp_text);
		rateAlert.setNeutralButton(this.getString(R.string.ratemyapp_later), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// read ints from shares prefs
				SharedPreferences settings = getSharedPreferences(SHARED_PREFS_RATEAPP, MODE_PRIVATE);
				// trying to get static integer, else 0;
				int RateAppCount = settings.getInt(SHARED_PREFS_RATEAPP_INT, 0);
				// Later adds one to the stored count, so the prompt returns until it has been
				// postponed five times.
				RateAppCount++;
				
				SharedPreferences.Editor editor = settings.edit();
				// write value in shared prefs
				editor.putInt(SHARED_PREFS_RATEAPP_INT, RateAppCount);
				editor.commit();
				dialog.dismiss();
			}
		});

		// rate button stops further prompts and opens the store page
		rateAlert.setPositiveButton(this.getString(R.string.ratemyapp_rate), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
												
				SharedPreferences settings = getSharedPreferences(SHARED_PREFS_RATEAPP, MODE_PRIVATE);
				int RateAppCount = settings.getInt(SHARED_PREFS_RATEAPP_INT, 0);
				RateAppCount = 5;
				SharedPreferences.Editor editor = settings.edit();
				//Write the updated saved counter
				editor.putInt(SHARED_PREFS_RATEAPP_INT, RateAppCount);
				editor.commit();
				
				// Link to Google Play
				startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse("market://details?id=" + getPackageName())));
				dialog.dismiss();
			}
		});
	
		// cancel button will close the dialog
		rateAlert.setNegativeButton(this.getString(R.string.ratemyapp_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				SharedPreferences settings = getSharedPreferences(SHARED_PREFS_RATEAPP, MODE_PRIVATE);
				int RateAppCount = settings.getInt(SHARED_PREFS_RATEAPP_INT, 0);

				// Cancel also writes 5, so declining ends the prompts just as rating does.
				RateAppCount = 5;
				SharedPreferences.Editor editor = settings.edit();
				//write updated value in shared prefs
				editor.putInt(SHARED_PREFS_RATEAPP_INT, RateAppCount);
				editor.commit();
				dialog.cancel();
			}
		});

		// create alert dialog
		AlertDialog alertDialog = rateAlert.create();
		
		// show Info dialog
		alertDialog.show();

	}

	@Override
	public void onSPCurrencyDeltaReceived(
			CurrencyServerDeltaOfCoinsResponse response) {
		
		Log.d("SPCurrencyServerListener",
		"Response From Currency Server. Delta of Coins: "
		+ String.valueOf(response.getDeltaOfCoins())
		+ ", Latest Transaction Id: "
		+ response.getLatestTransactionId());
		
		// The (int) cast narrows the coin delta before it is handed to the game.
		mGameView.purchaseFreeMoneyPack((int) response.getDeltaOfCoins());
		
	}

	@Override
	public void onSPCurrencyServerError(
			CurrencyServerAbstractResponse response) {
		
		// Errors are only logged; the game gets no call, and the next resume asks again.
		Log.d("SPCurrencyServerListener",
		        "onSPCurrencyServerError: "
		        + response.getErrorCode()
		        + ": "
		        + response.getErrorMessage());
		
	}
    
    public class FbAPIsAuthListener implements SessionEvents.AuthListener {

         public void onAuthSucceed() {
             
        	 // A successful login always asks for the user's name and picture.
        	 requestUserData();
        	 
        	 Log.i("Facebook", "onAuthSucceed");
         }

         public void onAuthFail(String error) {
             
        	 // error must be non-null; an empty message fails silently, a non-empty one becomes a
        	 // toast and a log line.
        	 if (error.length()>0){
        		 Toast.makeText(GameActivity.this, "Facebook: " + error, Toast.LENGTH_SHORT).show();
        		 Log.i("Facebook", "Facebook: " + error);
        	 }
         }
    }
    
    public class FbAPIsLogoutListener implements SessionEvents.LogoutListener {
         public void onLogoutBegin() {
         }  
         
         public void onLogoutFinish() {
             
        	 // Logout only clears the picture; the panel's visibility and isLogin stay as they
        	 // were.
        	 mUserPic.setImageBitmap(null);
         }

    }
    
    @Override  
    public void onConfigurationChanged(Configuration newConfig) {    
  	  
        // Keep landscape orientation with the keyboard hidden
        newConfig.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Both fields of the passed configuration are overwritten before the superclass sees it.
        // This method only runs for changes the activity handles itself.
        newConfig.keyboardHidden = Configuration.KEYBOARDHIDDEN_YES;
          
        super.onConfigurationChanged(newConfig);  
    }  
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Every activity result is forwarded to the Facebook SDK, including the offer wall's
		// request code 255.
		Utility.mFacebook.authorizeCallback(requestCode, resultCode, data);
	}
    
    
    //-----------------------------------------------
    
    
    public class MyPhoneReceiver extends BroadcastReceiver {
        /**
         * Registered in onResume with a filter for BATTERY_LOW only; every broadcast it gets is
         * logged with its extras.
         */
        public void onReceive(Context context, Intent intent) {
           Bundle extras = intent.getExtras();
                           
           Log.i(TAG, "onReceive extras: " + extras);
           Log.i(TAG, "onReceive intent: " + intent.toString());
           
           if ("android.intent.action.BATTERY_LOW".equals(intent.getAction()))
           {
               
               onPause();
               onResume();
               
           }
        }
     }
    
    /**
     * The one instance used by both registerReceiver in onResume and unregisterReceiver in
     * onPause; unregistering a different instance would throw IllegalArgumentException.
     */
    MyPhoneReceiver mReceiver = new MyPhoneReceiver();
	
}
