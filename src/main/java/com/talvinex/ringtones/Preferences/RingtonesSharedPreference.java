/*
 * Keeps a list of favourite ringtones as a single JSON string in a private SharedPreferences file.
 * Each change reads the whole list through getFavorites, alters it in memory and writes the whole
 * list back through saveFavorites, so the stored string is replaced and never patched.
 * getFavorites returns null until something has been saved, and both addFavorite and
 * removeFavorite check for that. check compares two items only by their rid.
 */
package com.talvinex.ringtones.Preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvinex.ringtones.Models.RingtonesResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RingtonesSharedPreference {
    public static final String PREFS_NAME = "Ringtones";
    public static final String FAVORITES = "Ringtones_Favorite";

    public void saveFavorites(Context context, List<RingtonesResult> favorites) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        editor = settings.edit();

        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);

        editor.putString(FAVORITES, jsonFavorites);

        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new string, so a getFavorites call right after this sees it.
        editor.apply();
    }

    public void addFavorite(Context context, RingtonesResult images) {
        List<RingtonesResult> favorites = getFavorites(context);
        if (favorites == null)
            favorites = new ArrayList<RingtonesResult>();
        // There is no duplicate check, so adding the same ringtone twice stores it twice.
        favorites.add(images);
        Toast.makeText(context, "Added to Collection", Toast.LENGTH_SHORT).show();
        saveFavorites(context, favorites);
    }

    public void removeFavorite(Context context, int pos) {
        ArrayList<RingtonesResult> favorites = getFavorites(context);
        if (favorites != null) {
            // pos is a list index, not a rid, and an index outside the stored list throws
            // IndexOutOfBoundsException.
            favorites.remove(pos);
            Toast.makeText(context, "Removed from Collection", Toast.LENGTH_SHORT).show();
            saveFavorites(context, favorites);
        }
    }

    public boolean check(RingtonesResult objectA, RingtonesResult objectB) {
        if (objectA.getRid() == objectB.getRid()) {
            return true;
        } else {
            return false;
        }
    }

    public ArrayList<RingtonesResult> getFavorites(Context context) {
        SharedPreferences settings;

        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        if (settings.contains(FAVORITES)) {
            String jsonFavorites = settings.getString(FAVORITES, null);
            Gson gson = new Gson();

            Type type = new TypeToken<ArrayList<RingtonesResult>>() {
            }.getType();
            ArrayList<RingtonesResult> arrayList = gson.fromJson(jsonFavorites, type);
            return arrayList;
        } else
            return null;

    }


}
