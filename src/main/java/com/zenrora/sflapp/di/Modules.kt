/*
 * Declares two Kodein dependency modules that tell the container how to build each shared object
 * of the app. serviceObjectModule registers data access objects, network API services and
 * repositories as container-wide singletons, and the screen view models as singletons held per
 * Android activity. utilsModule registers a database helper, an authorization interceptor and a
 * file service. Nothing is built when a module is declared: each creator runs on the first
 * retrieval of its type and pulls what it needs from the same container. Several creators resolve
 * an Application instance, so the Kodein that imports these modules must also hold one.
 */
package com.zenrora.sflapp.di

import android.app.Application
import at.generalsolutions.baselibrary.dao.CacheInfoDao
import at.generalsolutions.baselibrary.service.FileService
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.android.androidActivityScope
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.scopedSingleton
import com.github.salomonbrys.kodein.singleton
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao
import com.zenrora.sflapp.dao.ConfigurationDao
import com.zenrora.sflapp.dao.util.SFLDatabaseHelper
import com.zenrora.sflapp.repository.AppConfigRepository
import com.zenrora.sflapp.repository.ContentFeedRepository
import com.zenrora.sflapp.repository.FacilitiesRepository
import com.zenrora.sflapp.repository.SSORepository
import com.zenrora.sflapp.repository.WeatherRepository
import com.zenrora.sflapp.repository.WebcamsRepository
import com.zenrora.sflapp.repository.api.AppConfigApiService
import com.zenrora.sflapp.repository.api.AuthorizationInterceptor
import com.zenrora.sflapp.repository.api.SFLContentFeedApiService
import com.zenrora.sflapp.repository.api.SFLFacilitiesApiService
import com.zenrora.sflapp.repository.api.SFLWcaApiService
import com.zenrora.sflapp.repository.api.SFLWeatherApiService
import com.zenrora.sflapp.repository.api.SFLWebcamsApiService
import com.zenrora.sflapp.repository.api.SSOElementsApiService
import com.zenrora.sflapp.repository.api.SSOElementsAuthApiService
import com.zenrora.sflapp.viewcontroller.MainViewModel
import com.zenrora.sflapp.viewcontroller.ProfileViewModel
import com.zenrora.sflapp.viewcontroller.emergency.EmergencyViewModel
import com.zenrora.sflapp.viewcontroller.home.HomeViewModel
import com.zenrora.sflapp.viewcontroller.live.LiveViewModel
import com.zenrora.sflapp.viewcontroller.live.panorama.LivePanoramaViewModel
import com.zenrora.sflapp.viewcontroller.live.skiArea.LiveSkiAreaViewModel
import com.zenrora.sflapp.viewcontroller.live.valleystationwebcams.LiveValleyStationWebcamsContentViewModel
import com.zenrora.sflapp.viewcontroller.live.valleystationwebcams.LiveValleyStationWebcamsViewModel
import com.zenrora.sflapp.viewcontroller.live.weather.LiveWeatherViewModel
import com.zenrora.sflapp.viewcontroller.live.webcams.LiveWebcamsContentViewModel
import com.zenrora.sflapp.viewcontroller.live.webcams.LiveWebcamsViewModel
import com.zenrora.sflapp.viewcontroller.myholiday.MyHolidayViewModel
import com.zenrora.sflapp.viewcontroller.mysfl.MySflListViewModel
import com.zenrora.sflapp.viewcontroller.mysfl.QuickTippViewModel
import com.zenrora.sflapp.viewcontroller.quicktour.login.LoginViewModel
import com.zenrora.sflapp.viewcontroller.quicktour.registration.RegistrationViewModel
import com.zenrora.sflapp.viewcontroller.region.event.RegionEventViewModel
import com.zenrora.sflapp.viewcontroller.region.map.RegionMapViewModel
import com.zenrora.sflapp.viewcontroller.shop.ShopViewModel

/**
 * Dependency-Injection module for all "Service" objects
 */

internal val serviceObjectModule = Kodein.Module {

	// Unscoped ////////////////////////////////////////////////////////////////

	bind<ConfigurationDao>() with singleton(ConfigurationDaoBinding)
	// Each unscoped binding hands a prebuilt creator to singleton(), so that creator runs at most
	// once per Kodein instance, on first retrieval, and every later request gets that same object
	// back.
	bind<CacheInfoDao>() with singleton(CacheInfoDaoBinding)
	bind<ConfSharedPreferenceDao>() with singleton(ConfSharedPreferenceDaoBinding)
	// API services are registered before the repositories, but order inside a Kodein module does
	// not drive creation; dependencies are resolved lazily when an object is first requested.
	bind<AppConfigApiService>() with singleton(AppConfigApiServiceProvider)
	bind<SFLContentFeedApiService>() with singleton(SFLContentFeedApiServiceProvider)
	bind<SFLWebcamsApiService>() with singleton(SFLWebcamsApiServiceProvider)
	bind<SFLFacilitiesApiService>() with singleton(SFLFacilitiesApiServiceBinding)
	bind<SFLWcaApiService>() with singleton(SFLWcaApiServiceProvider)
	bind<SSOElementsApiService>() with singleton(SSOElementsApiServiceBinding)
	bind<SSOElementsAuthApiService>() with singleton(SSOElementsAuthApiServiceProvider)
	// Unlike its neighbours this service is built inline: the base URL comes from a string
	// resource read through the Application, so changing the endpoint means editing that resource
	// rather than this line.
	bind<SFLWeatherApiService>() with singleton { SFLWeatherApiService.create(instance<Application>().getString(R.string.sfl_weather_baseUrl)) }
	// Repositories share the container with the API services and DAOs above, so any repository
	// creator that asks for one of them receives the same singleton the rest of the app uses.
	bind<AppConfigRepository>() with singleton(AppConfigRepositoryBinding)
	bind<ContentFeedRepository>() with singleton(ContentFeedRepositoryBinding)
	bind<FacilitiesRepository>() with singleton(FacilitiesRepositoryBinding)
	bind<SSORepository>() with singleton(SSORepositoryBinding)
	bind<WeatherRepository>() with singleton(WeatherRepositoryProvider)
	bind<WebcamsRepository>() with singleton(WebcamsRepositoryBinding)

	// Activity-scoped /////////////////////////////////////////////////////////

	bind<MainViewModel>() with scopedSingleton(androidActivityScope, MainViewModelBinding)
	// scopedSingleton with androidActivityScope keeps one view model per activity, so two
	// fragments of the same activity share state while a second activity gets its own instance.
	bind<ProfileViewModel>() with scopedSingleton(androidActivityScope, ProfileViewModelBinding)
	bind<LiveWebcamsViewModel>() with scopedSingleton(androidActivityScope, LiveWebcamsViewModelBinding)
	bind<LiveWebcamsContentViewModel>() with scopedSingleton(androidActivityScope, LiveWebcamsContentViewModelBinding)
	bind<LiveValleyStationWebcamsContentViewModel>() with scopedSingleton(androidActivityScope, LiveValleyStationWebcamsContentViewModelBinding)
	bind<RegistrationViewModel>() with scopedSingleton(androidActivityScope, RegistrationViewModelBinding)
	bind<LoginViewModel>() with scopedSingleton(androidActivityScope, LoginViewModelBinding)
	bind<HomeViewModel>() with scopedSingleton(androidActivityScope, HomeViewModelBinding)
	bind<MySflListViewModel>() with scopedSingleton(androidActivityScope, MySflListViewModelBinding)
	bind<MyHolidayViewModel>() with scopedSingleton(androidActivityScope, MyHolidayViewModelBinding)
	bind<RegionEventViewModel>() with scopedSingleton(androidActivityScope, RegionEventViewModelBinding)
	bind<RegionMapViewModel>() with scopedSingleton(androidActivityScope, RegionMapViewModelBinding)
	bind<LiveViewModel>() with scopedSingleton(androidActivityScope, LiveViewModelBinding)
	bind<LivePanoramaViewModel>() with scopedSingleton(androidActivityScope, LivePanoramaViewModelBinding)
	bind<LiveSkiAreaViewModel>() with scopedSingleton(androidActivityScope, LiveSkiAreaViewModelBinding)
	bind<LiveWeatherViewModel>() with scopedSingleton(androidActivityScope, LiveWeatherViewModelBinding)
	bind<LiveValleyStationWebcamsViewModel>() with scopedSingleton(androidActivityScope, LiveValleyStationWebcamsViewModelBinding)
	bind<ShopViewModel>() with scopedSingleton(androidActivityScope, ShopViewModelBinding)
	// Mixed Provider and Binding suffixes do not change how these are registered; each is simply
	// passed as the creator for its scoped singleton.
	bind<EmergencyViewModel>() with scopedSingleton(androidActivityScope, EmergencyViewModelProvider)
	bind<QuickTippViewModel>() with scopedSingleton(androidActivityScope, QuickTippViewModelProvider)
}

/**
 * Public, unlike the internal serviceObjectModule, so code outside this compile module can import
 * it into its own Kodein.
 */
val utilsModule = Kodein.Module {

    // The cast gives Kotlin the type argument for instance(), so the Application is fetched from
    // the container and handed to getInstance; only the first retrieval calls getInstance, later
    // ones reuse that result.
    bind<SFLDatabaseHelper>() with singleton { SFLDatabaseHelper.getInstance(instance() as Application) }

    // Needs ConfigurationDao and SSOElementsApiService, which are bound in serviceObjectModule, so
    // both modules must be imported into the same Kodein or this creator fails on first use.
    bind<AuthorizationInterceptor>() with singleton {
        AuthorizationInterceptor(
                instance<ConfigurationDao>(),
                instance<SSOElementsApiService>(),
                (instance() as Application).getString(R.string.elements_sso_clientId)
        )
    }

    // Built once with the Application, like the database helper, so every consumer shares one
    // FileService.
    bind<FileService>() with singleton { FileService(instance() as Application) }
}
