package player.ads.freewheel.config;

import player.models.ads.AdConfig;
import player.models.ads.AdFormat;

/**
 * Advertising configuration played by the FreeWheel client.
 */
public class FreewheelAdvertising extends AdConfig {

    public FreewheelAdvertising() {
        super(AdFormat.FW);
    }
}
