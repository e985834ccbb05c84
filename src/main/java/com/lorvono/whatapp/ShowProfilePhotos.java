/*
 * Builds a ViewPager in code and fills it through DpImagePagerAdapter with the profile photos
 * folder's files, which ShowVideos.mediaFiles lists newest first.
 */
package com.lorvono.whatapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.mediahouselb.whatsfile.R;

/**
 * Pages through the profile photos folder, one zoomable photo a page.
 */
public class ShowProfilePhotos extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = new ViewPager(this);
        // An id lets the pager's position be saved and restored with the activity's view state.
        pager.setId(R.id.pager);
        setContentView(pager);
        pager.setAdapter(new DpImagePagerAdapter(this, ShowVideos.mediaFiles(WhatsappPaths.profilePhotosFolder)));
    }
}
