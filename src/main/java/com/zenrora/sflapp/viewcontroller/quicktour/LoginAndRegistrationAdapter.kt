/*
 * Supplies the two pages of the login and registration pager: a new LoginFragment at position 0
 * and a new RegistrationFragment at position 1. It also supplies their tab titles from string
 * resources. Any other position throws.
 */
package com.zenrora.sflapp.viewcontroller.quicktour

import android.annotation.SuppressLint
import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.zenrora.sflapp.R
import com.zenrora.sflapp.viewcontroller.quicktour.login.LoginFragment
import com.zenrora.sflapp.viewcontroller.quicktour.registration.RegistrationFragment

@SuppressLint("WrongConstant")
class LoginAndRegistrationAdapter(var context: Context, fm: FragmentManager): FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Positions here must match getPageTitle and the activity's onPageSelected branches.
     */
    override fun getItem(position: Int): Fragment {
        return when(position) {
            0 -> LoginFragment.newInstance()
            1 -> RegistrationFragment.newInstance()
            else -> throw Exception()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when(position) {
            0 -> context.getString(R.string.login)
            1 -> context.getString(R.string.registration)
            else -> throw Exception()
        }
    }

    /**
     * All three of getItem, getPageTitle and the activity's onPageSelected throw on positions they
     * do not handle, so changing this count requires new branches in each of them.
     */
    override fun getCount() = 2
}
