// Stand-in for the Giphy SDK's picker themes.
package com.giphy.sdk.ui.themes

enum class GPHTheme { Automatic, Dark, Light }
