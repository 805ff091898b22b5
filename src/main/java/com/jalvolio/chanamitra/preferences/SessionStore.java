/*
 * Saves a whole map of string pairs in its own preferences file and reads it back as a map;
 * clearchana empties the file.
 */
package com.jalvolio.chanamitra.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** Keeps the variety filter's picks (category id -> subcategory id), one entry per key. */
public class SessionStore {
    private final SharedPreferences pref;

    public SessionStore(Context context) {
        pref = context.getSharedPreferences("chana_filter", Context.MODE_PRIVATE);
    }

    public void setchana(HashMap<String, String> map) {
        // Clearing in the same editor is applied before the puts, so keys absent from the new map
        // are dropped. A null value removes its key instead of storing it.
        SharedPreferences.Editor editor = pref.edit().clear();
        for (Map.Entry<String, String> e : map.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        editor.apply();
    }

    public HashMap<String, String> getchana() {
        HashMap<String, String> map = new HashMap<>();
        for (Map.Entry<String, ?> e : pref.getAll().entrySet()) {
            // String.valueOf turns each stored value into its text form.
            map.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return map;
    }

    public void clearchana() {
        pref.edit().clear().apply();
    }
}
