/*
 * Gives Facebook request listeners default failure callbacks that log the exception's message
 * under the tag Facebook and print its stack trace, leaving only onComplete for subclasses; the
 * state argument is ignored.
 */
package com.brinoTro.google.curlingCutiesLite.facebook;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Request listener whose failure callbacks only log, so subclasses implement onComplete alone.
 */
public abstract class BaseRequestListener implements RequestListener {

	/**
	 * All four failure kinds get the same handling, so a caller cannot tell them apart by outcome.
	 */
	public void onFacebookError(FacebookError e, final Object state) {
		Log.e("Facebook", e.getMessage());
		e.printStackTrace();
	}

	public void onFileNotFoundException(FileNotFoundException e, final Object state) {
		Log.e("Facebook", e.getMessage());
		e.printStackTrace();
	}

	public void onIOException(IOException e, final Object state) {
		Log.e("Facebook", e.getMessage());
		e.printStackTrace();
	}

	public void onMalformedURLException(MalformedURLException e, final Object state) {
		Log.e("Facebook", e.getMessage());
		e.printStackTrace();
	}
}
