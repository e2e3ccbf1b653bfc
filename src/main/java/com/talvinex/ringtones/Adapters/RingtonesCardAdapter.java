/*
 * Binds the ringtone cards and runs preview playback for them. A tap on a card's icon does one of
 * two things: if that icon is the one playing, it toggles the current player; otherwise it
 * releases the old player and streams the card's ringtone from Constant.ringtone_url. mediaPlayer
 * and playingIcon are static, so they outlive rebinding and adapter instances, and
 * releaseMediaPlayer resets both together.
 */
package com.talvinex.ringtones.Adapters;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvinex.ringtones.Models.RingtonesResult;
import com.talvinex.ringtones.R;
import com.talvinex.ringtones.UtilConstant.Constant;

import java.util.List;

/**
 * The player's cards: one a ringtone, with its name and a play / pause that previews it. One
 * player serves all cards; AudioPlayActivity releases it when the card changes and on close.
 */
public class RingtonesCardAdapter extends RecyclerView.Adapter<RingtonesCardAdapter.CardVH> {
    /**
     * Public so other classes can reach it. It is null until a card starts loading and again after
     * each release.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * The play icon of the card whose ringtone is loaded. It tells the owning card apart from the
     * others, and release resets its image.
     */
    private static ImageView playingIcon;

    private List<RingtonesResult> ringtonesResultList;
    private Context context;

    public RingtonesCardAdapter(List<RingtonesResult> ringtonesResultList, Context context) {
        this.ringtonesResultList = ringtonesResultList;
        this.context = context;
    }

    @NonNull
    @Override
    public CardVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardVH(LayoutInflater.from(context).inflate(R.layout.adapter_ringtone_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardVH holder, int position) {
        final RingtonesResult ringtone = ringtonesResultList.get(position);
        holder.cardnametv.setText(ringtone.getRname());
        // The image is chosen on each bind: pause only when this holder's icon is the playing one
        // and the player is playing, otherwise play.
        holder.cardplayiv.setImageResource(holder.cardplayiv == playingIcon && mediaPlayer != null
                && mediaPlayer.isPlaying() ? R.drawable.pauseicon : R.drawable.playicon);
        holder.cardplayiv.setOnClickListener(v -> {
            ImageView icon = (ImageView) v;
            // Only the card that owns the player toggles it. Pause and start act on the loaded
            // player without loading the source again.
            if (icon == playingIcon && mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    icon.setImageResource(R.drawable.playicon);
                } else {
                    mediaPlayer.start();
                    icon.setImageResource(R.drawable.pauseicon);
                }
                return;
            }
            // Any other card first drops the old player, which also turns the old card's icon back
            // to play, before taking ownership.
            releaseMediaPlayer();
            playingIcon = icon;
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // For example, with ringtone bell.mp3 the source is Constant.ringtone_url followed
                // by bell.mp3.
                mediaPlayer.setDataSource(Constant.ringtone_url + ringtone.getRingtone());
                mediaPlayer.setOnPreparedListener(mp -> {
                    mp.start();
                    icon.setImageResource(R.drawable.pauseicon);
                });
                mediaPlayer.setOnCompletionListener(mp -> releaseMediaPlayer());
                // Preparation runs asynchronously. The prepared listener starts playback and shows
                // pause, and completion releases everything, which resets the icon to play.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                // setDataSource can throw, for example an IOException. The catch releases the
                // half-made player and clears the icon so no card is left owning it.
                releaseMediaPlayer();
            }
        });
    }

    @Override
    public int getItemCount() {
        return ringtonesResultList.size();
    }

    /**
     * Also safe after the activity has released the player itself.
     */
    public static void releaseMediaPlayer() {
        // Afterwards both statics are null, which a later tap reads as no card playing.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (playingIcon != null) {
            playingIcon.setImageResource(R.drawable.playicon);
            playingIcon = null;
        }
    }

    /**
     * Holds the card's name text and play icon, found once for each inflated view.
     */
    static class CardVH extends RecyclerView.ViewHolder {
        TextView cardnametv;
        ImageView cardplayiv;

        CardVH(@NonNull View itemView) {
            super(itemView);
            cardnametv = itemView.findViewById(R.id.cardnametv);
            cardplayiv = itemView.findViewById(R.id.cardplayiv);
        }
    }
}
