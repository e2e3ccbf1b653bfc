/*
 * Runs the app's main screen. onCreate first asks for storage permission, then adds a banner ad
 * when Constant.admob is true. It then wires the toolbar search bar and the drawer entries, and
 * places an InnerRingtoneFragment in the container. Search, notifications, downloads, favorites
 * and settings each hand off to another activity through an intent, and most taps call
 * Utils.showInterstitialIfNeed first. The permission flow runs from requestForSpecificPermission
 * to onRequestPermissionsResult under request code 101, which creates the app folder or points the
 * user to settings. Pressing back shows an exit dialog instead of closing the screen.
 */
package com.talvinex.ringtones.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talvinex.ringtones.Fragments.InnerRingtoneFragment;
import com.talvinex.ringtones.R;
import com.talvinex.ringtones.UtilConstant.Constant;
import com.talvinex.ringtones.UtilConstant.SavePref;
import com.talvinex.ringtones.Utilities.Util;
import com.talvinex.ringtones.Utils;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Keeps its state in view fields found in onCreate. The static fields activity, linearlayout and
 * wallpapertype are also assigned there, so they hold the most recently created instance.
 */
public class HomeActivity extends AppCompatActivity {
    private DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mDrawerToggle;
    ImageView draweropenicon;
    LinearLayout aboutusll, rate, share, ringtonell, favoritesll, notificationll, downloadfiles;

    /**
     * Tracks which toolbar bar is shown: false means rel1 (title), true means rel2 (search box).
     * The search button sets it to true, while the back arrow and a non-blank search set it to
     * false.
     */
    boolean isSearchBoxShowing = false;

    /**
     * Read from the launching intent's "wallpapertype" extra in onCreate, and 0 when that extra is
     * absent.
     */
    public static int wallpapertype;

    public static int clickedpos;

    /**
     * Set to this in onCreate. requestForSpecificPermission uses it as the Toast context instead
     * of its own parameter, so that method depends on onCreate having run.
     */
    public static Activity activity;
    ImageView searchbutton;
    /**
     * Search box related
     */
    EditText mSearchBoxView;
    /**
     * mBackButton closes the search bar, and mSearchVideo submits the text in mSearchBoxView the
     * same way as the keyboard's search action.
     */
    ImageView mBackButton, mSearchVideo;
    Toolbar toolbar;

    TextView app_name_str;
    /**
     * Only one of the two bars is visible at a time: rel1 is shown at start and rel2 while
     * searching.
     */
    RelativeLayout rel1, rel2;

    public static LinearLayout linearlayout;
    SavePref savePref;

    TextView applicationtitletv;

    /**
     * Asks the input method to show for whichever view has focus at the moment of the call.
     * SHOW_IMPLICIT marks the request as not directly requested by the user.
     */
    private static void showKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Falls back to a new View when nothing has focus, so getWindowToken is never called on null.
     * Flag 0 requests a hide no matter how the keyboard was shown.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);

    }

    //on Backpressed
    @Override
    public void onBackPressed() {
        // Back is handled without calling super, so the activity is never closed directly here.
        // The dialog is built in a runnable posted 10 ms later, and the handler is kept so the Yes
        // button can clear its queue.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(HomeActivity.this);
                dialog.setContentView(R.layout.custom);
                dialog.setTitle(R.string.app_name);

                // "Not now" closes every activity in this task through finishAffinity. The view is
                // then disabled for a second so a double tap cannot fire twice.
                TextView tv_dialog_not_now = dialog.findViewById(R.id.tv_dialog_not_now);
                tv_dialog_not_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SplashActivity.disablefor1sec(tv_dialog_not_now);
                        finishAffinity();
                        dialog.dismiss();
                    }
                });

                // "Yes sure" opens this package's store page through a chooser, started in a new
                // task.
                TextView tv_dialog_yes_sure = dialog.findViewById(R.id.tv_dialog_yes_sure);
                tv_dialog_yes_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SplashActivity.disablefor1sec(tv_dialog_yes_sure);
                        Intent viewIntent =
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" +
                                                getPackageName()));
                        Intent shareIntent = Intent.createChooser(viewIntent, "Share via");
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Drops anything still queued on this handler before leaving for the store
                        // page.
                        handler.removeCallbacksAndMessages(null);
                        startActivity(shareIntent);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }, 10);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    LinearLayout layoutError;
    Button btnReload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        activity = this;

        // Runtime permissions start at API 23. On 22 and below, storage access is granted at
        // install and no request is made; the check then only makes the app folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request is made only when the permission is missing; when it is granted, the
            // check itself also creates the app folder.
            if (!checkIfAlreadyhavePermission(this)){
                requestForSpecificPermission(this);
            }
        } else {
            checkIfAlreadyhavePermission(this);
        }

        layoutError = findViewById(R.id.layoutError);
        btnReload = findViewById(R.id.btnReload);
        rate = findViewById(R.id.rate);
        share = findViewById(R.id.share);


        // get() blocks onCreate on this thread until doInBackground returns. On interruption or
        // failure the exception is only printed and str stays unassigned.
        HomeActivity.VersionChecker versionChecker = new HomeActivity.VersionChecker();
        String str;
        try {
            str = versionChecker.execute().get();
            Log.e("versionn", str + " dvcx");
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Log.e("SplashActivity", Constant.admob + "");
        // The banner is added only when Constant.admob is true. Any exception, for example a
        // missing ad_layout, is printed and the screen carries on without an ad.
        if (Constant.admob == true) {
            try {
                LinearLayout adlayout = findViewById(R.id.ad_layout);
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(Constant.admob_banner_ad_id);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
                // FILL_PARENT in both directions makes the banner fill ad_layout.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
                adlayout.addView(adView, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //init Pref
        savePref = new SavePref(this);
        // As in the favorites handler, a SavePref instance is constructed before the static
        // getUserId read.
        Log.e("UserId", SavePref.getUserId() + "");

        // A launch without the extra leaves wallpapertype at 0.
        wallpapertype = getIntent().getIntExtra("wallpapertype", 0);
        notificationll = findViewById(R.id.notificationll);
        linearlayout = findViewById(R.id.linearlayout);
        applicationtitletv = findViewById(R.id.applicationtitletv);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        draweropenicon = findViewById(R.id.draweropenicon);
        aboutusll = findViewById(R.id.aboutusll);
        favoritesll = findViewById(R.id.favoritesll);
        ringtonell = findViewById(R.id.home);
        downloadfiles = findViewById(R.id.download);
        toolbar = findViewById(R.id.toolbar);

        app_name_str = findViewById(R.id.app_name_str);
        app_name_str.setText("" + getResources().getString(R.string.app_name));


        rel1 = findViewById(R.id.rel1);
        rel2 = findViewById(R.id.rel2);

        searchbutton = findViewById(R.id.searchbutton);
        mBackButton = findViewById(R.id.mBackButton);
        mSearchVideo = findViewById(R.id.mSearchVideo);
        mSearchBoxView = findViewById(R.id.mSearchBoxView);

        // Starts in title mode, matching isSearchBoxShowing = false.
        rel1.setVisibility(View.VISIBLE);
        rel2.setVisibility(View.GONE);

        //searchclick
        searchbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap shows the keyboard, focuses the box and disables the button for a
                // second. The bars swap only when search is closed, so a tap while it is open just
                // refocuses the box.
                Utils.showInterstitialIfNeed(HomeActivity.this);
                showKeyboard(HomeActivity.this);
                mSearchBoxView.requestFocus();
                SplashActivity.disablefor1sec(searchbutton);

                if (!isSearchBoxShowing) {
                    //opensearch
                    rel1.setVisibility(View.GONE);
                    rel2.setVisibility(View.VISIBLE);


                    isSearchBoxShowing = true;
                }
            }
        });


        // Reverses the search button: the keyboard is hidden, the title bar comes back and the
        // flag is cleared.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(mBackButton);
                Utils.showInterstitialIfNeed(HomeActivity.this);
                hideKeyboard(HomeActivity.this);
                rel1.setVisibility(View.VISIBLE);
                rel2.setVisibility(View.GONE);

                isSearchBoxShowing = false;
            }
        });

        // Closes the drawer before starting NotificationActivity, so the drawer is shut on return.
        notificationll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(notificationll);
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                Utils.showInterstitialIfNeed(HomeActivity.this);
                Intent i = new Intent(HomeActivity.this, NotificationActivity.class);
                startActivity(i);

            }
        });

        downloadfiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(downloadfiles);
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                Utils.showInterstitialIfNeed(HomeActivity.this);
                Intent i = new Intent(HomeActivity.this, DownloadActivity.class);
                startActivity(i);

            }
        });

        // Only IME_ACTION_SEARCH is acted on. Returning false leaves the event unconsumed for
        // default handling.
        mSearchBoxView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    Utils.showInterstitialIfNeed(HomeActivity.this);
                    hideKeyboard(HomeActivity.this);
                    String searchString = mSearchBoxView.getText().toString();
                    // Empty text, or text of spaces only, is held back.
                    if ((searchString != null && !searchString.trim().isEmpty())) {
                        // The text is sent unchanged, including any surrounding spaces, as the
                        // "searchstring" extra of SearchActivity.
                        isSearchBoxShowing = false;
                        Intent intent1 = new Intent(HomeActivity.this, SearchActivity.class);
                        intent1.putExtra("searchstring", searchString);
                        startActivity(intent1);
                    }

                }
                return false;
            }
        });

        mSearchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(mSearchVideo);

                Utils.showInterstitialIfNeed(HomeActivity.this);
                hideKeyboard(HomeActivity.this);
                String searchString = mSearchBoxView.getText().toString();
                // Same rule as the IME search action: blank text is skipped.
                if ((searchString != null && !searchString.trim().isEmpty())) {
                    isSearchBoxShowing = false;
                    Intent intent1 = new Intent(HomeActivity.this, SearchActivity.class);
                    intent1.putExtra("searchstring", searchString);
                    startActivity(intent1);
                }
            }
        });
        mSearchBoxView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // When a connection is found, the whole flow restarts from FirstActivity and this activity
        // finishes. Otherwise only a toast is shown and layoutError stays visible.
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.verificaConexao(HomeActivity.this)) {

                    Intent i = new Intent(HomeActivity.this, FirstActivity.class);
                    startActivity(i);
                    finish();

                    layoutError.setVisibility(View.GONE);
                } else {
                    Toast.makeText(HomeActivity.this, "Please Check Your Internet Connection...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Offline at creation only shows layoutError and a toast. The rest of the setup, including
        // the fragment, still runs.
        if (!Util.verificaConexao(this)) {
            layoutError.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Please Check Your Internet Connection...", Toast.LENGTH_SHORT).show();
        }

        applicationtitletv.setText(getString(R.string.app_name));

        // replace swaps out whatever is in R.id.container. The ringtone drawer entry repeats this
        // same transaction with a fresh fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new InnerRingtoneFragment()).commit();
// Toolbar opener icon
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Builds the toggle and makes it the drawer's listener, so the line before it is
        // overridden right away.
        setupDrawerToggle();

        // Rebuilds the toggle before each open so the indicator is synced to the drawer's current
        // state.
        draweropenicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(draweropenicon);
                Utils.showInterstitialIfNeed(HomeActivity.this);
                mDrawerLayout.setDrawerListener(mDrawerToggle);
                setupDrawerToggle();
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        // Makes the layout's toolbar this activity's action bar, after the drawer toggle has been
        // set up.
        setSupportActionBar(toolbar);

        // Returns to the home list: it restores the title and search button, then puts a new
        // InnerRingtoneFragment in the container.
        ringtonell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                SplashActivity.disablefor1sec(ringtonell);
                Utils.showInterstitialIfNeed(HomeActivity.this);
                applicationtitletv.setText(getString(R.string.app_name));
                searchbutton.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new InnerRingtoneFragment()).commit();
            }
        });

        // Passes the stored user id to FavScrollingActivity as a string extra named "userid".
        favoritesll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                Utils.showInterstitialIfNeed(HomeActivity.this);
                SplashActivity.disablefor1sec(favoritesll);
                Intent intent = new Intent(HomeActivity.this, FavScrollingActivity.class);
                new SavePref(HomeActivity.this);
                intent.putExtra("userid", "" + SavePref.getUserId());
                startActivity(intent);
            }
        });


        aboutusll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                SplashActivity.disablefor1sec(aboutusll);
                Utils.showInterstitialIfNeed(HomeActivity.this);
                Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        // Shares a text recommendation with this package's store page through a chooser. Any
        // exception, such as having no app to share with, is caught and ignored.
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Utils.showInterstitialIfNeed(HomeActivity.this);
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    share.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(share, "Share via"));
                } catch (Exception e) {
                }
            }
        });
        // Builds the same store-page chooser as the exit dialog's Yes button, but leaves the
        // back-press handler alone.
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showInterstitialIfNeed(HomeActivity.this);
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                Intent shareIntent = Intent.createChooser(viewIntent, "Share via");
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(shareIntent);
            }
        });
    }

    void setupDrawerToggle() {
        // Both description strings are app_name. The toggle is created again on every drawer-icon
        // tap, and each new one becomes the drawer's listener.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        //This is necessary to change the icon of the Drawer Toggle upon state change.
        mDrawerToggle.syncState();
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is granted. In that case it also makes
     * Constant.appFolderName under the external storage root if the folder is absent; for example,
     * a folder name "Ringtones" gives "<root>/Ringtones". The mkdirs result is ignored.
     */
    public static boolean checkIfAlreadyhavePermission(Activity activity) {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            File rootFolder = new File(Environment.getExternalStorageDirectory() + File.separator + Constant.appFolderName);
            if (!rootFolder.exists()) {
                rootFolder.mkdirs();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requests write and read storage together under code 101, the code onRequestPermissionsResult
     * matches. The Toast uses the static activity field.
     */
    public static void requestForSpecificPermission(Activity activity) {
        Toast.makeText(HomeActivity.activity, "Permission needed to manage songs", Toast.LENGTH_SHORT).show();
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 101);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                // An interrupted request delivers no results, and nothing was answered.
                if (grantResults.length == 0) break;
                // Only the first result, for WRITE_EXTERNAL_STORAGE as ordered in the request,
                // decides the outcome; the read result is not checked.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    File rootFolder = new File(Environment.getExternalStorageDirectory() + File.separator + Constant.appFolderName);
                    if (!rootFolder.exists()) {
                        rootFolder.mkdirs();
                    }
                } else {
                    // On API 23 and up, the rationale flag is false after a "don't ask again"
                    // denial, so the settings dialog appears only then. After a plain first denial
                    // the flag is true and nothing is shown.
                    boolean showRationale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (!showRationale) {
                        new AlertDialog.Builder(this)
                                .setTitle("Permissions Required")
                                .setMessage("You have forcefully denied some of the required permissions " +
                                        "for this action. Please open settings, go to permissions and allow them.")
                                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Opens this app's details page in system settings, where
                                        // the user can grant the permission by hand.
                                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        HomeActivity.this.startActivity(intent);
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    }
                }
                break;
            // Other request codes go to super, which passes the results on to fragments.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Inner AsyncTask whose doInBackground returns the newVersion field without doing any other
     * work. HomeActivity.onCreate waits for it with get().
     */
    public class VersionChecker extends AsyncTask<String, String, String> {

        String newVersion;

        @Override
        protected String doInBackground(String... params) {

            return newVersion;
        }
    }
}
