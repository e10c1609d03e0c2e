/*
 * Runs a login screen that checks an email and password field and then branches on the customer's
 * DskState, which comes back from the view model. Each button press builds a fresh validator. On
 * success, its delegate reads the field text and calls isReadyToSign or
 * isReadyForPwForgottenProcess; on failure, it shows the first error in a dialog. Both paths first
 * ask the view model whether the customer exists, then pick a per-state handler that shows dialogs
 * or starts further requests: login followed by a customer data load, a password reset mail, or an
 * activation mail resend. Every request reports through a ResponseListener callback with Loading,
 * Error and Success cases, and the handlers keep a ProgressDialog in step with those cases.
 */
package com.zenrora.sflapp.viewcontroller.quicktour.login

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import at.generalsolutions.baselibrary.storehouse.ResponseListener
import com.github.salomonbrys.kodein.android.KodeinSupportFragment
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.DskState
import com.zenrora.sflapp.view.CollapsedHintTextInputLayout
import com.zenrora.sflapp.viewcontroller.MainActivity
import com.zenrora.sflapp.viewcontroller.quicktour.LoginAndRegistrationActivity
import nlab.com.simplevalidation.Validation
import nlab.com.simplevalidation.ValidationData
import nlab.com.simplevalidation.ValidationDelegate

/**
 * Extends KodeinSupportFragment so that with(activity).instance() in onCreate can resolve the view
 * model; newInstance creates it with no arguments or bundle.
 */
class LoginFragment  : KodeinSupportFragment() {

    /**
     * Set in onCreate; any request method reached before that throws
     * UninitializedPropertyAccessException because the property is lateinit.
     */
    private lateinit var viewModel: LoginViewModel

    /**
     * Built on each access because every rule looks up views through view!!, so an access must come
     * after onCreateView. Only the click listeners touch it. The rules keep the EditText and
     * layout references of the current view.
     */
    private val loginValidator: Validation get() {
        val validation = Validation(object : ValidationDelegate {
            override fun validationSuccess(data: HashMap<String, String>) {
                // The fields are read again by id rather than taken from data, so the values
                // passed on are the field text at the moment validation succeeds; view!! throws if
                // the fragment's view has been destroyed.
                val emailEditText = view!!.findViewById<EditText>(R.id.editText_email)!!
                val email = emailEditText.text.toString()
                val passwordEditText = view!!.findViewById<EditText>(R.id.editText_password1)!!
                val password = passwordEditText.text.toString()
                isReadyToSign(email, password)
            }

            // Forwards to the fragment's own validationError, which turns the reported list into a
            // single dialog.
            override fun validationError(data: HashMap<String, String>, error: ArrayList<ValidationData>) =
                    this@LoginFragment.validationError(data, error)
        })

        //Email Required
        validation.register().requiredRule(view!!.findViewById(R.id.editText_email),
                view!!.findViewById<CollapsedHintTextInputLayout>(R.id.inputLayout_email),
                getString(R.string.fieldIsRequired),
                getString(R.string.mailEmptyInfo),
                "emailIsRequired")

        //Email Syntax
        validation.register().emailRule(view!!.findViewById(R.id.editText_email),
                view!!.findViewById<CollapsedHintTextInputLayout>(R.id.inputLayout_email),
                getString(R.string.wrondSyntaxByEmail),
                getString(R.string.byEmailWrongSyntaxInfo),
                "email")

        //Password Required
        validation.register().requiredRule(view!!.findViewById(R.id.editText_password1),
                view!!.findViewById<CollapsedHintTextInputLayout>(R.id.inputLayout_password1),
                getString(R.string.fieldIsRequired),
                getString(R.string.loginPasswordEmptyInfo),
                "passwordIsRequired")

        //Password Length
        validation.register().lengthRule(view!!.findViewById(R.id.editText_password1),
                view!!.findViewById<CollapsedHintTextInputLayout>(R.id.inputLayout_password1), 5, 100,
                getString(R.string.wrongSyntaxByPassword),
                getString(R.string.byPasswordWrongSyntaxInfo),
                "passwordMinLength")

        // Rules are registered email first, then password; the length rule receives 5 and 100 as
        // its bounds, and each rule carries a key such as emailIsRequired plus a short and a long
        // message from resources.
        return validation
    }

    /**
     * Has the same two email rules as loginValidator but no password rules, so the reset path
     * needs only a well-formed email; like loginValidator it is rebuilt on each access and needs a
     * live view.
     */
    private val forgotPasswordValidator: Validation get() {
        val validation = Validation(object : ValidationDelegate {
            override fun validationSuccess(data: HashMap<String, String>) {
                val emailEditText = view!!.findViewById<EditText>(R.id.editText_email)!!
                val email = emailEditText.text.toString()
                // Only the email is read; the password field plays no part in this flow.
                isReadyForPwForgottenProcess(email)
            }

            override fun validationError(data: HashMap<String, String>, error: ArrayList<ValidationData>) =
                    this@LoginFragment.validationError(data, error)
        })

        //Email Required
        validation.register().requiredRule(view!!.findViewById(R.id.editText_email),
                view!!.findViewById<CollapsedHintTextInputLayout>(R.id.inputLayout_email),
                getString(R.string.fieldIsRequired),
                getString(R.string.mailEmptyInfo),
                "emailIsRequired")

        //Email Syntax
        validation.register().emailRule(view!!.findViewById(R.id.editText_email),
                view!!.findViewById<CollapsedHintTextInputLayout>(R.id.inputLayout_email),
                getString(R.string.wrondSyntaxByEmail),
                getString(R.string.byEmailWrongSyntaxInfo),
                "email")

        return validation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // with(activity) passes the hosting activity as the Kodein argument, and .value resolves
        // the instance right away, before any view or listener exists.
        viewModel = with(activity).instance<LoginViewModel>().value
    }

    /**
     * Inflates with attachToRoot false, because the fragment manager attaches the returned view
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_quicktour_login, container, false)

        //Forgot Password Button Press Event Handling
        view.findViewById<Button>(R.id.button_forgetPassword).setOnClickListener {
            // Each press reads the getter, so a new Validation bound to this inflated view is
            // created every time.
            forgotPasswordValidator.validation()
        }

        //Registration Button Press Event Handling
        view.findViewById<Button>(R.id.button_registration).setOnClickListener {
            // This button runs the login validator, so a valid press leads to isReadyToSign and
            // its DskState branching.
            loginValidator.validation()
        }

        return view
    }

    /**
     * Asks the view model whether a customer with this email exists. On success it dispatches on
     * consents.dskState: PENDING, NON_DSK and NEIN only show dialogs, which may lead to resending
     * a mail, while JA alone goes on to log in with the password.
     */
    fun isReadyToSign(username: String, password: String) = viewModel.doesTheCustomerExist(username) {
        // messageId is a string resource id, and null falls back to the customer-not-exist text.
        // Because of the safe cast, the OK button moves to registration only when the host is a
        // LoginAndRegistrationActivity and otherwise just closes the dialog.
        fun showError(messageId: Int? = null) {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.info))
            builder.setMessage(getString(messageId ?: R.string.customerNotExistByRestPasswordInfo))
            builder.setCancelable(false)
            builder.setPositiveButton(android.R.string.ok) { _, _ ->
                (activity as? LoginAndRegistrationActivity)?.goToRegistration()
            }
            builder.create().show()
        }

        // Loading has no branch body here, so no progress dialog appears while the existence check
        // runs.
        if (it is ResponseListener.Loading) {

        } else if (it is ResponseListener.Error) {
            // errorMessage is handed to getString, so it is used as a resource id; when it is
            // null, the helper's default message is shown.
            showError(it.response.errorMessage)
        } else if (it is ResponseListener.Success) {
            // Missing data or missing consents are both treated as a customer that does not exist;
            // the early return keeps the !! calls below from throwing.
            if (it.response.data?.consents == null) {
                showError()
                return@doesTheCustomerExist
            }

            // Each listed DskState gets its own handler, and only JA also receives the password;
            // for example, JA with a valid email and password goes on to handleDskStateByYes and
            // the login request.
            when (it.response.data!!.consents!!.dskState) {
                DskState.PENDING -> {
                    handleDskStateByPending(username)
                }
                DskState.NON_DSK -> {
                    handleDskStateByNonDSK(username)
                }
                DskState.JA -> {
                    handleDskStateByYes(username, password)
                }
                DskState.NEIN -> {
                    handleDskStateByNo(username)
                }
            }
        }
    }

    /**
     * Runs the same existence check as isReadyToSign, but for password reset. Here the error
     * dialog's OK button only closes it, NON_DSK and JA start handleResetPassword, and PENDING and
     * NEIN show an info dialog instead of sending anything.
     */
    fun isReadyForPwForgottenProcess(email: String) =
            viewModel.doesTheCustomerExist(email) { responseListener ->

                fun showError(messageId: Int? = null) {
                    val builder = AlertDialog.Builder(requireContext())
                    builder.setTitle(getString(R.string.info))
                    builder.setMessage(getString(messageId ?: R.string.customerNotExistByRestPasswordInfo))
                    builder.setCancelable(false)
                    builder.setPositiveButton(android.R.string.ok) { _, _ -> }
                    builder.create().show()
                }

                if (responseListener is ResponseListener.Loading) {

                } else if (responseListener is ResponseListener.Error) {
                    showError(responseListener.response.errorMessage)
                } else if (responseListener is ResponseListener.Success) {
                    // As in isReadyToSign, null data or null consents show the default message and
                    // return before the !! below.
                    if (responseListener.response.data?.consents == null) {
                        showError()
                        return@doesTheCustomerExist
                    }

                    when (responseListener.response.data!!.consents!!.dskState) {
                        DskState.PENDING -> {
                            // PENDING ends here with a plain info dialog, so no reset request is
                            // made for this state.
                            val builder = AlertDialog.Builder(requireContext())
                            builder.setTitle(getString(R.string.info))
                            builder.setMessage(getString(R.string.dskStatePendingResetPasswordInfo))
                            builder.setCancelable(false)
                            builder.setPositiveButton(android.R.string.ok) { _, _ -> }
                            builder.create().show()
                        }
                        DskState.NON_DSK -> {
                            // NON_DSK and JA take the same reset path.
                            handleResetPassword(email)
                        }
                        DskState.JA -> {
                            handleResetPassword(email)
                        }
                        DskState.NEIN -> {
                            val builder = AlertDialog.Builder(requireContext())
                            builder.setTitle(getString(R.string.info))
                            builder.setMessage(getString(R.string.dskStateNonByResetPasswordInfo))
                            builder.setCancelable(false)
                            builder.setPositiveButton(android.R.string.ok) { _, _ -> }
                            builder.create().show()
                        }
                    }
                }
            }

    /**
     * Sends the password-reset request for the email and keeps a progress dialog and result
     * dialogs in step with the ResponseListener states.
     */
    internal fun handleResetPassword(email: String) {
        // The dialog is created before the request so that the Loading, Error and Success
        // callbacks all refer to the same instance.
        val progress = ProgressDialog(context)
        progress.setMessage(getString(R.string.emailIsSent))

        // A null messageId falls back to the reset-specific send-error text, which differs from
        // the one used in handleSendEmail.
        fun showErrorBySendEmailAlert(messageId: Int? = null) {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.info))
            builder.setMessage(getString(messageId ?: R.string.errorBySendEmailForRestPasswordInfo))
            builder.setCancelable(false)
            builder.setPositiveButton(android.R.string.ok) { _, _ -> }
            builder.create().show()
        }

        fun showEmailSuccessfullySentAlert() {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.info))
            builder.setMessage(getString(R.string.successSendEmailForRestPasswordInfo))
            builder.setCancelable(false)
            builder.setPositiveButton(android.R.string.ok) { _, _ -> }
            builder.create().show()
        }

        // The progress dialog shows on Loading and is dismissed on both Error and Success, so it
        // never outlives the request.
        viewModel.passwordForget(email) { responseListener ->
            if (responseListener is ResponseListener.Loading) {
                progress.show()
            } else if (responseListener is ResponseListener.Error) {
                progress.dismiss()

                // errorMessage is again used as a resource id, with null falling back to the
                // default send-error text.
                showErrorBySendEmailAlert(responseListener.response.errorMessage)
            } else if (responseListener is ResponseListener.Success) {
                progress.dismiss()

                val data = responseListener.response.data
                // A Success whose data is null, or whose success flag is false, still counts as a
                // failed send and shows the default error.
                if (data != null && data.success) {
                    showEmailSuccessfullySentAlert()
                } else {
                    showErrorBySendEmailAlert()
                }
            }
        }
    }

    /**
     * For PENDING, OK only closes the dialog; the negative button, labelled with resendEmailInfo,
     * calls handleSendEmail.
     */
    internal fun handleDskStateByPending(email: String) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.info))
        builder.setMessage(getString(R.string.dskStatePendingByLoginInfo))
        builder.setCancelable(false)
        builder.setNegativeButton(getString(R.string.resendEmailInfo)) { _, _ ->
            handleSendEmail(email)
        }
        builder.setPositiveButton(android.R.string.ok) { _, _ -> }
        builder.create().show()
    }

    /**
     * For NON_DSK, the positive OK button sends the mail and Cancel does nothing, the reverse of
     * the button roles in handleDskStateByPending.
     */
    internal fun handleDskStateByNonDSK(email: String) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.info))
        builder.setMessage(getString(R.string.dskStateNonDskByLoginInfo))
        builder.setCancelable(false)
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            handleSendEmail(email)
        }
        builder.setNegativeButton(android.R.string.cancel) { _, _ -> }
        builder.create().show()
    }

    /**
     * Logs in, then loads customer data, and replaces the activity with MainActivity only when
     * both steps succeed; a failure at either step shows a dialog and keeps the user on this
     * screen.
     */
    internal fun handleDskStateByYes(email: String, password: String) {
        // One dialog serves both requests; its message is swapped before the data load reuses it.
        val progress = ProgressDialog(context)
        progress.setMessage(getString(R.string.loginProcessInfo))

        fun showErrorByLogin(messageId: Int? = null) {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.info))
            builder.setMessage(getString(messageId ?: R.string.wrongeEmailOrPasswordInfo))
            builder.setCancelable(false)
            builder.setPositiveButton(android.R.string.ok) { _, _ -> }
            builder.create().show()
        }

        viewModel.login(email, password) { responseListener ->

            if (responseListener is ResponseListener.Loading) {
                progress.show()
            } else if (responseListener is ResponseListener.Error) {
                progress.dismiss()

                // Any login Error shows the default wrong-email-or-password text and ignores the
                // response's errorMessage, unlike the data-load error branch below.
                showErrorByLogin()
            } else if (responseListener is ResponseListener.Success) {
                // A Success without data is treated the same as a failed login.
                if (responseListener.response.data == null) {
                    progress.dismiss()

                    showErrorByLogin()
                } else {
                    // The login dialog is hidden before customer data is fetched and shown again
                    // with the loading message. Only a successful data load leaves this screen.
                    progress.hide()
                    // Nested inside the login callback, so the data load starts only after a login
                    // Success with non-null data.
                    viewModel.getCustomerData { dataResponseListener ->
                        if (dataResponseListener is ResponseListener.Loading) {
                            // The message is set before show() so the reused dialog displays the
                            // data-loading text rather than the login text.
                            progress.setMessage(getString(R.string.datesWereLoadedInfo))
                            progress.show()
                        } else if (dataResponseListener is ResponseListener.Error) {
                            progress.dismiss()

                            val builder = AlertDialog.Builder(requireContext())
                            builder.setTitle(getString(R.string.info))
                            // Falls back to errorHasOccurredInfo when errorMessage is null.
                            builder.setMessage(getString(dataResponseListener.response.errorMessage
                                    ?: R.string.errorHasOccurredInfo))
                            builder.setCancelable(false)
                            builder.setPositiveButton(android.R.string.ok) { _, _ -> }
                            builder.create().show()
                        } else if (dataResponseListener is ResponseListener.Success) {
                            progress.dismiss()

                            val intent = Intent(requireActivity(), MainActivity::class.java)
                            // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                            // MainActivity in the task, and finish() ends the hosting activity so
                            // that Back does not lead to this screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                            requireActivity().finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * For NEIN, the button roles match handleDskStateByNonDSK; only the message resource differs.
     */
    internal fun handleDskStateByNo(email: String) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.info))
        builder.setMessage(getString(R.string.dskStateNoByLoginInfo))
        builder.setCancelable(false)
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            handleSendEmail(email)
        }
        builder.setNegativeButton(android.R.string.cancel) { _, _ -> }
        builder.create().show()
    }

    /**
     * Asks the view model to resend the customer activation mail and follows the same progress and
     * result pattern as handleResetPassword, with activation-mail messages. It is private because
     * only the DskState dialogs call it.
     */
    private fun handleSendEmail(email: String) {
        val progress = ProgressDialog(context)
        progress.setMessage(getString(R.string.emailIsSent))

        fun showErrorBySendEmailAlert(messageId: Int? = null) {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.info))
            builder.setMessage(getString(messageId ?: R.string.errorBySendEmailInfo))
            builder.setCancelable(false)
            builder.setPositiveButton(android.R.string.ok) { _, _ -> }
            builder.create().show()
        }

        fun showEmailSuccessfullySentAlert() {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.info))
            builder.setMessage(getString(R.string.successSendEmailInfo))
            builder.setCancelable(false)
            builder.setPositiveButton(android.R.string.ok) { _, _ -> }
            builder.create().show()
        }

        viewModel.resendCustomerActivationMail(email) { emailResponse ->
            if (emailResponse is ResponseListener.Loading) {
                progress.show()
            } else if (emailResponse is ResponseListener.Error) {
                progress.dismiss()

                showErrorBySendEmailAlert(emailResponse.response.errorMessage)
            } else if (emailResponse is ResponseListener.Success) {
                progress.dismiss()

                // As in handleResetPassword, null data or a false success flag is reported as a
                // failed send.
                val data = emailResponse.response.data
                if (data != null && data.success) {
                    showEmailSuccessfullySentAlert()
                } else {
                    showErrorBySendEmailAlert()
                }
            }
        }
    }

    /**
     * data is not used. The error list must be non-empty, because first() throws
     * NoSuchElementException on an empty list. Only the first entry's info text is shown, so when
     * several rules fail, the user sees one message per press.
     */
    fun validationError(data: HashMap<String, String>, error: ArrayList<ValidationData>) {
        val firstError = error.first()

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.info))
        builder.setMessage(firstError.info)
        builder.setCancelable(false)
        builder.setPositiveButton(android.R.string.ok) { _, _ -> }
        builder.create().show()
    }

    companion object {
        @JvmStatic
        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }
}
