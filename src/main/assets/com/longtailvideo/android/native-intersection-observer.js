// Placeholder: stands in for the player's web core script native-intersection-observer.js. It holds no player code.
