// Placeholder: stands in for the player's web core script jwplayer.js. It holds no player code.
