/*
 * Makes a vertical linear list scroll to a child that asks to be shown only when no part of that
 * child overlaps the list. Both overrides use the same two Rect fields and the same test, and a
 * false return tells the caller that nothing moved.
 */
package com.soltetix.messenger.main

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ChatListLayoutManager(context: Context) : LinearLayoutManager(context) {

    val parentHitRect = Rect()
    val childHitRect = Rect()

    // Skip scrolling when the child is already at least partly visible in the parent
    override fun requestChildRectangleOnScreen(
        parent: RecyclerView, child: View,
        rect: Rect, immediate: Boolean
    ): Boolean {
        parent.getHitRect(parentHitRect)
        child.getHitRect(childHitRect)
        if (Rect.intersects(parentHitRect, childHitRect)) {
            return false
        }
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate)
    }

    /**
     * Same early exit for the overload that takes focusedChildVisible. Rect.intersects needs
     * strict overlap, so a child whose top equals the parent's bottom (1000 and 1000) counts as
     * off screen and is passed to super.
     */
    override fun requestChildRectangleOnScreen(
        parent: RecyclerView, child: View,
        rect: Rect, immediate: Boolean,
        focusedChildVisible: Boolean
    ): Boolean {
        parent.getHitRect(parentHitRect)
        child.getHitRect(childHitRect)
        if (Rect.intersects(parentHitRect, childHitRect)) {
            return false
        }
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible)
    }
}
