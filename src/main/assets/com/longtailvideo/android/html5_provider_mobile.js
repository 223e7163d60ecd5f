// Placeholder: stands in for the player's web core script html5_provider_mobile.js. It holds no player code.
