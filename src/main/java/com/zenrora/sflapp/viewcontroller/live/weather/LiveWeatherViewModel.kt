/*
 * Loads the weather collection and the app config together and hands them to a caller as one pair.
 * create fetches the activity-scoped instance and calls init, which must run before loadData or
 * refreshData, because the lateinit repositories are read when the strategy is built. Both load
 * methods wrap the caller's closure in a call handler and launch the same two-request strategy in
 * viewModelScope; they differ only in the network mode passed to both repositories. The finish
 * handler picks each result by its data type and gives success only when both have data.
 */
package com.zenrora.sflapp.viewcontroller.live.weather

import android.app.Application

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope

import at.generalsolutions.baselibrary.storehouse.ResponseListener
import at.generalsolutions.baselibrary.storehouse.Storehouse
import at.generalsolutions.baselibrary.storehouse.StrategyHandler
import at.generalsolutions.baselibrary.storehouse.call.CallBuilder
import at.generalsolutions.baselibrary.storehouse.logger.AutoLogInfo
import at.generalsolutions.baselibrary.storehouse.session.MuliSession
import at.generalsolutions.baselibrary.storehouse.strategy.MultiStrategy
import at.generalsolutions.baselibrary.storehouse.strategy.NetworkMode
import at.generalsolutions.baselibrary.storehouse.task.Task

import at.generalsolutions.baselibrary.storehouse.MultiAdapter
import at.generalsolutions.baselibrary.storehouse.model.LoadingStatus
import at.generalsolutions.baselibrary.storehouse.model.MultiResponse
import at.generalsolutions.baselibrary.storehouse.model.Response

import com.zenrora.sflapp.dao.model.AppConfig
import com.zenrora.sflapp.dao.model.SFLWeatherCollection
import com.zenrora.sflapp.repository.AppConfigRepository
import com.zenrora.sflapp.repository.WeatherRepository

class LiveWeatherViewModel:ViewModel() {
	companion object {
		/**
		 * apply runs init on every call, so the repositories passed here replace the stored ones
		 * even when the provider returns an existing instance for the same activity.
		 */
		fun create(activity: FragmentActivity, context: Application, weatherRepository: WeatherRepository, appConfigRepository: AppConfigRepository): LiveWeatherViewModel  {
			return ViewModelProviders.of(activity).get(LiveWeatherViewModel::class.java).apply {
				init(weatherRepository, appConfigRepository)
			}
		}
	}

	/**
	 * Every MuliSession built by getWeatherWithAppConfig is given this same Task, so loads from
	 * loadData and refreshData share it.
	 */
	var dataLiveData: Task<Pair<SFLWeatherCollection, AppConfig>> = Task()

	private lateinit var weatherRepository: WeatherRepository
	private lateinit var appConfigRepository: AppConfigRepository

	/**
	 * Reading either repository before this runs throws UninitializedPropertyAccessException,
	 * because both fields are lateinit.
	 */
	fun init(weatherRepository: WeatherRepository, appConfigRepository: AppConfigRepository) {
		this.weatherRepository = weatherRepository
		this.appConfigRepository = appConfigRepository
	}

	/**
	 * Passes TryUpdateFromNetwork to both repositories, while loadData leaves the default Normal
	 * mode.
	 */
	fun refreshData(closure: (response: ResponseListener<Pair<SFLWeatherCollection, AppConfig>>) -> Unit) {
		val call = CallBuilder<Pair<SFLWeatherCollection, AppConfig>>().setResponseHandler(closure).build()

		getWeatherWithAppConfig(NetworkMode.TryUpdateFromNetwork())
			.setCallHandler(call)
			.launchExecute(viewModelScope)
	}

	fun loadData(closure: (response: ResponseListener<Pair<SFLWeatherCollection, AppConfig>>) -> Unit) {
		val call = CallBuilder<Pair<SFLWeatherCollection, AppConfig>>().setResponseHandler(closure).build()

		getWeatherWithAppConfig()
			.setCallHandler(call)
			.launchExecute(viewModelScope)
	}

	/**
	 * Each call builds a new session with both repository strategies registered under the same
	 * network mode; the caller attaches a call handler and launches it.
	 */
	private fun getWeatherWithAppConfig(networkMode: NetworkMode = NetworkMode.Normal()): MultiStrategy<Pair<SFLWeatherCollection, AppConfig>> {
		val instance = Storehouse.getInstance()
		return MuliSession(instance.context, dataLiveData, AutoLogInfo(), instance.shOverseer)
			.assembling(object : StrategyHandler.Multi {
				@Suppress("UNCHECKED_CAST")
				override suspend fun finishHandler(multiResponse: MultiAdapter): MultiResponse<Pair<SFLWeatherCollection, AppConfig>> {
					// Responses are matched by the type of their data, not by registration order;
					// if no response carries that type (a failed load has no data), the result is an error.
					val weatherResponse = multiResponse.responseList.values.firstOrNull { it.data is SFLWeatherCollection } ?: return Response.Factory.errorByMulti()
					val appConfigResponse = multiResponse.responseList.values.firstOrNull { it.data is AppConfig } ?: return Response.Factory.errorByMulti()

					// The casts below match the type checks in the lookups above, so a non-null
					// pair is built only from one weather result and one config result.
					return if(weatherResponse.data != null && appConfigResponse.data != null) {
						MultiResponse(Pair(weatherResponse.data!! as SFLWeatherCollection, appConfigResponse.data!! as AppConfig), status = LoadingStatus.SUCCESS)
					} else {
						Response.Factory.errorByMulti()
					}
				}
			})
			.register(weatherRepository.getWeatherData(networkMode))
			.register(appConfigRepository.getAppConfig(networkMode))
			.build()
	}
}
