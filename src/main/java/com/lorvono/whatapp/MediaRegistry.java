/*
 * Holds process-wide, static media tallies: one list per category, plus byte and item totals for
 * each category and overall. Because every field is static, all callers in the process see and
 * change the same values. clearAll empties every list and zeroes every counter, so a new scan can
 * start from nothing.
 */
package com.lorvono.whatapp;

import java.util.ArrayList;

class MediaRegistry {
    static ArrayList<DataSink> allItems = new ArrayList();
    static ArrayList<MediaItem> imageList = new ArrayList();
    static ArrayList<MediaItem> videoList = new ArrayList();
    static ArrayList<MediaItem> audioList = new ArrayList();
    static ArrayList<MediaItem> profileList = new ArrayList();
    static ArrayList<MediaItem> gifList = new ArrayList();
    /**
     * Private, so only code in this class reaches it, and here clearAll only empties it.
     */
    private static ArrayList<MediaItem> pendingList = new ArrayList();
    static long imageBytes = 0;
    static long videoBytes = 0;
    static long audioBytes = 0;
    static long profileBytes = 0;
    static long gifBytes = 0;
    static long pendingBytes = 0;
    static long totalBytes = 0;
    static long imageCount = 0;
    static long videoCount = 0;
    static long audioCount = 0;
    static long profileCount = 0;
    static long gifCount = 0;
    static long pendingCount = 0;
    static long totalCount = 0;
    static long extraBytes = 0;
    static long extraCount = 0;

    /**
     * Resets all seven lists, every byte field and every count field, including the extra pair.
     * The order of the resets has no effect on the result.
     */
    static void clearAll() {
        allItems.clear();
        imageList.clear();
        videoList.clear();
        audioList.clear();
        profileList.clear();
        gifList.clear();
        pendingList.clear();

        totalBytes = 0;
        imageBytes = 0;
        pendingBytes = 0;
        audioBytes = 0;
        videoBytes = 0;


        imageCount = 0;
        videoCount = 0;
        extraCount = 0;
        extraBytes = 0;
        profileCount = 0;
        profileBytes = 0;
        audioCount = 0;
        gifCount = 0;
        gifBytes = 0;
        pendingCount = 0;

        totalCount = 0;
    }
}
