package app.model;

import java.util.ArrayList;

/**
 * Menu entries form a tree: both children and items hold nested MenuItem lists, and either may be
 * null.
 */
public class MenuItem {
    public String code;
    public String url;
    public String name;
    public String title;
    public String description;
    public String type;
    public ArrayList<MenuItem> children;
    public ArrayList<MenuItem> items;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setItems(ArrayList<MenuItem> items) {
        this.items = items;
    }

    public ArrayList<MenuItem> getItems() {
        return items;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setChildren(ArrayList<MenuItem> children) {
        this.children = children;
    }

    public ArrayList<MenuItem> getChildren() {
        return children;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * There is no setter for name, so it is set through the public field.
     */
    public String getName() {
        return name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }
}
