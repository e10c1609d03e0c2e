/*
 * Holds the home screen's access to the login and content-feed repositories, scoped to the hosting
 * activity. Callers obtain it through create, which also runs init, and init must run before any
 * other member is used, because the lateinit fields are set there. Each request builds a task from
 * a repository, optionally attaches a handler that forwards the result to a caller's closure, and
 * launches it in viewModelScope. That scope cancels pending work when the ViewModel is cleared.
 */
package com.zenrora.sflapp.viewcontroller.home

import android.app.Application

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope

import at.generalsolutions.baselibrary.storehouse.ResponseListener
import at.generalsolutions.baselibrary.storehouse.call.CallBuilder
import at.generalsolutions.baselibrary.storehouse.call.TypelessCallBuilder
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkMode
import at.generalsolutions.baselibrary.storehouse.task.Task

import com.zenrora.sflapp.dao.model.SFLContentFeedLayout
import com.zenrora.sflapp.dao.model.SSOCustomer
import com.zenrora.sflapp.repository.ContentFeedRepository
import com.zenrora.sflapp.repository.SSORepository

class HomeViewModel: ViewModel() {

    companion object {
        fun create(activity: FragmentActivity, context: Application, ssoRepository: SSORepository, contentFeedRepository: ContentFeedRepository): HomeViewModel {
            // ViewModelProviders returns the same instance for the same activity, so fragments of
            // one activity share it.
            val viewModel = ViewModelProviders.of(activity).get(HomeViewModel::class.java)
            // init runs on every create call, so later calls overwrite the repositories of the
            // shared instance.
            viewModel.init(ssoRepository, contentFeedRepository)
            return viewModel
        }
    }

    private lateinit var ssoRepository: SSORepository
    private lateinit var contentFeedRepository: ContentFeedRepository

    /**
     * Reading this before init throws, because it is only assigned there.
     */
    lateinit var customerLiveData: Task<SSOCustomer>

    fun init(ssoRepository: SSORepository, contentFeedRepository: ContentFeedRepository) {
        this.ssoRepository = ssoRepository
        this.contentFeedRepository = contentFeedRepository
        this.customerLiveData = ssoRepository.customerLiveData
    }

    /**
     * The closure receives the Boolean result through a typeless handler.
     */
    fun isLoggedIn(closure: (Boolean) -> Unit) {
        ssoRepository.isLoggedIn()
            .setCallHandler(
                TypelessCallBuilder()
                    .setSimpleResponseHandler(closure)
                    .build()
            )
            .launchExecute(viewModelScope)
    }

    /**
     * No call handler is attached, so this method gives its caller no callback.
     */
    fun loadCustomerData() {
        ssoRepository.getCustomerData()
            .launchExecute(viewModelScope)
    }

    fun refreshContentFeed(closure: (ResponseListener<SFLContentFeedLayout>) -> Unit) {
        // TryUpdateFromNetwork is passed here, while loadContentFeed uses the repository's default
        // network mode.
        contentFeedRepository.getCustomContentFeed(NetworkMode.TryUpdateFromNetwork())
            .setCallHandler(
                CallBuilder<SFLContentFeedLayout>()
                    .setResponseHandler(closure)
                    .build()
            )
            .launchExecute(viewModelScope)
    }

    fun loadContentFeed(closure: (ResponseListener<SFLContentFeedLayout>) -> Unit) {
        // Same as refreshContentFeed but without an explicit network mode.
        contentFeedRepository.getCustomContentFeed()
            .setCallHandler(
                CallBuilder<SFLContentFeedLayout>()
                    .setResponseHandler(closure)
                    .build()
            )
            .launchExecute(viewModelScope)
    }
}
