// Stand-in for an OpenFeint achievement: this device's progress per achievement, kept in memory.
package com.openfeint.api.resource;

import com.openfeint.internal.APICallback;
import com.openfeint.internal.resource.Resource;

import java.util.HashMap;
import java.util.Map;

public class Achievement extends Resource {
	public static final Map<String, Float> PROGRESS = new HashMap<String, Float>();

	public float percentComplete;

	public Achievement(String resourceID) {
		setResourceID(resourceID);
	}

	public void unlock(UnlockCB cb) {
		// The callback runs at once on the caller's thread, before unlock returns, whereas
		// OpenFeint answers only after a request to its server.
		cb.onSuccess(raise(100f));
	}

	/** Progress only rises, within 0..100. */
	public void updateProgression(float pctComplete, UpdateProgressionCB cb) {
		cb.onSuccess(raise(Math.max(0f, Math.min(100f, pctComplete))) && percentComplete >= 100f);
	}

	public void load(LoadCB cb) {
		Float stored = PROGRESS.get(resourceID());
		percentComplete = stored == null ? 0f : stored;
		cb.onSuccess();
	}

	private boolean raise(float pct) {
		Float stored = PROGRESS.get(resourceID());
		if (stored != null && pct <= stored)
			return false;
		PROGRESS.put(resourceID(), pct);
		percentComplete = pct;
		return true;
	}

	public static abstract class UnlockCB extends APICallback {
		public abstract void onSuccess(boolean newUnlock);
	}

	public static abstract class UpdateProgressionCB extends APICallback {
		public abstract void onSuccess(boolean complete);
	}

	public static abstract class LoadCB extends APICallback {
		public abstract void onSuccess();
	}
}
