/*
 * Robolectric tests of AudioPlayActivity, opened from the third home row. They cover the carousel,
 * the favourite heart, menu download, setting ringtone, alarm and notification sounds, sharing and
 * permission requests. Most tests register MediaStoreProvider and grant storage before opening the
 * player, since setting a sound or sharing saves the file to the app folder and records it in the
 * media store. Results are read from shared preferences, the saved file, the stub server's
 * download counts, RingtoneManager's default Uris, started intents and toasts.
 */
package com.talvinex.ringtones;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;

import com.talvinex.ringtones.Activities.AudioPlayActivity;
import com.talvinex.ringtones.Activities.SplashActivity;
import com.talvinex.ringtones.Models.RingtonesResult;
import com.talvinex.ringtones.Preferences.RingtonesSharedPreference;
import com.talvinex.ringtones.UtilConstant.Constant;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import launcher.AppLauncher;
import standin.RingtoneServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The player, opened from the third row of the home list: Soft Piano, rid 3.
     */
    private AudioPlayActivity player() throws Exception {
        Screens.list(Screens.home()).getChildAt(2).performClick();
        AudioPlayActivity player = (AudioPlayActivity) AppLauncher.follow();
        // Lets the player bind the chosen ringtone before a test reads it.
        AppLauncher.idle(300);
        return player;
    }

    private static String text(AudioPlayActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static void moveBy(AudioPlayActivity player, int cards) throws Exception {
        DiscreteScrollView cardsView = player.findViewById(R.id.product_picker);
        // The move is relative to the current card; the idle lets the scroll finish so the labels
        // follow the new card.
        cardsView.smoothScrollToPosition(cardsView.getCurrentItem() + cards);
        AppLauncher.idle(600);
    }

    private File saved(String name) {
        // A saved ringtone is named after it, with .mp3 added, in the app folder.
        return new File(Screens.appFolder(), name + ".mp3");
    }

    @Test
    public void showsTheTappedRingtoneAndFollowsTheCarousel() throws Exception {
        AudioPlayActivity player = player();
        RingtoneServer server = Screens.server();
        assertEquals("Soft Piano", text(player, R.id.imagenametv));
        assertEquals(String.valueOf(server.downloads(3)), text(player, R.id.downloadtv));
        moveBy(player, 1);
        assertEquals("Retro Phone", text(player, R.id.imagenametv));
        // The next card is rid 4, Retro Phone, and its count also comes from the server.
        assertEquals(String.valueOf(server.downloads(4)), text(player, R.id.downloadtv));
    }

    @Test
    public void heartStoresThenRemovesTheFavourite() throws Exception {
        AudioPlayActivity player = player();
        RingtonesSharedPreference favourites = new RingtonesSharedPreference();
        player.findViewById(R.id.favoriteiv).performClick();
        List<RingtonesResult> stored = favourites.getFavorites(app);
        assertEquals(1, stored.size());
        // The stored favourite is the shown ringtone, rid 3.
        assertEquals(3, stored.get(0).getRid());
        AppLauncher.idle(1600);
        player.findViewById(R.id.favoriteiv).performClick();
        assertTrue(favourites.getFavorites(app).isEmpty());
    }

    @Test
    public void menuDownloadSavesTheFileAndCountsIt() throws Exception {
        RingtoneServer server = Screens.server();
        Screens.grantStorage();
        AudioPlayActivity player = player();
        Screens.chooseFromMenu(player, 0);
        byte[] served = Files.readAllBytes(Paths.get("stubs/server/data/ringtones/soft_piano.mp3"));
        File file = saved("Soft Piano");
        // Waits for both the full byte length and the server count, since either can complete
        // before the other.
        AppLauncher.idleUntil(() -> file.length() == served.length && server.downloads(3) == 27);
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        assertEquals(27, server.downloads(3));
        moveBy(player, 1);
        // Moving away and back rebinds the card, and the label must show the new count.
        moveBy(player, -1);
        assertEquals("27", text(player, R.id.downloadtv));
    }

    @Test
    public void setAsRingtoneNeedsTheWriteSettingsGrant() throws Exception {
        MediaStoreProvider mediaStore = MediaStoreProvider.register();
        Screens.grantStorage();
        // MODE_ERRORED refuses the write-settings app op, so the tap opens the system page and
        // sets no ringtone.
        Screens.writeSettings(android.app.AppOpsManager.MODE_ERRORED);
        AudioPlayActivity player = player();
        player.findViewById(R.id.setasringtone).performClick();
        player.findViewById(R.id.layoutringtone).performClick();
        Intent settings = AppLauncher.awaitStarted();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        Screens.writeSettings(android.app.AppOpsManager.MODE_ALLOWED);
        // With the op allowed, the next tap saves the file and makes its media store row the
        // default ringtone.
        AppLauncher.idle(1600);
        player.findViewById(R.id.layoutringtone).performClick();
        AppLauncher.idleUntil(() -> RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE) != null);
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        assertEquals(saved("Soft Piano"), mediaStore.file(ringtone));
        assertTrue(saved("Soft Piano").length() > 0);
    }

    @Test
    public void twoQuickActionsEachApplyTheirOwnAndAFailedDownloadAppliesNothing() throws Exception {
        MediaStoreProvider mediaStore = MediaStoreProvider.register();
        Screens.grantStorage();
        AudioPlayActivity player = player();
        player.findViewById(R.id.setasringtone).performClick();
        player.findViewById(R.id.layoutringtone).performClick();
        // Two taps back to back must each apply: the ringtone is set and the alarm points at the
        // same saved file.
        player.findViewById(R.id.layoutalarm).performClick();
        AppLauncher.idleUntil(() -> RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM) != null);
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals(saved("Soft Piano"), mediaStore.file(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM)));

        // Points downloads at a missing path, so the next card's file cannot be fetched.
        Constant.ringtone_url = Constant.base_url + "missing/";
        moveBy(player, 1);
        player.findViewById(R.id.layoutnotification).performClick();
        AppLauncher.idleUntil(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        // The failed download shows a toast and leaves the notification sound unset.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
    }

    @Test
    public void belowApi23SetAsNeedsNoGrants() throws Exception {
        MediaStoreProvider mediaStore = MediaStoreProvider.register();
        // Below API 23 storage comes with installation.
        Screens.grantStorage();
        // SDK_INT 22 takes the pre-23 path, where no permission prompt is needed; finally restores
        // 35 even if a step throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            player().findViewById(R.id.layoutringtone).performClick();
            AppLauncher.idleUntil(() -> RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE) != null);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        assertEquals(saved("Soft Piano"), mediaStore.file(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE)));
    }

    @Test
    public void aPositionOutsideTheListSendsToTheSplashScreen() throws Exception {
        Screens.server();
        // Position 99 lies past the list, so the player finishes and sends the user to the splash
        // screen.
        AudioPlayActivity player = (AudioPlayActivity) AppLauncher.start(new Intent(app, AudioPlayActivity.class).putExtra("position", 99));
        AppLauncher.idle(300);
        assertTrue(player.isFinishing());
        assertEquals(SplashActivity.class.getName(), AppLauncher.awaitStarted().getComponent().getClassName());
    }

    @Test
    public void shareOpensAChooserWithTheStream() throws Exception {
        MediaStoreProvider mediaStore = MediaStoreProvider.register();
        Screens.grantStorage();
        AudioPlayActivity player = player();
        player.findViewById(R.id.audioshare).performClick();
        Intent chooser = AppLauncher.awaitStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND whose stream Uri resolves through the media store to
        // the saved file.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(saved("Soft Piano"), mediaStore.file(share.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void withoutStorageAnActionAsksForIt() throws Exception {
        AudioPlayActivity player = player();
        player.findViewById(R.id.audioshare).performClick();
        AppLauncher.idle(500);
        // Without storage, the share tap only asks for it, with request code 101, and saves
        // nothing.
        assertEquals(101, shadowOf(player).getLastRequestedPermission().requestCode);
        assertFalse(saved("Soft Piano").exists());
    }

}
