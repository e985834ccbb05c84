/*
 * Supplies a ViewPager with one zoomable page per image file in the array given at construction.
 * When a page is needed, instantiateItem inflates the page layout, decodes the file at that index
 * into a bitmap for the SubsamplingScaleImageView, adds the view to the container and returns that
 * same view as its key. isViewFromObject can then match by identity, and destroyItem removes it.
 */
package com.lorvono.whatapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.mediahouselb.whatsfile.R;

import java.io.File;

class DpImagePagerAdapter extends PagerAdapter {
    private Activity activity;
    private File[] files;
    private LayoutInflater inflater;

    DpImagePagerAdapter(Activity activity, File[] files) {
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
    public Object instantiateItem(ViewGroup container, int position) {
        View layout = inflater.inflate(R.layout.dp_viewpager_item_image, container, false);
        SubsamplingScaleImageView imgDisplay = (SubsamplingScaleImageView) layout.findViewById(R.id.img_touchview);
        try {
            // decodeFile reads the whole image with no sampling options. A failure here or in
            // setImage is only printed, and the page is still added without an image.
            Bitmap bitmap = BitmapFactory.decodeFile(files[position].getAbsolutePath());
            imgDisplay.setImage(ImageSource.bitmap(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        container.addView(layout);
        return layout;
    }

    // removes a page from the container
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of dp_viewpager_item_image to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    // whether the view is the given page object
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
