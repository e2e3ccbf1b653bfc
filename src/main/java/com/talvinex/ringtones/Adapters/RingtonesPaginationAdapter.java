/*
 * Serves the paged ringtone lists and the previews played from their rows. Ringtones and the
 * loading footer share one list, results. The footer is the blank last item while loadingAdded is
 * set, and getItemViewType maps it to LOADING. Preview state lives in three statics (mediaPlayer,
 * playingHolder, playingPosition), which MovieVH.releaseMediaPlayer clears together. A row tap
 * releases any preview and starts AudioPlayActivity at that position.
 */
package com.talvinex.ringtones.Adapters;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvinex.ringtones.Activities.AudioPlayActivity;
import com.talvinex.ringtones.Activities.HomeActivity;
import com.talvinex.ringtones.Models.RingtonesResult;
import com.talvinex.ringtones.R;
import com.talvinex.ringtones.UtilConstant.Constant;
import com.talvinex.ringtones.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged ringtone rows with a preview player, plus a loading footer while more pages may come.
 * type is handed to AudioPlayActivity: 1 for the server lists, 2 for the favorites. One player
 * serves every list. ringtonesResultList and isLoadingAdded are the list and footer flag of the
 * adapter whose row last opened AudioPlayActivity, which reads them.
 */
public class RingtonesPaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder.
     */
    public static final int ITEM = 0;
    public static final int LOADING = 1;
    /**
     * Starts as an empty list, so readers see no items until a row tap assigns a list to it.
     */
    public static List<RingtonesResult> ringtonesResultList = new ArrayList<>();
    public static boolean isLoadingAdded = false;
    /**
     * The preview player, or null when nothing is loading or playing.
     */
    static MediaPlayer mediaPlayer;
    /**
     * The holder whose row owns the player. Holders are recycled, so playingPosition is kept
     * beside it to tell whether the holder still shows the same row.
     */
    static MovieVH playingHolder;
    /**
     * Adapter position of the playing row, or -1 when there is none.
     */
    static int playingPosition = -1;

    private Context context;
    private int type;
    /**
     * The ringtones, plus the blank footer item at the end while loadingAdded is true.
     * getItemCount counts the footer as well.
     */
    private List<RingtonesResult> results = new ArrayList<>();
    private boolean loadingAdded = false;

    public RingtonesPaginationAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The footer needs no binding, so an anonymous ViewHolder over the progress layout is
        // enough.
        if (viewType == LOADING) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_progress, parent, false)) {
            };
        }
        return new MovieVH(inflater.inflate(R.layout.adapter_ringtone_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM) {
            MovieVH movieVH = (MovieVH) holder;
            movieVH.ringtone_name.setText(results.get(position).getRname());
            // For example, when the holder playing row 4 is reused to show row 12, the positions
            // differ, so it loses ownership and is shown idle below.
            if (movieVH == playingHolder && position != playingPosition) {
                playingHolder = null;
            }
            if (movieVH != playingHolder) {
                movieVH.showIdle();
            }
        }
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only while the flag is set. With 11 items
        // including the footer, positions 0 to 9 are ITEM and 10 is LOADING.
        return (position == results.size() - 1 && loadingAdded) ? LOADING : ITEM;
    }

    /**
     * Notifies one insertion per item, so an empty list changes nothing. loadNextPage removes the
     * footer first so new rows follow the last ringtone.
     */
    public void addAll(List<RingtonesResult> moveResults) {
        for (RingtonesResult result : moveResults) {
            results.add(result);
            notifyItemInserted(results.size() - 1);
        }
    }

    /**
     * An empty item at the end stands for the footer while the flag is set.
     */
    public void addLoadingFooter() {
        // The flag is set before the insert so that getItemViewType reports the new last item as
        // LOADING from the moment it exists.
        loadingAdded = true;
        results.add(new RingtonesResult());
        notifyItemInserted(results.size() - 1);
    }

    public void removeLoadingFooter() {
        // Guarded by the flag, so a repeated call removes nothing. After the remove,
        // results.size() equals the index the footer had.
        if (loadingAdded) {
            loadingAdded = false;
            results.remove(results.size() - 1);
            notifyItemRemoved(results.size());
        }
    }

    public class MovieVH extends RecyclerView.ViewHolder implements SeekBar.OnSeekBarChangeListener {
        TextView ringtone_name;
        ImageView ivPlayPause;
        ProgressBar progress_bar;
        SeekBar sbProgress;
        /**
         * Built once per holder so that removeCallbacks matches the exact Runnable that
         * postDelayed queued.
         */
        private final Runnable seekUpdater = this::updatePlayingView;

        public MovieVH(@NonNull View v) {
            super(v);
            ringtone_name = v.findViewById(R.id.ringtone_name);
            ivPlayPause = v.findViewById(R.id.image_play);
            progress_bar = v.findViewById(R.id.progress_bar);
            sbProgress = v.findViewById(R.id.seek_bar);
            sbProgress.setOnSeekBarChangeListener(this);
            ivPlayPause.setOnClickListener(view -> playOrPause());
            // A tap on the row opens the player on this ringtone, with the list around it.
            v.setOnClickListener(view -> {
                int position = getAdapterPosition();
                // The preview is released before the player screen opens, which resets this row if
                // it was playing.
                releaseMediaPlayer();
                Utils.showInterstitialIfNeed(context);
                // This assigns the same list object rather than a copy, so later pages added here
                // show through the static. The card list below is a snapshot copy.
                ringtonesResultList = results;
                isLoadingAdded = loadingAdded;
                AudioPlayActivity.ringtonesResultCardList = new ArrayList<>(results);
                HomeActivity.clickedpos = position;
                Intent intent = new Intent(context, AudioPlayActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("type", type);
                intent.putExtra("source", 1);
                context.startActivity(intent);
            });
        }

        /**
         * The row that owns the player pauses or resumes it; any other row releases it and
         * previews its own ringtone.
         */
        private void playOrPause() {
            int position = getAdapterPosition();
            if (playingHolder == this && mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
                // Refreshes the icon and either continues or ends the 100 ms seek bar loop to
                // match the new state.
                updatePlayingView();
                return;
            }
            // Releasing first puts the previous owner's row back to idle through showIdle, before
            // this holder takes ownership.
            releaseMediaPlayer();
            playingHolder = this;
            playingPosition = position;
            // The spinner replaces the button until the prepared listener calls updatePlayingView,
            // which swaps them back.
            ivPlayPause.setVisibility(View.INVISIBLE);
            progress_bar.setVisibility(View.VISIBLE);
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Looks up the ringtone by the adapter position read at the start of the tap.
                mediaPlayer.setDataSource(Constant.ringtone_url + results.get(position).getRingtone());
                mediaPlayer.setOnPreparedListener(mp -> {
                    mp.start();
                    updatePlayingView();
                });
                // Release on completion also runs showIdle on this row, resetting the icon and the
                // seek bar to zero.
                mediaPlayer.setOnCompletionListener(mp -> releaseMediaPlayer());
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                // A failure in setDataSource or the setup clears the statics and puts the row back
                // to idle, which hides the spinner.
                releaseMediaPlayer();
            }
        }

        private void updatePlayingView() {
            // Returns at once when this holder no longer owns the player, which also ends the
            // update loop for a row that lost it.
            if (playingHolder != this || mediaPlayer == null) {
                return;
            }
            progress_bar.setVisibility(View.GONE);
            ivPlayPause.setVisibility(View.VISIBLE);
            sbProgress.setEnabled(true);
            sbProgress.setMax(mediaPlayer.getDuration());
            // Max is the duration and progress the current position, both in milliseconds. A 30000
            // ms ringtone at 7500 ms shows a quarter filled.
            sbProgress.setProgress(mediaPlayer.getCurrentPosition());
            // Removing before posting keeps at most one pending update per holder, so repeated
            // calls do not stack loops.
            itemView.removeCallbacks(seekUpdater);
            if (mediaPlayer.isPlaying()) {
                ivPlayPause.setImageResource(R.drawable.pauseicon);
                // While playing it posts itself again every 100 ms. When paused nothing is posted
                // and the bar stays where it is.
                itemView.postDelayed(seekUpdater, 100);
            } else {
                ivPlayPause.setImageResource(R.drawable.playicon);
            }
        }

        void showIdle() {
            itemView.removeCallbacks(seekUpdater);
            progress_bar.setVisibility(View.GONE);
            ivPlayPause.setVisibility(View.VISIBLE);
            ivPlayPause.setImageResource(R.drawable.playicon);
            sbProgress.setProgress(0);
            // A disabled bar keeps the user from seeking on a row that has no player.
            sbProgress.setEnabled(false);
        }

        public static void releaseMediaPlayer() {
            // Static, so it needs no holder. It leaves mediaPlayer and playingHolder null and
            // playingPosition at -1, which a later tap reads as nothing playing.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (playingHolder != null) {
                playingHolder.showIdle();
                playingHolder = null;
            }
            playingPosition = -1;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user on the owning row seek. The progress set by updatePlayingView
            // arrives with fromUser false and is ignored.
            if (fromUser && playingHolder == this && mediaPlayer != null) {
                mediaPlayer.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
