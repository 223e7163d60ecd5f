/*
 * Keeps app-wide static state: the device identifier, user, layout and sidebar settings held as
 * strings, the menu items, and fixed service endpoints. loadMacAddress fills macAddress and has to
 * run before anything reads it, for example ActivationRequest when it builds its body. isOnline
 * reports whether a connected network is active.
 */
package app.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import app.model.MenuItem;

import com.crashlytics.android.Crashlytics;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceInfo {

    public static String baseUrl = "";

    /**
     * Null until loadMacAddress runs; it then holds either the wlan0 hardware address as hex or
     * the Android ID.
     */
    public static String macAddress;
    public static ArrayList<MenuItem> menuItems;
    public static String userStatus;
    public static String backgroundColor;
    public static String activatedLayout;
    public static String userType;
    public static String sideBarAnimationStatus;
    public static String userId;
    public static String sideBarBackgroundColor;
    public static String sideBarTextColor;
    public static String trialDays;
    public static String screenId;
    public static String sideBarAnimationDuration;
    public static String userName;
    public static String logoStatus;
    public static String textColor;
    public static String logoUrl;
    public static String descriptionSize;
    public static String sideBarTitle;
    public static String headingsSize;
    public static String statusMessage;
    public static String sideBarActivatedWidget;

    //URLS
    public static String urlCheckMac = "https://signage.example/digitalboxapi/signage/binding/checkMacAndGetUserInformation.php";
    public static String urlTrialCheck = "https://signage.example/digitalboxapi/signage/binding/signageAndroidTrialCheckForScreenManagement.php";
    public static String urlRegisterTrial = "https://signage.example/digitalboxapi/signage/binding/registerMacForTrialUsers.php";
    public static String urlEncryptUrl = "https://tv.example/signin/api/encrypturl.php";
    public static String urlRegisterBox = "https://box.example/digitalsignageboxapi/registerDSB.php";
    public static String urlLoginBox = "https://box.example/digitalsignageboxapi/loginDSB.php";

    //Load Mac Address
    public static void loadMacAddress(Context context) {
        // First step: read the hardware address of the interface named wlan0. Any exception jumps
        // to the catch, which sets a placeholder that the second step replaces.
        try {
            //Wifi Mac
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : all) {
                // Only wlan0 is used, matched without regard to case. If no interface has that
                // name, macAddress keeps its earlier value.
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) macAddress = "";
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // Java bytes are signed, so masking keeps the low eight bits: byte -1 becomes
                    // 255, which prints as "ff".
                    int intMac = aMac & 0xFF;    // Work around signed byte value
                    // Hex digits are not padded to two places, so bytes 0x0A and 0xFF give "aff",
                    // not "0aff".
                    buf.append(Integer.toHexString(intMac));
                    macAddress = buf.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            macAddress = "020000000000";
        }

        try {
            // A null, empty or placeholder value means no usable Wi-Fi address, so the Android ID
            // is used instead. If that lookup throws, macAddress stays as it was.
            if (macAddress == null || macAddress.equalsIgnoreCase("") || macAddress.equalsIgnoreCase("020000000000")) {
                //Wifi Mac Not Found
                //ANDROID ID
                macAddress = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    //  Check Internet Access
    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // True only when there is an active network and it reports itself connected. With no
            // active network the method falls through to false.
            if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            // A failure, such as a missing connectivity service, is reported to Crashlytics and
            // counted as offline.
            return false;
        }
        return false;
    }
}
