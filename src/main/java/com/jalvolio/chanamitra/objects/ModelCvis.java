/*
 * Immutable holder whose four strings are fixed in the constructor; ShowCvis turns image into a
 * URL and renders desc as HTML.
 */
package com.jalvolio.chanamitra.objects;

/** One variety in the filter result. */
public class ModelCvis {
    private final String id, title, image, desc;

    public ModelCvis(String id, String title, String image, String desc) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDesc() {
        return desc;
    }
}
