/*
 * Shows the about screen and fills the version text from the package manager's record of this app.
 */
package com.talvinex.ringtones.Activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvinex.ringtones.R;

/**
 * About: the app's name and version.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle("About");
        TextView versiontv = findViewById(R.id.versiontv);
        // The exception is checked. If it is thrown, the stack trace is printed and versiontv
        // keeps whatever text the layout gives it.
        try {
            versiontv.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
