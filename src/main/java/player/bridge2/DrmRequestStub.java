/*
 * Implements ExoPlayer's MediaDrmCallback, whose two methods receive the DRM scheme UUID along
 * with either a key request or a provisioning request.
 */
package player.bridge2;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;

import java.util.UUID;

public final class DrmRequestStub implements MediaDrmCallback {
    public final byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) {
        throw null;
    }

    public final byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) {
        throw null;
    }
}
