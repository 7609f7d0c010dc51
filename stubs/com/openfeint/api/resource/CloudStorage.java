// Stand-in for OpenFeint cloud storage: this device's blobs by key, kept in memory.
package com.openfeint.api.resource;

import com.openfeint.internal.APICallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudStorage {
	private static final Map<String, byte[]> BLOBS = new HashMap<String, byte[]>();

	public static void list(ListCB cb) {
		// The listener is called synchronously, before list returns, whereas OpenFeint calls back
		// after a server round trip.
		cb.onSuccess(new ArrayList<String>(BLOBS.keySet()));
	}

	public static void load(String key, LoadCB cb) {
		byte[] data = BLOBS.get(key);
		if (data == null)
			cb.onFailure("No blob for key " + key);
		else
			cb.onSuccess(data.clone());
	}

	public static void save(String key, byte[] data, SaveCB cb) {
		BLOBS.put(key, data.clone());
		cb.onSuccess();
	}

	public static abstract class ListCB extends APICallback {
		public abstract void onSuccess(List<String> keys);
	}

	public static abstract class LoadCB extends APICallback {
		public abstract void onSuccess(byte[] data);
	}

	public static abstract class SaveCB extends APICallback {
		public abstract void onSuccess();
	}
}
