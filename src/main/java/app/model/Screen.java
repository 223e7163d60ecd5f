/*
 * Data holder pairing a screen's code with its display name.
 */
package app.model;

public class Screen {
    public String code;
    public String name;
}
