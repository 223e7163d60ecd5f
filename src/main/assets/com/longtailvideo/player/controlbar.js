// Placeholder: stands in for the player's web core script controlbar.js. It holds no player code.
