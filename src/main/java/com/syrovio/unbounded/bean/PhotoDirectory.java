package com.syrovio.unbounded.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one folder on the device, or all of them.
 */
public class PhotoDirectory {

    private final List<Photo> photos = new ArrayList<Photo>();

    public List<Photo> getPhotos() {
        return photos;
    }

    public void addPhoto(int id, String path) {
        photos.add(new Photo(id, path));
    }
}
