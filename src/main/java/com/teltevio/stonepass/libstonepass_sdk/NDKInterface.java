/*
 * Declares the Java entry points into the native library "stonepass_android". Every method is
 * native: the Java side holds no state, and every call passes an Android Context with string or
 * boolean arguments and gets back an int, String or boolean from native code.
 */
package com.teltevio.stonepass.libstonepass_sdk;

import android.content.Context;

public class NDKInterface {

	static {
		// Runs once when the class is first initialised, so the library is bound before any native
		// method below can run. If it cannot be found, class initialisation fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("stonepass_android");
	}

	public native int SSInit(Context context, String iMEI);

	public native String SSGetDUID(Context context);

	public native String SSMOTP(Context context, String pin);

	public native String SSSetMOTP(Context context, String pin);

	public native String SSFIDOMakeRegReqMessage(Context context,
			String userName, String appID);

	public native String SSFIDOMakeAuthReqMessage(Context context);

	public native String SSFIDOMakeDeregReqMessage(Context context);

	public native String SSUniqueID(Context context, String userName,
			String comment, boolean fidoReg);

	public native String SSCheckUser(Context context, String accessToken);

	public native String SSGetUser(Context context, String accessToken);

	public native boolean SSConfirmUser(Context context, String token,
			boolean result);

	public native boolean SSTrustFacetID(Context context, String userName,
			String facetID, boolean trnNumRequired);
	
	public native String StonePASS(Context context, String reqMsg);
}
