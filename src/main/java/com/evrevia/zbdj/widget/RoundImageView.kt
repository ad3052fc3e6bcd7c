/*
 * In init the view installs an outline provider that reports a rounded rectangle the size of the
 * view. clipToOutline makes drawing follow that shape.
 */
package com.evrevia.zbdj.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView

/**
 * An image with rounded corners (6 dp), clipped through its outline.
 */
class RoundImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    init {
        // 6 dp in pixels, fixed at construction; at density 3 this is 18 px.
        val radius = 6 * resources.displayMetrics.density
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The width and height are read each time the outline is asked for, so the corners
                // stay correct after a resize.
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        clipToOutline = true
        // CENTER_CROP fills the whole rounded shape and crops any overflow instead of leaving
        // gaps.
        scaleType = ScaleType.CENTER_CROP
    }
}
