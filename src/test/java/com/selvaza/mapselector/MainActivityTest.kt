/*
 * Each test builds a fully set-up MainActivity under Robolectric and checks it through its views.
 * The tests cover the pager's opening page and the indicator dots, how the dots follow page
 * changes and their colors, the banner backgrounds and the Glide-loaded logo, and the result
 * dialog's font and text. Glide is torn down after every test so no load carries over.
 */
package com.selvaza.mapselector

import android.os.Looper
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.rd.PageIndicatorView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.co.chrisjenx.calligraphy.TypefaceUtils

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test starts from a freshly created
     * activity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * selection has a private setter and changes only through setSelected, which the pager
     * listener calls in onPageSelected.
     */
    private val indicator = activity.findViewById<PageIndicatorView>(R.id.page_indicator)

    /** Glide outlives a test, and a load that one leaves running would hold the next one's. */
    @After
    fun tearDownGlide() = Glide.tearDown()

    private fun color(id: Int) = ContextCompat.getColor(activity, id)

    @Test
    fun opensOnErangelWithTheMiddleDotSelected() {
        assertEquals(1, activity.viewPager.currentItem)
        assertEquals(3, indicator.count)
        assertEquals(1, indicator.selection)
    }

    @Test
    fun switchingPagesMovesTheDotAndSetsItsColors() {
        val light = color(R.color.white) to color(R.color.white50)
        // The order 0, 2, 1 moves away from the opening page 1 and back, so each step is a real
        // page change and the light colors are checked again on return.
        for ((page, colors) in listOf(0 to light, 2 to (color(R.color.colorPrimaryDark) to color(R.color.black50)), 1 to light)) {
            activity.viewPager.currentItem = page
            assertEquals(page, indicator.selection)
            assertEquals(colors, indicator.selectedColor to indicator.unselectedColor)
        }
    }

    @Test
    fun infoPageLoadsTheLogoAndEveryPageItsBanner() {
        for (banner in listOf(R.id.ad_mob_miramar, R.id.ad_mob_erangel, R.id.ad_mob_info)) {
            // AdView.loadAd sets a background color, so a non-null background shows that loadAd
            // ran.
            assertNotNull(activity.findViewById<View>(banner).background)
        }
        activity.viewPager.currentItem = 2
        val logo = activity.findViewById<ImageView>(R.id.iv_app_logo)
        // Glide decodes on background threads and delivers on the main looper.
        for (poll in 1..100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (logo.drawable != null) break
            Thread.sleep(50)
        }
        assertNotNull(logo.drawable)
    }

    @Test
    fun resultDialogTextIsInTheAssetFontAndSetTextChangesIt() {
        activity.showDialog("GATKA")
        val text = activity.dialog.findViewById<TextView>(R.id.dialog_text)
        assertEquals("GATKA", text.text.toString())
        // assertSame passes only if load returns the same Typeface instance for this path as the
        // one the dialog applied.
        assertSame(TypefaceUtils.load(activity.assets, "fonts/DejaVuSans-Bold.ttf"), text.typeface)
        activity.dialog.setText("ROZHOK")
        assertEquals("ROZHOK", text.text.toString())
    }
}
