/*
 * Shows a single article handed over in the launching intent. onCreate sets up the toolbar and the
 * image pager, then reads the Article extra and passes it to setModelToView, which fills the
 * views. A page-change listener keeps the row of dots in step with the image on screen. The
 * description is rendered as HTML with tappable links.
 */
package com.zenrora.sflapp.viewcontroller.home

import android.os.Bundle
import android.os.Parcelable
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.View

import androidx.core.text.HtmlCompat
import androidx.viewpager.widget.ViewPager

import com.github.salomonbrys.kodein.android.KodeinAppCompatActivity
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.PimcoreImage
import com.zenrora.sflapp.dao.util.IntentParameters
import com.zenrora.sflapp.viewcontroller.mysfl.MySflListAdapter

import kotlinx.android.parcel.Parcelize
import kotlinx.android.synthetic.main.activity_pimcore_article_content.*

class PimcoreArticleContentActivity : KodeinAppCompatActivity(), MySflListAdapter.OnItemClickListener {

    // Assigned in onCreate before any model is bound, because setModelToView dereferences it with
    // !!.
    var adapter: PimcoreImageAdapter? = null

    // Parcelize generates the Parcelable code, so an article can travel as an intent extra; images
    // is non-null, while the text fields may be null.
    @Parcelize
    data class Article(
        var title: String?,
        var description: String?,
        var date: String?,
        var images: ArrayList<PimcoreImage>
    ) : Parcelable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pimcore_article_content)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.mySfl)
        adapter = PimcoreImageAdapter(this)
        viewPaper_image.adapter = adapter
        viewPaper_image.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Highlights the dot for the selected page, e.g. swiping to the third image passes
                // position 2.
                linearLayout_walkthrough_dots.setDotsToPage(position)
            }
        })

        // Without this extra nothing is bound, and the views keep their layout defaults.
        intent.getParcelableExtra<Article>(IntentParameters.PIMCORE_ARTICLE_CONTENT.key)?.let {
            setModelToView(it)
        }
    }

    private fun setModelToView(model: Article) {
        // With no images, both the pager and the dots are set to GONE so they take up no space.
        if (model.images.isNotEmpty()) {
            linearLayout_walkthrough_dots.visibility = View.VISIBLE
            viewPaper_image.visibility = View.VISIBLE
            linearLayout_walkthrough_dots.setMaxSizePage(model.images.size)
            // The dots start on page 0 to match the first image the pager shows after new data.
            linearLayout_walkthrough_dots.setDotsToPage(0)
            adapter!!.updateDataSource(model.images)
        } else {
            linearLayout_walkthrough_dots.visibility = View.GONE
            viewPaper_image.visibility = View.GONE
        }
        textView_date.text = model.date
        textView_heading.text = model.title
        // Links inside the HTML description only react to taps when this movement method is set.
        textView_content.movementMethod = LinkMovementMethod.getInstance()
        model.description?.let {
            // Flag 0 equals HtmlCompat.FROM_HTML_MODE_LEGACY; a null description leaves the text
            // view unchanged.
            textView_content.text = HtmlCompat.fromHtml(it, 0)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow behaves exactly like the back button.
                onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
