/*
 * Shows a horizontal row of image indicators, one per page, and highlights one of them through the
 * PageIndicator calls. setCount adds the image views and selects index 0. selectIndicator stores
 * the index and passes each indicator's drawable, with the selected or unselected color, to
 * l0.a_2.n. Changing either color property runs selectIndicator again with the stored index, so
 * the new color shows at once.
 */
package app.indicator

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import zc.ColorIds
import zc.DrawableIds

class IndicatorBar(context: Context) : LinearLayout(context), PageIndicator {

    var selectedIndicatorColor = i0.a_2.c(context, ColorIds.selectedIndicatorColor)
        set(color) {
            field = color
            selectIndicator(selectedIndex)
        }

    var unselectedIndicatorColor = i0.a_2.c(context, ColorIds.unselectedIndicatorColor)
        set(color) {
            field = color
            selectIndicator(selectedIndex)
        }

    private var indicatorCount = 0

    private var selectedIndex = 0

    override fun createView(context: Context) = this.apply {
        layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    override fun setCount(count: Int) {
        indicatorCount = count
        for (i in 0 until count) {
            addView(ImageView(context).apply {
                setImageDrawable(i0.a_2.e(context, DrawableIds.indicator))
                // A single page needs no visible indicator.
                if (count == 1) {
                    visibility = View.INVISIBLE
                }
            }, LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            ))
        }
        // Starts with the first indicator selected; with a count of 0 the loop in selectIndicator
        // does nothing.
        selectIndicator(0)
    }

    override fun selectIndicator(index: Int) {
        selectedIndex = index
        // Loops up to indicatorCount rather than childCount, so only that many children are
        // recolored; e.g. with 3 indicators and index 1, children 0 and 2 get the unselected
        // color.
        for (i in 0 until indicatorCount) {
            l0.a_2.n((getChildAt(i) as ImageView).drawable,
                    if (i == index) selectedIndicatorColor else unselectedIndicatorColor)
        }
    }

}
