/*
 * Holds device and app details and turns them into a JSONObject with fixed lower-case keys for
 * analytics. advertisingId is not set by the constructor and stays null unless assigned directly.
 */
package app.analytics;

import app.model.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoPayload implements JsonSerializable {
    public String applicationName;
    public String bundleId;
    public String iosSdkVersion;
    public String mobileDeviceId;
    public String mobileDeviceModel;
    public int sdkPlatform;
    public boolean textToSpeech;
    public boolean systemCaptions;
    public String hardwareAcceleration;
    /**
     * Left null by the constructor; Android's JSONObject.put removes a key whose value is null, so
     * toJson then leaves advertisingId out.
     */
    public String advertisingId;

    public DeviceInfoPayload(String applicationName,
                             String bundleId,
                             String iosSdkVersion,
                             String mobileDeviceId,
                             String mobileDeviceModel,
                             boolean systemCaptions,
                             boolean textToSpeech,
                             String hardwareAcceleration,
                             int sdkPlatform) {
        this.applicationName = applicationName;
        this.bundleId = bundleId;
        this.iosSdkVersion = iosSdkVersion;
        this.mobileDeviceId = mobileDeviceId;
        this.mobileDeviceModel = mobileDeviceModel;
        this.systemCaptions = systemCaptions;
        this.textToSpeech = textToSpeech;
        this.hardwareAcceleration = hardwareAcceleration;
        this.sdkPlatform = sdkPlatform;
    }

    /**
     * Booleans are written as 1 or 0 rather than true or false, and any null String field is left
     * out of the result. If a put throws, the keys added before it are kept and the partial object
     * is returned.
     */
    @Override
    public final JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("applicationname", this.applicationName);
            jsonObject.put("bundleId", this.bundleId);
            jsonObject.put("iossdkversion", this.iosSdkVersion);
            jsonObject.put("mobiledeviceid", this.mobileDeviceId);
            jsonObject.put("mobiledevicemodel", this.mobileDeviceModel);
            jsonObject.put("sdkplatform", this.sdkPlatform);
            jsonObject.put("texttospeech", this.textToSpeech ? 1 : 0);
            // The ternary is written the other way round from the line above but gives the same
            // mapping: true becomes 1, false becomes 0.
            jsonObject.put("systemcaptions", !this.systemCaptions ? 0 : 1);
            jsonObject.put("hardwareacceleration", this.hardwareAcceleration);
            jsonObject.put("advertisingId", this.advertisingId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
