package com.talvinex.ringtones;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvinex.ringtones.Activities.HomeActivity;
import com.talvinex.ringtones.UtilConstant.Constant;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import launcher.AppLauncher;
import standin.RingtoneServer;

/**
 * Shared steps of the tests: the stand-in server with ads off, the home screen with its first
 * page, and the names a list shows.
 */
class Screens {

    static RingtoneServer server() throws Exception {
        Constant.admob = false;
        return AppLauncher.serve(0);
    }

    static HomeActivity home() throws Exception {
        server();
        HomeActivity home = (HomeActivity) AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        RecyclerView list = home.findViewById(R.id.main_recycler);
        AppLauncher.idleUntil(() -> list.getChildCount() > 0);
        return home;
    }

    /**
     * The ringtone names of the rows laid out in the list, loading footer left out.
     */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.ringtone_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.main_recycler);
    }

    /**
     * Cuts the connection; the returned action brings it back.
     */
    static Runnable offline(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        return () -> shadowOf(connectivity).setActiveNetworkInfo(network);
    }

    static File appFolder() {
        return new File(Environment.getExternalStorageDirectory(), Constant.appFolderName);
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Whether the app may write system settings, as the user sets it on the write-settings screen.
     */
    static void writeSettings(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * Picks an item of the player's popup menu by its place.
     */
    static void chooseFromMenu(Activity player, int item) {
        player.findViewById(R.id.menuiv).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, item, item);
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
