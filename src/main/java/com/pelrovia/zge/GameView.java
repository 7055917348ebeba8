/*
 * Hosts a native game engine in a GLSurfaceView. GameRenderer calls initOpenGL, resizeGame and
 * renderGame on the GL thread. UI-thread input such as keys, touches, purchase results and edited
 * text is queued or stored, and each renderGame drains it into native code before calling
 * nativeUpdate. mRendererLock keeps the native calls from the init, resize, frame and lifecycle
 * paths from overlapping. mIsActive gates rendering from the end of initOpenGL until termination.
 * Most other public methods forward requests to GameActivity.
 */
package com.pelrovia.zge;

import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welberex.FlyZeusFly.Config;
import com.welberex.FlyZeusFly.GameActivity;
import com.welberex.FlyZeusFly.R;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;

public class GameView extends GLSurfaceView {
	private static final String TAG = "GameView";

	static {
		// Runs once when the class is initialized, so the native methods are bound before any
		// instance can call them. A missing library fails class initialization with
		// UnsatisfiedLinkError.
		System.loadLibrary("zge");
	}

	private GameActivity mActivity = null;
	/**
	 * Stays false until nativeInit has returned in initOpenGL. While it is false, renderGame does
	 * nothing.
	 */
	private AtomicBoolean mIsActive = new AtomicBoolean(false);
	
	/**
	 * Filled on the UI thread and emptied on the render thread in renderGame, in arrival order.
	 */
	private LinkedBlockingQueue<KeyEventData> mKeyEvents = new LinkedBlockingQueue<KeyEventData>();
	private LinkedBlockingQueue<TouchEventData> mMotionEvents = new LinkedBlockingQueue<TouchEventData>();
	/**
	 * Held around the native calls from initOpenGL, renderGame, resizeGame and the focus, pause
	 * and resume paths, so they run one at a time.
	 */
	private ReentrantLock mRendererLock = new ReentrantLock();
	
	/**
	 * Only the latest text set before the next frame reaches native code. A newer value overwrites
	 * an older one that has not been delivered yet.
	 */
	private String mEditString = null;
	private ReentrantLock mEditLock = new ReentrantLock();
	
	/**
	 * onTouchEvent waits on this monitor, and renderGame notifies it after each frame.
	 */
	private Object mTouchSynchronizer = new Object();
	/**
	 * Once true, key and touch input is ignored, and the next active frame calls terminateGame.
	 */
	private AtomicBoolean mRequiresTermination = new AtomicBoolean(false);
	private Map<String,String> AchievementID = new HashMap<String,String>();

	public GameView(GameActivity context) {
		super(context);

		mActivity = context;
		AchievementID.clear();
		AchievementID.put("BronzeBuilder","1391122");
		AchievementID.put("SilverBuilder","1391122");
		AchievementID.put("GoldBuilder","1391122");
		AchievementID.put("BronzeBanker","1391152");
		AchievementID.put("SilverBanker","1391162");
		AchievementID.put("GoldBanker","1391172");
		AchievementID.put("ManagementRing","1391182");
		AchievementID.put("TopManager","1391192");
        // Asks GLSurfaceView for an RGB config without a depth buffer. This must be done before
        // setRenderer.
        setEGLConfigChooser(false);
		GameRenderer renderer = new GameRenderer(this);
		setRenderer(renderer);
		// GLSurfaceView requires setRenderer before setRenderMode. Continuous mode redraws without
		// waiting for requestRender.
		setRenderMode(RENDERMODE_CONTINUOUSLY);

	}
	
	public void setActive(boolean active) {
		mIsActive.set(active);
	}
	
	public void onFocusChange() {
		mRendererLock.lock();
		nativeFocusChange();
		mRendererLock.unlock();
	}
	
	public void onPause() {
		// super.onPause pauses the GL thread first, so no frame runs while the engine is told it
		// is paused.
		super.onPause();
				
		mRendererLock.lock();
		nativePaused();
		mRendererLock.unlock();
	}
	
	public void onResume() {
		// The GL thread is resumed before the engine is notified. The notification still waits for
		// any frame holding mRendererLock.
		super.onResume();
		mRendererLock.lock();
		nativeResumed();
		mRendererLock.unlock();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		if(!mRequiresTermination.get()) {
        switch (keyCode) {
        // Home ends the game instead of being passed to the engine.
        case KeyEvent.KEYCODE_HOME:
        	terminateGame();
        	break;
        default:
        	// Only Back reaches the engine, with its down and up actions kept distinct. Other keys
        	// get the default view handling.
        	if (keyCode == KeyEvent.KEYCODE_BACK)
        	{
        		try {
        			mKeyEvents.put(new KeyEventData(event.getAction(), event.getKeyCode(), event.getUnicodeChar()));
        		} catch (InterruptedException e) {
        			e.printStackTrace();
        		}
        	}
			else {
				res = super.onKeyDown(keyCode, event);
			}
			break;
        }
        }
        
        return res;
    }
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean res = true;
		if(!mRequiresTermination.get()) {
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
        		try {
					mKeyEvents.put(new KeyEventData(event.getAction(), event.getKeyCode(), event.getUnicodeChar()));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			else {
				res = super.onKeyUp(keyCode, event);
			}
		}
		
		return res;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!mRequiresTermination.get()) {
			try {
				mMotionEvents.put(new TouchEventData(event.getAction(), event.getX(), event.getY()));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Wait (up to a second) for the render thread to process the queued events
			synchronized (mTouchSynchronizer) {
				try {
					// The UI thread blocks for up to 1000 ms per touch event, until renderGame
					// notifies after a frame. When rendering is inactive, no notify comes, so each
					// touch waits the full second.
					mTouchSynchronizer.wait(1000);
				} catch (InterruptedException e) {}
			}
		}
		
		// Returning true claims the gesture, so later moves and the up event of the same gesture
		// keep arriving here.
		return true;
	}
	
	/**
	 * Handler() binds to the Looper of the thread that builds the view, so posted runnables run on
	 * that thread.
	 */
	private Handler mUpdateHandler = new Handler();
	
	/**
	 * Once posted, this requests a frame and reposts itself every 2 ms until it is removed from
	 * mUpdateHandler.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
	    public void run() {
	        requestRender();
	        mUpdateHandler.postDelayed(this, 2);
	    }
	};
	
	private class PurchaseResponseData {
		public PurchaseResponseData(String id, int r) {
			PurchaseID = id;
			Result = r;
		}
		
		public String PurchaseID;
		public int Result;
	};
	/**
	 * Results delivered from outside the render thread wait here until renderGame passes them to
	 * nativeOnPurchaseResponse.
	 */
	private LinkedBlockingQueue<PurchaseResponseData> mPurchaseResponses = new LinkedBlockingQueue<PurchaseResponseData>();
	private LinkedBlockingQueue<PurchaseResponseData> mRestoreTransaction = new LinkedBlockingQueue<PurchaseResponseData>();

	public void onPurchaseResponse(String purchaseID, int result) {
		try {
			mPurchaseResponses.put(new PurchaseResponseData(purchaseID, result));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void onRestoreTransaction(String purchaseID, int result) {
		try {
			mRestoreTransaction.put(new PurchaseResponseData(purchaseID, result));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

    /**
     * Runs on the GL thread when the surface is created. It makes the data and user directories
     * (mkdirs just returns false if they exist), locates the packed asset files, starts the engine
     * and only then enables rendering.
     */
    public void initOpenGL(EGLConfig config) {
		mRendererLock.lock();
		
		Log.i(TAG, "GameView::initOpenGL()");
		
		String dataDir = mActivity.getFilesDir().getPath();
		String userDataDir = new String(dataDir + "/user");

		File f;
		f = new File(userDataDir, "");
		f.mkdirs();
        f = new File(dataDir, "");
        f.mkdirs();
     // Read assets file descriptor
        int assets_id = R.raw.assets;
        
        AssetsFileDescriptorData afdd = new AssetsFileDescriptorData();
        // openRawResourceFd works only for resources stored uncompressed. The file descriptor,
        // start offset and length together locate the data inside the package file for native
        // code. If the lookup yields null, afdd keeps its default fields.
        AssetFileDescriptor afd = mActivity.getResources().openRawResourceFd(assets_id);
        if (afd != null)
        {
	        afdd.FD = afd.getFileDescriptor();
	        afdd.Offset = afd.getStartOffset();
	        afdd.Length = afd.getLength();
        }
        else {Log.i("ResourceLoad", "Dont load resource!!!");}
        
		// Read localized assets file descriptor
		String systemLanguage = Locale.getDefault().getLanguage().toLowerCase();

		AssetsFileDescriptorData loc_afdd = new AssetsFileDescriptorData();

		HashMap<String,Integer> resourcesHash = GameResourcesHasher.GetResourcesWithPrefix("assets_");        
        {
        	Log.i(TAG, "assets_"+ systemLanguage);
        	
     		
     		// Chinese is looked up as "assets_zhcn", and nativeInit also receives "zhcn". The log
     		// line above prints the language before this remap.
     		if( systemLanguage.equals("zh") )
     		{
     			systemLanguage = "zhcn";
     		}

        	Integer loc_resid = resourcesHash.get("assets_"+ systemLanguage);
        	
        	// With no resource for the language, loc_afdd is passed with its default fields.
        	if( loc_resid != null )
        	{
        		try 
        		{
					AssetFileDescriptor loc_afd = mActivity.getResources().openRawResourceFd(loc_resid);
					loc_afdd.FD = loc_afd.getFileDescriptor();
					loc_afdd.Offset = loc_afd.getStartOffset();
					loc_afdd.Length = loc_afd.getLength();
				} 
        		catch (Resources.NotFoundException e) 
				{
					Log.i("ResourceLoad", "error");
				}
        	}
        	else
        	{
        		Log.i("ResourceLoad", "Dont load resource2!!!");
        	}
        }
        
        nativeInit(systemLanguage, dataDir, userDataDir, afdd, loc_afdd);
		// Activation comes after nativeInit, so renderGame cannot reach the engine before it is
		// initialized.
		mIsActive.set(true);

		mRendererLock.unlock();
	}
	
	/**
	 * Each frame hands native code the pending text, then keys, touches and purchase results, then
	 * runs nativeUpdate, all under mRendererLock. In the shown code only this method removes from
	 * these queues, so take after an isEmpty check does not block.
	 */
	public void renderGame() {
		if(mIsActive.get()) {
			mRendererLock.lock();
			
			mEditLock.lock();
			if(mEditString != null) {
				nativeOnTextEdited(mEditString);
				mEditString = null;
			}
			mEditLock.unlock();
			
			while(!mKeyEvents.isEmpty()) {
				KeyEventData key;
				try {
					key = mKeyEvents.take();
					nativeOnKeyEvent(key.ActionCode, key.KeyCode, key.UniChar);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			while(!mMotionEvents.isEmpty()) {
				TouchEventData touch;
				try {
					touch = mMotionEvents.take();
					nativeOnTouchEvent(touch.ActionCode, touch.X, touch.Y);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			while(!mPurchaseResponses.isEmpty()) {
				PurchaseResponseData p;
				try {
					p = mPurchaseResponses.take();
					nativeOnPurchaseResponse(p.PurchaseID, p.Result);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			nativeUpdate();
			
			mRendererLock.unlock();
			
			// Wakes one touch thread waiting in onTouchEvent after the frame has consumed its
			// queued events.
			synchronized (mTouchSynchronizer) {
				mTouchSynchronizer.notify();
			}
			Thread.yield();
			
			if(mRequiresTermination.get()) {
				terminateGame();
			}
		}
	}
	
	/**
	 * Called by the renderer when the surface size changes. It is locked so it cannot overlap a
	 * frame.
	 */
	public void resizeGame(int w, int h) {
		mRendererLock.lock();
		Log.i(TAG, "GameView::resizeGame()");
		
		nativeResize(w, h);
		mRendererLock.unlock();	
	}
	
	private void markForTermination() {
		mIsActive.set(false);
		mActivity.terminateGame();
	}
	
	private void terminateGame() {
		mIsActive.set(false);
		mActivity.terminateGame();
	}

	public void showURL(String url){
        mActivity.showURL(url);
    }
	
	public void postMessageToFacebook(String message){
        Log.i("GameActivity",  message);
        mActivity.postMessageToFacebook(message);
    }

	public void postScoreToFacebook(int score){
        mActivity.postScoreToFacebook(score);
    }
	
	public void facebookUserImage(boolean show) {
		mActivity.FacebookImageShow(show);
	}

	public void onFacebookMessagePosted(int isPosted){
		nativeOnFacebookMessagePosted(isPosted);
	}
	
	public boolean isFacebookLogin() {
		Log.i("FB", "GameView isFacebookLogin() return "+ mActivity.isFacebookLogin());
		return mActivity.isFacebookLogin();	
	}
	
    public void postEventFlurry(String name, String value){
        mActivity.postEventToFlurry(name, value);
    }
    
    public void vibrate () {
    	mActivity.vibrate();
    }
    
    public void showRateMyApp(){
    	mActivity.showRateMyApp();
    }
    
    public void showEditText(String text, int frameX, int frameY) {
    	mActivity.showEditText(text, frameX, frameY);
    }
    
    public void hideEditText() {
    	mActivity.hideEditText();
    }
    
    /**
     * Can be called off the render thread. The text reaches nativeOnTextEdited on the next active
     * frame.
     */
    public void OnEditTextChanged(String text) {
    	mEditLock.lock();
    	mEditString = text;
    	mEditLock.unlock();
    }
    
    public void showSplash() {
    	mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mActivity.showSplash();
    }	
	
    public void hideSplash() {
    	mActivity.hideSplash();
    }

    public void showNewsSubscriber() {
    	mActivity.showNewsSubscriber();
    }

    public void purchaseItem(String pack_ID)
    {
    	// "FaceBookLike" is handled locally. The activity opens a page and result 0 is reported to
    	// native code at once, on the caller's thread and without mRendererLock. A null pack_ID
    	// throws NullPointerException here.
    	if (pack_ID.equals("FaceBookLike"))
    	{
    		mActivity.showURL("http://fanpage.example/game");
    		nativeOnPurchaseResponse(pack_ID, 0);
    	}
    	else
    	{
    		mActivity.purchaseItem(pack_ID);
    	}
    }
    
    /**
     * Calls native code directly on the caller's thread, without mRendererLock.
     */
    public void purchaseFreeMoneyPack(int coins)
    {
    	nativeOnPurchaseMoneyPack(coins);
    }
    
    public void onRestoreTransactionCompleted(int result)
    {
    	nativeOnRestoreTransactionCompleted(result);
    }
    
    public void restoreTransactions()
    {
    	mActivity.restoreTransactions();
    }

    public void openOpenfeint() {
    }
    
    public void submitLeaderboardScore(String id, int value) {
    }
    
    public void submitAchievementProgress(String id) {
    }
    
    public void seUserImage() {
    }
    
    public String getAppInfo()
    {
        // Produces three lines: the OS release, the device model and Config.VERSION_CODE.
        String AppInfo =
		        "Android " + android.os.Build.VERSION.RELEASE + "\n";
    	AppInfo += "Device: " + android.os.Build.MODEL + "\n";
    	AppInfo += "App version code: " + Config.VERSION_CODE;
    	
    	return AppInfo;
    }
    
    private class SoundState {
    	public SoundState(int _id, int _state) {
    		id = _id;
    		state = _state;
    	}
    	
    	public int id;
    	public int state;
    }
    
    /**
     * Each native method binds by the JNI naming convention to a function in the zge library
     * loaded above.
     */
    private native void nativeOnFacebookMessagePosted(int isPosted);
    private native void nativeFocusChange();
    private native void nativeInit(	String language, 
    								String dataPath, 
    								String userDataDir, 
    								AssetsFileDescriptorData fileData,
    								AssetsFileDescriptorData loc_fileData);
    private native void nativeShutdown();
    private native void nativePaused();
    private native void nativeResumed();
    private native void nativeUpdate();
    private native void nativeResize(int width, int height);
    private native void nativeOnKeyEvent(int actionCode, int keyCode, int uniChar);
    private native void nativeOnTouchEvent(int actionCode, float x, float y);
    private native void nativeOnTextEdited(String text);
    private native void nativeOnPurchaseResponse(String purchaseID, int result);
    private native void nativeOnRestoreTransactionCompleted(int result);
    private native void nativeOnPurchaseMoneyPack(int moneyPackID);
    private native void nativeSetUserImage(AssetsFileDescriptorData fileData);
}
