/*
 * Firebase messaging service that forwards push messages and new tokens to the push SDK.
 * onMessageReceived hands a message on only while the stored push setting is on and FcmApi
 * recognizes it as an SDK message; others are only logged. onNewToken reports every new token.
 */
package com.zenrora.sflapp.service

import android.util.Log
import androidx.annotation.WorkerThread
import co.ralbevio.mobile.push.sdk.api.MessagingApi
import co.ralbevio.mobile.push.sdk.api.fcm.FcmApi
import com.github.salomonbrys.kodein.LazyKodein
import com.github.salomonbrys.kodein.LazyKodeinAware
import com.github.salomonbrys.kodein.android.appKodein
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zenrora.sflapp.dao.ConfSharedPreferenceDao

class SflFcmService : FirebaseMessagingService(), LazyKodeinAware {
    override val kodein = LazyKodein(appKodein)
    private val TAG = javaClass.name

    @WorkerThread
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // With push notifications switched off in the stored settings, the message is dropped
        // without logging.
        if (ConfSharedPreferenceDao.singleton().isPushnotificationActive) {
            if (FcmApi.isFcmMessage(remoteMessage)) {
                FcmApi.handleMceFcmMessage(applicationContext, remoteMessage)
            } else {
                Log.i(TAG, "Non MCE message received $remoteMessage")
            }
        }
    }

    override fun onNewToken(token: String) {
        MessagingApi.reportToken(applicationContext, token)
    }
}
