/*
 * Holds build-wide switches and service settings as static fields: the final ones are compile-time
 * constants, while the download flags, sizes and Facebook credentials are plain statics that any
 * class can read and overwrite at runtime.
 */
package com.welberex.FlyZeusFly;

public class Config {
	public final static boolean LITE_VERSION = false;
	public final static boolean DEBUG = false;	

	public final static boolean HYBRID_480x320_854x480 = false;
	public final static boolean DOWNLOAD_RESOURCE = true;
	
	public final static String RESOURCE_URL = "http://10.32.40.100/test/";
	public final static String VERSION_CODE = "0534114";	
	/**
	 * LoginButton picks its small drawables only when this equals "480x320", so with "1024x600" it
	 * always uses the full-size images.
	 */
	public final static String RESOLUTION = "1024x600";
	public static boolean DOWNLOAD_COMPLETE = false;
	public static boolean DOWNLOADING = false;
	public static boolean UNPACKED = false;
	
	public static long APPSIZE = 0;
	public static long FILESIZE = 0;
	
	public final static String FLURRY_KEY = "YOUR_FLURRY_KEY";
	
	public final static String TAPJOY_KEY = "${config.tapjoy_key}";
	public final static String TAPJOY_SECRET = "${config.tapjoy_secret}";
	
	public final static String PUSHWOOSH_APP_ID = "YOUR_PUSHWOOSH_APP_ID";
	public final static String PUSHWOOSH_Project_ID = "YOUR_PUSHWOOSH_PROJECT_ID";
	
	public static String FB_AppID =  "YOUR_FACEBOOK_APP_ID";
	public static String FB_AppSecret = "YOUR_FACEBOOK_APP_SECRET";
	
}
