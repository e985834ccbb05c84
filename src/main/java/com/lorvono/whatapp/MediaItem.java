/*
 * Serializable media entry with setters for a name, path and size.
 */
package com.lorvono.whatapp;

import java.io.Serializable;

class MediaItem implements Serializable {

    public void setName(String name) {
    }

    public void setPath(String path) {
    }

    public void setSize(long size) {
    }
}
