/*
 * Inflates the info screen, shows the app logo through Glide and requests a banner ad; initViews
 * must bind both views before the ad is loaded so the lateinit fields are set.
 */
package com.selvaza.mapselector.fragments

import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.selvaza.mapselector.R

class InfoFragment: Fragment() {

    lateinit var appLogo: ImageView
    lateinit var adView: AdView

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_info, container, false)

        initViews(view)

        // The Mobile Ads SDK is initialized with the app ID from string resources before the
        // banner's first request.
        MobileAds.initialize(context!!.applicationContext, getString(R.string.ad_mob_ID))
        val adRequest: AdRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        return view
    }

    private fun initViews(view: View?) {
        appLogo = view!!.findViewById(R.id.iv_app_logo)
        // Glide loads the drawable by its android.resource URI asynchronously, so the logo can
        // appear after onCreateView has returned.
        Glide.with(view)
            .load(Uri.parse("android.resource://com.selvaza.mapselector/drawable/ic_loading"))
            .into(appLogo)
        adView =    view.findViewById(R.id.ad_mob_info)
    }
}
