/*
 * Builds a LiveWeatherViewModel for a given Activity by passing it to LiveWeatherViewModel.create
 * with the Application, WeatherRepository and AppConfigRepository, each looked up in Kodein by
 * type.
 */
package com.zenrora.sflapp.di

import android.app.Activity
import android.app.Application

import androidx.fragment.app.FragmentActivity

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import com.zenrora.sflapp.repository.AppConfigRepository
import com.zenrora.sflapp.repository.WeatherRepository
import com.zenrora.sflapp.viewcontroller.live.weather.LiveWeatherViewModel

internal object LiveWeatherViewModelBinding : Function2<Kodein, Activity, LiveWeatherViewModel> {
            /**
             * This cast throws ClassCastException unless the Activity is a FragmentActivity.
             */
            override fun invoke(bindin: Kodein, _activity: Activity) = LiveWeatherViewModel.create(_activity as FragmentActivity,
                bindin.instance<Application>(),
                bindin.instance<WeatherRepository>(),
                bindin.instance<AppConfigRepository>())
        }
