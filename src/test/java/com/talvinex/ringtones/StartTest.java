package com.talvinex.ringtones;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvinex.ringtones.Activities.FirstActivity;
import com.talvinex.ringtones.Activities.HomeActivity;
import com.talvinex.ringtones.Activities.SplashActivity;
import com.talvinex.ringtones.UtilConstant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import launcher.AppLauncher;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLeadsToHomeWithTheServersRingtones() throws Exception {
        AppLauncher.serve(0);
        AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertEquals(FirstActivity.class, AppLauncher.follow().getClass());
        Activity home = AppLauncher.follow();
        assertEquals(HomeActivity.class, home.getClass());
        RecyclerView list = home.findViewById(R.id.main_recycler);
        AppLauncher.idleUntil(() -> list.getChildCount() > 0);
        TextView first = list.getChildAt(0).findViewById(R.id.ringtone_name);
        assertEquals("Morning Bells", first.getText().toString());
    }

    @Test
    public void splashMovesOnWhenTheServerCannotBeReached() throws Exception {
        AppLauncher.serve(0);
        String serverUrl = Constant.base_url;
        try (ServerSocket closed = new ServerSocket(0)) {
            Constant.base_url = "http://localhost:" + closed.getLocalPort() + "/api/";
        }
        try {
            AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
            assertEquals(FirstActivity.class.getName(), AppLauncher.awaitStarted().getComponent().getClassName());
        } finally {
            Constant.base_url = serverUrl;
        }
    }
}
