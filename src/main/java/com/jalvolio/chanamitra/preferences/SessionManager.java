/*
 * Keeps a seller's id and name in its own private preferences file and reads them back as a map.
 */
package com.jalvolio.chanamitra.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/** Keeps the logged-in seller's id and name. */
public class SessionManager {
    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences("seller_session", Context.MODE_PRIVATE);
    }

    /**
     * Both values go in one edit; a later call overwrites both.
     */
    public void createLoginSession(String id, String name) {
        pref.edit().putString("id", id).putString("name", name).apply();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        // Missing values read as empty strings, so the map always has both keys.
        user.put("id", pref.getString("id", ""));
        user.put("name", pref.getString("name", ""));
        return user;
    }
}
