package com.zenrora.sflapp.service

import android.content.Context
import co.ralbevio.mobile.push.sdk.api.MceSdkConfiguration
import co.ralbevio.mobile.push.sdk.api.MessagingApi
import co.ralbevio.mobile.push.sdk.api.MessagingService
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

/**
 * Connects the push SDK to Firebase Cloud Messaging in place of the SDK's own service.
 */
class CustomMessagingService : MessagingService {
	override fun initialize(context: Context, mceSdkConfiguration: MceSdkConfiguration) {
		// initialize Firebase
		FirebaseApp.initializeApp(context)
	}

	/**
	 * Returns true at once, before any token exists; the token is reported later from the
	 * listener.
	 */
	override fun register(context: Context): Boolean {
		// attempt to get token and report it to the push SDK
		// Only success is handled, so if fetching the instance ID fails no token reaches the push
		// SDK, and a null result reports a null token.
		FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { result: InstanceIdResult? -> MessagingApi.reportToken(context, result?.token) }
		return true
	}

	override fun getServiceName(): String {
		// This name is what the push SDK is given for this service.
		return "Custom FCM"
	}
}
