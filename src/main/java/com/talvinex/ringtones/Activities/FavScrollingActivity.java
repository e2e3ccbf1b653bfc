package com.talvinex.ringtones.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvinex.ringtones.Adapters.RingtonesPaginationAdapter;
import com.talvinex.ringtones.Models.RingtonesResult;
import com.talvinex.ringtones.Preferences.RingtonesSharedPreference;

import java.util.ArrayList;

/**
 * Lists the stored favorites; a row opens the player with type 2. The list is read again each
 * time the screen comes back, as the player may have removed one.
 */
public class FavScrollingActivity extends AppCompatActivity {
    RecyclerView favoritesrv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        favoritesrv = new RecyclerView(this);
        favoritesrv.setLayoutManager(new LinearLayoutManager(this));
        setContentView(favoritesrv);
        setTitle("Favorites");
    }

    @Override
    protected void onResume() {
        super.onResume();
        RingtonesPaginationAdapter adapter = new RingtonesPaginationAdapter(this, 2);
        ArrayList<RingtonesResult> favorites = new RingtonesSharedPreference().getFavorites(this);
        if (favorites != null) {
            adapter.addAll(favorites);
        }
        favoritesrv.setAdapter(adapter);
    }
}
