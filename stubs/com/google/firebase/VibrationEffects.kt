// Stand-in for an outlined platform call: the key-click vibration effect (a 35 ms one-shot, as the pre-26 fallback).
package com.google.firebase

import android.os.VibrationEffect

object VibrationEffects {
    @JvmStatic
    fun keyClick(): VibrationEffect = VibrationEffect.createOneShot(35L, VibrationEffect.DEFAULT_AMPLITUDE)
}
