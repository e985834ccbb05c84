/*
 * Full-screen viewer that pages through the files in the images folder, newest first, starting at
 * the index passed as the "pos" extra. loadImageFiles fills imageFiles, which is handed to an
 * ImagePagerAdapter, and a page listener keeps position, currentPath and the "n/total" toolbar
 * title in step with the pager. The menu can share the current file when MainActivity.isSubscribed
 * allows it. It can also delete the file, reread the folder and rebuild the adapter, and the
 * activity closes once nothing is left.
 */
package com.lorvono.whatapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.mediahouselb.whatsfile.R;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ShowImages extends AppCompatActivity {

    ViewPager pager;
    Toolbar toolbar;
    ImagePagerAdapter pagerAdapter;
    String appName;
    /**
     * Starts empty so getCount and the title still have an array to read when the folder is never
     * listed.
     */
    File[] imageFiles = new File[0];
    File mediaDir;
    /**
     * Index of the shown page. It is read from the intent, then updated by the page listener and
     * after a delete.
     */
    int position;
    /**
     * Absolute path of the shown file. It is reassigned from the pager before each share or
     * delete.
     */
    String currentPath;

    /**
     * Rebuilds imageFiles as the sorted files of the images folder, with subfolders removed. When
     * storage is not mounted, only a toast is shown and mediaDir keeps its earlier value; on a
     * first load there is none, and imageFiles stays empty.
     */
    private void loadImageFiles(){
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getApplicationContext(), "Error! No SDCARD Found!",
                    Toast.LENGTH_LONG).show();
        } else {

            mediaDir = new File(Environment.getExternalStorageDirectory(), WhatsappPaths.mediaRoot + "/" + WhatsappPaths.imagesFolder + "/");
            // Creates the folder if it is absent. The result is ignored, because the isDirectory
            // test below handles a folder that still does not exist.
            mediaDir.mkdirs();
        }
        if (mediaDir != null && mediaDir.isDirectory()) {
            imageFiles = mediaDir.listFiles();
            // A folder that cannot be listed counts as empty.
            if (imageFiles == null) imageFiles = new File[0];
            // Puts the newest modification time first; the filter below keeps this order.
            Arrays.sort(imageFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            ArrayList noDirectoryFiles = new ArrayList();

            for (int i = 0; i < imageFiles.length; i++) {
                if (!imageFiles[i].isDirectory()) {
                    noDirectoryFiles.add(imageFiles[i]);
                }
            }
            // toArray returns Object[], so copyOf converts the result to the File[] the adapter
            // expects.
            Object[] buff = noDirectoryFiles.toArray();
            imageFiles = Arrays.copyOf(buff, buff.length, File[].class);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img_view);
        appName = getResources().getString(R.string.app_name);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        pager = (ViewPager) findViewById(R.id.pager);
        // Falls back to the first page when the extra is missing.
        position = getIntent().getIntExtra("pos",0);
        loadImageFiles();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
            // Shows a one-based page number, e.g. pos 2 with 5 files gives "3/5".
            getSupportActionBar().setTitle((position + 1) + "/" + imageFiles.length);
        }
        pagerAdapter = new ImagePagerAdapter(this, imageFiles);
        pager.setAdapter(pagerAdapter);
        // The listener is attached after this call, so it does not fire for the first page and
        // currentPath stays null until a swipe. Share and delete read the pager directly instead.
        pager.setCurrentItem(position, true);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                ShowImages.this.position = i;
                currentPath = imageFiles[pager.getCurrentItem()].getAbsolutePath();
                if (toolbar != null) {
                    toolbar.setTitle((i + 1) + "/" + imageFiles.length);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the inflated menu be shown.
        getMenuInflater().inflate(R.menu.single_image, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home)
            finish();
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            // Anything other than delete goes on to the share check, and items that are neither do
            // nothing here.
            if (itemId != R.id.action_delete) {
                if (itemId == R.id.action_share)
                    if (MainActivity.isSubscribed("gmkwlgnm fvkkfe")){
                        currentPath = imageFiles[pager.getCurrentItem()].getAbsolutePath();
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        String shareBody = "#" + appName;
                        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        intent.setType("image/JPEG");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(currentPath)));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(intent, "Share image using"));
                    }else{
                        Toast.makeText(getApplicationContext(), "TEST not subscribed", Toast.LENGTH_LONG).show();
                    }
            }else{
                    // Takes the index from the pager at the moment of the tap rather than relying
                    // on currentPath.
                    currentPath = imageFiles[pager.getCurrentItem()].getAbsolutePath();
                    // The result of delete is ignored. loadImageFiles rereads the folder either
                    // way, so a file that could not be deleted stays in the list.
                    new File(currentPath).delete();
                    loadImageFiles();
                    if(imageFiles.length != 0) {
                        // A new adapter is needed because the old one still references the
                        // previous array, which loadImageFiles replaced rather than changed.
                        pagerAdapter = new ImagePagerAdapter(this, imageFiles);
                        pager.setAdapter(pagerAdapter);
                        pager.setCurrentItem(position, true);
                        // setCurrentItem clamps to the last page and then may not call onPageSelected.
                        position = pager.getCurrentItem();
                        currentPath = imageFiles[pager.getCurrentItem()].getAbsolutePath();
                        if (toolbar != null) {
                            // Example: deleting the last of four files at position 3 leaves three.
                            // The pager lands on index 2, and the title reads "3/3".
                            toolbar.setTitle((position + 1) + "/" + imageFiles.length);
                        }
                    }else{
                        // The last image is gone, so the viewer closes.
                        finish();
                    }
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
