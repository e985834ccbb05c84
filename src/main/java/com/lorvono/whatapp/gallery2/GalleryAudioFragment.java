/*
 * Lists the audio folder under external storage, newest first, without .m4a files or subfolders,
 * in a grid whose column count follows the view's width. A tap plays the item through ShowAudio
 * unless selection mode is on; a long press, or a tap in selection mode, toggles the item's
 * selection. Selected paths are kept in order in selectedPaths, where a deselected item leaves a
 * "null" placeholder that the next selection fills, and entries remember each path's 1-based slot.
 * onResume rebuilds the list and adapter each time, which drops any selection.
 */
package com.lorvono.whatapp.gallery2;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.whatapp.GalleryAudioActivity;
import com.lorvono.whatapp.ShowAudio;
import com.lorvono.whatapp.WhatsappPaths;
import com.lorvono.whatapp.filelist.MediaFile;
import com.mediahouselb.whatsfile.R;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class GalleryAudioFragment extends Fragment implements GalleryAdapter.ItemViewHolder.ItemListener {

    /**
     * Slot list of selected paths; the literal string "null" marks a slot freed by deselection,
     * and the whole list is cleared when the count reaches zero.
     */
    public ArrayList<String> selectedPaths = new ArrayList<String>();
    /**
     * paths and names are parallel: index i of each describes the same file.
     */
    ArrayList<String> paths = new ArrayList<String>();
    ArrayList<String> names = new ArrayList<String>();
    RecyclerView recyclerView;
    RelativeLayout emptyView;
    View rootView;
    GalleryAdapter adapter;
    File folder;
    /**
     * mode is 1 for select and 0 for deselect in updateSelection; selectedCount counts selected
     * items, not slots.
     */
    int mode, selectedCount;
    String pendingPath, currentPath;
    ArrayList<SelectionEntry> entries;
    public Boolean selectionMode = false;
    private File[] files;
    private int lastIndex;
    /**
     * Pairs a selected file path with its 1-based slot in selectedPaths, used to find that slot
     * again on deselection.
     */
    private class SelectionEntry {
        String path;
        int position;

        SelectionEntry(String path, int position) {
            this.path = path;
            this.position = position;
        }
    }
    /**
     * Adapter position of the cell being toggled; updateSelection flips this position, not one
     * looked up from its path argument.
     */
    int selectedPosition;

    /**
     * Looks up the file in the external audio table by its _data path and builds a content URI
     * from the row's _id. If no row matches and the file exists, a row with that path is inserted
     * and its URI returned. Otherwise returns null.
     */
    private Uri findMediaUri(File file) {
        String path = file.getAbsolutePath();
        Cursor cursor =
                getActivity().getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ",
                        new String[]{path}, null);
        Uri mediaUri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
            mediaUri = Uri.withAppendedPath(Uri.parse("content://media/external/audio/media"), "" + id);
            return mediaUri;
        } else {
            if (cursor != null) cursor.close();
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put("_data", path);
                mediaUri = getActivity()
                        .getContentResolver()
                        .insert(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                return mediaUri;
            }
        }
        return null;
    }

    private void updateSelection(String path, int mode) {
        Boolean insertNull = false;
        // The adapter flag flips in both modes before the slot bookkeeping below.
        adapter.toggleSelection(selectedPosition);
        if (mode == 1) {
            // Worked case: after selecting A, B, C the slots are [A, B, C]; deselecting B gives
            // [A, "null", C], and selecting D then finds index 1, giving [A, D, C] with D recorded
            // at position 2.
            int nullIndex = 0;
            for (int i = 0; i < selectedPaths.size(); i++) {
                if (selectedPaths.get(i).equalsIgnoreCase("null")) {
                    insertNull = true;
                    nullIndex = i;
                    break;
                }
            }
            if (insertNull == true) {
                // Reuse the first free slot left by a deselected item
                selectedPaths.remove("null");
                // remove(Object) takes out the first "null", which sits at nullIndex, so inserting
                // there keeps the other slots in place; the stored position is that index plus
                // one.
                int position = nullIndex + 1;
                selectedCount++;
                selectedPaths.add(nullIndex, path);
                entries.add(new SelectionEntry(currentPath, position));

            } else {
                // With no placeholder the slot count equals selectedCount, so after appending, the
                // incremented count is the new item's 1-based slot.
                selectedPaths.add(path);
                selectedCount++;
                entries.add(new SelectionEntry(currentPath, selectedCount));
            }
        } else if (mode == 0) {
            // The entry for currentPath gives the slot, and the path stored in that slot replaces
            // the path argument, so the pendingPath passed by callers is used only when no entry
            // matches.
            for (int i = 0; i < entries.size(); i++) {
                if (currentPath.equalsIgnoreCase(entries.get(i).path)) {
                    lastIndex = entries.get(i).position;
                    path = selectedPaths.get(lastIndex - 1);
                    entries.remove(i);
                    break;
                }
            }
            selectedCount--;
            selectedPaths.remove(path);
            // A placeholder goes back into the freed slot so that later slots keep the positions
            // recorded in entries.
            selectedPaths.add(lastIndex - 1, "null");
        }

        // At zero the leftover placeholders are cleared and selection mode ends, so the next plain
        // tap plays again.
        if (selectedCount == 0) {
            GalleryAudioActivity.firstSelectionMenuItem.setVisible(false);
            GalleryAudioActivity.secondSelectionMenuItem.setVisible(false);
            selectedPaths.clear();
            selectionMode = false;

        } else {
            GalleryAudioActivity.firstSelectionMenuItem.setVisible(true);
            GalleryAudioActivity.secondSelectionMenuItem.setVisible(true);
        }

    }

    private void openItem(int selectedPosition) {

        int selectedItemCount = adapter.getSelectedCount();
        String mediaPath = adapter.getItems()
                .get(selectedPosition).getPath();
        mediaPath = Uri.parse(mediaPath).getPath();
        currentPath = mediaPath;
        mode = 1;

        File file = new File(mediaPath);
        // findMediaUri inserts a row for the file into the external audio table when none exists,
        // so selecting a file can register it there.
        Uri mediaUri = findMediaUri(file);
        File croppedFile = new File(getActivity().getCacheDir(), "cropped");
        Uri resultUri = Uri.fromFile(croppedFile);

        for (int i = 0; i < selectedPaths.size(); i++) {
            if (selectedPaths.get(i).equalsIgnoreCase("null")) {
                break;
            }
        }
        updateSelection(currentPath, mode);
    }

    private ArrayList<MediaFile> buildItems() {
        ArrayList<MediaFile> files = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {

            MediaFile file = new MediaFile();
            file.setPath(paths.get(i));
            file.ignore(names.get(i));
            files.add(file);
        }
        return files;
    }

    private void loadFiles() {
        paths.clear();
        names.clear();
        selectedPaths.clear();
        selectedCount = 0;

        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // folder then keeps its earlier value, null on the first load, and the check below
            // decides whether anything is listed.
            Toast.makeText(getActivity(), "Error! No SDCARD Found!",
                    Toast.LENGTH_LONG).show();
        } else {
            folder = new File(Environment.getExternalStorageDirectory(),
                    WhatsappPaths.mediaRoot + "/"+WhatsappPaths.audioFolder+"/");
            folder.mkdirs();
        }
        if (folder != null && folder.isDirectory()) {
            files = folder.listFiles();
            // A folder that cannot be listed counts as empty.
            if (files == null) files = new File[0];
            // LASTMODIFIED_REVERSE puts the newest file first, and adapter positions follow this
            // order.
            Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (int i = 0; i < files.length; i++) {
                // Any name containing ".m4a", for example "a.m4a.tmp", is skipped along with
                // directories; everything else is listed.
                if (files[i].getName().contains(".m4a")) {
                } else if (files[i].isDirectory()) {
                } else {
                    paths.add(files[i].getAbsolutePath());
                    names.add(files[i].getName());
                }
            }

        }
        if (paths.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

    }

    private void setupViews() {
        getResources().getString(
                R.string.app_name);
        recyclerView = (RecyclerView) rootView
                .findViewById(R.id.my_recycler_view_allvideos);
        emptyView = (RelativeLayout) rootView
                .findViewById(R.id.lyout_novideo);
        entries = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {

                        // The listener removes itself on the first layout pass, so the columns are
                        // set once per setupViews call.
                        recyclerView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);

                        // Example: a 1080 px wide view with a 300 px column width gives floor(3.6)
                        // = 3 columns; a view narrower than one column gives 0, which falls back
                        // to 3.
                        int numberOfColumns = (int) Math
                                .floor(recyclerView.getMeasuredWidth()
                                        / getResources()
                                        .getDimension(R.dimen.column_width_category));
                        if (numberOfColumns == 0) {
                            recyclerView
                                    .setLayoutManager(new GridLayoutManager(
                                            getActivity(), 3));
                        } else {
                            recyclerView
                                    .setLayoutManager(new GridLayoutManager(
                                            getActivity(), numberOfColumns));
                        }
                    }

                });

        loadFiles();
        adapter = new GalleryAdapter(getActivity(), buildItems(), this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView has set rootView, and rebuilds views, list and adapter on every
        // resume.
        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.audio_download, container, false);

        return rootView;

    }

    @Override
    public boolean onItemLongClick(int position) {
        selectedPosition = position;
        if (adapter.isSelected(position)) {
            mode = 0;
            // This read needs selectedCount of at least 1; updateSelection then replaces the value
            // with the path recorded for currentPath when one is found.
            pendingPath = selectedPaths.get(selectedCount - 1);
            String mediaPath = adapter.getItems()
                    .get(position).getPath();
            mediaPath = Uri.parse(mediaPath).getPath();
            currentPath = mediaPath;
            updateSelection(pendingPath, mode);

        } else {
            openItem(position);
        }
        selectionMode = true;

        return true;
    }

    @Override
    public void onItemClick(int position) {

        // Outside selection mode a tap opens ShowAudio with the adapter position as "pos"; inside
        // it, the tap toggles like a long press.
        if (selectionMode) {
            selectedPosition = position;
            if (adapter.isSelected(position)) {
                mode = 0;
                pendingPath = selectedPaths.get(selectedCount - 1);
                String mediaPath = adapter.getItems()
                        .get(position).getPath();
                mediaPath = Uri.parse(mediaPath).getPath();
                currentPath = mediaPath;
                updateSelection(pendingPath, mode);

            } else {
                openItem(position);
            }

        } else {
            Intent i = new Intent(getActivity(), ShowAudio.class);
            i.putExtra("pos", position);
            startActivity(i);
        }

    }

    /**
     * Unlike setupViews, reload keeps the existing layout manager, hides both selection menu items
     * and leaves selection mode.
     */
    public void reload() {
        loadFiles();
        adapter = new GalleryAdapter(getActivity(), buildItems(), this);
        recyclerView.setAdapter(adapter);
        GalleryAudioActivity.firstSelectionMenuItem.setVisible(false);
        GalleryAudioActivity.secondSelectionMenuItem.setVisible(false);
        selectedPaths.clear();
        // The old slot positions do not hold for the new list.
        entries.clear();
        selectionMode = false;
    }

}
