/*
 * Hosts a three-page swipe pager whose pages come from the inner adapter and are tracked by a dot
 * indicator. onCreate binds the views, installs the adapter, opens on the middle page and recolors
 * the indicator each time a page is selected. ErangelFragment calls showDialog to show its spin
 * result, and the base context is wrapped by Calligraphy before any view is inflated.
 */
package com.selvaza.mapselector

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import com.selvaza.mapselector.fragments.ErangelFragment
import com.selvaza.mapselector.fragments.InfoFragment
import com.selvaza.mapselector.fragments.MiramarFragment
import com.rd.PageIndicatorView
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class MainActivity : AppCompatActivity() {

    lateinit var dialog : CustomDialog
    lateinit var pageIndicatorView : PageIndicatorView
    lateinit var viewPager : ViewPager


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Must come before the adapter setup, because viewPager and pageIndicatorView are lateinit
        // and are assigned only inside initViews.
        initViews()

        val pagerAdapter = MainPagerAdapter(supportFragmentManager)
        viewPager.adapter = pagerAdapter
        // Page 1 is ErangelFragment, so the app opens on it; the indicator is set to the same
        // index so the dot matches before any swipe.
        viewPager.currentItem = 1
        pageIndicatorView.count = Constants.NUMBER_OF_PAGES
        pageIndicatorView.setSelected(1)
        pageIndicatorView.setViewPager(viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Pages 0 and 1 use white dots over faded white, and page 2 uses the primary dark
            // color over faded black; any other position leaves the colors as they were.
            override fun onPageSelected(position: Int) {
                pageIndicatorView.setSelected(position)

                when(position) {
                    0 -> {
                        pageIndicatorView.selectedColor = ContextCompat.getColor(this@MainActivity, R.color.white)
                        pageIndicatorView.unselectedColor = ContextCompat.getColor(this@MainActivity, R.color.white50)
                    }
                    1 -> {
                        pageIndicatorView.selectedColor = ContextCompat.getColor(this@MainActivity, R.color.white)
                        pageIndicatorView.unselectedColor = ContextCompat.getColor(this@MainActivity, R.color.white50)
                    }
                    2 -> {
                        pageIndicatorView.selectedColor = ContextCompat.getColor(this@MainActivity, R.color.colorPrimaryDark)
                        pageIndicatorView.unselectedColor = ContextCompat.getColor(this@MainActivity, R.color.black50)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }


    private fun initViews() {
        viewPager = findViewById(R.id.container)
        pageIndicatorView = findViewById(R.id.page_indicator)
    }

    /**
     * Builds a new CustomDialog on every call and overwrites the field, so the field holds only
     * the most recent dialog.
     */
    fun showDialog(message:String) {
        dialog = CustomDialog(this, message)
        dialog.show()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    inner class MainPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * The adapter asks for positions from 0 up to getCount, which is 0..2 and matches the
         * three branches; any other position returns null.
         */
        override fun getItem(position: Int): Fragment? {
            when (position) {
                0 -> {
                    return MiramarFragment()
                }
                1 -> {
                    return ErangelFragment()
                }
                2 -> {
                    return InfoFragment()
                }
            }
            return null
        }

        override fun getCount(): Int {
            return Constants.NUMBER_OF_PAGES
        }
    }

    /**
     * Wraps the base context with Calligraphy so that views inflated by this activity get its font
     * handling.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

}
