// Stand-in for ExoPlayer's Player interface (the app plays no media through ExoPlayer; only its listener plumbing is reached).
package com.google.android.exoplayer2

interface Player
