/*
 * Mutable holder for an announcement's id, title, description and date, all kept as strings;
 * NewsListAdapter reads only the title.
 */
package com.jalvolio.chanamitra.objects;

/** One announcement row. */
public class NewsItem {
    private String id, title, description, date;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
}
