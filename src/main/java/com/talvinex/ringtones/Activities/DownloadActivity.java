/*
 * Builds the downloads screen in code. It reads the entries of the app folder under external
 * storage and wraps each one as a RingtonesDownloadResult with its name and absolute path. It then
 * shows them in a vertical RecyclerView through RingtonesDownloadAdapter. The folder is read once,
 * in onCreate.
 */
package com.talvinex.ringtones.Activities;

import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvinex.ringtones.Adapters.RingtonesDownloadAdapter;
import com.talvinex.ringtones.Models.RingtonesDownloadResult;
import com.talvinex.ringtones.UtilConstant.Constant;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the files of the app folder, where the player saves its downloads.
 */
public class DownloadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Downloads");
        ArrayList<RingtonesDownloadResult> downloads = new ArrayList<>();
        // listFiles returns null when the folder does not exist or cannot be read, and the check
        // below then leaves the list empty. listFiles also returns subfolders, since it does not
        // filter them.
        File[] files = new File(Environment.getExternalStorageDirectory(), Constant.appFolderName).listFiles();
        if (files != null) {
            for (File file : files) {
                RingtonesDownloadResult download = new RingtonesDownloadResult();
                download.setName(file.getName());
                download.setRingtone(file.getAbsolutePath());
                downloads.add(download);
            }
        }
        RecyclerView downloadrv = new RecyclerView(this);
        downloadrv.setLayoutManager(new LinearLayoutManager(this));
        downloadrv.setAdapter(new RingtonesDownloadAdapter(this, 1, downloads));
        setContentView(downloadrv);
    }
}
