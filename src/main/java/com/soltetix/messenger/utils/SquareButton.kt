/*
 * Makes a button square by measuring normally, then forcing the measured height to equal the
 * measured width.
 */
package com.soltetix.messenger.utils

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.u_2

class SquareButton(context: Context, attrs: AttributeSet): u_2(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The height from heightMeasureSpec is discarded.
        setMeasuredDimension(measuredWidth, measuredWidth)
    }

}
