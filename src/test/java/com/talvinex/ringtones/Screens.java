package com.talvinex.ringtones;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvinex.ringtones.Activities.HomeActivity;
import com.talvinex.ringtones.UtilConstant.Constant;

import org.robolectric.RuntimeEnvironment;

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

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
