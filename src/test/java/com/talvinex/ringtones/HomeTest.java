/*
 * Robolectric tests of the home list and its paging, offline handling, the slider, search and the
 * row preview player. The search helper opens the search bar on the home screen, types the query,
 * fires the keyboard's search action and follows to SearchActivity. When answers are given,
 * Screens.answer queues them in place of the server's replies, one per request, so a test can
 * script failed, empty or partial pages. Counts of eleven mean a page of ten rows plus the loading
 * footer; once the last page arrives the footer goes.
 */
package com.talvinex.ringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
        // The first page holds ten ringtones plus the loading footer.
        assertEquals(11, list.getAdapter().getItemCount());
        list.scrollToPosition(10);
        // Scrolling to the footer fetches the next page; the list then holds all fourteen
        // ringtones and no footer.
        AppLauncher.idleUntil(() -> list.getAdapter().getItemCount() == 14);
        AppLauncher.idle(500);
        // A further scroll at the end must not request more pages, so the count stays at fourteen.
        list.scrollToPosition(13);
        AppLauncher.idle(500);
        assertEquals(14, list.getAdapter().getItemCount());
        assertTrue(Screens.names(list).contains("Harp Glide"));
    }

    @Test
    public void offlineShowsTheErrorAndReloadRestartsOnceBack() throws Exception {
        HomeActivity home = Screens.home();
        // The returned Runnable restores connectivity.
        Runnable online = Screens.offline(home);
        HomeActivity offline = (HomeActivity) AppLauncher.start(new Intent(home, HomeActivity.class));
        // A home screen started while offline shows the error layout instead of the list.
        assertTrue(Screens.shown(offline, R.id.layoutError));
        online.run();
        offline.findViewById(R.id.btnReload).performClick();
        // With connectivity back, reload starts FirstActivity rather than reloading in place.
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
        // Upper-case BELL still matches Morning Bells and Classic Bell, so matching ignores case.
        Activity search = search("BELL");
        RecyclerView list = Screens.list(search);
        AppLauncher.idleUntil(() -> Screens.names(list).size() > 0);
        AppLauncher.idle(500);
        assertEquals(Arrays.asList("Morning Bells", "Classic Bell"), Screens.names(list));
        assertFalse(Screens.shown(search, R.id.nosearchfoundll));
        // Two matches fit one page, so no footer row is added.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void fewerThanTenResultsAreOnePage() throws Exception {
        // A second request would find no answer, and its loading footer would stay.
        RecyclerView list = Screens.list(search("tone", Screens.page(2, 1, 2), null));
        AppLauncher.idleUntil(() -> Screens.names(list).size() == 2);
        AppLauncher.idle(500);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void searchWithNoMatchShowsNothingFound() throws Exception {
        Activity search = search("zzz");
        AppLauncher.idleUntil(() -> Screens.shown(search, R.id.nosearchfoundll));
        assertTrue(Screens.shown(search, R.id.nosearchfoundll));
    }

    @Test
    public void aFailedOrRefusedSearchShowsTheError() throws Exception {
        // The null answer serves the first search and the empty one serves the reload; both must
        // end at the error layout.
        Activity search = search("bell", null, "");
        AppLauncher.idleUntil(() -> Screens.shown(search, R.id.layoutError));
        assertTrue(Screens.shown(search, R.id.layoutError));
        // HomeActivity.linearlayout is a static view that the failed search hides, and the reload
        // keeps it hidden.
        assertEquals(View.GONE, HomeActivity.linearlayout.getVisibility());
        search.findViewById(R.id.btnReload).performClick();
        AppLauncher.idleUntil(() -> HomeActivity.linearlayout.getVisibility() == View.GONE);
        assertTrue(Screens.shown(search, R.id.layoutError));
    }

    @Test
    public void searchPagingGoesOnAfterAFailedPageAndInARemadeView() throws Exception {
        String first = Screens.page(12, 1, 10);
        String second = Screens.page(12, 11, 2);
        // Scripted replies in order: the first page, a failed second page, the second page on
        // retry, and then both pages again for the remade view.
        AppCompatActivity search = (AppCompatActivity) search("tone", first, null, second, first, second);
        RecyclerView list = Screens.list(search);
        AppLauncher.idleUntil(() -> list.getAdapter().getItemCount() == 11);
        // This scroll requests page two and gets the failed answer, so the count stays at eleven.
        list.scrollToPosition(10);
        AppLauncher.idle(500);
        // Scrolling away and back to the footer requests page two again, which now returns the
        // last two rows.
        list.scrollToPosition(0);
        AppLauncher.idle(100);
        list.scrollToPosition(10);
        AppLauncher.idleUntil(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(12, list.getAdapter().getItemCount());

        FragmentManager fragments = search.getSupportFragmentManager();
        Fragment results = fragments.findFragmentById(android.R.id.content);
        // Detaching and reattaching the fragment rebuilds its view; the new list must load from
        // page one and page on again.
        fragments.beginTransaction().detach(results).commitNow();
        fragments.beginTransaction().attach(results).commitNow();
        RecyclerView again = Screens.list(search);
        AppLauncher.idleUntil(() -> again.getAdapter().getItemCount() == 11);
        again.scrollToPosition(10);
        AppLauncher.idleUntil(() -> again.getAdapter().getItemCount() == 12);
        assertEquals(12, again.getAdapter().getItemCount());
    }

    /**
     * Searches from the home screen; given answers replace the server's.
     */
    private Activity search(String text, String... answers) throws Exception {
        HomeActivity home = Screens.home();
        if (answers.length > 0) {
            // Only given answers replace the server; with none, the stub server answers.
            Screens.answer(answers);
        }
        home.findViewById(R.id.searchbutton).performClick();
        // rel2 is the search bar that searchbutton reveals.
        assertTrue(Screens.shown(home, R.id.rel2));
        EditText box = home.findViewById(R.id.mSearchBoxView);
        box.setText(text);
        // Sends the keyboard's search action as if it came from the keyboard.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity search = AppLauncher.follow();
        assertEquals(SearchActivity.class, search.getClass());
        return search;
    }

    @Test
    public void rowPlayStartsThePreviewAndASecondTapPausesIt() throws Exception {
        // Every source reports a 5000 ms duration and prepares after 100 ms, so the icon turns to
        // pause only once preparation is done.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 100));
        HomeActivity home = Screens.home();
        ImageView play = Screens.list(home).getChildAt(0).findViewById(R.id.image_play);
        play.performClick();
        AppLauncher.idleUntil(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.pauseicon);
        assertEquals(R.drawable.pauseicon, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        // The second tap pauses at once and the icon returns to play without waiting.
        assertEquals(R.drawable.playicon, shadowOf(play.getDrawable()).getCreatedFromResId());
    }
}
