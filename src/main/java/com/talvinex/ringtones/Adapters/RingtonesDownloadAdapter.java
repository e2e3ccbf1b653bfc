/*
 * Lists the app's downloaded ringtones in a RecyclerView. It plays one row's audio at a time with
 * a live seek bar. Each row also offers actions to make the file the default ringtone, alarm or
 * notification sound, to share it or to delete it. The rows and the player state live in static
 * fields, so every adapter instance shares one list, one MediaPlayer, one playing position and one
 * handler, and building an adapter replaces the list, context, handler and position. Playback
 * flows from a play tap, through a delayed startMediaPlayer and an async prepare, into
 * updatePlayingView. From there a self-reposting handler message moves the seek bar every 100 ms
 * until a release or a failed tick ends the chain. Each set action fills setOption, ringtonename
 * and outputfile before calling setringtone, which registers the file with MediaStore and hands
 * its content URI to RingtoneManager.
 */
package com.talvinex.ringtones.Adapters;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvinex.ringtones.Activities.HomeActivity;
import com.talvinex.ringtones.Activities.SplashActivity;
import com.talvinex.ringtones.Models.RingtonesDownloadResult;
import com.talvinex.ringtones.R;
import com.talvinex.ringtones.UtilConstant.Constant;
import com.talvinex.ringtones.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class RingtonesDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Handler.Callback {
    private int type;
    /**
     * Static, so the last adapter built sets it for every instance; toasts, drawables, the content
     * resolver and activity launches all go through it.
     */
    public static Context context;
    /**
     * Static row list shared by all instances and by the view holders; the constructor replaces it
     * with a fresh copy of the caller's list, so later changes to the caller's list do not show
     * here.
     */
    public static List<RingtonesDownloadResult> ringtonesResultList;
    /**
     * Adapter position of the row that owns mediaPlayer, or -1 when none does. A play tap sets it
     * before the player exists, and the delayed start reads it back to pick the URL.
     */
    public static int playingPosition;
    /**
     * The one player for the whole list, null when nothing is loaded; starting another row
     * releases and replaces it.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Holder showing the playing row, the only one that receives seek bar ticks; bind moves it to
     * whichever holder is recycled onto playingPosition.
     */
    public static MovieVH playingHolder;
    /**
     * Title and artist written to the MediaStore row; each action button sets it from the tapped
     * item just before use.
     */
    public String ringtonename;
    /**
     * Selects which default setringtone changes, one of the SET_AS constants. It is 0 until a set
     * button runs, and any other value leaves the defaults untouched after the MediaStore row is
     * written.
     */
    int setOption;
    /**
     * The app folder at the root of external storage, where the player saves its downloads. The
     * action buttons resolve each ringtone file by name inside it.
     */
    File pathfile = new File(Environment.getExternalStorageDirectory(), Constant.appFolderName);
    /**
     * Starts as ringtone.mp3 in the app folder, but every action replaces it with the tapped
     * item's name inside pathfile before reading it.
     */
    File outputfile = new File(pathfile, "ringtone.mp3");
    /**
     * The what code of the seek bar tick message; handleMessage reacts to no other code.
     */
    private static final int MSG_UPDATE_SEEK_BAR = 1845;
    /**
     * Built on the Looper of the thread that creates the adapter, with this adapter as callback,
     * so ticks run on that thread; being static, a newer adapter's handler replaces it.
     */
    public static Handler uiUpdateHandler;
    /**
     * The holder bound last; every bind of an item row overwrites it.
     */
    public static MovieVH movieVH;
    /**
     * Action codes stored in setOption and mapped in setringtone to RingtoneManager TYPE_RINGTONE,
     * TYPE_ALARM and TYPE_NOTIFICATION.
     */
    public static final int SET_AS_RINGTONE = 1;
    public static final int SET_AS_ALARM = 2;
    public static final int SET_AS_MSG = 3;
    /**
     * When true, the last list entry is a placeholder drawn as the loading footer; static, so the
     * flag is shared by every adapter instance.
     */
    public static boolean isLoadingAdded = false;
    private boolean retryPageLoad = false;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int ITEM = 0;
    public static final int LOADING = 1;
    /**
     * Gradient numbers 1 to 10 not yet used in the current round; each item bind removes one.
     */
    List<Integer> colors = new ArrayList<>();
    /**
     * Full set of gradient numbers, copied back into colors when a round is used up.
     */
    List<Integer> allColors = new ArrayList<>();
    /**
     * The catch swallows any failure and keeps whatever fields were set before it. playingPosition
     * starts at -1 so that no row binds as playing.
     */
    public RingtonesDownloadAdapter(Context context, int commanFor, ArrayList<RingtonesDownloadResult> ringtonesResultList) {
        try {
            this.context = context;
            this.type = commanFor;
            this.ringtonesResultList = new ArrayList<>();
            this.ringtonesResultList.addAll(ringtonesResultList);

            playingPosition = -1;
            uiUpdateHandler = new Handler(this);
            Collections.addAll(colors, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
            allColors.addAll(colors);
        } catch (Exception e) {
        }
    }

    /**
     * Payload binds take no partial path: the base implementation forwards to the two-argument
     * bind, so every row is rebound in full.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Inflates the footer layout for LOADING and the item layout for ITEM; getItemViewType returns
     * only these two codes, so viewHolder is always set.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress_none, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
            case ITEM:
                View v1 = inflater.inflate(R.layout.adapter_audio_download_item, parent, false);
                viewHolder = new MovieVH(v1);
                break;
        }
        return viewHolder;
    }

    /**
     * Binds only item rows: the footer placeholder is fetched but falls through the switch, so its
     * layout shows as inflated. For an item it sets the name, the play state and one gradient
     * shared by the row and its button panel.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RingtonesDownloadResult result = ringtonesResultList.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                movieVH = (MovieVH) holder;
                movieVH.ringtone_name.setText(result.getName());
                // A recycled holder takes the play state of the row it now shows.
                if (position == playingPosition) {
                    playingHolder = movieVH;
                    movieVH.updatePlayingView();
                } else if (movieVH == playingHolder) {
                    movieVH.updateNonPlayingView(movieVH);
                }
                // The pool is refilled from allColors once all ten gradients are used, so the
                // eleventh bind starts a fresh round. Without the refill, nextInt(0) would throw
                // IllegalArgumentException.
                if (colors.size() == 0) {
                    colors.addAll(allColors);
                }
                // pick a gradient not used since the last refill of the pool
                int randomnumber = new Random().nextInt(colors.size());
                switch (colors.get(randomnumber)) {
                    case 1:
                        movieVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient1));
                        movieVH.linearlayoutButtons.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient1));
                        break;
                    case 2:
                        movieVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient2));
                        movieVH.linearlayoutButtons.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient2));
                        break;
                    case 3:
                        movieVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient3));
                        movieVH.linearlayoutButtons.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient3));
                        break;
                    case 4:
                        movieVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient4));
                        movieVH.linearlayoutButtons.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient4));
                        break;
                    case 5:
                        movieVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient5));
                        movieVH.linearlayoutButtons.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient5));
                        break;
                    case 6:
                        movieVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient6));
                        movieVH.linearlayoutButtons.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient6));
                        break;
                    case 7:
                        movieVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient7));
                        movieVH.linearlayoutButtons.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient7));
                        break;
                    case 8:
                        movieVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient8));
                        movieVH.linearlayoutButtons.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient8));
                        break;
                    case 9:
                        movieVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient9));
                        movieVH.linearlayoutButtons.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient9));
                        break;
                    case 10:
                        movieVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient10));
                        movieVH.linearlayoutButtons.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient10));
                        break;
                }
                // remove takes an int here, so it drops the entry at index randomnumber, not the
                // value. Example: from the full pool, randomnumber 3 reads value 4, paints
                // gradient4, and the removal leaves nine values without 4.
                colors.remove(randomnumber);
                break;
        }
    }

    /**
     * A null list counts as empty, so the RecyclerView asks for no rows.
     */
    @Override
    public int getItemCount() {
        return (ringtonesResultList == null) ? 0 : ringtonesResultList.size();
    }

    /**
     * Only the last position can be the footer, and only while isLoadingAdded is set. Example:
     * with five entries and the flag on, position 4 is LOADING and positions 0 to 3 are ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        return (position == ringtonesResultList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
   Helpers - Pagination
   _________________________________________________________________________________________________
*/
    public void add(RingtonesDownloadResult r) {
        // Appends one row and reports the new last index, so only that row is created and bound.
        ringtonesResultList.add(r);
        notifyItemInserted(ringtonesResultList.size() - 1);
    }

    /**
     * Adds items one at a time, sending a separate insert notice for each.
     */
    public void addAll(List<RingtonesDownloadResult> moveResults) {
        for (RingtonesDownloadResult result : moveResults) {
            add(result);
        }
    }

    /**
     * Sends no change notice, so the RecyclerView keeps its old count until some later notify
     * call.
     */
    public void clearAll() {
        ringtonesResultList.clear();
    }

    /**
     * Finds the row by equals through indexOf; a row not in the list is ignored and no notice is
     * sent.
     */
    public void remove(RingtonesDownloadResult r) {
        int position = ringtonesResultList.indexOf(r);
        if (position > -1) {
            ringtonesResultList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Sets the flag before adding, so the empty placeholder lands at the last position and
     * getItemViewType reports it as LOADING.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new RingtonesDownloadResult());
    }

    /**
     * Clears the flag, then drops the last entry, taking it to be the placeholder. The list must
     * not be empty, since getItem(-1) would throw IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = ringtonesResultList.size() - 1;
        RingtonesDownloadResult result = getItem(position);
        if (result != null) {
            ringtonesResultList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Plain list read; an index out of range throws IndexOutOfBoundsException.
     */
    public RingtonesDownloadResult getItem(int position) {
        return ringtonesResultList.get(position);
    }

    /**
     * Below API 23 the right to write settings comes with installation, so this returns true.
     * Before returning false, this opens the system settings screen. The current action is not
     * retried when the user comes back.
     */
    private boolean checkSystemWritePermission() {
        boolean retVal = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            retVal = Settings.System.canWrite(context);
            if (!retVal) {
                openAndroidPermissionsMenu();
            }
        }
        return retVal;
    }

    /**
     * Opens the system screen that grants the right to modify system settings, narrowed to this
     * app by the package URI. Below API 23 it does nothing.
     */
    private void openAndroidPermissionsMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        }
    }

    /**
     * Registers outputfile with MediaStore and makes its content URI the default sound that
     * setOption names; the caller must set setOption, ringtonename and outputfile first. On API 23
     * and up, a failed permission check from HomeActivity only starts the request and nothing is
     * written. Otherwise both branches run the same steps.
     */
    private void setringtone() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!HomeActivity.checkIfAlreadyhavePermission(HomeActivity.activity))
                HomeActivity.requestForSpecificPermission(HomeActivity.activity);
            else {
                // The row marks the file as usable for ringtone, notification and alarm but not as
                // music, and records its title, artist, size and absolute path.
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, outputfile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, ringtonename);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.MediaColumns.SIZE, outputfile.length());
                values.put(MediaStore.MediaColumns.ARTIST, ringtonename);
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                ContentResolver contentResolver = context.getContentResolver();
                // Deleting any row with the same path first keeps one MediaStore row per file, so
                // repeated taps do not pile up entries; insert then returns the new row's content
                // URI.
                contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{outputfile.getAbsolutePath()});
                Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                Uri ringtoneUri = contentResolver.insert(contentUri, values);
                if (setOption == SET_AS_RINGTONE) {
                    try {
                        // Write-settings permission is checked right before each change of
                        // default; when the check fails the default stays as it was and a toast
                        // asks the user to turn the setting on.
                        if (checkSystemWritePermission()) {
                            Toast.makeText(context, "Please wait...", Toast.LENGTH_LONG).show();
                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
                            Toast.makeText(context, "Ringtone Set Successfully.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "Allow modify system settings ==> ON ", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.i("ringtoon", e.toString());
                        Toast.makeText(context, "Unable to set as Ringtone ", Toast.LENGTH_SHORT).show();
                    }
                } else if (setOption == SET_AS_ALARM) {
                    try {
                        if (checkSystemWritePermission()) {
                            Toast.makeText(context, "Please wait...", Toast.LENGTH_LONG).show();
                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, ringtoneUri);
                            Toast.makeText(context, "Alarm Tone Set Successfully.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "Allow modify system settings ==> ON ", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.i("ringtoon", e.toString());
                        Toast.makeText(context, "Unable to set as Alarm Tone ", Toast.LENGTH_SHORT).show();
                    }
                } else if (setOption == SET_AS_MSG) {
                    try {
                        if (checkSystemWritePermission()) {
                            Toast.makeText(context, "Please wait...", Toast.LENGTH_LONG).show();
                            // The notification type is the one the SMS button selects through
                            // SET_AS_MSG.
                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, ringtoneUri);
                            Toast.makeText(context, "Notification Sound Set Successfully.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "Allow modify system settings ==> ON ", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.i("ringtoon", e.toString());
                        Toast.makeText(context, "Unable to set as Notification ", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            // Runtime permissions do not exist below API 23, so the same MediaStore steps run
            // without the check.
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, outputfile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, ringtonename);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.MediaColumns.SIZE, outputfile.length());
            values.put(MediaStore.MediaColumns.ARTIST, ringtonename);
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{outputfile.getAbsolutePath()});
            Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Uri ringtoneUri = contentResolver.insert(contentUri, values);
            if (setOption == SET_AS_RINGTONE) {
                try {
                    if (checkSystemWritePermission()) {
                        Toast.makeText(context, "Please wait...", Toast.LENGTH_LONG).show();
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
                        Toast.makeText(context, "Ringtone Set Successfully.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Allow modify system settings ==> ON ", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.i("ringtoon", e.toString());
                    Toast.makeText(context, "Unable to set as Ringtone ", Toast.LENGTH_SHORT).show();
                }
            } else if (setOption == SET_AS_ALARM) {
                try {
                    if (checkSystemWritePermission()) {
                        Toast.makeText(context, "Please wait...", Toast.LENGTH_LONG).show();
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, ringtoneUri);
                        Toast.makeText(context, "Alarm Tone Set Successfully.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Allow modify system settings ==> ON ", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.i("ringtoon", e.toString());
                    Toast.makeText(context, "Unable to set as Alarm Tone ", Toast.LENGTH_SHORT).show();
                }
            } else if (setOption == SET_AS_MSG) {
                try {
                    if (checkSystemWritePermission()) {
                        Toast.makeText(context, "Please wait...", Toast.LENGTH_LONG).show();
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, ringtoneUri);
                        Toast.makeText(context, "Notification Sound Set Successfully.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Allow modify system settings ==> ON ", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.i("ringtoon", e.toString());
                    Toast.makeText(context, "Unable to set as Notification ", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Runs one seek bar tick. It copies the player's position in milliseconds to the playing
     * holder's bar, swaps the spinner for the play button once playback has moved past 0, and
     * queues the next tick 100 ms later. When mediaPlayer or playingHolder is null the access
     * throws, false is returned and no tick is queued, which ends the loop.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_SEEK_BAR:
                try {
                    playingHolder.sbProgress.setProgress(mediaPlayer.getCurrentPosition());
                    Log.e("SetCurrPosition2", mediaPlayer.getCurrentPosition() + "");
                    try {
                        // Position 0 means audio has not started yet, so the spinner stays until a
                        // tick sees real progress.
                        if (mediaPlayer.getCurrentPosition() != 0) {
                            playingHolder.ivPlayPause.setVisibility(View.VISIBLE);
                            playingHolder.progress_bar.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }
                    // Re-posting from inside the handler keeps ticks at about ten per second until
                    // a removeMessages call or an exception breaks the chain.
                    uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100);
                } catch (Exception e) {
                    return false;
                }
                return true;
        }
        return false;
    }

    /**
     * Footer row holder; onBindViewHolder gives it no data.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LoadingVH(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
        }
    }

    /**
     * Item row holder that owns the row's views, the action card wiring and the play logic. Player
     * state lives in the adapter's static fields, so its methods act on playingHolder as well as
     * on itself.
     */
    public class MovieVH extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
        TextView ringtone_name;
        RelativeLayout relativelayout;
        ImageView menu_;
        ProgressBar progress_bar;
        ImageView transimage;
        private ImageView ivPlayPause;
        private SeekBar sbProgress;
        CardView cardViewButtons;
        LinearLayout linearlayoutButtons;
        ImageView set_alarm_btn, set_as_btn, set_sms_btn, share_btn, delete_btn, btn_close;

        /**
         * Looks up every view once and installs the click listeners. The seek bar starts disabled
         * with max 0, so it cannot be dragged until updatePlayingView enables it with the track
         * length.
         */
        public MovieVH(@NonNull final View v) {
            super(v);
            ringtone_name = v.findViewById(R.id.ringtone_name);
            relativelayout = v.findViewById(R.id.relativelayout);
            menu_ = v.findViewById(R.id.menu_);
            progress_bar = v.findViewById(R.id.progress_bar);
            transimage = v.findViewById(R.id.transimage);
            cardViewButtons = v.findViewById(R.id.cardViewButtons);
            linearlayoutButtons = v.findViewById(R.id.linearlayoutButtons);
            set_alarm_btn = v.findViewById(R.id.set_alarm_btn);
            set_as_btn = v.findViewById(R.id.set_as_btn);
            set_sms_btn = v.findViewById(R.id.set_sms_btn);
            share_btn = v.findViewById(R.id.share_btn);
            delete_btn = v.findViewById(R.id.delete_btn);
            btn_close = v.findViewById(R.id.btn_close);


            ivPlayPause = v.findViewById(R.id.image_play);
            ivPlayPause.setOnClickListener(this);
            sbProgress = v.findViewById(R.id.seek_bar);
            sbProgress.setOnSeekBarChangeListener(this);
            sbProgress.setClickable(false);
            sbProgress.setProgress(0);
            sbProgress.setMax(0);
            sbProgress.setPadding(0, 0, 0, 0);
            sbProgress.setClickable(false);
            sbProgress.setProgress(0);
            sbProgress.setMax(0);
            sbProgress.setPadding(0, 0, 0, 0);
            sbProgress.setClickable(false);
            sbProgress.setEnabled(false);

            // Close and menu only toggle the action card. The card's buttons act on the row at
            // getAdapterPosition when tapped, not on the row the holder had when bound.
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardViewButtons.setVisibility(View.GONE);
                }
            });

            menu_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardViewButtons.setVisibility(View.VISIBLE);
                }
            });

            set_as_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SplashActivity.disablefor1sec(set_as_btn);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Storage permission is checked here and again inside setringtone; without
                        // it the tap only starts the request.
                        if (!HomeActivity.checkIfAlreadyhavePermission(HomeActivity.activity))
                            HomeActivity.requestForSpecificPermission(HomeActivity.activity);
                        else {
                            // Of the set actions, only the ringtone one goes through
                            // showInterstitialIfNeed before setting.
                            Utils.showInterstitialIfNeed(context);
                            try {
                                // The order matters: the fields read by setringtone are filled
                                // first. outputfile is the item name resolved inside the app
                                // folder, so the file there must carry exactly that name.
                                setOption = SET_AS_RINGTONE;
                                ringtonename = ringtonesResultList.get(getAdapterPosition()).getName();
                                outputfile = new File(pathfile, ringtonesResultList.get(getAdapterPosition()).getName());
                                setringtone();
                            } catch (Exception e) {
                                Toast.makeText(context, "Unable to set as Ringtone ", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Utils.showInterstitialIfNeed(context);
                        try {
                            setOption = SET_AS_RINGTONE;
                            ringtonename = ringtonesResultList.get(getAdapterPosition()).getName();
                            outputfile = new File(pathfile, ringtonesResultList.get(getAdapterPosition()).getName());
                            setringtone();
                        } catch (Exception e) {
                            Toast.makeText(context, "Unable to set as Ringtone ", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            set_alarm_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SplashActivity.disablefor1sec(set_alarm_btn);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!HomeActivity.checkIfAlreadyhavePermission(HomeActivity.activity))
                            HomeActivity.requestForSpecificPermission(HomeActivity.activity);
                        else {
                            // Same order as the ringtone button, with SET_AS_ALARM.
                            try {
                                setOption = SET_AS_ALARM;
                                ringtonename = ringtonesResultList.get(getAdapterPosition()).getName();
                                outputfile = new File(pathfile, ringtonesResultList.get(getAdapterPosition()).getName());
                                setringtone();
                            } catch (Exception e) {
                                Toast.makeText(context, "Unable to set as Alarm Tone ", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        try {
                            setOption = SET_AS_ALARM;
                            ringtonename = ringtonesResultList.get(getAdapterPosition()).getName();
                            outputfile = new File(pathfile, ringtonesResultList.get(getAdapterPosition()).getName());
                            setringtone();
                        } catch (Exception e) {
                            Toast.makeText(context, "Unable to set as Alarm Tone ", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            set_sms_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SplashActivity.disablefor1sec(set_sms_btn);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!HomeActivity.checkIfAlreadyhavePermission(HomeActivity.activity))
                            HomeActivity.requestForSpecificPermission(HomeActivity.activity);
                        else {
                            // Same order again with SET_AS_MSG, which setringtone maps to the
                            // notification sound.
                            try {
                                setOption = SET_AS_MSG;
                                ringtonename = ringtonesResultList.get(getAdapterPosition()).getName();
                                outputfile = new File(pathfile, ringtonesResultList.get(getAdapterPosition()).getName());
                                setringtone();
                            } catch (Exception e) {
                                Toast.makeText(context, "Unable to set as Notification ", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        try {
                            setOption = SET_AS_MSG;
                            ringtonename = ringtonesResultList.get(getAdapterPosition()).getName();
                            outputfile = new File(pathfile, ringtonesResultList.get(getAdapterPosition()).getName());
                            setringtone();
                        } catch (Exception e) {
                            Toast.makeText(context, "Unable to set as Notification ", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // Sharing repeats the MediaStore steps of setringtone, so the chooser receives a
            // content URI and not a file path. It also overwrites outputfile and ringtonename,
            // which each set button fills again before use.
            share_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    outputfile = new File(pathfile, ringtonesResultList.get(getAdapterPosition()).getName());
                    ringtonename = ringtonesResultList.get(getAdapterPosition()).getName();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, outputfile.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.TITLE, ringtonename);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    values.put(MediaStore.MediaColumns.SIZE, outputfile.length());
                    values.put(MediaStore.MediaColumns.ARTIST, ringtonename);
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                    ContentResolver contentResolver = context.getContentResolver();
                    contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{outputfile.getAbsolutePath()});
                    Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    Uri ringtoneUri = contentResolver.insert(contentUri, values);
                    // ACTION_SEND carries the audio as EXTRA_STREAM, and createChooser shows the
                    // picker on every share instead of reusing a remembered default.
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("audio/mpeg");
                    share.putExtra(Intent.EXTRA_STREAM, ringtoneUri);
                    context.startActivity(Intent.createChooser(share, "Share songs..."));
                }
            });

            // Delete works from getRingtone, the same string the player loads, not from the name
            // inside pathfile. The row is removed only when that file exists at tap time, whatever
            // delete returns.
            delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File fDelete = new File(ringtonesResultList.get(getAdapterPosition()).getRingtone());
                    if (fDelete.exists()) {
                        fDelete.delete();
                        // Read once: after notifyItemRemoved this holder has no position.
                        int position = getAdapterPosition();
                        ringtonesResultList.remove(position);
                        notifyItemRemoved(position);
                        // Rebinds the rows from the removed index onward so they redraw at their
                        // new positions.
                        notifyItemRangeChanged(position, ringtonesResultList.size());
                    }
                }
            });

        }


        /**
         * Play button handler. A tap on the row that owns the player toggles pause and resume. A
         * tap on any other row stops the old one, takes over playingHolder and starts loading
         * after 100 ms. Every failure is swallowed by the outer catch.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.image_play) {
                RingtonesPaginationAdapter.MovieVH.releaseMediaPlayer();
                try {
                    if (getAdapterPosition() == playingPosition) {
                        // The toggle expects mediaPlayer to exist for playingPosition; a null
                        // player throws into the empty catch and the tap does nothing.
                        if (mediaPlayer.isPlaying())
                            mediaPlayer.pause();
                        else
                            mediaPlayer.start();
                        updatePlayingView();
                    } else {
                        // playingPosition changes before the old player is released, so the
                        // runnable below reads the new row.
                        playingPosition = getAdapterPosition();

                        if (mediaPlayer != null) {
                            if (playingHolder != null)
                                updateNonPlayingView(playingHolder);
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        playingHolder = this;
                        playingHolder.ivPlayPause.setVisibility(View.INVISIBLE);
                        playingHolder.progress_bar.setVisibility(View.VISIBLE);
                        // The runnable reads playingPosition when it runs, not when it is posted.
                        // Example: taps on rows 2 then 5 within 100 ms post two runnables, both
                        // load row 5's URL, and the second startMediaPlayer releases the player
                        // the first one made.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String url = ringtonesResultList.get(playingPosition).getRingtone();
                                startMediaPlayer(url);
                            }
                        }, 100);
                    }
                } catch (Exception e) {
                }
            }
        }

        /**
         * Shows the spinner and creates a new player for the URL, letting go of one that an
         * earlier quick tap made. A failure while setting it up puts the row back to idle.
         */
        private void startMediaPlayer(String url) {
            // The spinner goes on playingHolder, the holder of the latest tap, which may not be
            // this holder.
            playingHolder.ivPlayPause.setVisibility(View.INVISIBLE);
            playingHolder.progress_bar.setVisibility(View.VISIBLE);
            try {
                if (mediaPlayer != null) mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                // STREAM_MUSIC plays the preview at media volume. setDataSource takes the stored
                // string as a path or URL, and prepareAsync loads it without blocking, reporting
                // back through onPrepared.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                releaseMediaPlayer();
                            }
                        });
                        mediaPlayer.start();
                        updatePlayingView();
                    }
                });
            } catch (Exception e) {
                releaseMediaPlayer();
            }
        }

        /**
         * Returns the playing row to idle and frees the player. The view reset runs first, while
         * playingHolder still names the holder, so its ticks are cancelled before the player they
         * read goes away. If mediaPlayer is already null, release throws into the catch, the lines
         * after it are skipped and playingPosition keeps its value.
         */
        public void releaseMediaPlayer() {
            try {
                if (playingHolder != null) {
                    updateNonPlayingView(playingHolder);
                }
                mediaPlayer.release();
                playingHolder.sbProgress.setProgress(0);
                mediaPlayer = null;
                playingPosition = -1;
            } catch (Exception e) {
            }
        }

        /**
         * Puts a holder into the idle look: bar disabled at 0 with the play icon. Ticks are
         * cancelled only when the holder is playingHolder, since only that holder receives them.
         * The button and spinner switch is made on playingHolder, and the inner try catches a null
         * playingHolder.
         */
        public void updateNonPlayingView(MovieVH holder) {
            try {
                if (holder == playingHolder) {
                    uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
                }
                holder.sbProgress.setEnabled(false);
                holder.sbProgress.setProgress(0);
                try {
                    playingHolder.ivPlayPause.setVisibility(View.VISIBLE);
                    playingHolder.progress_bar.setVisibility(View.GONE);
                } catch (Exception e) {

                }
                holder.ivPlayPause.setImageResource(R.drawable.playicon);
            } catch (Exception e) {
            }
        }

        /**
         * Syncs playingHolder with the player. Max and progress are both in milliseconds, so a 30
         * second file gets max 30000, reads 12500 at 12.5 seconds, and a dragged value goes
         * straight to seekTo. A playing player queues a tick and shows the pause icon; a paused
         * one cancels ticks and shows play.
         */
        private void updatePlayingView() {

            try {
                playingHolder.sbProgress.setMax(mediaPlayer.getDuration());
                playingHolder.sbProgress.setProgress(mediaPlayer.getCurrentPosition());
                Log.e("SetCurrPosition1", mediaPlayer.getCurrentPosition() + "");
                playingHolder.sbProgress.setEnabled(true);
                if (mediaPlayer.isPlaying()) {
                    uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100);
                    playingHolder.ivPlayPause.setImageResource(R.drawable.pauseicon);
                } else {
                    uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
                    playingHolder.ivPlayPause.setImageResource(R.drawable.playicon);
                }
            } catch (Exception e) {
            }

        }


        /**
         * Only drags by the user seek. The tick's own setProgress calls arrive with fromUser
         * false, so they never seek the player to the position it already reports.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                mediaPlayer.seekTo(progress);
            }
        }

        /**
         * Seeking happens per change in onProgressChanged, so touch start and stop need no work.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
