/*
 * Mutable holder for a category's id and display name; SubCategoryActivity fills both from the
 * server's JSON, one setter at a time.
 */
package com.jalvolio.chanamitra.objects;

/** A content category or sub-category row. */
public class CategotyItem {
    private String categoryId, categoryName;

    public String getCategoryId() { return categoryId; }
    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
}
