/*
 * Builds a ShopViewModel for a given Activity by passing it, with the Application and
 * SSORepository resolved from Kodein, to ShopViewModel.create.
 */
package com.zenrora.sflapp.di

import android.app.Activity
import android.app.Application

import androidx.fragment.app.FragmentActivity

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import com.zenrora.sflapp.repository.SSORepository
import com.zenrora.sflapp.viewcontroller.shop.ShopViewModel

internal object ShopViewModelBinding : Function2<Kodein, Activity, ShopViewModel> {
            /**
             * Only a FragmentActivity is accepted; any other Activity fails this cast with
             * ClassCastException.
             */
            override fun invoke(bindin: Kodein, _activity: Activity) = ShopViewModel.create(_activity as FragmentActivity,
                bindin.instance<Application>(),
                bindin.instance<SSORepository>())
        }
