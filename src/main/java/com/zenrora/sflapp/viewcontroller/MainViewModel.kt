/*
 * Gives an activity a shared customer task: create fetches the activity-scoped MainViewModel and
 * calls init, which stores the repository and the repository's customerLiveData reference.
 */
package com.zenrora.sflapp.viewcontroller

import android.app.Application

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders

import at.generalsolutions.baselibrary.storehouse.task.Task

import com.zenrora.sflapp.dao.model.SSOCustomer
import com.zenrora.sflapp.repository.SSORepository

class MainViewModel : ViewModel() {
    private lateinit var ssoRepository: SSORepository
    /**
     * This refers to the repository's own task object, and reading it before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var customerLiveData: Task<SSOCustomer>

    fun init(ssoRepository: SSORepository) {
        this.ssoRepository = ssoRepository
        this.customerLiveData = ssoRepository.customerLiveData
    }

    companion object {
        fun create(activity: FragmentActivity, context: Application, ssoRepository: SSORepository): MainViewModel {
            val vm = ViewModelProviders.of(activity).get(MainViewModel::class.java)

            // init runs on every create call, so a reused instance gets the latest repository.
            vm.init(ssoRepository)

            return vm
        }
    }
}
