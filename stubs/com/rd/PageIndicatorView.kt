// Stand-in for com.rd.PageIndicatorView, a page indicator library that no registry here serves: a
// small working replacement with just the members the app calls. It draws `count` dots, the
// selected one in selectedColor and the others in unselectedColor, and follows a ViewPager's pages.
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View

class PageIndicatorView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = 4 * resources.displayMetrics.density

    var count = 0
        set(value) { field = value; invalidate() }
    var selectedColor = Color.WHITE
        set(value) { field = value; invalidate() }
    var unselectedColor = 0x80FFFFFF.toInt()
        set(value) { field = value; invalidate() }
    var selection = 0
        private set

    fun setSelected(position: Int) {
        selection = position
        invalidate()
    }

    fun setViewPager(pager: ViewPager) {
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = setSelected(position)
        })
    }

    override fun onDraw(canvas: Canvas) {
        for (i in 0 until count) {
            paint.color = if (i == selection) selectedColor else unselectedColor
            canvas.drawCircle(width / 2f + (i - (count - 1) / 2f) * radius * 4, height / 2f, radius, paint)
        }
    }
}
