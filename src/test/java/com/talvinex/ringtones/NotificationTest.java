/*
 * Robolectric tests of the notifications screen, opened from its drawer row. assertListed waits
 * until the list is visible with three rows, then checks the first row's text and image, the
 * colour box shown for the third row, and the hidden error layout. The tests cover server data,
 * scripted bad or empty replies through Screens.answer, and loading after coming back online.
 */
package com.talvinex.ringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvinex.ringtones.Activities.HomeActivity;
import com.talvinex.ringtones.Activities.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launcher.AppLauncher;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private static Activity notifications(HomeActivity home) throws Exception {
        home.findViewById(R.id.notificationll).performClick();
        Activity notifications = AppLauncher.follow();
        assertEquals(NotificationActivity.class, notifications.getClass());
        return notifications;
    }

    private static void assertListed(Activity notifications) throws Exception {
        RecyclerView list = notifications.findViewById(R.id.notificationrv);
        AppLauncher.idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 3);
        assertEquals("Fourteen new ringtones are in", ((TextView) list.getChildAt(0).findViewById(R.id.notificationtv)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imageiv).getVisibility());
        View box = list.getChildAt(2).findViewById(R.id.imageiv2);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertTrue(box.getBackground() instanceof ColorDrawable);
        assertEquals(View.GONE, notifications.findViewById(R.id.layoutError).getVisibility());
    }

    @Test
    public void listsTheServersNotificationsWithABoxForNoImage() throws Exception {
        Activity notifications = notifications(Screens.home());
        assertListed(notifications);
        RecyclerView list = notifications.findViewById(R.id.notificationrv);
        RecyclerView.ViewHolder boxRow = list.getChildViewHolder(list.getChildAt(2));
        // Rebinding the third row's holder with the first item's data checks that binding resets
        // visibility: the image returns and the box hides, so recycled rows keep no stale state.
        list.getAdapter().bindViewHolder(boxRow, 0);
        assertEquals(View.VISIBLE, boxRow.itemView.findViewById(R.id.imageiv).getVisibility());
        assertEquals(View.GONE, boxRow.itemView.findViewById(R.id.imageiv2).getVisibility());
    }

    @Test
    public void anUnreadableAnswerShowsTheErrorAndAnEmptyOneStopsLoading() throws Exception {
        HomeActivity home = Screens.home();
        // The first reply cannot be parsed and the second, used by reload, has an empty list.
        Screens.answer("<html>Busy</html>", "{\"video-status-image\":[]}");
        Activity notifications = notifications(home);
        AppLauncher.idleUntil(() -> Screens.shown(notifications, R.id.layoutError));
        assertTrue(Screens.shown(notifications, R.id.layoutError));
        // The error must also stop the loading shimmer.
        assertFalse(Screens.shown(notifications, R.id.shimmerNoti));
        notifications.findViewById(R.id.btnReload).performClick();
        AppLauncher.idleUntil(() -> !Screens.shown(notifications, R.id.shimmerNoti));
        assertFalse(Screens.shown(notifications, R.id.shimmerNoti));
        // An empty answer ends loading and shows the list, not the error.
        assertTrue(Screens.shown(notifications, R.id.notificationrv));
    }

    @Test
    public void offlineShowsTheErrorAndReloadLoadsOnceBack() throws Exception {
        HomeActivity home = Screens.home();
        Runnable online = Screens.offline(home);
        Activity notifications = notifications(home);
        // Offline, the error shows at once without waiting for a request.
        assertEquals(View.VISIBLE, notifications.findViewById(R.id.layoutError).getVisibility());
        online.run();
        notifications.findViewById(R.id.btnReload).performClick();
        assertListed(notifications);
    }
}
