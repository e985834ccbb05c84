package com.lorvono.whatapp;

import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.mediahouselb.whatsfile.R;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Pages through the video folder; a tap on a page plays that video in another app.
 */
public class ShowVideos extends AppCompatActivity {

    /**
     * The files (no folders) of one media folder, newest first, in the order ShowImages uses.
     */
    static File[] mediaFiles(String folderName) {
        File folder = new File(Environment.getExternalStorageDirectory(), WhatsappPaths.mediaRoot + "/" + folderName + "/");
        folder.mkdirs();
        ArrayList<File> files = new ArrayList<>();
        File[] all = folder.listFiles();
        if (all != null) {
            Arrays.sort(all, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (File file : all) {
                if (!file.isDirectory()) {
                    files.add(file);
                }
            }
        }
        return files.toArray(new File[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = new ViewPager(this);
        pager.setId(R.id.pager);
        setContentView(pager);
        pager.setAdapter(new VideoPagerAdapter(this, mediaFiles(WhatsappPaths.videoFolder)));
    }
}
