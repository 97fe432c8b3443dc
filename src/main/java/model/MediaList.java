package model;

import java.util.ArrayList;

/**
 * A saved video; videos holds the ones the album lists, in its order.
 */
public class MediaList {
    public static ArrayList<MediaList> videos = new ArrayList<>();

    public final String path;

    public MediaList(String path) {
        this.path = path;
    }
}
