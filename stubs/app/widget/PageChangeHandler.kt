// Stand-in for androidx ViewPager.OnPageChangeListener (the real interface).
package app.widget

typealias PageChangeHandler = androidx.viewpager.widget.ViewPager.OnPageChangeListener
