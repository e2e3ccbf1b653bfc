/*
 * Shows a swipeable, looping carousel of ringtone cards taken from the static
 * ringtonesResultCardList. For the centered card the user can favorite it, download it, share it,
 * or apply it as ringtone, alarm or notification sound. onCreate binds the views now and, after
 * 100 ms, wraps the list in an InfiniteScrollAdapter and attaches the listeners that find the
 * current card through getRealPosition. Apply and share taps record their choice in setOption,
 * ringtonename and outputfile, and startDownload runs DownloadFileAsync, whose onPostExecute calls
 * setringtone to register the file in MediaStore and act on it. Plain downloads use
 * JustDownloadFileAsync. Every apply and plain-download action also raises the card's download
 * count locally and on the server; share does not.
 */
package com.talvinex.ringtones.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talvinex.ringtones.Adapters.RingtonesCardAdapter;
import com.talvinex.ringtones.Adapters.RingtonesPaginationAdapter;
import com.talvinex.ringtones.Models.RingtonesResult;
import com.talvinex.ringtones.Preferences.RingtonesSharedPreference;
import com.talvinex.ringtones.R;
import com.talvinex.ringtones.UtilConstant.Constant;
import com.talvinex.ringtones.UtilConstant.SavePref;
import com.talvinex.ringtones.Utilities.AppController;
import com.talvinex.ringtones.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen whose action handlers share a small mutable selection (setOption, ringtonename,
 * outputfile) that each tap overwrites just before it starts a download. Storage access is checked
 * on API 23 and above before most actions, and the answers come back through
 * onRequestPermissionsResult.
 */
public class AudioPlayActivity extends AppCompatActivity {

    public static RingtonesCardAdapter ringtonesCardAdapter;
    /**
     * Static, so it outlives any single instance of this screen. onCreate checks it before
     * building anything, and every handler indexes it with the real card position from the
     * carousel.
     */
    public static List<RingtonesResult> ringtonesResultCardList = new ArrayList<>();
    /**
     * Static wrapper built in the delayed setup of onCreate. Every handler that calls
     * getRealPosition on it needs it already built for the current list.
     */
    public static InfiniteScrollAdapter infiniteScrollAdapter;
    /**
     * Folder on shared external storage named by Constant.appFolderName, where every downloaded
     * file ends up directly. The folder is created by checkIfAlreadyhavePermission or by a granted
     * permission result, not here.
     */
    File pathfile = new File(Environment.getExternalStorageDirectory(), Constant.appFolderName);
    /**
     * Default target only until a tap replaces it with the card's name plus .mp3 inside pathfile.
     */
    File outputfile = new File(pathfile, "ringtone.mp3");
    /**
     * One of SET_AS_RINGTONE, SET_AS_ALARM, SET_AS_MSG or SHARE, read by setringtone. Its starting
     * value 0 matches no branch there, so the file would only be registered.
     */
    int setOption;
    /**
     * Written into MediaStore as both title and artist by setringtone. The same card name also
     * forms the output file name.
     */
    public String ringtonename;
    /**
     * Set to the newest instance in onCreate. The static permission helpers and the toast in
     * requestForSpecificPermission read it.
     */
    public static Activity activity;
    /**
     * Action codes compared in setringtone. They only need to differ from each other and from 0.
     */
    public static final int SHARE = 4;
    public static final int SET_AS_RINGTONE = 1;
    public static final int SET_AS_ALARM = 2;
    public static final int SET_AS_MSG = 3;
    ImageView closeiv, menuiv, downloadiv, setasringtone, audioshare, favoriteiv, bgimageiv;
    RingtonesSharedPreference ringtonesSharedPreference;
    TextView imagenametv, downloadtv;
    LinearLayout layoutnotification, layoutringtone, layoutalarm;
    RelativeLayout toprl;
    private DiscreteScrollView discreteScrollView;
    FrameLayout fabFrame;
    public LinearLayout bottomll;
    private DownloadManager downloadManager;

    /**
     * True while the three apply rows are showing. Only openSubMenusFab and closeSubMenusFab
     * change it, and setasringtone's tap reads it to choose which of the two to call.
     */
    private boolean fabExpanded = false;
    /**
     * From the "type" extra, default 1. A value of 1 shows the regular popup menu, 2 shows the
     * menu whose collection item removes the favorite, and any other value shows no menu.
     */
    int type;
    /**
     * Real list index of the card to open first, from the "position" extra, default 0. It is also
     * the index the title, download count and heart are filled from before any swipe.
     */
    int position;
    /**
     * From the "source" extra, default 1. Each download-count update branches on it before writing
     * to the pagination adapter's list.
     */
    public int source;

    /**
     * Builds the screen in two phases. Views, the optional banner and the three apply-row
     * listeners are set up now. The carousel and every listener that reads the centered card come
     * 100 ms later from a posted Runnable. An empty shared list or an opening position outside it
     * sends the user to SplashActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_play);
        try {
            // Both the size check and its catch start SplashActivity, but this screen keeps
            // running after that call. The position lookup further down decides whether it also
            // finishes.
            if (AudioPlayActivity.ringtonesResultCardList.size() == 0) {
                startActivity(new Intent(this, SplashActivity.class));
            }
        } catch (Exception e) {
            startActivity(new Intent(this, SplashActivity.class));
        }
        // Stored before any listener can run, since the static permission helpers and their toast
        // read it.
        activity = AudioPlayActivity.this;
        // With the pagination adapter's isLoadingAdded flag set, the last entry of the shared list
        // is removed here. This happens before any title or card reads the list, so the carousel
        // never shows that entry.
        if (RingtonesPaginationAdapter.isLoadingAdded)
            AudioPlayActivity.ringtonesResultCardList.remove(AudioPlayActivity.ringtonesResultCardList.size() - 1);
        closeiv = findViewById(R.id.closeiv);
        menuiv = findViewById(R.id.menuiv);
        bottomll = findViewById(R.id.bottomll);
        toprl = findViewById(R.id.toprl);
        downloadiv = findViewById(R.id.downloadiv);
        imagenametv = findViewById(R.id.imagenametv);
        downloadtv = findViewById(R.id.downloadtv);
        bgimageiv = findViewById(R.id.bgimageiv);
        setasringtone = findViewById(R.id.setasringtone);
        audioshare = findViewById(R.id.audioshare);
        favoriteiv = findViewById(R.id.favoriteiv);
        layoutnotification = findViewById(R.id.layoutnotification);
        layoutringtone = findViewById(R.id.layoutringtone);
        layoutalarm = findViewById(R.id.layoutalarm);
        fabFrame = findViewById(R.id.fabFrame);
        // The banner is built only when Constant.admob is set. Any failure while building it is
        // logged, and the rest of the screen still loads.
        if (Constant.admob) {
            try {
                LinearLayout adContainer = findViewById(R.id.ad_layout);
                AdView bv = new AdView(this);
                bv.setAdSize(AdSize.BANNER);
                bv.setAdUnitId(Constant.admob_banner_ad_id);
                AdRequest request = new AdRequest.Builder().build();
                bv.loadAd(request);
                // The banner is added with MATCH_PARENT in both directions, so it fills the
                // ad_layout container.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                adContainer.addView(bv, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        discreteScrollView = findViewById(R.id.product_picker);
        type = getIntent().getIntExtra("type", 1);
        source = getIntent().getIntExtra("source", 1);
        ringtonesSharedPreference = new RingtonesSharedPreference();
        position = getIntent().getIntExtra("position", 0);
        Log.e("posssition", position + "");
        // Title and download count for the opening card are filled at once, before the carousel
        // exists. An index outside the list lands in the catch, which starts SplashActivity and
        // finishes this screen.
        try {
            imagenametv.setText(ringtonesResultCardList.get(position).getRname() + "");
            downloadtv.setText(ringtonesResultCardList.get(position).getDownload() + "");
        } catch (Exception e) {
            startActivity(new Intent(AudioPlayActivity.this, SplashActivity.class));
            finish();
        }

        // Everything in this Runnable runs on the main thread 100 ms after onCreate posts it.
        // Until then this screen's wrapper is not built, and the carousel, heart, share, close and
        // menu views have no listeners, so taps on them do nothing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // A screen that onCreate has already finished builds nothing.
                if (isFinishing()) return;
                // Wrapping makes the carousel loop. Positions in the wrapper are not list indexes,
                // so every handler below maps them back with getRealPosition before touching the
                // list.
                infiniteScrollAdapter = InfiniteScrollAdapter.wrap(new RingtonesCardAdapter(ringtonesResultCardList, AudioPlayActivity.this));
                discreteScrollView.setItemTransitionTimeMillis(150);
                // Cards away from the center shrink, down to 80% of their size. Each swipe between
                // cards animates over 150 ms.
                discreteScrollView.setItemTransformer(new ScaleTransformer.Builder()
                        .setMinScale(0.8f)
                        .build());
                discreteScrollView.setAdapter(infiniteScrollAdapter);
                try {
                    // Sets the heart for the opening card. A failed lookup falls back to the empty
                    // heart rather than leaving the view blank.
                    if (checkFavoriteItem(ringtonesResultCardList.get(position))) {
                        Glide.with(AudioPlayActivity.this).load(R.drawable.favimage).into(favoriteiv);
                    } else {
                        Glide.with(AudioPlayActivity.this).load(R.drawable.unfavimage).into(favoriteiv);
                    }
                } catch (Exception e) {
                    Glide.with(AudioPlayActivity.this).load(R.drawable.unfavimage).into(favoriteiv);
                }
                // getClosestPosition turns the real list index into a wrapper position. The
                // carousel therefore opens on the card that was tapped: position 3 is centered
                // first rather than card 0.
                discreteScrollView.scrollToPosition(infiniteScrollAdapter.getClosestPosition(position));
                // Runs each time a different card is centered. It stops the previous card's
                // player, then rebuilds the header, bottom bar and heart for the new card.
                discreteScrollView.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
                    @Override
                    public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int i) {
                        // Errors from releasing the card adapter's player are ignored, so the
                        // header still updates for the new card.
                        try {
                            RingtonesCardAdapter.releaseMediaPlayer();
                        } catch (Exception e) {
                        }
                        // Shadows the field position. Inside this listener it means the newly
                        // centered card, not the card the screen was opened on.
                        int position = infiniteScrollAdapter.getRealPosition(i);
                        Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                        // every fifth card (except the first and the one opened) is an ad slot
                        if (position % 5 == 0 && position != 0 && position != HomeActivity.clickedpos) {
                            // With HomeActivity.clickedpos at 10, cards 5, 15 and 20 get the
                            // Advertisement header with the bottom bar, menu and download count
                            // hidden. Cards 0 and 10 stay normal. The background image is replaced
                            // by the dark primary color.
                            bottomll.setVisibility(View.GONE);
                            menuiv.setVisibility(View.GONE);
                            Glide.with(AudioPlayActivity.this).load(R.color.colorPrimaryDark).into(bgimageiv);
                            imagenametv.setText("Advertisement");
                            downloadtv.setVisibility(View.GONE);
                            downloadiv.setVisibility(View.GONE);
                        } else {
                            // This branch restores all four views hidden by the ad branch. That
                            // matters when swiping from an ad slot back to a normal card.
                            imagenametv.setText(ringtonesResultCardList.get(position).getRname() + "");
                            downloadtv.setText(ringtonesResultCardList.get(position).getDownload() + "");
                            bottomll.setVisibility(View.VISIBLE);
                            menuiv.setVisibility(View.VISIBLE);
                            downloadtv.setVisibility(View.VISIBLE);
                            downloadiv.setVisibility(View.VISIBLE);
                        }
                        // The heart is refreshed for every centered card, ad slots included, from
                        // a fresh read of the stored favorites.
                        if (checkFavoriteItem(ringtonesResultCardList.get(position))) {
                            Glide.with(AudioPlayActivity.this).load(R.drawable.favimage).into(favoriteiv);
                        } else {
                            Glide.with(AudioPlayActivity.this).load(R.drawable.unfavimage).into(favoriteiv);
                        }
                    }
                });
                // fabFrame is visible only while the apply rows are open, so tapping it is the way
                // to close them without choosing.
                fabFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                        SplashActivity.disablefor1sec(fabFrame);
                        closeSubMenusFab();
                    }
                });
                // Toggles the stored favorite for the centered card. The heart icon is swapped at
                // once, before storage is updated.
                favoriteiv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SplashActivity.disablefor1sec(favoriteiv);
                        Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                        int currentposition;
                        // Reads the carousel at tap time, so the toggle applies to the card now
                        // centered, not the one the screen opened on.
                        currentposition = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                        if (checkFavoriteItem(ringtonesResultCardList.get(currentposition))) {
                            // Removal uses the index in the stored favorites, found by ringtone
                            // file name. The check above matches by rid instead. getFavoritePos
                            // gives -1 when no stored name matches.
                            int positionin = getFavoritePos(ringtonesResultCardList.get(currentposition));
                            Glide.with(AudioPlayActivity.this).load(R.drawable.unfavimage).into(favoriteiv);
                            ringtonesSharedPreference.removeFavorite(AudioPlayActivity.this, positionin);
                            Log.e("positionsss", positionin + " ");
                        } else {
                            Glide.with(AudioPlayActivity.this).load(R.drawable.favimage).into(favoriteiv);
                            // addFavorite receives the card object itself, taken from the shared
                            // list.
                            ringtonesSharedPreference.addFavorite(AudioPlayActivity.this, ringtonesResultCardList.get(currentposition));
                        }

                    }
                });
                audioshare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On API 23 and above, share first needs storage access. When access is
                        // missing, the request is made and this tap does nothing more, so the user
                        // has to tap share again after granting.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean isPermissionOn = checkIfAlreadyhavePermission(activity);
                            if (!isPermissionOn) {
                                requestForSpecificPermission(activity);
                            } else {
                                SplashActivity.disablefor1sec(audioshare);
                                Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                setOption = SHARE;
                                // ringtonename and outputfile are set before the download, which
                                // copies them for setringtone when it ends. The file is named after the
                                // ringtone, e.g. "Theme" becomes Theme.mp3 in pathfile.
                                ringtonename = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRname();
                                outputfile = new File(pathfile, ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRname() + ".mp3");
                                // After the download, setringtone registers the file and opens a
                                // share chooser for it. Unlike the apply and download actions,
                                // share leaves the local and server download counts unchanged.
                                startDownload(Constant.ringtone_url + ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRingtone());
                            }
                        } else {
                            SplashActivity.disablefor1sec(audioshare);
                            Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                            setOption = SHARE;
                            ringtonename = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRname();
                            outputfile = new File(pathfile, ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRname() + ".mp3");
                            startDownload(Constant.ringtone_url + ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRingtone());
                        }
                    }
                });

                closeiv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SplashActivity.disablefor1sec(closeiv);
                        Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                        // The card adapter's shared player is released before leaving through
                        // onBackPressed, which checks the player again itself.
                        if (RingtonesCardAdapter.mediaPlayer != null) {
                            RingtonesCardAdapter.mediaPlayer.release();
                        }
                        onBackPressed();
                    }
                });
                // Builds a fresh popup on each tap, anchored to the menu icon. Which menu resource
                // it uses depends on type.
                menuiv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SplashActivity.disablefor1sec(menuiv);
                        if (type == 1) {
                            // type 1 uses the regular menu: download, add to collection, and the
                            // three apply items.
                            PopupMenu popup = new PopupMenu(AudioPlayActivity.this, menuiv);
                            popup.inflate(R.menu.popupmenu_audio);
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Every menu click rechecks storage access on API 23 and
                                    // above. Without access, the request is made and false is
                                    // returned, so the item counts as unhandled and no action
                                    // runs.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        boolean isPermissionOn = checkIfAlreadyhavePermission(activity);
                                        if (!isPermissionOn) {
                                            requestForSpecificPermission(activity);
                                            return false;
                                        } else {
                                            switch (item.getItemId()) {
                                                // Plain download: the file is saved under the card's
                                                // name but is neither registered nor applied. The
                                                // local count, the pagination list count and the
                                                // server count all go up by one.
                                                case R.id.menu_download:
                                                    Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                    int currentposition = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                    ringtonename = ringtonesResultCardList.get(currentposition).getRname();
                                                    outputfile = new File(pathfile, ringtonesResultCardList.get(currentposition).getRname() + ".mp3");
                                                    // outputfile is set first because
                                                    // JustDownloadFileAsync copies it when the task is
                                                    // created. ringtonename is set too, but that task
                                                    // never reads it.
                                                    new JustDownloadFileAsync().execute(Constant.ringtone_url + ringtonesResultCardList.get(currentposition).getRingtone());
                                                    // For example, a card showing 41 downloads becomes
                                                    // 42 in the card list and at the same index in the
                                                    // pagination list. The server is then told once
                                                    // through downloadRingtoneCount.
                                                    int download = ringtonesResultCardList.get(currentposition).getDownload();
                                                    download = download + 1;
                                                    ringtonesResultCardList.get(currentposition).setDownload(download);
                                                    if (source == 1) {
                                                        // The pagination adapter's list is indexed with the
                                                        // card list's index, so both lists must hold the
                                                        // same items in the same order for the right entry
                                                        // to change.
                                                        RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                    } else {
                                                        RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                    }
                                                    // The server call repeats the carousel lookup
                                                    // instead of reusing currentposition. Both give the
                                                    // same index, because nothing in this handler moves
                                                    // the carousel.
                                                    downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                                    return true;
                                                // Adding is one-way here. A card already stored only
                                                // gets a toast, and the stored list is left
                                                // untouched.
                                                case R.id.menu_add_fav:
                                                    Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                    currentposition = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                    if (checkFavoriteItem(ringtonesResultCardList.get(currentposition))) {
                                                        Toast.makeText(AudioPlayActivity.this, "Already Added in Collection", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        Glide.with(AudioPlayActivity.this).load(R.drawable.favimage).into(favoriteiv);
                                                        ringtonesSharedPreference.addFavorite(AudioPlayActivity.this, ringtonesResultCardList.get(currentposition));
                                                    }
                                                    return true;
                                                // Apply as ringtone: the download comes first, and
                                                // setringtone runs with SET_AS_RINGTONE once the
                                                // copy ends. The counters go up right away, whether
                                                // or not the download later succeeds.
                                                case R.id.menu_setas:
                                                    Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                    currentposition = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                    setOption = SET_AS_RINGTONE;
                                                    ringtonename = ringtonesResultCardList.get(currentposition).getRname();
                                                    outputfile = new File(pathfile, ringtonesResultCardList.get(currentposition).getRname() + ".mp3");
                                                    download = ringtonesResultCardList.get(currentposition).getDownload();
                                                    download = download + 1;
                                                    ringtonesResultCardList.get(currentposition).setDownload(download);

                                                    if (source == 1) {
                                                        RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                    } else {
                                                        RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                    }
                                                    // The download runs on a background thread, and
                                                    // setringtone runs only once it ends. The task copies
                                                    // setOption, ringtonename and outputfile when it is
                                                    // made, so a later tap does not change what it
                                                    // applies.
                                                    startDownload(Constant.ringtone_url + ringtonesResultCardList.get(currentposition).getRingtone());
                                                    downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                                    return true;
                                                // Same flow as the ringtone item but with
                                                // SET_AS_ALARM, ending in the alarm branch of
                                                // setringtone.
                                                case R.id.menu_setasalarm:
                                                    Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                    currentposition = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                    setOption = SET_AS_ALARM;
                                                    ringtonename = ringtonesResultCardList.get(currentposition).getRname();
                                                    outputfile = new File(pathfile, ringtonesResultCardList.get(currentposition).getRname() + ".mp3");
                                                    download = ringtonesResultCardList.get(currentposition).getDownload();
                                                    download = download + 1;
                                                    ringtonesResultCardList.get(currentposition).setDownload(download);

                                                    if (source == 1) {
                                                        RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                    } else {
                                                        RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                    }
                                                    startDownload(Constant.ringtone_url + ringtonesResultCardList.get(currentposition).getRingtone());
                                                    downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                                    return true;
                                                // Same flow with SET_AS_MSG, which setringtone
                                                // applies as the default notification sound.
                                                case R.id.menu_setasnotification:
                                                    Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                    currentposition = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                    setOption = SET_AS_MSG;
                                                    ringtonename = ringtonesResultCardList.get(currentposition).getRname();
                                                    outputfile = new File(pathfile, ringtonesResultCardList.get(currentposition).getRname() + ".mp3");
                                                    download = ringtonesResultCardList.get(currentposition).getDownload();
                                                    download = download + 1;
                                                    ringtonesResultCardList.get(currentposition).setDownload(download);

                                                    if (source == 1) {
                                                        RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                    } else {
                                                        RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                    }
                                                    startDownload(Constant.ringtone_url + ringtonesResultCardList.get(currentposition).getRingtone());
                                                    downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                                    return true;
                                                // Any other menu id is left unhandled, so the popup
                                                // falls back to its default handling.
                                                default:
                                                    return false;
                                            }

                                        }
                                    } else {
                                        // Below API 23 the same switch runs item for item with no
                                        // permission check.
                                        switch (item.getItemId()) {
                                            case R.id.menu_download:
                                                Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                int currentposition = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                ringtonename = ringtonesResultCardList.get(currentposition).getRname();
                                                outputfile = new File(pathfile, ringtonesResultCardList.get(currentposition).getRname() + ".mp3");
                                                new JustDownloadFileAsync().execute(Constant.ringtone_url + ringtonesResultCardList.get(currentposition).getRingtone());
                                                int download = ringtonesResultCardList.get(currentposition).getDownload();
                                                download = download + 1;
                                                ringtonesResultCardList.get(currentposition).setDownload(download);
                                                if (source == 1) {
                                                    RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                } else {
                                                    RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                }
                                                downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                                return true;
                                            case R.id.menu_add_fav:
                                                Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                currentposition = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                if (checkFavoriteItem(ringtonesResultCardList.get(currentposition))) {
                                                    Toast.makeText(AudioPlayActivity.this, "Already Added in Collection", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Glide.with(AudioPlayActivity.this).load(R.drawable.favimage).into(favoriteiv);
                                                    ringtonesSharedPreference.addFavorite(AudioPlayActivity.this, ringtonesResultCardList.get(currentposition));
                                                }
                                                return true;
                                            case R.id.menu_setas:
                                                Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                currentposition = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                setOption = SET_AS_RINGTONE;
                                                ringtonename = ringtonesResultCardList.get(currentposition).getRname();
                                                outputfile = new File(pathfile, ringtonesResultCardList.get(currentposition).getRname() + ".mp3");
                                                download = ringtonesResultCardList.get(currentposition).getDownload();
                                                download = download + 1;
                                                ringtonesResultCardList.get(currentposition).setDownload(download);

                                                if (source == 1) {
                                                    RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                } else {
                                                    RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                }
                                                startDownload(Constant.ringtone_url + ringtonesResultCardList.get(currentposition).getRingtone());
                                                downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                                return true;
                                            case R.id.menu_setasalarm:
                                                Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                currentposition = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                setOption = SET_AS_ALARM;
                                                ringtonename = ringtonesResultCardList.get(currentposition).getRname();
                                                outputfile = new File(pathfile, ringtonesResultCardList.get(currentposition).getRname() + ".mp3");
                                                download = ringtonesResultCardList.get(currentposition).getDownload();
                                                download = download + 1;
                                                ringtonesResultCardList.get(currentposition).setDownload(download);

                                                if (source == 1) {
                                                    RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                } else {
                                                    RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                }
                                                startDownload(Constant.ringtone_url + ringtonesResultCardList.get(currentposition).getRingtone());
                                                downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                                return true;
                                            case R.id.menu_setasnotification:
                                                Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                currentposition = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                setOption = SET_AS_MSG;
                                                ringtonename = ringtonesResultCardList.get(currentposition).getRname();
                                                outputfile = new File(pathfile, ringtonesResultCardList.get(currentposition).getRname() + ".mp3");
                                                download = ringtonesResultCardList.get(currentposition).getDownload();
                                                download = download + 1;
                                                ringtonesResultCardList.get(currentposition).setDownload(download);

                                                if (source == 1) {
                                                    RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                } else {
                                                    RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                }
                                                startDownload(Constant.ringtone_url + ringtonesResultCardList.get(currentposition).getRingtone());
                                                downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                                return true;
                                            default:
                                                return false;
                                        }
                                    }

                                }

                            });
                            popup.show();
                        } else if (type == 2) {
                            PopupMenu popup = new PopupMenu(AudioPlayActivity.this, menuiv);
                            popup.inflate(R.menu.popupmenu_audio_remove);
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        boolean isPermissionOn = checkIfAlreadyhavePermission(activity);
                                        if (!isPermissionOn) {
                                            requestForSpecificPermission(activity);
                                            return false;
                                        } else {
                                            switch (item.getItemId()) {
                                                case R.id.menu_download:
                                                    Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                    int currentposition = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                    ringtonename = ringtonesResultCardList.get(currentposition).getRname();
                                                    outputfile = new File(pathfile, ringtonesResultCardList.get(currentposition).getRname() + ".mp3");
                                                    // This menu shows a Downloading... toast before the
                                                    // copy starts; the type 1 menu starts it silently.
                                                    Toast.makeText(AudioPlayActivity.this, "Downloading...", Toast.LENGTH_LONG).show();
                                                    int download = ringtonesResultCardList.get(currentposition).getDownload();
                                                    download = download + 1;
                                                    ringtonesResultCardList.get(currentposition).setDownload(download);
                                                    if (source == 1) {
                                                        RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                    } else {
                                                        RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                    }
                                                    new JustDownloadFileAsync().execute(Constant.ringtone_url + ringtonesResultCardList.get(currentposition).getRingtone());
                                                    downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                                    return true;
                                                case R.id.menu_add_fav:
                                                    Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                    currentposition = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                    // The card's real index is passed straight to
                                                    // removeFavorite as the index into the stored
                                                    // favorites. The heart toggle, by contrast, looks
                                                    // its index up by ringtone file name.
                                                    ringtonesSharedPreference.removeFavorite(AudioPlayActivity.this, currentposition);
                                                    // After the removal, FavScrollingActivity is opened
                                                    // with position 2 and the saved user id, and this
                                                    // screen finishes.
                                                    Intent favoritesIntent = new Intent(AudioPlayActivity.this, FavScrollingActivity.class);
                                                    favoritesIntent.putExtra("position", 2);
                                                    SavePref savePref = new SavePref(AudioPlayActivity.this);
                                                    favoritesIntent.putExtra("userid", "" + savePref.getUserId());
                                                    startActivity(favoritesIntent);
                                                    finish();
                                                    return true;
                                                case R.id.menu_setas:
                                                    Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                    currentposition = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                    setOption = SET_AS_RINGTONE;
                                                    ringtonename = ringtonesResultCardList.get(currentposition).getRname();
                                                    outputfile = new File(pathfile, ringtonesResultCardList.get(currentposition).getRname() + ".mp3");
                                                    download = ringtonesResultCardList.get(currentposition).getDownload();
                                                    download = download + 1;
                                                    ringtonesResultCardList.get(currentposition).setDownload(download);
                                                    if (source == 1) {
                                                        RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                    } else {
                                                        RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                    }
                                                    startDownload(Constant.ringtone_url + ringtonesResultCardList.get(currentposition).getRingtone());
                                                    downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                                    return true;
                                                // Here the download starts before the counters are
                                                // raised. The order has no effect, since the task
                                                // copies the selection fields when it is created and
                                                // the counters are separate from it.
                                                case R.id.menu_setasalarm:
                                                    Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                    currentposition = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                    setOption = SET_AS_ALARM;
                                                    ringtonename = ringtonesResultCardList.get(currentposition).getRname();
                                                    outputfile = new File(pathfile, ringtonesResultCardList.get(currentposition).getRname() + ".mp3");
                                                    startDownload(Constant.ringtone_url + ringtonesResultCardList.get(currentposition).getRingtone());
                                                    download = ringtonesResultCardList.get(currentposition).getDownload();
                                                    download = download + 1;
                                                    ringtonesResultCardList.get(currentposition).setDownload(download);
                                                    if (source == 1) {
                                                        RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                    } else {
                                                        RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                    }
                                                    downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                                    return true;
                                                case R.id.menu_setasnotification:
                                                    Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                    currentposition = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                    setOption = SET_AS_MSG;
                                                    ringtonename = ringtonesResultCardList.get(currentposition).getRname();
                                                    outputfile = new File(pathfile, ringtonesResultCardList.get(currentposition).getRname() + ".mp3");
                                                    download = ringtonesResultCardList.get(currentposition).getDownload();
                                                    download = download + 1;
                                                    ringtonesResultCardList.get(currentposition).setDownload(download);
                                                    if (source == 1) {
                                                        RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                    } else {
                                                        RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                    }
                                                    startDownload(Constant.ringtone_url + ringtonesResultCardList.get(currentposition).getRingtone());
                                                    downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                                    return true;
                                                default:
                                                    return false;
                                            }

                                        }
                                    } else {
                                        // The pre-API-23 copy of the type 2 switch, again without
                                        // a permission check.
                                        switch (item.getItemId()) {
                                            case R.id.menu_download:
                                                Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                int currentposition = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                ringtonename = ringtonesResultCardList.get(currentposition).getRname();
                                                outputfile = new File(pathfile, ringtonesResultCardList.get(currentposition).getRname() + ".mp3");
                                                Toast.makeText(AudioPlayActivity.this, "Downloading...", Toast.LENGTH_LONG).show();
                                                int download = ringtonesResultCardList.get(currentposition).getDownload();
                                                download = download + 1;
                                                ringtonesResultCardList.get(currentposition).setDownload(download);
                                                if (source == 1) {
                                                    RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                } else {
                                                    RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                }
                                                new JustDownloadFileAsync().execute(Constant.ringtone_url + ringtonesResultCardList.get(currentposition).getRingtone());
                                                downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                                return true;
                                            case R.id.menu_add_fav:
                                                Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                currentposition = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                ringtonesSharedPreference.removeFavorite(AudioPlayActivity.this, currentposition);
                                                Intent favoritesIntent = new Intent(AudioPlayActivity.this, FavScrollingActivity.class);
                                                favoritesIntent.putExtra("position", 2);
                                                SavePref savePref = new SavePref(AudioPlayActivity.this);
                                                favoritesIntent.putExtra("userid", "" + savePref.getUserId());
                                                startActivity(favoritesIntent);
                                                finish();
                                                return true;
                                            case R.id.menu_setas:
                                                Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                currentposition = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                setOption = SET_AS_RINGTONE;
                                                ringtonename = ringtonesResultCardList.get(currentposition).getRname();
                                                outputfile = new File(pathfile, ringtonesResultCardList.get(currentposition).getRname() + ".mp3");
                                                download = ringtonesResultCardList.get(currentposition).getDownload();
                                                download = download + 1;
                                                ringtonesResultCardList.get(currentposition).setDownload(download);
                                                if (source == 1) {
                                                    RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                } else {
                                                    RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                }
                                                startDownload(Constant.ringtone_url + ringtonesResultCardList.get(currentposition).getRingtone());
                                                downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                                return true;
                                            case R.id.menu_setasalarm:
                                                Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                currentposition = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                setOption = SET_AS_ALARM;
                                                ringtonename = ringtonesResultCardList.get(currentposition).getRname();
                                                outputfile = new File(pathfile, ringtonesResultCardList.get(currentposition).getRname() + ".mp3");
                                                startDownload(Constant.ringtone_url + ringtonesResultCardList.get(currentposition).getRingtone());
                                                download = ringtonesResultCardList.get(currentposition).getDownload();
                                                download = download + 1;
                                                ringtonesResultCardList.get(currentposition).setDownload(download);
                                                if (source == 1) {
                                                    RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                } else {
                                                    RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                }
                                                downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                                return true;
                                            case R.id.menu_setasnotification:
                                                Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                currentposition = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                setOption = SET_AS_MSG;
                                                ringtonename = ringtonesResultCardList.get(currentposition).getRname();
                                                outputfile = new File(pathfile, ringtonesResultCardList.get(currentposition).getRname() + ".mp3");
                                                download = ringtonesResultCardList.get(currentposition).getDownload();
                                                download = download + 1;
                                                ringtonesResultCardList.get(currentposition).setDownload(download);
                                                if (source == 1) {
                                                    RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                } else {
                                                    RingtonesPaginationAdapter.ringtonesResultList.get(currentposition).setDownload(download);
                                                }
                                                startDownload(Constant.ringtone_url + ringtonesResultCardList.get(currentposition).getRingtone());
                                                downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                                return true;
                                            default:
                                                return false;
                                        }
                                    }

                                }

                            });
                            popup.show();
                        }
                    }
                });
                // Repeats the heart check for the opening card as the last step of the delayed
                // setup, after all listeners are attached.
                if (checkFavoriteItem(ringtonesResultCardList.get(position))) {
                    Glide.with(AudioPlayActivity.this).load(R.drawable.favimage).into(favoriteiv);
                } else {
                    Glide.with(AudioPlayActivity.this).load(R.drawable.unfavimage).into(favoriteiv);
                }
            }
        }, 100);

        // The ringtone icon toggles the apply rows open or closed. On API 23 and above it needs
        // storage access first, and without access only the request is made.
        setasringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean isPermissionOn = checkIfAlreadyhavePermission(activity);
                    if (!isPermissionOn) {
                        requestForSpecificPermission(activity);
                    } else {
                        Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                        SplashActivity.disablefor1sec(setasringtone);
                        if (fabExpanded) {
                            closeSubMenusFab();
                        } else {
                            openSubMenusFab();
                        }
                    }
                } else {
                    Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                    SplashActivity.disablefor1sec(setasringtone);
                    if (fabExpanded) {
                        closeSubMenusFab();
                    } else {
                        openSubMenusFab();
                    }
                }

            }
        });
        // Notification row: on API 23 and above it needs storage access, like share. It then
        // records SET_AS_MSG and the centered card's name and file, starts the download, and
        // raises the local, pagination and server counts.
        layoutnotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean isPermissionOn = checkIfAlreadyhavePermission(activity);
                    if (!isPermissionOn) {
                        requestForSpecificPermission(activity);
                    } else {
                        SplashActivity.disablefor1sec(layoutnotification);
                        Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                        setOption = SET_AS_MSG;
                        ringtonename = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRname();
                        outputfile = new File(pathfile, ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRname() + ".mp3");
                        // startDownload returns at once. setringtone runs later, from the task's
                        // onPostExecute, after the copy ends.
                        startDownload(Constant.ringtone_url + ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRingtone());
                        // The centered card is looked up again for each step. The same index comes
                        // back every time, since the carousel cannot move while this handler runs.
                        int download = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getDownload();
                        download = download + 1;
                        ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(download);
                        if (source == 1) {
                            RingtonesPaginationAdapter.ringtonesResultList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(download);
                        } else {
                            RingtonesPaginationAdapter.ringtonesResultList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(download);
                        }
                        downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                    }
                } else {
                    SplashActivity.disablefor1sec(layoutnotification);
                    Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                    setOption = SET_AS_MSG;
                    ringtonename = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRname();
                    outputfile = new File(pathfile, ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRname() + ".mp3");
                    startDownload(Constant.ringtone_url + ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRingtone());
                    int download = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getDownload();
                    download = download + 1;
                    ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(download);
                    if (source == 1) {
                        RingtonesPaginationAdapter.ringtonesResultList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(download);
                    } else {
                        RingtonesPaginationAdapter.ringtonesResultList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(download);
                    }
                    downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                }
            }
        });
        // Ringtone row: the same steps as the notification row, with SET_AS_RINGTONE.
        layoutringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean isPermissionOn = checkIfAlreadyhavePermission(activity);
                    if (!isPermissionOn) {
                        requestForSpecificPermission(activity);
                    } else {
                        SplashActivity.disablefor1sec(layoutringtone);
                        Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                        setOption = SET_AS_RINGTONE;
                        ringtonename = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRname();
                        outputfile = new File(pathfile, ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRname() + ".mp3");
                        startDownload(Constant.ringtone_url + ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRingtone());
                        int download = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getDownload();
                        download = download + 1;
                        ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(download);
                        if (source == 1) {
                            RingtonesPaginationAdapter.ringtonesResultList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(download);
                        } else {
                            RingtonesPaginationAdapter.ringtonesResultList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(download);
                        }
                        downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                    }
                } else {
                    SplashActivity.disablefor1sec(layoutringtone);
                    Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                    setOption = SET_AS_RINGTONE;
                    ringtonename = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRname();
                    outputfile = new File(pathfile, ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRname() + ".mp3");
                    startDownload(Constant.ringtone_url + ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRingtone());
                    int download = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getDownload();
                    download = download + 1;
                    ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(download);
                    if (source == 1) {
                        RingtonesPaginationAdapter.ringtonesResultList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(download);
                    } else {
                        RingtonesPaginationAdapter.ringtonesResultList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(download);
                    }
                    downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                }

            }
        });
        // Alarm row: records SET_AS_ALARM with the centered card, then runs the same download and
        // count steps as the other two rows.
        layoutalarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(layoutalarm);
                Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                setOption = SET_AS_ALARM;
                ringtonename = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRname();
                outputfile = new File(pathfile, ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRname() + ".mp3");
                startDownload(Constant.ringtone_url + ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRingtone());
                int download = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getDownload();
                download = download + 1;
                ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(download);
                if (source == 1) {
                    RingtonesPaginationAdapter.ringtonesResultList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(download);
                } else {
                    RingtonesPaginationAdapter.ringtonesResultList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(download);
                }
                downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");

            }
        });
        // Starts with the apply rows and fabFrame hidden and fabExpanded false, whatever the
        // layout declares.
        closeSubMenusFab();
    }

    /**
     * INVISIBLE keeps the rows' space in the layout while stopping them from receiving taps. The
     * row handlers can therefore only run while the menu is open.
     */
    private void closeSubMenusFab() {
        layoutringtone.setVisibility(View.INVISIBLE);
        layoutnotification.setVisibility(View.INVISIBLE);
        layoutalarm.setVisibility(View.INVISIBLE);
        fabFrame.setVisibility(View.INVISIBLE);
        setasringtone.setImageResource(R.drawable.ringtoneimage);
        fabExpanded = false;
    }

    /**
     * Shows the three rows and fabFrame and marks the menu open. This method and closeSubMenusFab
     * set the same icon on setasringtone.
     */
    private void openSubMenusFab() {
        layoutringtone.setVisibility(View.VISIBLE);
        layoutnotification.setVisibility(View.VISIBLE);
        layoutalarm.setVisibility(View.VISIBLE);
        fabFrame.setVisibility(View.VISIBLE);
        setasringtone.setImageResource(R.drawable.ringtoneimage);
        fabExpanded = true;
    }

    /**
     * Reads the stored favorites on every call and stops at the first rid match. A null list
     * counts as no favorites, so the result is false.
     */
    public boolean checkFavoriteItem(RingtonesResult checkRingtoneResult) {
        boolean check = false;
        List<RingtonesResult> favorites = ringtonesSharedPreference.getFavorites(AudioPlayActivity.this);
        if (favorites != null) {
            for (RingtonesResult ringtonesResult : favorites) {
                if (check(ringtonesResult, checkRingtoneResult)) {
                    check = true;
                    Log.d("Check", "" + ringtonesResult);
                    break;
                }
            }
        }
        return check;
    }
    /**
     * Compares the two getRid() results with ==. getFavoritePos matches favorites by getRingtone
     * instead.
     */
    public boolean check(RingtonesResult myringtoneLibraryModel1, RingtonesResult myringtoneLibraryModel2) {
        return myringtoneLibraryModel1.getRid() == (myringtoneLibraryModel2.getRid());
    }

    // downloads the tone into outputfile, then applies it according to setOption
    public class DownloadFileAsync extends AsyncTask<String, String, String> {
        // The tap's choices, copied when the task is made, so that a later tap cannot change them.
        File file = outputfile;
        String name = ringtonename;
        int option = setOption;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Copies the URL body into the app folder in 1024-byte chunks. Progress is a whole
         * percentage of the reported length. For a 250000-byte file, after 125000 bytes it is
         * 125000 * 100 / 250000 = 50. total is a long, so total * 100 does not wrap for files
         * above about 21 MB. Null is returned once the copy is whole, and the exception's text
         * when any step fails.
         */
        @Override
        protected String doInBackground(String... aurl) {
            try {
                // aurl[0] is the full URL built by the caller: Constant.ringtone_url followed by
                // the card's ringtone file name.
                URL url = new URL(aurl[0]);
                // This first connection is used only to read the content length. The body is read
                // through a second stream from url.openStream().
                URLConnection conn = url.openConnection();
                conn.connect();
                // getContentLength returns -1 when the server reports no length. The logged
                // percentages are then negative, but the copy itself goes on.
                int lenghtOfFile = conn.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                InputStream input = new BufferedInputStream(url.openStream());
                // onPostExecute hands this to setringtone, so it must name the file that is
                // actually written here.
                file = fileInAppFolder(file);
                // try-with-resources closes both streams whether the copy succeeds or fails. An
                // IOException then reaches the outer catch.
                try (input; OutputStream output = new FileOutputStream(file)) {
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Called once per chunk of up to 1024 bytes. The values only reach the log
                        // through onProgressUpdate.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }
                    output.flush();
                }
            } catch (Exception e) {
                // Any failure, such as a malformed URL, a failed connection or a folder that does
                // not exist, returns the exception text. That makes onPostExecute show the failure
                // toast and skip setringtone.
                return e.toString();
            }
            return null;

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread with one whole percentage, as text, per call.
            Log.d("ANDRO_ASYNC", progress[0]);
        }

        @Override
        protected void onPostExecute(String error) {
            // Runs on the UI thread after doInBackground has returned. A failed copy applies
            // nothing.
            if (error != null) {
                Toast.makeText(AudioPlayActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            outputfile = file;
            ringtonename = name;
            setOption = option;
            setringtone();
        }
    }

    // downloads the tone into outputfile without applying it
    public class JustDownloadFileAsync extends AsyncTask<String, String, String> {
        // copied when the task is made, as in DownloadFileAsync
        File file = outputfile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Same copy as in DownloadFileAsync, but any failure is caught silently and onPostExecute
         * does nothing. Neither success nor failure shows a message.
         */
        @Override
        protected String doInBackground(String... aurl) {
            try {
                URL url = new URL(aurl[0]);
                URLConnection conn = url.openConnection();
                conn.connect();
                int lenghtOfFile = conn.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                InputStream input = new BufferedInputStream(url.openStream());
                // Keeps the write directly inside pathfile, as in DownloadFileAsync.
                file = fileInAppFolder(file);
                try (input; OutputStream output = new FileOutputStream(file)) {
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }
                    output.flush();
                }
            } catch (Exception e) {
            }
            // The only return, so onPostExecute never gets anything to report.
            return null;

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
        }

        @Override
        protected void onPostExecute(String unused) {

        }
    }

    /**
     * Each call makes a new task, which copies the current selection fields. On API 11 and above,
     * AsyncTask.execute runs tasks one after another on a shared serial executor, so downloads
     * queue behind each other.
     */
    private void startDownload(String url) {
        new DownloadFileAsync().execute(url);
    }

    // keeps only the last name segment so the file always lands directly in pathfile
    private File fileInAppFolder(File file) {
        // For example, a card named "Pop/Rock" gives new File(pathfile, "Pop/Rock.mp3"), and
        // getName keeps only "Rock.mp3", which is then placed in pathfile.
        return new File(pathfile, file.getName());
    }

    /**
     * Posts the ringtone id to Constant.base_url plus ringtone_download_count through the app's
     * shared Volley queue. The reply only reaches the log, and both errors and unparseable replies
     * are ignored, so the user never sees the outcome.
     */
    public void downloadRingtoneCount(final String ringtoneId) {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.base_url + "ringtone_download_count",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("meessage", response);
                            // The reply must hold a "video-status-image" object with a "message"
                            // string. Any other shape throws JSONException, which is dropped.
                            JSONObject jobj = new JSONObject(response);
                            JSONObject jsonObject = jobj.getJSONObject("video-status-image");
                            String status = jsonObject.getString("message");
                            Log.e("meessage", status);
                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        ) {
            // Volley sends this map as form fields in the POST body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ringtone_id", ringtoneId);
                return params;
            }
        };
        // Volley calls onResponse or onErrorResponse on the main thread once the queued request
        // completes.
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Registers the downloaded file in MediaStore, then applies it according to setOption. The row
     * is flagged as ringtone, notification and alarm all at once, whatever action was picked, so
     * the file shows up in all three system pickers. outputfile, ringtonename and setOption are
     * read here, after the download ends; DownloadFileAsync first puts back the values of the tap
     * that started it.
     */
    private void setringtone() {
        ContentValues values = new ContentValues();
        // The absolute path stored in DATA is also the key the delete below matches on.
        values.put(MediaStore.MediaColumns.DATA, outputfile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, ringtonename);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, outputfile.length());
        values.put(MediaStore.Audio.Media.ARTIST, ringtonename);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        ContentResolver contentResolver = getContentResolver();
        Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Deleting any row with the same path first means a repeated download of the same name
        // ends with a single row. The insert then returns a fresh uri each time.
        contentResolver.delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[]{outputfile.getAbsolutePath()});
        // Every branch below applies or shares this uri of the new row.
        Uri uri = contentResolver.insert(contentUri, values);
        if (setOption == SET_AS_RINGTONE) {
            try {
                // When the write-settings check fails, it opens the system screen and a toast is
                // shown. The tone is not applied, and the user has to pick the action again after
                // allowing it.
                if (checkSystemWritePermission()) {
                    Toast.makeText(AudioPlayActivity.this, "Please wait...", Toast.LENGTH_LONG).show();
                    RingtoneManager.setActualDefaultRingtoneUri(AudioPlayActivity.this, RingtoneManager.TYPE_RINGTONE, uri);
                    Toast.makeText(AudioPlayActivity.this, "Ringtone Set Successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AudioPlayActivity.this, "Allow modify system settings ==> ON ", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.i("ringtoon", e.toString());
                Toast.makeText(AudioPlayActivity.this, "Unable to set as Ringtone ", Toast.LENGTH_SHORT).show();
            }
        } else if (setOption == SET_AS_ALARM) {
            try {
                if (checkSystemWritePermission()) {
                    Toast.makeText(AudioPlayActivity.this, "Please wait...", Toast.LENGTH_LONG).show();
                    RingtoneManager.setActualDefaultRingtoneUri(AudioPlayActivity.this, RingtoneManager.TYPE_ALARM, uri);
                    Toast.makeText(AudioPlayActivity.this, "Alarm Tone Set Successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AudioPlayActivity.this, "Allow modify system settings ==> ON ", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                Toast.makeText(AudioPlayActivity.this, "Unable to set as Alarm ", Toast.LENGTH_SHORT).show();
            }
        } else if (setOption == SET_AS_MSG) {
            try {
                if (checkSystemWritePermission()) {
                    Toast.makeText(AudioPlayActivity.this, "Please wait...", Toast.LENGTH_LONG).show();
                    RingtoneManager.setActualDefaultRingtoneUri(AudioPlayActivity.this, RingtoneManager.TYPE_NOTIFICATION, uri);
                    Toast.makeText(AudioPlayActivity.this, "Notification Sound Set Successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AudioPlayActivity.this, "Allow modify system settings ==> ON ", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.i("ringtoon", e.toString());
                Toast.makeText(AudioPlayActivity.this, "Unable to set as Notification ", Toast.LENGTH_SHORT).show();
            }
        } else if (setOption == SHARE) {
            // The chooser carries the MediaStore uri rather than a file path, and the type is
            // audio/mpeg.
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("audio/mpeg");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, "Share songs..."));
        }
    }

    /**
     * Every exit through back, the close button included, releases the card adapter's shared
     * player first.
     */
    @Override
    public void onBackPressed() {
        if (RingtonesCardAdapter.mediaPlayer != null) {
            RingtonesCardAdapter.mediaPlayer.release();
        }
        super.onBackPressed();
    }

    /**
     * Linear search of the stored favorites by ringtone file name, ignoring case. Returns the
     * first matching index, or -1 when the list is empty or no name matches.
     */
    private int getFavoritePos(RingtonesResult ringtonesResult) {
        ArrayList<RingtonesResult> favorites = ringtonesSharedPreference.getFavorites(AudioPlayActivity.this);
        int position = -1;
        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).getRingtone().equalsIgnoreCase(ringtonesResult.getRingtone())) {
                position = i;
                Log.e("posss", position + "");
                return position;
            }
        }
        return position;
    }

    /**
     * Returns true when the app may write system settings. On API 23 and above, when it may not,
     * the system write-settings screen for this package is opened and false is returned. Below API
     * 23 that right comes with installation, so the result is always true.
     */
    private boolean checkSystemWritePermission() {
        boolean retVal = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            retVal = Settings.System.canWrite(this);
            if (!retVal) {
                openAndroidPermissionsMenu();
            }
        }
        return retVal;
    }

    /**
     * Does nothing below API 23, where Settings.ACTION_MANAGE_WRITE_SETTINGS does not exist.
     */
    private void openAndroidPermissionsMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package uri makes the settings screen open on this app's own entry.
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }

    private long DownloadData(Uri uri) {
        long downloadReference;
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle("Data Download");
        request.setDescription("Android Data download using DownloadManager.");
        String destinationDirectory = Environment.DIRECTORY_DOWNLOADS;
        request.setDestinationInExternalFilesDir(AudioPlayActivity.this, destinationDirectory, "AndroidTutorialPoint.mp3");
        downloadReference = downloadManager.enqueue(request);
        return downloadReference;
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE. When it is granted, the app folder is also created if it
     * is absent, so callers that get true can write into pathfile straight away.
     */
    public static boolean checkIfAlreadyhavePermission(Activity con) {
        int result = ContextCompat.checkSelfPermission(con, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            File rootPathFile = new File(Environment.getExternalStorageDirectory() + File.separator + Constant.appFolderName);
            if (!rootPathFile.exists()) {
                rootPathFile.mkdirs();
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * Requests both storage permissions under request code 101, which onRequestPermissionsResult
     * handles. The toast uses the static activity rather than con.
     */
    public static void requestForSpecificPermission(Activity con) {
        Toast.makeText(AudioPlayActivity.activity, "Permission needed to manage songs", Toast.LENGTH_SHORT).show();
        ActivityCompat.requestPermissions(con, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
    }

    /**
     * Only request code 101 is handled here; any other code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 101:
                // An interrupted request delivers no results, and nothing was answered.
                if (grantResults.length == 0) break;
                // Only the first result decides, which is WRITE_EXTERNAL_STORAGE in the order
                // requested; the read permission's answer is not examined. A grant creates the app
                // folder, but the action the user tapped is not resumed, so it must be tapped
                // again.
                if ((grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    File rootPathFile = new File(Environment.getExternalStorageDirectory() + File.separator + Constant.appFolderName);
                    if (!rootPathFile.exists()) {
                        rootPathFile.mkdirs();
                    }
                } else {
                    // Starts false, so below API 23 a denial goes straight to the settings dialog.
                    // From API 23 the system returns true after an ordinary denial, which ends
                    // here with no dialog, and false once the user chose not to be asked again.
                    boolean showRationale = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        showRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    // permanently denied: point the user to the app settings
                    if (!showRationale) {
                        // setCancelable(false) means only Settings or Cancel closes the dialog;
                        // tapping outside or pressing back does not.
                        AlertDialog alertDialog = new AlertDialog.Builder(AudioPlayActivity.this)
                                .setTitle("Permissions Required")
                                .setMessage("You have forcefully denied some of the required permissions " +
                                        "for this action. Please open settings, go to permissions and allow them.")
                                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.fromParts("package", getPackageName(), null));
                                        // Without NEW_TASK the settings screen would join this
                                        // app's task; with it, the screen starts in a task of its
                                        // own.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setCancelable(false)
                                .create();

                        alertDialog.show();

                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
