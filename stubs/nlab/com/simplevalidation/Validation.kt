// Stand-in for the library nlab.com.simplevalidation: form validation with rules registered per field.
package nlab.com.simplevalidation

import android.util.Patterns
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

/** A failed rule: [message] is shown under the field, [info] is the longer explanation. */
class ValidationData(val key: String, val message: String, val info: String)

interface ValidationDelegate {
    fun validationSuccess(data: HashMap<String, String>)
    fun validationError(data: HashMap<String, String>, error: ArrayList<ValidationData>)
}

/** Runs the registered rules in order and calls back exactly one [ValidationDelegate] method. */
class Validation(private val delegate: ValidationDelegate) {

    private class Rule(val editText: EditText, val layout: TextInputLayout, val data: ValidationData, val check: (String) -> Boolean)

    private val rules = ArrayList<Rule>()

    fun register() = Registrar()

    fun validation() {
        val data = HashMap<String, String>()
        val errors = ArrayList<ValidationData>()
        rules.forEach { it.layout.error = null }
        for (rule in rules) {
            val text = rule.editText.text?.toString() ?: ""
            data[rule.data.key] = text
            if (!rule.check(text)) {
                errors.add(rule.data)
                if (rule.layout.error == null) rule.layout.error = rule.data.message
            }
        }
        if (errors.isEmpty()) delegate.validationSuccess(data) else delegate.validationError(data, errors)
    }

    inner class Registrar {
        private fun add(editText: EditText, layout: TextInputLayout, message: String, info: String, key: String, check: (String) -> Boolean): Registrar {
            rules.add(Rule(editText, layout, ValidationData(key, message, info), check))
            return this
        }

        fun requiredRule(editText: EditText, textInputLayout: TextInputLayout, message: String, info: String, key: String) =
            add(editText, textInputLayout, message, info, key) { it.isNotBlank() }

        fun emailRule(editText: EditText, textInputLayout: TextInputLayout, message: String, info: String, key: String) =
            add(editText, textInputLayout, message, info, key) { Patterns.EMAIL_ADDRESS.matcher(it).matches() }

        /** At least 8 characters with at least one letter and one digit. */
        fun passwordRule(editText: EditText, textInputLayout: TextInputLayout, message: String, info: String, key: String) =
            add(editText, textInputLayout, message, info, key) { p -> p.length >= 8 && p.any { it.isLetter() } && p.any { it.isDigit() } }

        fun lengthRule(editText: EditText, textInputLayout: TextInputLayout, minLength: Int, maxLength: Int, message: String, info: String, key: String) =
            add(editText, textInputLayout, message, info, key) { it.length in minLength..maxLength }
    }
}
