package player.models.ads;

/**
 * Where an ad sits: its position (pre, mid, post), its place in the pod and the pod's size.
 */
public final class AdInfo {
    public final String position;
    public final int sequence;
    public final int podCount;

    public AdInfo(String position, int sequence, int podCount) {
        this.position = position;
        this.sequence = sequence;
        this.podCount = podCount;
    }
}
