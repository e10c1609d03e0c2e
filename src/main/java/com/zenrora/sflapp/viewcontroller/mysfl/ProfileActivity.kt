/*
 * Shows a customer profile loaded through ProfileViewModel, lets the user edit it, and either
 * sends the edited fields back or asks for a password-reset email. The buttons set up in onCreate
 * trigger two lazily built validators. On success these call save or passwordWillChange, and on
 * failure they call validationError. setModelToView copies a loaded SSOCustomer into the form, and
 * setViewToModel reads the form back into an SSOCustomerUpdateRequest. The state of the
 * ActivityIndicatorFrameLayout decides whether the form container is visible, and its error button
 * retries through refreshCustomerData.
 */
package com.zenrora.sflapp.viewcontroller.mysfl

import android.app.ProgressDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import at.generalsolutions.baselibrary.extenstion.toBitmapDrawable
import at.generalsolutions.baselibrary.storehouse.ResponseListener
import com.github.salomonbrys.kodein.android.KodeinAppCompatActivity
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import com.hbb20.CountryCodePicker
import com.zenrora.sflapp.R
import com.zenrora.sflapp.dao.model.GenderType
import com.zenrora.sflapp.dao.model.SSOCustomer
import com.zenrora.sflapp.dao.model.SSOCustomerUpdateRequest
import com.zenrora.sflapp.view.ActivityIndicatorFrameLayout
import com.zenrora.sflapp.view.CenteredTitleToolbar
import com.zenrora.sflapp.viewcontroller.ProfileViewModel
import java.util.ArrayList
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_profile.*
import nlab.com.simplevalidation.Validation
import nlab.com.simplevalidation.ValidationData
import nlab.com.simplevalidation.ValidationDelegate

class ProfileActivity : KodeinAppCompatActivity() {

	/**
	 * Kodein resolves this with the activity passed as a FragmentActivity context, so the view
	 * model instance depends on this activity.
	 */
	internal val viewModel by with(this as FragmentActivity).instance<ProfileViewModel>()

	/**
	 * Built lazily, on the first save click, which comes after setContentView. The synthetic views
	 * it registers therefore already exist when the rules capture them.
	 */
	private val saveValidator by lazy {
		val validation = Validation(object: ValidationDelegate {
			override fun validationError(data: HashMap<String, String>, error: ArrayList<ValidationData>) {
				this@ProfileActivity.validationError(data, error)
			}

			override fun validationSuccess(data: HashMap<String, String>) {
				this@ProfileActivity.save()
			}
		})

		// Each register() call adds one rule bound to a field and its input layout. The two email
		// rules mean the address must be both non-empty and well-formed.
		validation.register().requiredRule(editText_firstname, inputLayout_firstname, getString(R.string.fieldIsRequired), getString(R.string.firstnameEmptyInfo), "firstnameEmptyInfo")

		validation.register().requiredRule(editText_lastname, inputLayout_lastname, getString(R.string.fieldIsRequired), getString(R.string.lastnameEmptyInfo), "lastnameEmptyInfo")

		validation.register().requiredRule(editText_email, inputLayout_email, getString(R.string.fieldIsRequired), getString(R.string.mailEmptyInfo), "passwordIsRequired")
		validation.register().emailRule(editText_email, inputLayout_email, getString(R.string.wrondSyntaxByEmail), getString(R.string.byEmailWrongSyntaxInfo), "email")

		validation
	}

	/**
	 * Registers the same four rules as saveValidator. Only the success callback differs, so a
	 * password reset also requires a first name, a last name and a valid email.
	 */
	private val passwordForgetValidator by lazy {
		val validation = Validation(object: ValidationDelegate {
			override fun validationError(data: HashMap<String, String>, error: ArrayList<ValidationData>) {
				this@ProfileActivity.validationError(data, error)
			}

			override fun validationSuccess(data: HashMap<String, String>) {
				this@ProfileActivity.passwordWillChange()
			}
		})

		validation.register().requiredRule(editText_firstname, inputLayout_firstname, getString(R.string.fieldIsRequired), getString(R.string.firstnameEmptyInfo), "firstnameEmptyInfo")

		validation.register().requiredRule(editText_lastname, inputLayout_lastname, getString(R.string.fieldIsRequired), getString(R.string.lastnameEmptyInfo), "lastnameEmptyInfo")

		validation.register().requiredRule(editText_email, inputLayout_email, getString(R.string.fieldIsRequired), getString(R.string.mailEmptyInfo), "passwordIsRequired")
		validation.register().emailRule(editText_email, inputLayout_email, getString(R.string.wrondSyntaxByEmail), getString(R.string.byEmailWrongSyntaxInfo), "email")

		validation
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_profile)
		setSupportActionBar(toolbar)

		toolbar.setStyle(CenteredTitleToolbar.Style.DEDAULT)

		supportActionBar?.setDisplayShowHomeEnabled(true)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.title = getString(R.string.mySfl)

		button_save.setOnClickListener {
			saveValidator.validation()
		}

		button_changePassword.setOnClickListener {
			passwordForgetValidator.validation()
		}

		// The Loading branch is left empty because the indicator is put into loading state
		// explicitly below. Success with null data is treated like an error and falls back to the
		// generic message.
		viewModel.getCustomerData({ response ->
			when(response) {
				is ResponseListener.Loading -> {

				}
				is ResponseListener.Success -> {
					if (response.response.data != null) {
						setModelToView(response.response.data!!)
						activityIndicator.isDone()
					} else {
						activityIndicator.isError(R.string.errorHasOccurredInfo)
					}
				}
				is ResponseListener.Error -> {
					// errorMessage is used as a string resource id, and a null value falls back to
					// errorHasOccurredInfo.
					activityIndicator.isError(response.response.errorMessage ?: R.string.errorHasOccurredInfo)
				}
			}
		})

		// Hides the scroll container while loading or in error, and shows it only once data has
		// been applied.
		activityIndicator.setStateListener(object: ActivityIndicatorFrameLayout.OnStateListener {

			override fun onStateError() {
				nestedScrollView_container.visibility = View.GONE
			}

			override fun onStateLoading() {
				nestedScrollView_container.visibility = View.GONE
			}

			override fun onStateDone() {
				nestedScrollView_container.visibility = View.VISIBLE
			}

		})
		activityIndicator.isLoading()

		// The retry button on the error view reloads through refreshCustomerData. It reports
		// progress to the errorManager passed in, not directly to activityIndicator.
		activityIndicator.setUpErrorView(ActivityIndicatorFrameLayout.ErrorConfig.WithErrorButton(title = getString(R.string.refresh),
				closure = { errorManager ->

					viewModel.refreshCustomerData({ response ->
						when(response) {
							is ResponseListener.Loading -> {
								errorManager.isLoading()
							}
							is ResponseListener.Success -> {
								if (response.response.data != null) {
									setModelToView(response.response.data!!)
									errorManager.isDone()
								} else {
									errorManager.isError(R.string.errorHasOccurredInfo)
								}
							}
							is ResponseListener.Error -> {
								errorManager.isError(response.response.errorMessage
										?: R.string.errorHasOccurredInfo)
							}
						}
					})
				}))
	}

	/**
	 * Builds the request from the current form. A non-cancelable progress dialog is shown on
	 * Loading and dismissed on every outcome. The activity finishes only when the response carries
	 * data; null data or an Error shows an alert instead and keeps the form open.
	 */
	internal fun save() {
		val request = setViewToModel()

		val progress = ProgressDialog(this)
		progress.setMessage(getString(R.string.saveInfo))
		progress.setCancelable(false)

		// Local helper; when messageId is null it falls back to updateErrorInfo.
		fun showErrorByUpdateCutomer(messageId: Int? = null) {
			val builder = AlertDialog.Builder(this)
			builder.setTitle(getString(R.string.info))
			builder.setMessage(getString(messageId ?: R.string.updateErrorInfo))
			builder.setCancelable(false)
			builder.setPositiveButton(android.R.string.ok) { dialog, which -> }

			builder.create().show()
		}

		viewModel.updateCustomerData(request, { response ->
			when(response) {
				is ResponseListener.Loading -> {
					progress.show()
				}
				is ResponseListener.Success -> {
					if (response.response.data != null) {
						progress.dismiss()

						finish()
					} else {
						progress.dismiss()

						showErrorByUpdateCutomer()
					}
				}
				is ResponseListener.Error -> {
					progress.dismiss()

					// The Elvis operator already supplies updateErrorInfo here, so the helper's
					// own default is not reached on this path.
					showErrorByUpdateCutomer(response.response.errorMessage ?: R.string.updateErrorInfo)
				}
			}
		})
	}

	/**
	 * Sends the text currently in the email field, not the loaded model's email. This progress
	 * dialog keeps the default cancelable setting, unlike the one in save.
	 */
	internal fun passwordWillChange() {
		val progress = ProgressDialog(this)
		progress.setMessage(getString(R.string.emailIsSent))

		fun showErrorBySendEmailAlert(messageId: Int? = null) {
			val builder = AlertDialog.Builder(this)
			builder.setTitle(getString(R.string.info))
			builder.setMessage(getString(messageId ?: R.string.errorBySendEmailForRestPasswordInfo))
			builder.setCancelable(false)
			builder.setPositiveButton(android.R.string.ok) { dialog, which -> }

			builder.create().show()
		}

		fun showEmailSuccessfullySentAlert() {
			val builder = AlertDialog.Builder(this)
			builder.setTitle(getString(R.string.info))
			builder.setMessage(getString(R.string.successSendEmailForRestPasswordInfo))
			builder.setCancelable(false)
			builder.setPositiveButton(android.R.string.ok) { dialog, which -> }

			builder.create().show()
		}

		viewModel.passwordForget(editText_email.text.toString(), { response ->
			when(response) {
				is ResponseListener.Loading -> {
					progress.show()
				}
				is ResponseListener.Success -> {
					// Success requires both non-null data and its success flag; either missing
					// shows the send-error alert.
					if (response.response.data != null && response.response.data!!.success) {
						progress.dismiss()

						showEmailSuccessfullySentAlert()
					} else {
						progress.dismiss()

						showErrorBySendEmailAlert()
					}
				}
				is ResponseListener.Error -> {
					progress.dismiss()

					// errorMessage is passed through unchanged; when it is null, the helper's
					// default errorBySendEmailForRestPasswordInfo is used.
					showErrorBySendEmailAlert(response.response.errorMessage)
				}
			}
		})
	}

	/**
	 * The header image is replaced only when the model has a profile image, so a null image keeps
	 * whatever is already shown.
	 */
	internal fun setModelToView(model: SSOCustomer) {
		model.profileImage?.let { bitmapDrawable ->
			coordinatorLayout_header.profile = bitmapDrawable.bitmap
		}

		// NOT_DEFINED clears the selection with -1. Any other gender selects the spinner item at
		// its enum ordinal, for example ordinal 1 selects the second entry.
		form_salutation.findViewById<Spinner>(R.id.spinner).setSelection(if (model.gender == GenderType.NOT_DEFINED) -1 else model.gender.ordinal)
		editText_firstname.setText(model.firstname)
		editText_lastname.setText(model.lastname)
		editText_email.setText(model.email)
		editText_telefon.setText(model.phone)
		editText_streetHousenumber.setText(model.street)
		editText_postcode.setText(model.zip)
		editText_place.setText(model.city)
		// The stored code is upper-cased before lookup, so "at" becomes "AT"; a null countryCode
		// stays null.
		form_country.findViewById<CountryCodePicker>(R.id.country_picker).setCountryForNameCode(model.countryCode?.toUpperCase())
	}

	/**
	 * Reads the form into an update request whose arguments are positional, so the nulls mark
	 * fields this screen does not send.
	 */
	private fun setViewToModel(): SSOCustomerUpdateRequest {
		// The spinner position is mapped back through GenderType.fromOrdinal. NOT_DEFINED becomes
		// null, and any other type sends its value.
		val gender = if(GenderType.fromOrdinal(form_salutation.findViewById<Spinner>(R.id.spinner).selectedItemPosition) == GenderType.NOT_DEFINED) null else GenderType.fromOrdinal(form_salutation.findViewById<Spinner>(R.id.spinner).selectedItemPosition).value
		val firstname = editText_firstname.text.toString()
		val lastname = editText_lastname.text.toString()
		val street = editText_streetHousenumber.text.toString()
		val city = editText_place.text.toString()
		val zip = editText_postcode.text.toString()
		val countryCode = form_country.findViewById<CountryCodePicker>(R.id.country_picker).selectedCountryNameCode
		val phone = editText_telefon.text.toString()
		// Only an image newly loaded into the header is sent; otherwise profileImage is null.
		var profileImage = if (coordinatorLayout_header.wasNewImageLoaded) coordinatorLayout_header.profile?.toBitmapDrawable() else null

		return SSOCustomerUpdateRequest(gender, firstname, lastname, street, null, city, zip, countryCode, null, phone, null, null, null, null, null, null, profileImage)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			// Makes the toolbar's up arrow behave like the back button.
			android.R.id.home -> {
				onBackPressed()
				return true
			}
		}

		return super.onOptionsItemSelected(item)
	}

	/**
	 * Shared error callback for both validators. Only the first failed rule's info text is shown,
	 * so first() needs a non-empty list.
	 */
	fun validationError(data: HashMap<String, String>, error: ArrayList<ValidationData>) {
		val firstError = error.first()

		val builder = AlertDialog.Builder(this)
		builder.setTitle(getString(R.string.info))
		builder.setMessage(firstError.info)
		builder.setCancelable(false)
		builder.setPositiveButton(android.R.string.ok) { dialog, which -> }

		builder.create().show()
	}
}
