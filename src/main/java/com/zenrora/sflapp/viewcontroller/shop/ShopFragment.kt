/*
 * Shows a shop page in a web view and, once a customer is known, reloads it with a code requested
 * for that page. On view creation the plain page loads first. Then the view model's customer
 * stream is observed, and each successful customer triggers a foreign-code request whose result
 * either reloads the page with the code or switches the activity indicator to its error state. The
 * indicator's state listener hides the web view while loading or in error and shows it when done,
 * and its error button repeats the code request. goBackIfPossible lets the host send back presses
 * into the web history.
 */
package com.zenrora.sflapp.viewcontroller.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import at.generalsolutions.baselibrary.customviewcontroller.BaseLKodeinSupportFragment
import at.generalsolutions.baselibrary.storehouse.ResponseListener
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import com.zenrora.sflapp.R
import com.zenrora.sflapp.view.ActivityIndicatorFrameLayout
import com.zenrora.sflapp.view.CenteredTitleToolbar
import com.zenrora.sflapp.viewcontroller.MainActivity
import kotlinx.android.synthetic.main.fragment_shop.view.*

class ShopFragment : BaseLKodeinSupportFragment() {

    // The same address is both loaded and passed to getForeignCode, so the code is always
    // requested for the page it gets appended to.
    private val redirectUri = "https://shop.example/checkout_shop.php"

    private lateinit var viewModel: ShopViewModel

    companion object {
        @JvmStatic
        fun newInstance() = ShopFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // instantiate viewModel
        viewModel = with(activity).instance<ShopViewModel>().value
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // set state listener.
        view.activityIndicator.setStateListener(object: ActivityIndicatorFrameLayout.OnStateListener { // when state toggle then toggle visibility.
            override fun onStateError() {
                view.webView.visibility = View.GONE
            }

            override fun onStateLoading() {
                view.webView.visibility = View.GONE
            }

            override fun onStateDone() {
                view.webView.visibility = View.VISIBLE
            }

        })

        // Marks the indicator done right away so the web view is visible while the page without a
        // code loads.
        view.activityIndicator.isDone()

        // load shop
        loadShop(redirectUri, null)

        // observe sso customer
        viewModel.customerLiveData.observe(viewLifecycleOwner, { listener ->
            // handle listener
            when (listener) {
                is ResponseListener.Loading -> {
                    // ignore

                } is ResponseListener.Error -> {
                    // ignore

                } is ResponseListener.Success -> {
                    // handle response
                    listener.response.data?.let {
                        // Runs for each successful emission with non-null customer data, so
                        // repeated emissions mean repeated requests and reloads; a null customer
                        // just reloads the plain page.
                        viewModel.getForeignCode(redirectUri) {
                            when(it) {
                                is ResponseListener.Loading -> {
                                    // ignore

                                } is ResponseListener.Error -> {
                                    // Falls back to a generic string resource when no message is
                                    // given; the error state hides the web view through the
                                    // listener above.
                                    view.activityIndicator.isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)

                                } is ResponseListener.Success -> {
                                    it.response.data?.let {
                                        // For example, a code "abc" loads the address followed by
                                        // ?code=abc, replacing the page already shown.
                                        loadShop(redirectUri, it.code)
                                        view.activityIndicator.isDone()

                                    } ?: run {

                                        // A success without data is treated as a failure.
                                        view.activityIndicator.isError(R.string.errorHasOccurredInfo)

                                    }

                                }

                            }

                        }

                    } ?: loadShop(redirectUri, null)

                }

            }

        })

        // setup error button
        view.activityIndicator.setUpErrorView(*arrayOf(ActivityIndicatorFrameLayout.ErrorConfig.WithErrorButton(getString(R.string.refresh), { manager ->
            // retry get foreign code.
            viewModel.getForeignCode(redirectUri) {
                when(it) {
                    is ResponseListener.Loading -> {
                        // ignore

                    } is ResponseListener.Error -> {
                        // Uses the manager handed to the button callback rather than
                        // view.activityIndicator.
                        manager.isError(it.response.errorMessage ?: R.string.errorHasOccurredInfo)

                    } is ResponseListener.Success -> {
                        it.response.data?.let {
                            loadShop(redirectUri, it.code)
                            // isDone makes the web view visible again through the state listener.
                            manager.isDone()

                        } ?: manager.isError(R.string.errorHasOccurredInfo)

                    }

                }

            }

        })))

    }

    // The cast assumes the host activity is a MainActivity; any other host throws a
    // ClassCastException here.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // set style of sflToolbar
        (activity as MainActivity).sflToolbar?.setStyle(CenteredTitleToolbar.Style.ROOT_DEDAULT)

        // update title
        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.shop)

        return inflater.inflate(R.layout.fragment_shop, container, false)
    }

    fun goBackIfPossible(): Boolean {
        // Returns true when a history step was consumed and false so the caller handles back
        // itself; requireView throws if the fragment has no view.
        return if(requireView().webView.canGoBack()) {
            requireView().webView.goBack()
            true
        } else {
            false
        }
    }

    private fun loadShop(url: String, token: String?) {
        getViewAsync {
            // The token is inserted into the query as is, with no encoding; a null token loads the
            // bare address.
            if(token != null) {
                it.webView.loadUrl("$url?code=$token")
            } else {
                it.webView.loadUrl(url)
            }

        }

    }

}
