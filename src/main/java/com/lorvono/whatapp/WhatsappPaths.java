/*
 * Folder names for media under external storage. mediaRoot is the parent path, and each other
 * field names one category folder beneath it, as ShowImages joins them.
 */
package com.lorvono.whatapp;

public class WhatsappPaths {
    public static String mediaRoot  = "WhatsApp/Media";
    public static String imagesFolder = "WhatsApp Images";
    public static String videoFolder = "WhatsApp Video";
    public static String audioFolder = "WhatsApp Audio";
    public static String profilePhotosFolder = "WhatsApp Profile Photos";
    public static String gifFolder = "WhatsApp Animated Gifs";
}
