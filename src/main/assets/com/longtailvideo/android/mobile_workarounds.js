// Placeholder: stands in for the player's web core script mobile_workarounds.js. It holds no player code.
