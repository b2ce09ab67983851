/*
 * Supplies a ViewPager with a fixed list of fragments and forces each page to be rebuilt instead
 * of reused. Before the base FragmentPagerAdapter creates a page, any fragment the FragmentManager
 * already holds under that page's tag is removed at once. The base class then finds nothing cached
 * and adds the list's fragment again. Returning POSITION_NONE makes the pager drop and recreate
 * its pages on notifyDataSetChanged.
 */
package com.lornevel.parentxstudy.parentlibs.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.view.ViewGroup

class MainFragmentPagerAdapter(fragmentManager: FragmentManager?, dataList: List<Fragment>) : FragmentPagerAdapter(fragmentManager) {
    private val fragmentManager: FragmentManager? = fragmentManager
    private var fragmentList: List<Fragment>? = null

    init {

        this.fragmentList = dataList
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList!![position]
    }

    override fun getCount(): Int {
        return fragmentList!!.size
    }

    /**
     * Clearing the tag before calling super makes super.instantiateItem fall through to getItem
     * instead of reattaching the cached fragment.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        if (position == 0) {
            this.removeFragment(container, position)
        }
        val size: Int = fragmentList!!.size
        for (i: Int in 0 until size) {
            this.removeFragment(container, position)
        }
        return super.instantiateItem(container, position)
    }

    private fun removeFragment(group: ViewGroup, position: Int) {
        val fragmentName = this.fragmentName(group.id, position)
        val fragment = fragmentManager?.findFragmentByTag(fragmentName)
        if (fragment != null) {
            val fragmentTransaction = fragmentManager?.beginTransaction()
            fragmentTransaction!!.remove(fragment)
            fragmentTransaction.commitAllowingStateLoss()
            // Runs the removal immediately, so the tag lookup inside super.instantiateItem no
            // longer sees the fragment.
            fragmentManager?.executePendingTransactions()
        }

    }

    // Calls the private FragmentPagerAdapter.makeFragmentName(int, long) to get the tag of the cached fragment
    private fun fragmentName(id: Int, position: Int): String {
        var fragmentName: String? = null
        try {
            val method = FragmentPagerAdapter::class.java.getDeclaredMethod("makeFragmentName", *arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, java.lang.Long.TYPE))
            method!!.isAccessible = true
            // Reflection widens the Int position to the method's long parameter; if any step
            // throws, the stack trace is printed and the fallback tag is returned.
            fragmentName = method.invoke(this, id, position) as String
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return fragmentName ?: ""
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
