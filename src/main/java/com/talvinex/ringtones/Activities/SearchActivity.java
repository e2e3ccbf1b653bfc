/*
 * Stores the search text from the launching intent in a static field, shows it as the title, and
 * hosts SearchedRingtoneFragment over the whole content area.
 */
package com.talvinex.ringtones.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talvinex.ringtones.SearchedFragments.SearchedRingtoneFragment;

/**
 * Shows the ringtones that match the "searchstring" extra, which SearchedRingtoneFragment reads
 * from searchstring.
 */
public class SearchActivity extends AppCompatActivity {
    /**
     * Holds the text of the most recent search opened, or null when the intent has no such extra.
     */
    public static String searchstring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchstring = getIntent().getStringExtra("searchstring");
        setTitle(searchstring);
        // On recreation the fragment manager restores the fragment itself, so a new one is made
        // only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SearchedRingtoneFragment()).commit();
        }
    }
}
