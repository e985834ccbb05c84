/*
 * Hosts the audio gallery fragment and handles its two selection actions from the options menu.
 * Delete removes each selected file from storage. Share, only for subscribed users, sends the
 * selected files to another app through content URIs. Both actions then ask the fragment to reload
 * its grid. The menu is built with both items hidden and kept in static fields, so
 * onCreateOptionsMenu must run before anything uses them.
 */
package com.lorvono.whatapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.lorvono.whatapp.gallery2.GalleryAudioFragment;
import com.mediahouselb.whatsfile.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Hosts the audio grid. Its two menu items act on the grid's selection and show only while
 * something is selected.
 */
public class GalleryAudioActivity extends AppCompatActivity {

    /**
     * Null until onCreateOptionsMenu first runs; each later menu build replaces both items.
     */
    public static MenuItem firstSelectionMenuItem;
    public static MenuItem secondSelectionMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_audio);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mygallery, menu);
        firstSelectionMenuItem = menu.findItem(R.id.action_delete);
        secondSelectionMenuItem = menu.findItem(R.id.action_share);
        firstSelectionMenuItem.setVisible(false);
        secondSelectionMenuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The fragment is looked up by its layout id, so the gallery_audio layout must hold a
        // GalleryAudioFragment under R.id.gallery_fragment.
        GalleryAudioFragment fragment = (GalleryAudioFragment) getSupportFragmentManager().findFragmentById(R.id.gallery_fragment);
        // A deselected item leaves a "null" slot in selectedPaths; those slots name no file.
        if (item.getItemId() == R.id.action_delete) {
            for (String path : fragment.selectedPaths) {
                if (!path.equals("null")) {
                    new File(path).delete();
                }
            }
            // Reloading rebuilds the grid from the folder, so the deleted files drop out of it.
            fragment.reload();
            return true;
        }
        if (item.getItemId() == R.id.action_share) {
            // Sharing depends on the flag MainActivity holds for this key; a key that was never
            // set counts as unsubscribed.
            if (MainActivity.isSubscribed("gmkwlgnm fvkkfe")) {
                ArrayList<Uri> uris = new ArrayList<>();
                for (String path : fragment.selectedPaths) {
                    if (!path.equals("null")) {
                        // FileProvider turns each path into a content URI under the authority
                        // package name plus ".provider"; the receiving app can read it only
                        // through the grant flag added below.
                        uris.add(FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path)));
                    }
                }
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("audio/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share audio using"));
                fragment.reload();
            } else {
                Toast.makeText(getApplicationContext(), "TEST not subscribed", Toast.LENGTH_LONG).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
