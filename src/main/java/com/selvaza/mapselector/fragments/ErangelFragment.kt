/*
 * Spins a wheel image to a random angle when the button is tapped, then maps the final angle to a
 * named location that MainActivity shows in a dialog. onCreateView binds the views and ad IDs,
 * loads a banner and an interstitial, and wires the button. Each spin starts a looping wobble on
 * the indicator and a decelerating rotation of the wheel. The rotation's end listener stops the
 * wobble, shows the interstitial on every other spin and calls calculateCurrentCity, while degree,
 * degree_old and counter carry state from one spin to the next.
 */
package com.selvaza.mapselector.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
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

/**
 * A simple [Fragment] subclass.
 */
class ErangelFragment : Fragment() {
    private lateinit var wheelOfErangel : ImageView
    private lateinit var indicator : ImageView
    private lateinit var buttonSpin : FButton
    private lateinit var interstitialAd: InterstitialAd

    /**
     * Half the width of one slice: each slice is 2 × 13.84 = 27.68 degrees, and 13 slices span
     * 359.84 degrees.
     */
    private val FACTOR = 13.84f

    /**
     * Degrees according to landed city.
     */
    var degree = 0f
    /**
     * Starting angle of the next rotation, which is the previous target reduced modulo 360.
     */
    var degree_old = 0f
    /**
     * Counts the spins started; onAnimationEnd reads it to decide whether to show the
     * interstitial.
     */
    var counter = 0

    private lateinit var adView : AdView

    private lateinit var admobID : String
    private lateinit var admobInterstitialID : String
    private lateinit var admobVideoID : String


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_erangel, container, false)

        // Must run first, since the ad calls below read the lateinit admobID, admobInterstitialID
        // and adView.
        initViews(view)

        MobileAds.initialize(context!!.applicationContext, admobID)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        interstitialAd = InterstitialAd(context!!.applicationContext)
        interstitialAd.adUnitId = admobInterstitialID

        // Load the interstitial ad.
        val adRequestInterstitial = AdRequest.Builder().build()
        interstitialAd.loadAd(adRequestInterstitial)

        //Request for loading new one after closing interstitial.
        interstitialAd.adListener = object: AdListener() {
            // Requests a fresh interstitial once the user closes one, so isLoaded can be true
            // again on a later spin.
            override fun onAdClosed() {
                super.onAdClosed()
                interstitialAd.loadAd(AdRequest.Builder().build())
            }
        }

        buttonSpin.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // fillAfter keeps the wheel at its last target, and whole turns look the same, so
                // starting at degree % 360 avoids a visible jump; a previous target of 2005.86
                // starts the next spin at 205.86.
                degree_old = degree % 360f
                // nextInt(3600) returns 0..3599, so the target falls between 720 and 4319 plus the
                // offset below, which is always at least two full turns.
                degree = (Random().nextInt(3600) + 720).toFloat()
                degree += 5.8643f
                val indicatorAnimation = RotateAnimation(-4f, 4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                indicatorAnimation.interpolator = DecelerateInterpolator()
                indicatorAnimation.duration = 225
                indicatorAnimation.fillAfter = false
                indicatorAnimation.repeatCount = Animation.INFINITE
                indicatorAnimation.repeatMode = Animation.REVERSE
                val rotate = RotateAnimation(degree_old, degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                rotate.duration = 3600
                rotate.fillAfter = true
                rotate.interpolator = DecelerateInterpolator()
                rotate.setAnimationListener(object: Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        // Stops the indicator's infinite wobble, which would otherwise keep
                        // repeating after the wheel halts; the cast further down requires the host
                        // activity to be MainActivity.
                        indicator.animation.cancel()

                        // counter was already incremented when the spin began, so the first spin
                        // sees 1 and shows the ad, the second sees 2 and skips it, and so on.
                        if(counter%2 == 1) {
                            if (interstitialAd.isLoaded) {
                                interstitialAd.show()
                            } else {
                                Log.d("TAG", "The interstitial wasn't loaded yet.")
                            }
                        }

                        (activity as MainActivity).showDialog(calculateCurrentCity(360-(degree%360).toInt()))
                    }
                    override fun onAnimationStart(animation: Animation?) {
                    }
                })

                indicator.startAnimation(indicatorAnimation)
                wheelOfErangel.startAnimation(rotate)
                // Incremented after both animations start, so the end listener, which runs later,
                // sees the new value.
                counter++
            }
        })

        return view
    }

    private fun initViews(view: View) {
        wheelOfErangel = view.findViewById(R.id.wheel_erangel)
        indicator = view.findViewById(R.id.wheel_erangel_indicator)
        buttonSpin = view.findViewById(R.id.btn_erangel)
        adView = view.findViewById(R.id.ad_mob_erangel)
        admobID = getString(R.string.ad_mob_ID)
        admobInterstitialID = getString(R.string.ad_mob_erangel_interstitial)
    }


    /**
     * Input is 1 to 360. Example: 100 / 13.84 = 7.2, which lies in [7, 9) and gives MYLTA. Values
     * below 13.84 fall to the final branch, which gives Y. POLYANA: its range starts at 346 and ends
     * past 360, so it is the slice that crosses zero.
     */
    fun calculateCurrentCity(degree : Int):String {
        // Callers pass 360 minus the wheel's final angle. For a target of 2005.86, 2005.86 % 360 =
        // 205.86, which truncates to 205 and gives 155; 155 / 13.84 = 11.2 falls in [11, 13) and
        // returns ROZHOK. Branches are tested in order, so 42, which is at least 41.52, returns
        // KAMESHKI.
        if((degree >= FACTOR * 1) && (degree < (FACTOR * 3))) {
            return "GATKA"
        } else if((degree >= FACTOR * 3) && (degree < (FACTOR * 5))) {
            return "KAMESHKI"
        } else if ((degree >= FACTOR * 5) && (degree < (FACTOR * 7))) {
            return "LIPOVKA"
        } else if((degree >= FACTOR * 7) && (degree < (FACTOR * 9))) {
            return "MYLTA"
        } else if((degree >= FACTOR * 9) && (degree < (FACTOR * 11))) {
            return "PRIMORSK"
        } else if((degree >= FACTOR * 11) && (degree < (FACTOR * 13))) {
            return "ROZHOK"
        } else if((degree >= FACTOR * 13) && (degree < (FACTOR * 15))) {
            return "SEVERNY"
        } else if((degree >= FACTOR * 15) && (degree < (FACTOR * 17))) {
            return "ZHARKI"
        } else if((degree >= FACTOR * 17) && (degree < (FACTOR * 19))) {
            return "STALBER"
        } else if((degree >= FACTOR * 19) && (degree < (FACTOR * 21))) {
            return "GEORGOPOL"
        } else if((degree >= FACTOR * 21) && (degree < (FACTOR * 23))) {
            return "NOVOREPNOYE"
        } else if((degree >= FACTOR * 23) && (degree < (FACTOR * 25))) {
            return "POCHINKI"
        } else if((degree >= FACTOR * 25) && (degree < (FACTOR * 27))) {
            return "Y. POLYANA"
        } else {
            return "Y. POLYANA"
        }
    }
}
