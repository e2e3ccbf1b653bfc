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

import com.sun.net.httpserver.HttpServer;
import com.talvinex.ringtones.Activities.HomeActivity;
import com.talvinex.ringtones.Services.RingtoneApiBaseUrl;
import com.talvinex.ringtones.UtilConstant.Constant;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import launcher.AppLauncher;
import standin.RingtoneServer;

/**
 * Shared steps of the tests: the stand-in server with ads off, the home screen with its first
 * page, and the names a list shows.
 */
class Screens {

    static RingtoneServer server() throws Exception {
        Constant.admob = false;
        ReflectionHelpers.setStaticField(RingtoneApiBaseUrl.class, "retrofit", null);
        return AppLauncher.serve(0);
    }

    /**
     * Points the app's calls at a server on this machine that gives them these answers in turn,
     * repeating the last: a body with status 200, "" for status 500, or null to close the
     * connection unanswered.
     */
    static void answer(String... answers) throws IOException {
        AtomicInteger calls = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String answer = answers[Math.min(calls.getAndIncrement(), answers.length - 1)];
            if (answer != null) {
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                // No connection is kept, so a closed one is not taken for a stale one and retried.
                exchange.getResponseHeaders().set("Connection", "close");
                exchange.sendResponseHeaders(answer.isEmpty() ? 500 : 200, answer.isEmpty() ? -1 : body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        Constant.base_url = "http://localhost:" + server.getAddress().getPort() + "/api/";
        ReflectionHelpers.setStaticField(RingtoneApiBaseUrl.class, "retrofit", null);
    }

    /**
     * A search or list page as the server sends it: count ringtones from number first on, out of
     * total.
     */
    static String page(int total, int first, int count) {
        List<String> ringtones = new ArrayList<>();
        for (int rid = first; rid < first + count; rid++) {
            ringtones.add("{\"rid\":" + rid + ",\"rname\":\"Tone " + rid + "\",\"ringtone\":\"tone.mp3\",\"download\":0}");
        }
        return "{\"totalringtone\":" + total + ",\"video-status-image\":[" + String.join(",", ringtones) + "]}";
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
