/*
 * These tests spin each map wheel through its fragment's button. Robolectric's main looper is then
 * advanced so the pointer animation finishes. Each spin checks that the dialog names the city
 * computed from the final degree, that degree_old holds where the last spin stopped, and that
 * interstitials appear on odd spins. They also check calculateCurrentCity at both integer edges of
 * every slice.
 */
package com.selvaza.mapselector.fragments

import android.os.Looper
import android.view.View
import com.bumptech.glide.Glide
import com.google.android.gms.ads.InterstitialAd
import com.selvaza.mapselector.MainActivity
import com.selvaza.mapselector.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.math.ceil

@RunWith(RobolectricTestRunner::class)
class WheelTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Glide outlives a test, and a load that one leaves running would hold the next one's. */
    @After
    fun tearDownGlide() = Glide.tearDown()

    /**
     * single() fails if there is not exactly one fragment of type T, so a test never picks the
     * wrong page's fragment.
     */
    private inline fun <reified T> fragment() = activity.supportFragmentManager.fragments.filterIsInstance<T>().single()

    /** Three spins from the page: each ends in the dialog, starts where the last stopped, and odd ones show the ad. */
    private fun assertSpins(page: Int, root: View, button: Int, pointer: Int, degree: () -> Float, degreeOld: () -> Float, city: (Int) -> String) {
        activity.viewPager.currentItem = page
        // shows lives in the companion object and keeps counting across tests, so only the
        // increase from this baseline is checked.
        val shows = InterstitialAd.shows
        var end = 0f
        for (spin in 1..3) {
            root.findViewById<View>(button).performClick()
            // Four seconds of looper time are assumed to be enough for the spin animation to end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
            assertEquals(end, degreeOld())
            assertTrue(root.findViewById<View>(pointer).animation!!.hasEnded())
            assertTrue(activity.dialog.isShowing)
            // The pointer angle is mirrored: degree 725.5 gives 5.5, then 5 after toInt, so
            // city(355). A multiple of 360 gives city(360).
            assertEquals(city(360 - (degree() % 360).toInt()), activity.dialog.dialogMessage.text.toString())
            // Integer division gives 1, 1, 2 for spins 1, 2, 3, so only the first and third spins
            // add a show.
            assertEquals(shows + (spin + 1) / 2, InterstitialAd.shows)
            activity.dialog.dismiss()
            end = degree() % 360
        }
    }

    @Test
    fun erangelSpinNamesTheCityUnderThePointer() {
        val erangel = fragment<ErangelFragment>()
        assertSpins(1, erangel.view!!, R.id.btn_erangel, R.id.wheel_erangel_indicator, { erangel.degree }, { erangel.degree_old }, erangel::calculateCurrentCity)
    }

    @Test
    fun miramarSpinNamesTheCityUnderThePointer() {
        val miramar = fragment<MiramarFragment>()
        assertSpins(0, miramar.view!!, R.id.btn_miramar, R.id.wheel_miramar_indicator, { miramar.degree }, { miramar.degree_old }, miramar::calculateCurrentCity)
    }

    /** Slice i runs from factor * (2i + 1) to factor * (2i + 3); the last one crosses zero. */
    private fun assertSlices(factor: Float, cities: List<String>, city: (Int) -> String) {
        cities.forEachIndexed { i, name ->
            assertEquals(name, city(ceil(factor * (2 * i + 1)).toInt()))
            // For factor 12 the first slice spans 12 to 35. Miramar's last slice, from 348, has
            // its top capped at 360.
            assertEquals(name, city(minOf(ceil(factor * (2 * i + 3)).toInt() - 1, 360)))
        }
        // The wrapped part of the last slice runs from 1 up to ceil(factor) - 1, which is 1 to 11
        // for factor 12.
        assertEquals(cities.last(), city(1))
        assertEquals(cities.last(), city(ceil(factor).toInt() - 1))
    }

    @Test
    fun eachWheelNamesTheCityOfEverySliceAtItsEdges() {
        // Each slice is 2 * factor wide. Thirteen slices at 27.68 cover 359.84 degrees, and
        // fifteen at 24 cover 360.
        assertSlices(13.84f, listOf("GATKA", "KAMESHKI", "LIPOVKA", "MYLTA", "PRIMORSK", "ROZHOK", "SEVERNY", "ZHARKI",
                "STALBER", "GEORGOPOL", "NOVOREPNOYE", "POCHINKI", "Y. POLYANA"), fragment<ErangelFragment>()::calculateCurrentCity)
        assertSlices(12f, listOf("VALLE DEL MAR", "MONTE NUEVO", "SAN MARTIN", "CRUZ DEL VALLE", "EL AZAHAR", "IMPALA", "LOS HIGOS",
                "PECADO", "PUERTO PARAISO", "TIERRA BRONCA", "T. AHUMADA", "CHUMACERA", "EL POZO", "LA COBRERIA", "LOS LEONES"),
                fragment<MiramarFragment>()::calculateCurrentCity)
    }
}
