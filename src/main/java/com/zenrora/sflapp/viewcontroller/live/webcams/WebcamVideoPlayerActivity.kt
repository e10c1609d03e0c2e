/*
 * Plays a webcam stream full screen. The URL comes from the intent extra under
 * IntentParameters.VIDEO, is rewritten from http: to https:, and is handed to a VideoView with a
 * MediaController anchored to it; playback starts from the prepared listener.
 */
package com.zenrora.sflapp.viewcontroller.live.webcams

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.widget.MediaController
import android.widget.RelativeLayout
import android.widget.VideoView

import com.github.salomonbrys.kodein.android.KodeinAppCompatActivity
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.util.IntentParameters

class WebcamVideoPlayerActivity : KodeinAppCompatActivity() {

    private var mediaController: MediaController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_webcam_video)

        findViewById<RelativeLayout>(R.id.root).setBackgroundColor(Color.BLACK)

        val extras = intent.extras
        val defVideoUrl = if (extras != null) {
            extras.getString(IntentParameters.VIDEO.key)
        } else {
            null
        }

        val videoUrl: String? = defVideoUrl?.replace("http:", "https:")

        mediaController = MediaController(this)
        findViewById<VideoView>(R.id.fullscreenVideoView).setMediaController(mediaController)
        mediaController!!.setAnchorView(findViewById(R.id.fullscreenVideoView))

        // Registered before setVideoURI so it is in place when preparation finishes; it then shows
        // the controls, seeks to 1 ms and starts playback.
        findViewById<VideoView>(R.id.fullscreenVideoView).setOnPreparedListener {
            mediaController!!.show()
            findViewById<VideoView>(R.id.fullscreenVideoView).seekTo(1)
            findViewById<VideoView>(R.id.fullscreenVideoView).start()
        }

        val uri = Uri.parse(videoUrl)
        findViewById<VideoView>(R.id.fullscreenVideoView).setVideoURI(uri)
    }
}
