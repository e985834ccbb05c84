package com.lorvono.whatapp.filelist;

/**
 * One file of a media grid, known by its path.
 */
public class MediaFile {

    private String path;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * The grid shows no names, so the file's name is not kept.
     */
    public void ignore(String name) {
    }
}
