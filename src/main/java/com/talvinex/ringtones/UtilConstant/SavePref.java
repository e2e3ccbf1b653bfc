package com.talvinex.ringtones.UtilConstant;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user, kept in private preferences. Sign-in is no part of this app: with nothing
 * stored the user id is "0" and the user counts as having skipped it.
 */
public class SavePref {
    private static SharedPreferences preferences;

    public SavePref(Context context) {
        preferences = context.getSharedPreferences("SavePref", Context.MODE_PRIVATE);
    }

    public static String getUserId() {
        return preferences.getString("user_id", "0");
    }

    public static boolean getUserSkipped() {
        return preferences.getBoolean("user_skipped", true);
    }
}
