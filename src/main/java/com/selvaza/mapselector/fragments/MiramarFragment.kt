/*
 * Runs a spinning wheel that picks one of fifteen named places and reports it through the hosting
 * MainActivity's dialog, with a banner and an interstitial ad around it. onCreateView binds views
 * and ad IDs first, then sets up both ads, then wires the spin button. Each click starts an
 * indicator wobble and a long decelerating wheel rotation. When the rotation ends, the wobble is
 * cancelled, an interstitial may be shown, and calculateCurrentCity turns the final angle into a
 * name.
 */
package com.selvaza.mapselector.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.util.Log
import android.widget.ImageView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.selvaza.mapselector.MainActivity
import com.selvaza.mapselector.R
import info.hoang8f.widget.FButton
import java.util.Random

class MiramarFragment: Fragment() {

    lateinit var wheelOfMiramar: ImageView
    lateinit var indicator: ImageView
    lateinit var buttonSpin: FButton
    lateinit var adView: AdView
    /**
     * Ad unit IDs are read from string resources in initViews; they must be assigned before
     * onCreateView uses them, or the lateinit access throws.
     */
    private lateinit var admobID: String
    private lateinit var admobInterstitialID: String
    private lateinit var admobVideoID: String

    private lateinit var interstitialAd: InterstitialAd
    /**
     * Target angle of the latest spin in degrees; degree_old is where that spin starts, which is
     * the previous target reduced modulo 360.
     */
    var degree: Float = 0.0f
    var degree_old: Float = 0.0f
    /**
     * Number of spins started so far; its parity decides whether the interstitial is offered when
     * a spin ends.
     */
    var counter = 0

    /**
     * Half the width of a wheel sector in degrees: each name in calculateCurrentCity covers 2 *
     * FACTOR = 24 degrees.
     */
    val FACTOR: Float = 12.0f

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_miramar, container, false)

        // Must run first, because admobID and admobInterstitialID are only assigned there.
        initViews(view)

        MobileAds.initialize(context!!.applicationContext, admobID)
        val adRequest: AdRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        interstitialAd = InterstitialAd(context!!.applicationContext)
        interstitialAd.adUnitId = admobInterstitialID
        interstitialAd.loadAd(AdRequest.Builder().build())
        // Reloading after each close means a fresh interstitial can be ready for a later spin.
        interstitialAd.adListener = object: AdListener() {
            override fun onAdClosed() {
                // Load the next interstitial.
                super.onAdClosed()
                interstitialAd.loadAd(AdRequest.Builder().build())
            }
        }

        buttonSpin.setOnClickListener(object: View.OnClickListener {
            override fun onClick(clicked: View?) {
                // Because fillAfter keeps the wheel at the last target, starting from that angle
                // modulo 360 avoids a visible jump.
                degree_old = degree % 360;
                // nextInt(3600) + 720 gives 720 to 4319, so with the offset below the target lies
                // between 725.8643 and 4324.8643 degrees, at least two full turns.
                degree = (Random().nextInt(3600) + 720).toFloat()

                degree += 5.8643f

                // Indicator wobble: swings between -4 and 4 degrees around its centre every 225
                // ms, reversing forever until cancelled.
                val animation = RotateAnimation(-4f, 4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                animation.interpolator = DecelerateInterpolator()
                animation.duration = 225
                animation.fillAfter = false
                animation.repeatCount = Animation.INFINITE
                animation.repeatMode = Animation.REVERSE

                val rotateAnimation = RotateAnimation(
                        degree_old, degree,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                )
                // fillAfter true keeps the wheel at its final angle, which the next spin's
                // degree_old depends on.
                rotateAnimation.duration = 3600
                rotateAnimation.fillAfter = true
                rotateAnimation.interpolator = DecelerateInterpolator()
                rotateAnimation.setAnimationListener(object: Animation.AnimationListener {
                    override fun onAnimationRepeat(anim: Animation?) {}
                    override fun onAnimationStart(anim: Animation?) {}
                    override fun onAnimationEnd(anim: Animation?) {
                        // The wobble repeats infinitely and never ends on its own, so it is
                        // cancelled here when the wheel stops.
                        indicator.animation.cancel()

                        // show the ad on odd-numbered spins only
                        if (counter % 2 == 1) {
                            if (interstitialAd.isLoaded) {
                                interstitialAd.show()
                            } else {
                                Log.d("TAG", "The interstitial wasn't loaded yet.")
                            }
                        }
                        (activity as MainActivity).showDialog(
                                calculateCurrentCity(360 - (degree % 360).toInt())
                        )
                    }
                })

                // This wobble is what indicator.animation returns when onAnimationEnd cancels it.
                indicator.startAnimation(animation)
                wheelOfMiramar.startAnimation(rotateAnimation)

                // Incremented after the animations start, so at the end of the first spin counter
                // is 1 and the interstitial is offered.
                counter += 1

            }
        })

        return view
    }

    private fun initViews(view: View?) {
        wheelOfMiramar =            view!!.findViewById(R.id.wheel_miramar)
        indicator =                 view.findViewById(R.id.wheel_miramar_indicator)
        buttonSpin =                view.findViewById(R.id.btn_miramar)
        adView =                    view.findViewById(R.id.ad_mob_miramar)

        admobID =                   getString(R.string.ad_mob_ID)
        admobInterstitialID =       getString(R.string.ad_mob_miramar_interstitial)
    }

    /**
     * Maps an angle from 1 to 360 to a name. Each branch covers [k * 12, (k + 2) * 12) for odd k,
     * so 295 falls in [276, 300) and gives CHUMACERA. Angles from 348 up and those below 12 both
     * give LOS LEONES, which closes the circle.
     */
    internal fun calculateCurrentCity(degree: Int): String {
        return when {
            degree >= FACTOR * 1 && degree < FACTOR *  3 -> { "VALLE DEL MAR" }
            degree >= FACTOR * 3 && degree < FACTOR *  5 -> { "MONTE NUEVO" }
            degree >= FACTOR * 5 && degree < FACTOR *  7 -> { "SAN MARTIN" }
            degree >= FACTOR * 7 && degree < FACTOR *  9 -> { "CRUZ DEL VALLE" }
            degree >= FACTOR * 9 && degree < FACTOR * 11 -> { "EL AZAHAR" }
            degree >= FACTOR * 11 && degree < FACTOR * 13 -> { "IMPALA" }
            degree >= FACTOR * 13 && degree < FACTOR * 15 -> { "LOS HIGOS" }
            degree >= FACTOR * 15 && degree < FACTOR * 17 -> { "PECADO" }
            degree >= FACTOR * 17 && degree < FACTOR * 19 -> { "PUERTO PARAISO" }
            degree >= FACTOR * 19 && degree < FACTOR * 21 -> { "TIERRA BRONCA" }
            degree >= FACTOR * 21 && degree < FACTOR * 23 -> { "T. AHUMADA" }
            degree >= FACTOR * 23 && degree < FACTOR * 25 -> { "CHUMACERA" }
            degree >= FACTOR * 25 && degree < FACTOR * 27 -> { "EL POZO" }
            degree >= FACTOR * 27 && degree < FACTOR * 29 -> { "LA COBRERIA" }
            degree >= FACTOR * 29 && degree < FACTOR * 32 -> { "LOS LEONES" }
            else ->  { "LOS LEONES" }
        }
    }
}
