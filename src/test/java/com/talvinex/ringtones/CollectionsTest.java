/*
 * Robolectric tests of the favourites and downloads screens. Each test seeds state before opening
 * the home screen: favourites through RingtonesSharedPreference, downloads by copying one stub mp3
 * into Screens.appFolder under the chosen names. It then taps a drawer entry and takes the started
 * screen from AppLauncher.follow. Assertions read the screen's RecyclerView, the files on disk, or
 * the default sound Uri that RingtoneManager holds, resolved back to a file through
 * MediaStoreProvider.
 */
package com.talvinex.ringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.media.RingtoneManager;
import android.os.Build;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talvinex.ringtones.Activities.AudioPlayActivity;
import com.talvinex.ringtones.Activities.DownloadActivity;
import com.talvinex.ringtones.Activities.FavScrollingActivity;
import com.talvinex.ringtones.Activities.HomeActivity;
import com.talvinex.ringtones.Models.RingtonesResult;
import com.talvinex.ringtones.Preferences.RingtonesSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import launcher.AppLauncher;

/**
 * The favourites and downloads screens, opened from the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {
    /**
     * Shared by the preference store and RingtoneManager, which both need a Context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clicks the drawer row with the given id and returns what AppLauncher.follow yields; callers
     * then assert the screen's class.
     */
    private static Activity fromDrawer(HomeActivity home, int entry) throws Exception {
        home.findViewById(entry).performClick();
        return AppLauncher.follow();
    }

    /**
     * Both screens show nothing but their list.
     */
    private static RecyclerView list(Activity activity) {
        // Takes the first child of the content frame, so a screen that wrapped its list in another
        // layout would fail here with a ClassCastException.
        return (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void favouritesAreListedAndThePlayerRemovesOne() throws Exception {
        List<RingtonesResult> favourites = new ArrayList<>();
        for (String name : Arrays.asList("Soft Piano", "Jazz Horn", "Rain Drops")) {
            // rid comes from the list size before each add, so Soft Piano gets 1, Jazz Horn 2 and
            // Rain Drops 3; all three point at the same file name.
            favourites.add(new Gson().fromJson("{\"rid\":" + (favourites.size() + 1) + ",\"rname\":\"" + name + "\",\"ringtone\":\"x.mp3\"}", RingtonesResult.class));
        }
        // Saved before the screen opens, because the favourites screen reads the store when it
        // starts.
        new RingtonesSharedPreference().saveFavorites(app, favourites);
        Screens.grantStorage();
        Activity favouritesScreen = fromDrawer(Screens.home(), R.id.favoritesll);
        assertEquals(FavScrollingActivity.class, favouritesScreen.getClass());
        RecyclerView list = list(favouritesScreen);
        AppLauncher.idleUntil(() -> list.getChildCount() == 3);
        assertEquals(Arrays.asList("Soft Piano", "Jazz Horn", "Rain Drops"), Screens.names(list));

        // Index 1 is Jazz Horn, the middle entry.
        list.getChildAt(1).performClick();
        AudioPlayActivity player = (AudioPlayActivity) AppLauncher.follow();
        AppLauncher.idle(300);
        // Menu entry 1 removes the shown ringtone from favourites; the favourites screen that
        // starts next is picked up by the following follow call.
        Screens.chooseFromMenu(player, 1);
        Activity reopened = AppLauncher.follow();
        assertEquals(FavScrollingActivity.class, reopened.getClass());
        RecyclerView after = list(reopened);
        AppLauncher.idleUntil(() -> after.getChildCount() == 2);
        // Only Jazz Horn is gone, and the other two keep their order.
        assertEquals(Arrays.asList("Soft Piano", "Rain Drops"), Screens.names(after));
    }

    /**
     * Copies the same stub mp3 under each given name, so the files differ only by name. The folder
     * is made first because Files.copy needs an existing parent, and the copy throws if a file
     * with that name is already there.
     */
    private Activity downloads(String... names) throws Exception {
        Screens.grantStorage();
        Screens.appFolder().mkdirs();
        for (String name : names) {
            Files.copy(Paths.get("stubs/server/data/ringtones/soft_piano.mp3"), new File(Screens.appFolder(), name).toPath());
        }
        Activity downloads = fromDrawer(Screens.home(), R.id.download);
        assertEquals(DownloadActivity.class, downloads.getClass());
        AppLauncher.idle(100);
        return downloads;
    }

    @Test
    public void downloadsListsTheAppFolderAndDeletesAFile() throws Exception {
        RecyclerView list = list(downloads("Alpha.mp3"));
        assertEquals(Arrays.asList("Alpha.mp3"), Screens.names(list));
        // The card's menu_ view opens its actions; delete_btn is looked up on the same row after
        // that.
        list.getChildAt(0).findViewById(R.id.menu_).performClick();
        list.getChildAt(0).findViewById(R.id.delete_btn).performClick();
        AppLauncher.idle(500);
        assertFalse(new File(Screens.appFolder(), "Alpha.mp3").exists());
        // Both the file and the adapter's row must be gone.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void downloadsCardSetsTheFileAsAlarm() throws Exception {
        // Registered before the screen opens, so the app's media store insert lands in this
        // provider.
        MediaStoreProvider mediaStore = MediaStoreProvider.register();
        RecyclerView list = list(downloads("Beta.mp3"));
        list.getChildAt(0).findViewById(R.id.menu_).performClick();
        list.getChildAt(0).findViewById(R.id.set_alarm_btn).performClick();
        // The default alarm Uri carries the row id, and mediaStore.file maps that id back to the
        // inserted file path.
        assertEquals(new File(Screens.appFolder(), "Beta.mp3"),
                mediaStore.file(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM)));
    }

    @Test
    public void belowApi23TheDownloadsCardSetsTheRingtone() throws Exception {
        MediaStoreProvider mediaStore = MediaStoreProvider.register();
        // Lowering SDK_INT to 22 takes the pre-23 path, where set_as_btn sets the ringtone; the
        // finally restores 35 even if a click throws, before the assertion runs.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            RecyclerView list = list(downloads("Gamma.mp3"));
            list.getChildAt(0).findViewById(R.id.menu_).performClick();
            list.getChildAt(0).findViewById(R.id.set_as_btn).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        assertEquals(new File(Screens.appFolder(), "Gamma.mp3"),
                mediaStore.file(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE)));
    }
}
