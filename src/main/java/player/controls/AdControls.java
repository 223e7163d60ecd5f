package player.controls;

/**
 * Declares no methods; it marks providers that play content around ads.
 */
public interface AdControls {
}
