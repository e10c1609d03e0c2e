/*
 * Hosts a two-page pager whose pages come from LoginAndRegistrationAdapter, with login at position
 * 0 and registration at position 1, and binds a tab strip to it. A page-change listener
 * cross-fades the background of the coordinator layout between a tiled bitmap and a solid color,
 * and swaps the logo image, both over 300 ms. This gives each page its own look. goToLogin and
 * goToRegistration let other code switch pages with animation, which also goes through that
 * listener. The toolbar is registered as the action bar, and its up arrow behaves like back.
 */
package com.zenrora.sflapp.viewcontroller.quicktour

import android.graphics.BitmapFactory
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.MenuItem

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import at.generalsolutions.baselibrary.extenstion.getComaptDrawable

import com.github.salomonbrys.kodein.android.KodeinAppCompatActivity
import com.zenrora.sflapp.R
import com.zenrora.sflapp.view.CenteredTitleToolbar

import kotlinx.android.synthetic.main.activity_login_and_registration.*

class LoginAndRegistrationActivity : KodeinAppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view references used below are looked up in this layout, so this call has
        // to come before them.
        setContentView(R.layout.activity_login_and_registration)


        toolbar.setStyle(CenteredTitleToolbar.Style.QUICK_TOUR)


        with(viewPager) {
            adapter = LoginAndRegistrationAdapter(this@LoginAndRegistrationActivity, supportFragmentManager)
        }

        // Tab labels come from the adapter's getPageTitle, so the adapter must already be set when
        // this runs.
        tab.setupWithViewPager(viewPager)


        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The adapter's getCount is 2, so only positions 0 and 1 are expected here, and
                // any other position throws.
                when(position) {
                    // Login page: layer 0 is the tiled bitmap and layer 1 the solid color, so the
                    // background fades to the color and the logo goes from the blue variant to the
                    // normal one.
                    0 -> {
                        val drawables = arrayOf(
                            getTiledBitmapDrawable(R.drawable.background_blue),
                            ColorDrawable(ContextCompat.getColor(applicationContext, R.color.sflHellblau))
                        )
                        val td = TransitionDrawable(drawables)
                        coordinatorLayout.background = td
                        // A new TransitionDrawable is built on every selection, so each transition
                        // starts from layer 0 rather than from wherever a previous one stopped.
                        td.startTransition(300)

                        toolbar.setStyle(CenteredTitleToolbar.Style.QUICK_TOUR)

                        //Logo
                        val logoDrawables = arrayOf(
                            getComaptDrawable(R.drawable.ic_sfl_logo_white_blue),
                            getComaptDrawable(R.drawable.ic_sfl_logo_white_normal)
                        )
                        val logoTransition = TransitionDrawable(logoDrawables)

                        imageView_sfllogo.setImageDrawable(logoTransition)
                        logoTransition.startTransition(300)
                    }
                    // Registration page: the layers are reversed, so the background fades from the
                    // solid color to the tiled bitmap and the logo goes from the normal variant to
                    // the blue one.
                    1 -> {
                        val drawables = arrayOf(
                            ColorDrawable(ContextCompat.getColor(applicationContext, R.color.sflHellblau)),
                            getTiledBitmapDrawable(R.drawable.background_blue)
                        )
                        val td = TransitionDrawable(drawables)
                        coordinatorLayout.background = td
                        td.startTransition(300)

                        toolbar.setStyle(CenteredTitleToolbar.Style.QUICK_TOUR)

                        //Logo
                        val logoDrawables = arrayOf(
                            getComaptDrawable(R.drawable.ic_sfl_logo_white_normal),
                            getComaptDrawable(R.drawable.ic_sfl_logo_white_blue)
                        )
                        val logoTransition = TransitionDrawable(logoDrawables)

                        imageView_sfllogo.setImageDrawable(logoTransition)
                        logoTransition.startTransition(300)
                    }
                    else -> throw Exception()
                }
            }
        })

        // Once the toolbar is the support action bar, its up button is delivered to
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun goToRegistration() {
        // The animated switch fires onPageSelected with 1, which runs the registration
        // transitions.
        viewPager.setCurrentItem(1, true)
    }

    fun goToLogin() {
        viewPager.setCurrentItem(0, true)
    }


    // Decodes a new bitmap on each call, and so on every page change, and sets it to repeat along
    // both axes rather than being stretched to fill the view.
    private fun getTiledBitmapDrawable(id: Int): BitmapDrawable {
        val bitmap = BitmapFactory.decodeResource(resources, id)

        return BitmapDrawable(resources, bitmap).apply {
            setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // The up arrow acts as back and leaves this screen.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
