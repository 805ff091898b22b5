/*
 * Immutable record of a product listing and its seller's name, mobile and address, all strings
 * fixed in the constructor. code and pid have no getters, and ShowProduct reads the rest.
 */
package com.jalvolio.chanamitra.objects;

/** One product on sale and its seller. */
public class ProductItem {
    private final String code, pid, name, mob, add, cat, scat, variety, quantity, price, desc, image;

    /**
     * All twelve parameters are String, so two swapped arguments still compile. Callers must keep
     * this order: code, pid, name, mob, add, cat, scat, variety, quantity, price, desc, image.
     */
    public ProductItem(String code, String pid, String name, String mob, String add, String cat, String scat,
                       String variety, String quantity, String price, String desc, String image) {
        this.code = code;
        this.pid = pid;
        this.name = name;
        this.mob = mob;
        this.add = add;
        this.cat = cat;
        this.scat = scat;
        this.variety = variety;
        this.quantity = quantity;
        this.price = price;
        this.desc = desc;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getMob() {
        return mob;
    }

    public String getAdd() {
        return add;
    }

    public String getCat() {
        return cat;
    }

    public String getScat() {
        return scat;
    }

    public String getVariety() {
        return variety;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }
}
