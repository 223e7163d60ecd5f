// Placeholder: stands in for the player's web core script jwplayer.compatibility.js. It holds no player code.
