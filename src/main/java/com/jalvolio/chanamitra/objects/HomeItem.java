package com.jalvolio.chanamitra.objects;

/** A home grid tile: a server content title or a local tile with a drawable. */
public class HomeItem {
    private String id, title, image, time;
    private int drawableName;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public int getDrawableName() { return drawableName; }
    public void setDrawableName(int drawableName) { this.drawableName = drawableName; }
}
