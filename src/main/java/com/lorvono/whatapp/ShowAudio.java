package com.lorvono.whatapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * Opens the audio file at the "pos" extra in another app. The list is the audio grid's: the same
 * folder, order and filter (no folders, no names with ".m4a").
 */
public class ShowAudio extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<File> audioFiles = new ArrayList<>();
        for (File file : ShowVideos.mediaFiles(WhatsappPaths.audioFolder)) {
            if (!file.getName().contains(".m4a")) {
                audioFiles.add(file);
            }
        }
        File file = audioFiles.get(getIntent().getIntExtra("pos", 0));
        Uri fileUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(fileUri, "audio/*");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No application found to open this file.", Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
