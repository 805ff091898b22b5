package com.jalvolio.chanamitra.constants;

import com.jalvolio.chanamitra.objects.GalleryItem;

import java.util.ArrayList;

/**
 * Values shared across screens: the photo gallery's items, which GalleryPagerActivity pages through.
 */
public interface Constant {
    ArrayList<GalleryItem> mData = new ArrayList<>();
}
