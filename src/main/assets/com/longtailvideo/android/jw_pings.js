// Placeholder: stands in for the player's web core script jw_pings.js. It holds no player code.
