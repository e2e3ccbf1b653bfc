/*
 * Shows the splash layout while it fetches app settings from the server, then opens FirstActivity.
 * The first record of the "video-status-image" array fills Constant's static ad ids, click count
 * and ads switch. After that, the saved login state decides whether to move on. A parse failure or
 * a network error skips the settings and opens FirstActivity at once. onCreate also logs a Base64
 * digest of each signing certificate of the package.
 */
package com.talvinex.ringtones.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvinex.ringtones.R;
import com.talvinex.ringtones.UtilConstant.Constant;
import com.talvinex.ringtones.UtilConstant.SavePref;
import com.talvinex.ringtones.Utilities.AppController;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    ImageView logo;
    LinearLayout layoutError;
    Button btnReload;
    SavePref savePref;

    /**
     * Disables the view at once and posts a task on it that enables it again after 1500 ms, so
     * taps in that window are ignored. A failure at either step is only logged.
     */
    public static void disablefor1sec(final View v) {
        try {
            v.setEnabled(false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        v.setEnabled(true);
                    } catch (Exception ex) {
                        Log.d("disablefor1sec", " Exception while un hiding the view : " + ex.getMessage());
                    }
                }
            }, 1500);
        } catch (Exception e) {
            Log.d("disablefor1sec", " Exception while hiding the view : " + e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        logo = findViewById(R.id.logo);
        layoutError = findViewById(R.id.layoutError);
        btnReload = findViewById(R.id.btnReload);

        // The request is queued before savePref is built. Volley's default delivery runs the
        // callback on the main thread, so the handler cannot run before onCreate returns.
        makeJsonObjectRequest_appdetail();

        savePref = new SavePref(SplashActivity.this);

        try {
            // For each signing certificate, logs its "SHA" digest as Base64. A missing package or
            // algorithm is ignored, so nothing is logged and startup goes on.
            PackageInfo info = this.getPackageManager().getPackageInfo("com.talvinex.ringtones", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash", "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
    }

    /**
     * Leaves the splash only when the saved id is not "0" or the user chose to skip. A "0" id with
     * the skip flag unset starts nothing, so the splash stays on screen.
     */
    private void checkloginornot() {
        if (SavePref.getUserId().equalsIgnoreCase("0")) {
            if (SavePref.getUserSkipped()) {
                Intent intent = new Intent(this, FirstActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            Intent intent = new Intent(this, FirstActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void makeJsonObjectRequest_appdetail() {
        // Reads element 0 of the "video-status-image" array. A missing key, an empty array or a
        // non-integer "click" throws JSONException, which opens FirstActivity without the login
        // check.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.base_url + "get_app_details", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("RESPONSE", response);
                try {

                    // get complete object
                    JSONObject mainObj = new JSONObject(response);

                    // get JSON array from above object
                    JSONArray dataArry = mainObj.getJSONArray("video-status-image");

                    // get 1st object of array
                    JSONObject dataObj = dataArry.getJSONObject(0);

                    //get all values from objects
                    dataObj.getString("interstital_ad_id");
                    Constant.admob_interstital_ad_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
                    String admob_banner_ad_id = dataObj.getString("banner_ad_id");
                    Constant.admob_banner_ad_id = admob_banner_ad_id;
                    dataObj.getString("native_ad_id");
                    Constant.admob_native_ad_id = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
                    String fb_interstital_ad_id = dataObj.getString("fb_interstital_ad_id");
                    String fb_banner_ad_id = dataObj.getString("fb_banner_ad_id");
                    String fb_native_ad_id = dataObj.getString("fb_native_ad_id");

                    Constant.fb_interstital_ad_id = fb_interstital_ad_id;
                    Constant.fb_banner_ad_id = fb_banner_ad_id;
                    Constant.fb_native = fb_native_ad_id;
                    Constant.clicks = dataObj.getInt("click");
                    // Only the text "false", in any case, turns AdMob off. "False" gives false,
                    // while "0" or an empty string leave it on.
                    if (dataObj.getString("ads").equalsIgnoreCase("false")) {
                        Constant.admob = false;
                    } else {
                        Constant.admob = true;
                    }
                    // The login check runs only after every Constant field above is set, so the
                    // next screen sees the fetched values.
                    checkloginornot();
                } catch (JSONException e) {
                    Intent intent = new Intent(SplashActivity.this, FirstActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // An error response also opens FirstActivity, and Constant's ad fields keep
                // whatever values they held before.
                Intent intent = new Intent(SplashActivity.this, FirstActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Each attempt times out after 5000 ms. Volley's default retry count and backoff
        // multiplier decide how many more tries follow and how the timeout grows.
        stringRequest .setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Returns true only when the active network is mobile or Wi-Fi. No active network, another
     * type or an exception gives false.
     */
    private boolean isNetworkAvailable(Context context) {
        int[] networkTypes = new int[2];
        networkTypes[0] = ConnectivityManager.TYPE_MOBILE;
        networkTypes[1] = ConnectivityManager.TYPE_WIFI;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            for (int i = 0; i < networkTypes.length; i++) {
                int type = networkTypes[i];
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.getType() == type) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
