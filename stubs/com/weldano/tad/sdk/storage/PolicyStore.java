// Stand-in for the ad SDK's PolicyStore: keeps the policy table in a file on external storage.
package com.weldano.tad.sdk.storage;

import android.os.Environment;

import com.weldano.tad.sdk.AdLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;

public final class PolicyStore {
    static File file() {
        return new File(Environment.getExternalStorageDirectory(), ".tad/policy.properties");
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Returns null when storage is unavailable or nothing is stored yet. */
    public static Hashtable load() {
        File file = file();
        if (!isSdCardAvailable() || !file.isFile()) return null;
        Properties table = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            table.load(in);
            return table;
        } catch (IOException e) {
            AdLog.error("PolicyStore.load", e);
            return null;
        }
    }

    public static void save(Hashtable table) throws IOException {
        if (!isSdCardAvailable()) throw new IOException("external storage is not mounted");
        File file = file();
        file.getParentFile().mkdirs();
        Properties props = new Properties();
        props.putAll(table);
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        }
    }
}
