package com.talvinex.ringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvinex.ringtones.Activities.FirstActivity;
import com.talvinex.ringtones.Activities.HomeActivity;
import com.talvinex.ringtones.Activities.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

import launcher.AppLauncher;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void listPagesOnScrollAndStopsAtTheLastPage() throws Exception {
        HomeActivity home = Screens.home();
        RecyclerView list = Screens.list(home);
        assertEquals(Arrays.asList("Morning Bells", "Digital Chime", "Soft Piano"), Screens.names(list).subList(0, 3));
        assertEquals(11, list.getAdapter().getItemCount());
        list.scrollToPosition(10);
        AppLauncher.idleUntil(() -> list.getAdapter().getItemCount() == 14);
        AppLauncher.idle(500);
        list.scrollToPosition(13);
        AppLauncher.idle(500);
        assertEquals(14, list.getAdapter().getItemCount());
        assertTrue(Screens.names(list).contains("Harp Glide"));
    }

    @Test
    public void offlineShowsTheErrorAndReloadRestartsOnceBack() throws Exception {
        HomeActivity home = Screens.home();
        Runnable online = Screens.offline(home);
        HomeActivity offline = (HomeActivity) AppLauncher.start(new Intent(home, HomeActivity.class));
        assertTrue(Screens.shown(offline, R.id.layoutError));
        online.run();
        offline.findViewById(R.id.btnReload).performClick();
        assertEquals(FirstActivity.class.getName(), AppLauncher.awaitStarted().getComponent().getClassName());
    }

    @Test
    public void sliderShowsTheServersItemsAndOpensTheirLinks() throws Exception {
        HomeActivity home = Screens.home();
        RecyclerView slider = home.findViewById(R.id.sliderrv);
        AppLauncher.idleUntil(() -> slider.getChildCount() > 0);
        TextView title = slider.getChildAt(0).findViewById(R.id.slideTitle);
        assertEquals("New this week", title.getText().toString());
        slider.getChildAt(0).findViewById(R.id.imageSlide).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://example.com/new", opened.getDataString());
        // With no app to open the link, the tap does nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        slider.getChildAt(0).findViewById(R.id.imageSlide).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void searchShowsOnlyMatchingRingtones() throws Exception {
        Activity search = search("BELL");
        RecyclerView list = Screens.list(search);
        AppLauncher.idleUntil(() -> Screens.names(list).size() > 0);
        AppLauncher.idle(500);
        assertEquals(Arrays.asList("Morning Bells", "Classic Bell"), Screens.names(list));
        assertFalse(Screens.shown(search, R.id.nosearchfoundll));
        // Scrolled to the end, the empty next page ends the list: no loading footer stays.
        list.scrollBy(0, 10);
        AppLauncher.idle(500);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void searchWithNoMatchShowsNothingFound() throws Exception {
        Activity search = search("zzz");
        AppLauncher.idleUntil(() -> Screens.shown(search, R.id.nosearchfoundll));
        assertTrue(Screens.shown(search, R.id.nosearchfoundll));
    }

    private Activity search(String text) throws Exception {
        HomeActivity home = Screens.home();
        home.findViewById(R.id.searchbutton).performClick();
        assertTrue(Screens.shown(home, R.id.rel2));
        EditText box = home.findViewById(R.id.mSearchBoxView);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity search = AppLauncher.follow();
        assertEquals(SearchActivity.class, search.getClass());
        return search;
    }

    @Test
    public void rowPlayStartsThePreviewAndASecondTapPausesIt() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 100));
        HomeActivity home = Screens.home();
        ImageView play = Screens.list(home).getChildAt(0).findViewById(R.id.image_play);
        play.performClick();
        AppLauncher.idleUntil(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.pauseicon);
        assertEquals(R.drawable.pauseicon, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.playicon, shadowOf(play.getDrawable()).getCreatedFromResId());
    }
}
