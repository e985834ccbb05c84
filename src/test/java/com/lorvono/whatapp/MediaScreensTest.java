/*
 * Drives the media screens under Robolectric against real files on mounted shadow external
 * storage: the image pager, the audio grid fragment with its selection menu, and the audio, video
 * and profile-photo viewers. Each test first writes files through files(), which stamps them a
 * minute apart, and the assertions expect the screens to list them newest first, so positions map
 * to files in the reverse of the order given. hostParts runs before every test, and sharing is
 * checked both before and after MainActivity.setFlag marks KEY as subscribed.
 */
package com.lorvono.whatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvono.stubs.LegacyMediaStore;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lorvono.whatapp.gallery2.GalleryAudioFragment;
import com.mediahouselb.whatsfile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    /**
     * Subscription flag key handed to MainActivity.setFlag; the tests only pass it on and never
     * inspect its text.
     */
    private static final String KEY = "gmkwlgnm fvkkfe";

    @Before
    public void hostParts() throws Exception {
        // Mounted storage is the default for every test; imagesAndAudioOpenEmptyWithoutStorage
        // switches it to unmounted after this has run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Puts LegacyMediaStore behind the MediaStore authority, so resolver calls the screens
        // make there reach a provider.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        // Each test has its own storage folder; FileProvider keeps the first one's roots.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so reflection with setAccessible is needed, and
        // get(null) works because the field is static.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Files made in the folder in the given order, each newer than the one before. */
    private static File[] files(String folderName, String... names) throws Exception {
        // The folder sits under WhatsappPaths.mediaRoot on external storage, the place the screens
        // read; mkdirs leaves an existing folder as it is.
        File folder = new File(Environment.getExternalStorageDirectory(), WhatsappPaths.mediaRoot + "/" + folderName);
        folder.mkdirs();
        // An empty subdirectory sits beside the files, and the counts the tests assert, such as 3
        // pages for three images, hold only if it is not listed as an item.
        new File(folder, "subfolder").mkdir();
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(folder, names[i]);
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                // Each file's content is its own name, so every file is non-empty.
                out.write(names[i].getBytes());
            }
            // With three names the stamps are 1_600_000_000_000, then +60_000 and +120_000 ms, so
            // the last name given is the newest and comes first on screen.
            files[i].setLastModified(1_600_000_000_000L + i * 60_000L);
        }
        return files;
    }

    private static String title(ShowImages screen) {
        // The title reads page/count with a 1-based page, for example 2/3.
        return screen.toolbar.getTitle().toString();
    }

    @Test
    public void imagesPageSwipeDeleteAndCloseWhenEmpty() throws Exception {
        File[] images = files(WhatsappPaths.imagesFolder, "a.jpg", "b.jpg", "c.jpg");
        // pos is 0-based, hence the title 2/3; newest first, the pages hold c.jpg, b.jpg, a.jpg.
        ShowImages screen = Robolectric.buildActivity(ShowImages.class, new Intent().putExtra("pos", 1)).setup().get();
        assertEquals("2/3", title(screen));

        screen.pager.setCurrentItem(2);
        assertEquals("3/3", title(screen));

        // Newest first: page 3 is the oldest file.
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        assertFalse(images[0].exists());
        assertTrue(images[1].exists());
        // The pager now sits on page 2 of 2, which is b.jpg, so the next delete removes images[1]
        // and leaves c.jpg.
        assertEquals("2/2", title(screen));

        // One image left: the pager shows page 1, whatever page was shown before.
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        assertEquals("1/1", title(screen));
        // Deleting the last file closes the screen instead of leaving an empty pager.
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        assertFalse(images[2].exists());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void imageShareIsBehindTheSubscription() throws Exception {
        File[] images = files(WhatsappPaths.imagesFolder, "a.jpg", "b.jpg");
        // With no pos extra the first page shows, which is the newest file, b.jpg (images[1]).
        ShowImages screen = Robolectric.buildActivity(ShowImages.class).setup().get();
        // Without the flag, share only raises the toast and starts nothing.
        shadowOf(screen).clickMenuItem(R.id.action_share);
        assertEquals("TEST not subscribed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        MainActivity.setFlag(KEY, true);
        shadowOf(screen).clickMenuItem(R.id.action_share);
        // Once subscribed, share starts a chooser whose wrapped intent carries the shown file as a
        // plain file Uri in EXTRA_STREAM.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(images[1]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static GalleryAudioActivity gallery() {
        GalleryAudioActivity activity = Robolectric.buildActivity(GalleryAudioActivity.class).setup().get();
        // Idling runs work posted during setup, so the grid and the empty view match the folder
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static GalleryAudioFragment fragment(GalleryAudioActivity activity) {
        // The cast throws ClassCastException if the container holds another fragment type.
        return (GalleryAudioFragment) activity.getSupportFragmentManager().findFragmentById(R.id.gallery_fragment);
    }

    private static View item(GalleryAudioActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.my_recycler_view_allvideos);
        // RecyclerView creates view holders only during layout, so the grid is first measured and
        // laid out at a fixed 1080x1920; without that, findViewHolderForAdapterPosition returns
        // null and itemView throws.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean menuShown() {
        // Both menu items are static fields of GalleryAudioActivity, so this reads whichever
        // activity set them last; the menu counts as shown only if both are visible.
        return GalleryAudioActivity.firstSelectionMenuItem.isVisible() && GalleryAudioActivity.secondSelectionMenuItem.isVisible();
    }

    @Test
    public void audioGridListsTheFilterAndTapOpensShowAudio() throws Exception {
        files(WhatsappPaths.audioFolder, "x.mp3", "voice.m4a", "y.opus", "w.aac");
        GalleryAudioActivity activity = gallery();
        RecyclerView grid = activity.findViewById(R.id.my_recycler_view_allvideos);
        // Four files are written but three items are expected, so the grid's filter leaves one of
        // them out.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.lyout_novideo).getVisibility());

        // A tap opens ShowAudio with the item's position in the pos extra, not with a path.
        item(activity, 1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowAudio.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("pos", -1));
    }

    @Test
    public void emptyAudioFolderShowsTheEmptyView() {
        GalleryAudioActivity activity = gallery();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyout_novideo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.my_recycler_view_allvideos).getVisibility());
    }

    @Test
    public void longPressesKeepNullSlotsAndTheMenuFollowsTheSelection() throws Exception {
        // Newest first, the grid holds z.mp3, y.mp3, x.mp3, that is audio[2], audio[1], audio[0].
        File[] audio = files(WhatsappPaths.audioFolder, "x.mp3", "y.mp3", "z.mp3");
        GalleryAudioActivity activity = gallery();
        GalleryAudioFragment fragment = fragment(activity);
        assertFalse(menuShown());

        item(activity, 0).performLongClick();
        item(activity, 1).performLongClick();
        assertTrue(menuShown());
        // selectedPaths keeps the order of selection: z from position 0, then y from position 1.
        assertEquals(Arrays.asList(audio[2].getPath(), audio[1].getPath()), fragment.selectedPaths);

        item(activity, 0).performLongClick();
        // Dropping a selection leaves the literal string "null" in its slot instead of shrinking
        // the list, and the menu stays while y is still chosen.
        assertEquals(Arrays.asList("null", audio[1].getPath()), fragment.selectedPaths);
        assertTrue(menuShown());

        // A new selection takes the free slot.
        item(activity, 2).performLongClick();
        assertEquals(Arrays.asList(audio[0].getPath(), audio[1].getPath()), fragment.selectedPaths);

        // Once both remaining selections are dropped the list is empty, with no placeholder slots,
        // and the menu is hidden.
        item(activity, 2).performLongClick();
        item(activity, 1).performLongClick();
        assertFalse(menuShown());
        assertTrue(fragment.selectedPaths.isEmpty());
    }

    @Test
    public void deleteRemovesTheSelectedFilesAndShareIsBehindTheSubscription() throws Exception {
        File[] audio = files(WhatsappPaths.audioFolder, "x.mp3", "y.mp3", "z.mp3");
        GalleryAudioActivity activity = gallery();
        // Selecting z and y and then dropping z leaves selectedPaths as ["null", y].
        item(activity, 0).performLongClick();
        item(activity, 1).performLongClick();
        item(activity, 0).performLongClick();

        shadowOf(activity).clickMenuItem(R.id.action_share);
        assertEquals("TEST not subscribed", ShadowToast.getTextOfLatestToast());
        MainActivity.setFlag(KEY, true);
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> shared = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Only y.mp3 is sent, and the placeholder slot adds no Uri.
        assertEquals(1, shared.size());
        assertTrue(shared.get(0).getPath().endsWith("/y.mp3"));
        assertFalse(menuShown());
        // The list was reloaded: a file chosen before is chosen and dropped again.
        item(activity, 1).performLongClick();
        item(activity, 1).performLongClick();
        // If y were still chosen, the first press would drop it and the second would pick it
        // again, leaving the menu shown; a hidden menu proves the share cleared the selection.
        assertFalse(menuShown());

        // Positions 0 and 2 are z (audio[2]) and x (audio[0]); y stays unselected.
        item(activity, 0).performLongClick();
        item(activity, 2).performLongClick();
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        assertFalse(audio[2].exists());
        assertTrue(audio[1].exists());
        assertFalse(audio[0].exists());
        RecyclerView grid = activity.findViewById(R.id.my_recycler_view_allvideos);
        // After the delete the grid reloads with y.mp3 alone and the selection is cleared.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertFalse(menuShown());
        assertTrue(fragment(activity).selectedPaths.isEmpty());
    }

    @Test
    public void imagesAndAudioOpenEmptyWithoutStorage() {
        // This is set after hostParts has mounted storage, so both screens find none.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ShowImages screen = Robolectric.buildActivity(ShowImages.class).setup().get();
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
        // The pager still gets an adapter, but with zero pages.
        assertEquals(0, screen.pager.getAdapter().getCount());
        GalleryAudioActivity activity = gallery();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyout_novideo).getVisibility());
    }

    @Test
    public void showAudioOpensTheGridsFileInAnotherApp() throws Exception {
        files(WhatsappPaths.audioFolder, "x.mp3", "voice.m4a", "y.opus", "w.aac");
        // pos indexes the same newest-first audio list the grid shows, and with these files the
        // test expects y.opus at position 1; the screen starts the viewer at once and then
        // finishes.
        Activity screen = Robolectric.buildActivity(ShowAudio.class, new Intent().putExtra("pos", 1)).setup().get();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        // The data is a content Uri under the app's FileProvider authority, which is why hostParts
        // clears FileProvider's cached roots.
        assertEquals("com.mediahouselb.whatsfile.provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/y.opus"));
        assertTrue(screen.isFinishing());

        // With checkActivities on, startActivity fails when no activity resolves the intent, so
        // the screen falls back to its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Robolectric.buildActivity(ShowAudio.class, new Intent().putExtra("pos", 0)).setup();
        assertEquals("No application found to open this file.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videosPageThroughTheFolderAndATapPlaysTheVideo() throws Exception {
        files(WhatsappPaths.videoFolder, "old.mp4", "new.mp4");
        Activity screen = Robolectric.buildActivity(ShowVideos.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals("video/*", play.getType());
        assertTrue(play.getData().getPath().endsWith("/new.mp4"));
    }

    @Test
    public void profilePhotosPageThroughTheFolder() throws Exception {
        files(WhatsappPaths.profilePhotosFolder, "one.jpg", "two.jpg", "three.jpg");
        Activity screen = Robolectric.buildActivity(ShowProfilePhotos.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Each page's first child is a SubsamplingScaleImageView.
        assertTrue(((ViewGroup) pager.getChildAt(0)).getChildAt(0) instanceof SubsamplingScaleImageView);
    }
}
