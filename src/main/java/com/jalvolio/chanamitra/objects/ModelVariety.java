/*
 * Immutable holder of five strings fixed in the constructor; only characteristic and category have
 * getters, and ShowVariety shows those two per row.
 */
package com.jalvolio.chanamitra.objects;

/** One characteristic of a variety and its value. */
public class ModelVariety {
    private final String charcteristic, category, name, desc, image;

    public ModelVariety(String charcteristic, String category, String name, String desc, String image) {
        this.charcteristic = charcteristic;
        this.category = category;
        this.name = name;
        this.desc = desc;
        this.image = image;
    }

    public String getCharcteristic() {
        return charcteristic;
    }

    public String getCategory() {
        return category;
    }
}
