package app.model;

import java.util.ArrayList;

/**
 * Menu entries form a tree: both sideBarItems and footerItems hold nested MenuItem lists, and
 * either may be null.
 */
public class MenuItem {
    public String type;
    public String duration;
    public String link;
    public String title;
    public String description;
    public String text;
    public ArrayList<MenuItem> sideBarItems;
    public ArrayList<MenuItem> footerItems;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFooterItems(ArrayList<MenuItem> footerItems) {
        this.footerItems = footerItems;
    }

    public ArrayList<MenuItem> getFooterItems() {
        return footerItems;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setSideBarItems(ArrayList<MenuItem> sideBarItems) {
        this.sideBarItems = sideBarItems;
    }

    public ArrayList<MenuItem> getSideBarItems() {
        return sideBarItems;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDuration() {
        return duration;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * There is no setter for link, so it is set through the public field.
     */
    public String getLink() {
        return link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }
}
