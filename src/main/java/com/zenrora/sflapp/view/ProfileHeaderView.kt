/*
 * Shows a profile picture with a button that opens a camera-or-gallery pick dialog. A successful
 * pick first notifies mOnClickListener, then goes through the profile setter. The setter shows the
 * bitmap, keeps it in drawable and writes it as a PNG into the app's external pictures folder. The
 * saved file's Uri, kept in imguri, is what a tap on the picture opens in a full-screen viewer, so
 * that tap does nothing until a picture has been saved.
 */
package com.zenrora.sflapp.view

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.util.AttributeSet
import android.util.Log
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.zenrora.sflapp.R
import com.stfalcon.frescoimageviewer.ImageViewer
import com.vansuita.pickimage.bean.PickResult
import com.vansuita.pickimage.bundle.PickSetup
import com.vansuita.pickimage.dialog.PickImageDialog

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class ProfileHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr){

    private var drawable : Bitmap? = null

    private var imguri : Uri? = null

    var mOnClickListener: OnClickListener? = null

    /**
     * Set only after a successful pick. Nothing in this class resets it.
     */
    var wasNewImageLoaded: Boolean = false
        private set

    /**
     * These limits are read on each button tap, so changing them after construction affects the
     * next dialog.
     */
    var maxImageWidth: Int = 2048
    var maxImageHeight: Int = 2048

    var atmosphericPressure: Double = 760.0
        private set

    var profile : Bitmap?
    get()
    {
        return drawable
    }
    set(value){
        // Also writes the file that the full-screen viewer shows (imguri).
        findViewById<ImageView>(R.id.imageView_profile).setImageBitmap(value)
        drawable = value
        saveImage(value)
    }

    fun setOnClickListener(l: OnClickListener) {
        this.mOnClickListener = l
    }

    interface OnClickListener {
        fun isTappedProfile(v: Bitmap?)
    }

    private fun saveImage(bitmap: Bitmap?) {
        if (bitmap == null) return
        val directory = privateAlbumStorageDir
        val fileName = "profileImage.png"
        val file = File(directory, fileName)
        // Each save reuses one fixed file name, so the old image is removed and replaced.
        if (file.exists()) file.delete()
        try {
            val out = FileOutputStream(file)
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
            out.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        imguri = Uri.fromFile(file);
    }

    private val privateAlbumStorageDir: File
        private get() {

            val file: File = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "profile")
            // mkdirs also returns false when the folder already exists, so this log does not by
            // itself mean failure.
            if (!file.mkdirs()) {
                Log.e("Profile", "Directory not created")
            }
            return file
        }
    init {
        inflate(context,R.layout.profile_header,this)


        findViewById<AppCompatImageButton>(R.id.btn_profile).setOnClickListener {
            val builder = PickImageDialog.build(
                PickSetup().setTitle(context.getString(R.string.selectImageOrMakePhoto))
                    .setCameraButtonText(context.getString(R.string.camera))
                    .setGalleryButtonText(context.getString(R.string.gallery))
                    .setCancelText(context.getString(android.R.string.cancel))
                    .setWidth(maxImageWidth)
                    .setHeight(maxImageHeight)

            ).setOnPickResult {r: PickResult? ->
                run {
                    // A null result or one carrying an error is ignored. The listener receives the
                    // new bitmap before the view stores it.
                    if (r != null && r.error == null) {
                        mOnClickListener?.isTappedProfile(r.bitmap)
                        profile = r.bitmap
                        wasNewImageLoaded = true
                    }
                }
            }

            // The view's context must be a FragmentActivity, or this cast throws.
            builder.show(context as FragmentActivity)
        }

        findViewById<ImageView>(R.id.imageView_profile).setOnClickListener {

            // imguri is set by saveImage, so the viewer opens once a picture is shown.
            if(imguri != null) {
                // The viewer gets a one-item list holding the saved file's Uri.
                ImageViewer.Builder<Uri>(
                    context, listOf(
                        imguri!!
                    )
                ).setStartPosition(0).show();
            }
        }
    }
}
