/*
 * Builds one ViewPager page per video file, each showing a small thumbnail; tapping the page asks
 * another app to play the file. Pages are inflated, added to the container and returned as their
 * own key. isViewFromObject therefore compares by identity, and destroyItem removes that same
 * view. The page count comes from the array given at construction.
 */
package com.lorvono.whatapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.mediahouselb.whatsfile.R;

import java.io.File;

class VideoPagerAdapter extends PagerAdapter {
    private Activity activity;
    private File[] files;
    private LayoutInflater inflater;

    VideoPagerAdapter(Activity activity, File[] files) {
        this.activity = activity;
        this.files = files;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // number of pages
    @Override
    public int getCount() {
        return files.length;
    }

    // inflates the page for the given position and adds it to the container
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.viewpager_item_video, container, false);

        ((ImageView) view.findViewById(R.id.videoItem)).setImageBitmap(ThumbnailUtils.createVideoThumbnail(files[position].getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND));
        // The thumbnail set just above is null when createVideoThumbnail cannot read the file,
        // which leaves the image blank. The listener covers the whole page, and the final position
        // ties it to that page's file.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The authority, the package name plus ".provider", must match a FileProvider
                // declared in the manifest. The file must also lie under that provider's
                // configured paths, or getUriForFile throws IllegalArgumentException.
                Uri fileUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", files[position]);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // These grants let the chosen player open the content URI, which it could not read
                // otherwise.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(fileUri, "video/*");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "No application found to open this file.", Toast.LENGTH_LONG).show();
                }
            }
        });
        container.addView(view);
        return view;
    }

    // removes a page from the container
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Requires viewpager_item_video to have a LinearLayout root, or this cast throws.
        container.removeView((LinearLayout) object);
    }

    // whether the view is the given page object
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
