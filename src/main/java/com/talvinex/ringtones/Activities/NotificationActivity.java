/*
 * Shows notifications fetched from the server in a RecyclerView. onCreate shows a shimmer
 * placeholder and calls makeJsonRequest when a connection is present; otherwise it shows
 * layoutError. makeJsonRequest resets the views, sends a Volley GET through AppController's queue
 * and parses the answer into NotificationModel entries appended to arrayList. The shimmer, list
 * and error layout are then swapped according to the outcome. The reload button calls
 * makeJsonRequest again.
 */
package com.talvinex.ringtones.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.talvinex.ringtones.Adapters.NotificationAdapter;
import com.talvinex.ringtones.Models.NotificationModel;
import com.talvinex.ringtones.R;
import com.talvinex.ringtones.UtilConstant.Constant;
import com.talvinex.ringtones.Utilities.AppController;
import com.talvinex.ringtones.Utilities.ConnectionDetector;
import com.talvinex.ringtones.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {

    RecyclerView notificationrv;
    RecyclerView.Adapter adapter;


    RecyclerView.LayoutManager layoutManager;

    /**
     * Backing list handed to each NotificationAdapter. Parsed entries are appended to it.
     */
    ArrayList<NotificationModel> arrayList = new ArrayList<NotificationModel>();
    ConnectionDetector connectionDetector;


    /**
     * The toolbar up arrow behaves exactly like the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    LinearLayout layoutError;
    Button btnReload;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        connectionDetector = new ConnectionDetector(NotificationActivity.this);

        notificationrv = findViewById(R.id.notificationrv);

        layoutManager = new LinearLayoutManager(this);
        notificationrv.setLayoutManager(layoutManager);

        layoutError=findViewById(R.id.layoutError);
        btnReload=findViewById(R.id.btnReload);

        // The shimmer covers the list until a response arrives or the offline branch hides it.
        View shimmerNoti = findViewById(R.id.shimmerNoti);
        shimmerNoti.setVisibility(View.VISIBLE);
        notificationrv.setVisibility(View.GONE);

        // Shows the up arrow, whose taps reach onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Notifications");

        if (connectionDetector.isConnectingToInternet()) {

            //Makejsonreq
            makeJsonRequest();

        } else {

            layoutError.setVisibility(View.VISIBLE);
            findViewById(R.id.shimmerNoti).setVisibility(View.GONE);
            Toast.makeText(NotificationActivity.this, "Please Check Your Internet Connection...", Toast.LENGTH_SHORT).show();
        }


        // Reload calls makeJsonRequest without a connection check, so an offline retry ends in the
        // error listener.
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(btnReload);
                Utils.showInterstitialIfNeed(NotificationActivity.this);
                makeJsonRequest();
            }
        });
    }

    /**
     * Resets to the loading state (shimmer on, list and error hidden) before every request.
     */
    public void makeJsonRequest(){
        View shimmerNoti = findViewById(R.id.shimmerNoti);
        shimmerNoti.setVisibility(View.VISIBLE);
        notificationrv.setVisibility(View.GONE);
        layoutError.setVisibility(View.GONE);

        // The request is a GET on Constant.base_url plus the notification endpoint and its query.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                Constant.base_url+"get_All_notification?api_key=YOUR_API_KEY",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.e("RESPONSE",response);

                        try {
                            JSONObject jObj = new JSONObject(response);

                            // Entries come from the "video-status-image" array. An empty array
                            // swaps the shimmer for the empty list at once.
                            JSONArray myarray = jObj.getJSONArray("video-status-image");
                            // Only the empty-array case shows the list right away, with a "No
                            // notifications yet" toast.
                            if (myarray.length() == 0) {
                                findViewById(R.id.shimmerNoti).setVisibility(View.GONE);
                                notificationrv.setVisibility(View.VISIBLE);
                                Toast.makeText(NotificationActivity.this, "No notifications yet", Toast.LENGTH_SHORT).show();
                            }

                            for (int i = 0; i < myarray.length(); i++) {
                                JSONObject jsonObject = myarray.getJSONObject(i);
                                // id is read as an int and stored as a string. A missing or
                                // mistyped key throws JSONException, which stops the loop and
                                // keeps the entries added before it.
                                String id = "" + jsonObject.getInt("id");
                                String date = jsonObject.getString("date");
                                String msg = jsonObject.getString("msg");
                                String image = jsonObject.getString("image");
                                String url = jsonObject.getString("url");


                                layoutError.setVisibility(View.GONE);
                                arrayList.add(new NotificationModel(id, date, msg, image, url));
                                // The adapter is rebuilt with the whole list after each entry; for
                                // 3 entries, 3 adapters are set and the last one stays.
                                adapter = new NotificationAdapter(NotificationActivity.this, arrayList);
                                notificationrv.setAdapter(adapter);

                                //Show the list after a short delay
                                Handler handler = new Handler();
                                // Each entry posts its own 1-second runnable. With n entries there
                                // are n posts that all end in the same state: shimmer hidden and
                                // list shown.
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        View shimmer = findViewById(R.id.shimmerNoti);
                                        shimmer.setVisibility(View.GONE);
                                        notificationrv.setVisibility(View.VISIBLE);
                                    }
                                }, 1000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An answer with no readable entry is shown like a failed request.
                            if (arrayList.isEmpty()) {
                                layoutError.setVisibility(View.VISIBLE);
                                findViewById(R.id.shimmerNoti).setVisibility(View.GONE);
                            }
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error logs and toasts the message, then shows the error
                // layout over the hidden shimmer.
                VolleyLog.e("tagg", "Error: " + error.getMessage());

                Toast.makeText(NotificationActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();

                layoutError.setVisibility(View.VISIBLE);
                View shimmerNoti = findViewById(R.id.shimmerNoti);
                shimmerNoti.setVisibility(View.GONE);

            }
        });

        // Each attempt waits up to 5000 ms, with DefaultRetryPolicy's default retry count and
        // backoff multiplier.
        int socketTimeout = 5000; //5 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }

}
