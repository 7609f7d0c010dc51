// Stand-in for the legacy Facebook SDK's Graph API runner: keeps each request and answers it with a JSON id.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class AsyncFacebookRunner {
	public static final List<Request> REQUESTS = new ArrayList<Request>();

	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	/**
	 * Unlike the real runner, which sends the request over the network on a background thread,
	 * this stub answers synchronously on the caller's thread.
	 */
	public void request(String graphPath, Bundle parameters, String httpMethod, RequestListener listener, Object state) {
		if (!fb.isSessionValid()) {
			listener.onFacebookError(new FacebookError("An active access token must be used"), state);
			return;
		}
		REQUESTS.add(new Request(graphPath, new Bundle(parameters), httpMethod, fb.getAccessToken()));
		listener.onComplete("{\"id\":\"" + REQUESTS.size() + "\"}", state);
	}

	public void logout(Context context, RequestListener listener) {
		fb.setAccessToken(null);
		fb.setAccessExpires(0);
		listener.onComplete("true", null);
	}

	public record Request(String graphPath, Bundle parameters, String httpMethod, String accessToken) {
	}

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}
}
