/*
 * Holds the page count read by both the pager adapter and the page indicator.
 */
package com.selvaza.mapselector

object Constants {
    val NUMBER_OF_PAGES = 3
}
