package app.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caption style for the web player: colours as "#RRGGBB", opacities in percent, the edge style
 * by name and the font size. A null field is left to the player's default.
 */
public class CaptionsConfig {

    public String edgeStyle;
    public String fontColor;
    public String backgroundColor;
    public String windowColor;
    public Integer fontOpacity;
    public Integer backgroundOpacity;
    public Integer windowOpacity;
    public Integer fontSize;

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.putOpt("edgeStyle", this.edgeStyle);
            jsonObject.putOpt("fontColor", this.fontColor);
            jsonObject.putOpt("fontOpacity", this.fontOpacity);
            jsonObject.putOpt("backgroundColor", this.backgroundColor);
            jsonObject.putOpt("backgroundOpacity", this.backgroundOpacity);
            jsonObject.putOpt("windowColor", this.windowColor);
            jsonObject.putOpt("windowOpacity", this.windowOpacity);
            jsonObject.putOpt("fontSize", this.fontSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static class Builder {

        public final CaptionsConfig config = new CaptionsConfig();

        public CaptionsConfig build() {
            return config;
        }
    }
}
