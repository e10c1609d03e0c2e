/*
 * Fetches the facility library for the live ski area screen through a FacilitiesRepository and
 * hands results to a listener set up by the caller. create gets the activity-scoped instance and
 * calls init, which must run before refreshFacilities or loadFacilities. Each of those wraps the
 * closure in a call, attaches it to a repository request and launches it in viewModelScope, so the
 * work is cancelled when the ViewModel is cleared.
 */
package com.zenrora.sflapp.viewcontroller.live.skiArea

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import at.generalsolutions.baselibrary.storehouse.ResponseListener
import at.generalsolutions.baselibrary.storehouse.call.CallBuilder
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkMode
import com.zenrora.sflapp.dao.model.SFLFacilityLibrary
import com.zenrora.sflapp.repository.FacilitiesRepository

class LiveSkiAreaViewModel : ViewModel() {

    companion object {

        /**
         * ViewModelProviders returns the same instance for the same activity, so repeated calls
         * reuse it and init just replaces the stored repository.
         */
        fun create(activity: FragmentActivity, context: Application, facilitiesRepository: FacilitiesRepository): LiveSkiAreaViewModel {

            return ViewModelProviders.of(activity).get(LiveSkiAreaViewModel::class.java).also {
                it.init(facilitiesRepository)
            }

        }


    }

    private lateinit var facilitiesRepository: FacilitiesRepository

    fun init(facilitiesRepository: FacilitiesRepository) {

        this.facilitiesRepository = facilitiesRepository

    }

    /**
     * Passes TryUpdateFromNetwork explicitly, unlike loadFacilities, which leaves the mode to
     * getFacilities' default.
     */
    fun refreshFacilities(closure: ((ResponseListener<SFLFacilityLibrary>) -> Unit)) {

        val call = CallBuilder<SFLFacilityLibrary>().setResponseHandler(closure).build()

        facilitiesRepository.getFacilities(NetworkMode.TryUpdateFromNetwork()).setCallHandler(call).launchExecute(viewModelScope)

    }

    fun loadFacilities(closure: ((ResponseListener<SFLFacilityLibrary>) -> Unit) ) {

        val call = CallBuilder<SFLFacilityLibrary>().setResponseHandler(closure).build()

        facilitiesRepository.getFacilities().setCallHandler(call).launchExecute(viewModelScope)

    }

}
