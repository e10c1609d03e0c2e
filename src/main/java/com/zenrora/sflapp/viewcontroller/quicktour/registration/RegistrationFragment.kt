/*
 * Runs the registration step of the quick tour: it fills consent and info texts from HTML string
 * resources, registers field rules with a Validation instance, and starts validation when the
 * button is pressed. Once validation passes, it asks RegistrationViewModel whether the email
 * already belongs to a customer. An unknown email leads to account creation; a known one leads to
 * a dialog chosen by its DskState. The create and resend-mail calls show a progress dialog on
 * Loading and dismiss it before any result alert. Several dialogs offer resending the activation
 * mail or returning to login through LoginAndRegistrationActivity.
 */
package com.zenrora.sflapp.viewcontroller.quicktour.registration

import android.app.ProgressDialog
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import at.generalsolutions.baselibrary.storehouse.ResponseListener
import com.github.salomonbrys.kodein.android.KodeinSupportFragment
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.DskState
import com.zenrora.sflapp.dao.model.SSOCreateCustomerRequest
import com.zenrora.sflapp.dao.model.util.LocaleUtil
import com.zenrora.sflapp.viewcontroller.quicktour.LoginAndRegistrationActivity
import kotlinx.android.synthetic.main.fragment_quicktour_registration.view.*
import nlab.com.simplevalidation.Validation
import nlab.com.simplevalidation.ValidationData
import nlab.com.simplevalidation.ValidationDelegate
import org.sufficientlysecure.htmltextview.HtmlTextView

/**
 * The fragment is also the ValidationDelegate: the Validation created below reports back through
 * validationSuccess or validationError instead of returning a result.
 */
class RegistrationFragment : KodeinSupportFragment(), ValidationDelegate {

    companion object {
        /**
         * Takes no arguments, so the fragment needs no argument bundle and reads all its input
         * from its own views.
         */
        @JvmStatic
        fun newInstance() = RegistrationFragment()
    }

    /**
     * Assigned in onCreate, so any method that reaches it earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: RegistrationViewModel
    /**
     * Gets its rules in onCreateView; each button press runs all of them against the current field
     * contents.
     */
    var validator = Validation(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resolved from Kodein with the host activity passed as the context argument.
        viewModel = with(activity).instance<RegistrationViewModel>().value
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_quicktour_registration, container, false)
        // FROM_HTML_MODE_LEGACY turns the HTML markup in the string resource into styled text for
        // the checkbox label.
        view.findViewById<CheckBox>(R.id.checkbox_agreeNewletterInfo).text = HtmlCompat.fromHtml(getString(R.string.agreeNewletterInfo), HtmlCompat.FROM_HTML_MODE_LEGACY)
        // The checkbox is hidden here, yet handleCreateUser still reads its isChecked value for
        // the request.
        view.findViewById<CheckBox>(R.id.checkbox_agreeNewletterInfo).visibility = View.GONE
        view.findViewById<TextView>(R.id.tv_consentRevokedInfo).text = HtmlCompat.fromHtml(getString(R.string.consentRevokedInfo), HtmlCompat.FROM_HTML_MODE_LEGACY)
        view.findViewById<HtmlTextView>(R.id.tv_registration_info).text = HtmlCompat.fromHtml(getString(R.string.registrationInfoText), HtmlCompat.FROM_HTML_MODE_LEGACY)
        // Without LinkMovementMethod, links in the info text would render as spans but would not
        // respond to taps.
        view.findViewById<HtmlTextView>(R.id.tv_registration_info).movementMethod = LinkMovementMethod.getInstance()
        // Each field gets a required rule followed by a syntax rule; each rule ties the edit text
        // to its input layout, two message texts and a key string.
        validator.register().requiredRule(view.editText_email, view.inputLayout_email, getString(R.string.fieldIsRequired), getString(R.string.mailEmptyInfo), "emailIsRequired")
        validator.register().emailRule(view.editText_email, view.inputLayout_email, getString(R.string.wrondSyntaxByEmail), getString(R.string.byEmailWrongSyntaxInfo), "email")
        validator.register().requiredRule(view.editText_password1, view.inputLayout_password1, getString(R.string.fieldIsRequired), getString(R.string.passwordEmptyInfo), "passwordIsRequired")
        validator.register().passwordRule(view.editText_password1, view.inputLayout_password1, getString(R.string.wrongSyntaxByPassword), getString(R.string.byPasswordWrongSyntaxInfo), "passwordRules")

        view.button_registration.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Blocks nothing itself; the outcome arrives later through validationSuccess or
                // validationError.
                validator.validation()
            }
        })
        return view
    }

    override fun validationSuccess(data: HashMap<String, String>) {
        // view!! throws if the fragment's view has already been destroyed when validation
        // completes.
        val email = view!!.editText_email.text.toString()
        val password = view!!.editText_password1.text.toString()

        // No progress dialog is shown for this lookup because its Loading state does nothing.
        viewModel.doesTheCustomerExist(email) { state ->

            if (state is ResponseListener.Loading) {
                // Ignore
            }

            // Local helper. A null messageId falls back to customerNotExistInfo; any other value
            // is resolved with getString, so it must be a string resource id.
            fun showCustomerNotExistAlert(messageId: Int? = null) {
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle(getString(R.string.info))
                builder.setMessage(getString(messageId ?: R.string.customerNotExistInfo))
                builder.setCancelable(false)
                builder.setPositiveButton(android.R.string.ok) { _, _ -> }
                val alert = builder.create()
                alert.show()
            }

            if (state is ResponseListener.Error) {
                // The response's errorMessage is passed on as a string resource id, not as literal
                // text.
                showCustomerNotExistAlert(state.response.errorMessage)
            }

            if (state is ResponseListener.Success) {
                // Example: data with exists = false creates the account; data with exists = true
                // and dskState PENDING shows the pending dialog; Success with null data reaches
                // the default alert below.
                if (state.response.data != null && !state.response.data?.exists!!) {
                    // User try to create a new user
                    handleCreateUser(email, password)
                } else if (state.response.data != null) {
                    // handle consent

                    when (state.response.data!!.consents!!.dskState) {
                        // Each of the four DskState values handled here opens its own dialog, and
                        // the three handlers after PENDING never create an account.
                        DskState.PENDING -> handleDskStateByPending(email)
                        DskState.NON_DSK -> handleDskStateByNonDSK(email)
                        DskState.JA -> handleDskStateByYes(email, password)
                        DskState.NEIN -> handleDskStateByNo(email)
                    }
                } else {
                    // A Success that carries no data is shown with the same alert text as a
                    // missing customer.
                    showCustomerNotExistAlert()
                }
            }
        }
    }

    private fun handleCreateUser(email: String, password: String) {
        // A new progress dialog is built on each call; it appears only when the Loading state
        // arrives.
        val progress = ProgressDialog(context)
        progress.setMessage(getString(R.string.dataIsTransmittedInfo))

        // A null messageId falls back to wrongeEmailOrPasswordInfo; any other value must be a
        // string resource id.
        fun showErrorByCreateUser(messageId: Int? = null) {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.info))
            builder.setMessage(getString(messageId ?: R.string.wrongeEmailOrPasswordInfo))
            builder.setCancelable(false)
            builder.setPositiveButton(android.R.string.ok) { _, _ -> }
            val alert = builder.create()
            alert.show()
        }

        // The negative button resends the activation mail. The positive button goes to login only
        // when the host activity is a LoginAndRegistrationActivity; otherwise it just closes the
        // dialog.
        fun showSuccessCreateUserAlert() {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.info))
            builder.setMessage(getString(R.string.registrationIsAlmostComplete))
            builder.setCancelable(false)
            builder.setNegativeButton(getString(R.string.resendEmailInfo)) {_, _ ->
                handleSendEmail(email)
            }
            builder.setPositiveButton(android.R.string.ok) {_, _ ->
                (activity as? LoginAndRegistrationActivity)?.goToLogin()
            }
            val alert = builder.create()
            alert.show()
        }

        // The request carries the email, the password, the newsletter checkbox state, a fixed true
        // flag and the language code from LocaleUtil.
        viewModel.createCustomerData(SSOCreateCustomerRequest.CreatedCustomer(
            email,
            password,
            view!!.checkbox_agreeNewletterInfo.isChecked,
            true,
            LocaleUtil.getSupportedLanguageCode()
        )) { state ->

            if (state is ResponseListener.Loading) {
                progress.show()
            }

            // The progress dialog is dismissed before each result alert, so it never stays open
            // behind one.
            if (state is ResponseListener.Error) {
                progress.dismiss()
                showErrorByCreateUser(state.response.errorMessage)
            }

            if (state is ResponseListener.Success) {
                // A Success without data is treated as a failure and shown with the default error
                // text.
                if (state.response.data != null) {
                    progress.dismiss()
                    showSuccessCreateUserAlert()
                } else {
                    progress.dismiss()
                    showErrorByCreateUser()
                }
            }
        }
    }

    /**
     * Offers the same choices as the success alert after creation: resend the activation mail or
     * go to login.
     */
    private fun handleDskStateByPending(email: String) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.info))
        builder.setMessage(getString(R.string.dskStatePendingByRegistrationInfo))
        builder.setCancelable(false)
        builder.setNegativeButton(getString(R.string.resendEmailInfo)) {_, _ ->
            handleSendEmail(email)
        }
        builder.setPositiveButton(android.R.string.ok) {_, _ ->
            (activity as? LoginAndRegistrationActivity)?.goToLogin()
        }
        val alert = builder.create()
        alert.show()
    }

    /**
     * Only informs the user; the email parameter is not used.
     */
    private fun handleDskStateByNonDSK(email: String) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.info))
        builder.setMessage(getString(R.string.dskStateNonDskByRegistrationInfo))
        builder.setCancelable(false)
        builder.setPositiveButton(android.R.string.ok) { _, _ -> }
        val alert = builder.create()
        alert.show()
    }

    /**
     * Only informs the user; neither parameter is used and no login is attempted.
     */
    private fun handleDskStateByYes(email: String, password: String) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.info))
        builder.setMessage(getString(R.string.dskStateYesByRegistrationInfo))
        builder.setCancelable(false)
        builder.setPositiveButton(android.R.string.ok) { _, _ -> }
        val alert = builder.create()
        alert.show()
    }

    /**
     * Reuses the non-DSK message text, but here OK resends the activation mail and Cancel only
     * closes the dialog.
     */
    private fun handleDskStateByNo(email: String) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.info))
        builder.setMessage(getString(R.string.dskStateNonDskByRegistrationInfo))
        builder.setCancelable(false)
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            handleSendEmail(email)
        }
        builder.setNegativeButton(android.R.string.cancel) { _, _ -> }
        val alert = builder.create()
        alert.show()
    }

    private fun handleSendEmail(email: String) {
        // Built per call like the one in handleCreateUser; it is shown only on Loading.
        val progress = ProgressDialog(context)
        progress.setMessage(getString(R.string.emailIsSent))

        // A null messageId falls back to errorBySendEmailInfo.
        fun showErrorBySendEmailAlert(messageId: Int? = null) {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.info))
            builder.setMessage(getString(messageId ?: R.string.errorBySendEmailInfo))
            builder.setCancelable(false)
            builder.setPositiveButton(android.R.string.ok) { _, _ -> }
            val alert = builder.create()
            alert.show()
        }

        fun showEmailSuccessfullySentAlert() {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.info))
            builder.setMessage(getString(R.string.successSendEmailInfo))
            builder.setCancelable(false)
            builder.setPositiveButton(android.R.string.ok) { _, _ -> }
            val alert = builder.create()
            alert.show()
        }

        viewModel.resendCustomerActivationMail(email) { state ->

            if (state is ResponseListener.Loading) {
                progress.show()
            }

            if (state is ResponseListener.Error) {
                progress.dismiss()
                showErrorBySendEmailAlert(state.response.errorMessage)
            }

            if (state is ResponseListener.Success) {
                // Counts as sent only when data is present and its success flag is true; for
                // example, success = false shows the default error alert.
                if (state.response.data == null || !state.response.data?.success!!) {
                    progress.dismiss()
                    showErrorBySendEmailAlert()
                } else {
                    progress.dismiss()
                    showEmailSuccessfullySentAlert()
                }
            }
        }
    }

    /**
     * Shows only the first failed rule's info text, even when several rules failed. error.first()
     * throws if the list is empty.
     */
    override fun validationError(data: HashMap<String, String>, error: ArrayList<ValidationData>) {
        val firstError = error.first()
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.info))
        builder.setMessage(firstError.info)
        builder.setCancelable(false)
        builder.setPositiveButton(android.R.string.ok) { _, _ -> }
        val alert = builder.create()
        alert.show()
    }

}
