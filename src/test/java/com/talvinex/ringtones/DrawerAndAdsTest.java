/*
 * Robolectric tests of the home screen's back-press exit dialog, about page, storage permission
 * flow, interstitial throttling and banner slot. The ad tests write the static Constant.admob and
 * Constant.clicks directly, so those values hold for whatever runs after them in the same class
 * loader. Dialog counts are measured against a baseline taken at the start of the test, because
 * earlier dialogs may already be recorded.
 */
package com.talvinex.ringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.talvinex.ringtones.Activities.HomeActivity;
import com.talvinex.ringtones.Activities.SettingsActivity;
import com.talvinex.ringtones.UtilConstant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import launcher.AppLauncher;

@RunWith(RobolectricTestRunner.class)
public class DrawerAndAdsTest {

    @Test
    public void backOpensTheExitDialogAndNotNowClosesTheApp() throws Exception {
        HomeActivity home = Screens.home();
        // Back does not close the home screen; it opens the exit dialog, which the short idle lets
        // appear.
        home.onBackPressed();
        AppLauncher.idle(100);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The dialog's "not now" view finishes the home screen instead of dismissing the dialog.
        exit.findViewById(R.id.tv_dialog_not_now).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aboutOpensTheAppsNameAndVersion() throws Exception {
        HomeActivity home = Screens.home();
        home.findViewById(R.id.aboutusll).performClick();
        SettingsActivity about = (SettingsActivity) AppLauncher.follow();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.versiontv)).getText().toString());
    }

    @Test
    public void storageIsAskedForAndAPermanentDenialOffersTheSettingsPage() throws Exception {
        HomeActivity home = Screens.home();
        // The home screen asks for storage on its own at start, with request code 101.
        assertEquals(101, shadowOf(home).getLastRequestedPermission().requestCode);
        // Empty result arrays, as from a cancelled request, must not raise the settings offer.
        home.onRequestPermissionsResult(101, new String[0], new int[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Denying both storage permissions raises an alert whose positive button leads to the
        // app's details page in system settings.
        home.onRequestPermissionsResult(101, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, AppLauncher.awaitStarted().getAction());

        Screens.grantStorage();
        // Once storage is granted, the same callback creates the app folder.
        home.onRequestPermissionsResult(101, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(Screens.appFolder().isDirectory());
    }

    @Test
    public void interstitialShowsEveryClicksTapsWhileAdsAreOn() throws Exception {
        HomeActivity home = Screens.home();
        Constant.admob = true;
        // With clicks = 3, every third tap on the drawer icon completes a cycle.
        Constant.clicks = 3;
        int shown = ShadowDialog.getShownDialogs().size();
        // Taps until a new dialog appears, at most three times, because the static counter may
        // carry taps over from earlier. Whichever tap shows the interstitial leaves the counter at
        // zero, so the next two taps bring it to 2 with no ad and the third brings it to 3 and
        // shows the second one.
        for (int taps = 0; taps < 3 && ShadowDialog.getShownDialogs().size() == shown; taps++) {
            home.findViewById(R.id.draweropenicon).performClick();
        }
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        home.findViewById(R.id.draweropenicon).performClick();
        home.findViewById(R.id.draweropenicon).performClick();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        home.findViewById(R.id.draweropenicon).performClick();
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());

        Constant.admob = false;
        // Six taps complete two cycles and reset the counter twice, but with admob off no
        // interstitial is built.
        for (int taps = 0; taps < 6; taps++) {
            home.findViewById(R.id.draweropenicon).performClick();
        }
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void bannerFillsTheAdSlotWhileAdsAreOn() throws Exception {
        Screens.server();
        // Set before the activity starts, because the banner slot is filled while the screen is
        // created.
        Constant.admob = true;
        HomeActivity home = (HomeActivity) AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        LinearLayout slot = home.findViewById(R.id.ad_layout);
        assertTrue(slot.getChildAt(0) instanceof AdView);
    }
}
