/*
 * Presents a working calculator keypad that also serves as the lock screen's PIN entry, both to
 * unlock and to set a new four-digit PIN, depending on isUnlocking. Every key press goes through
 * onKeyPressed, which edits the shared enteredPin string and redraws binding.input. In setup mode
 * it also pulses the last key once four characters are typed. Expressions are split by tokenize
 * and, on "=", reduced by precedence with parseNumber. While unlocking, "=" first compares an
 * entry of exactly four digits with the stored password. The resultShown flag carries state
 * between presses so that a digit typed after a result starts a new number.
 */
package com.soltetix.messenger.lock

import adapters.KeypadAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.w1_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bindings.PasswordBinding
import calculator.CalculatorTextWatcher
import calculator.TouchBlocker
import com.bumptech.glide.c_2
import com.google.android.material.snackbar.Snackbar
import com.soltetix.messenger.R
import common.Views
import compat.ContextColors
import java.text.DecimalFormatSymbols

class CalculatorActivity : PasswordActivity() {

	/**
	 * Pulsing animation on the last keypad key in setup mode, kept so it is started once and
	 * cancelled when the entry drops below four characters.
	 */
	private var hintAnimator: ObjectAnimator? = null

	@SuppressLint("ClickableViewAccessibility")
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The display stays empty while unlocking and shows the hint string only in setup mode.
		binding.display.text = if (isUnlocking) "" else getString(R.string.lock_calculator_hint)
		if (isUnlocking) {
			(binding.pinBinding?.title ?: binding.calculatorBinding!!.c as TextView).text = ""
		} else {
			showMessage(R.string.lock_calculator_prompt)
		}
		binding.input.requestFocus()
		// TouchBlocker is installed as a touch listener, which is why the
		// ClickableViewAccessibility lint is suppressed on this method.
		binding.input.setOnTouchListener(TouchBlocker())
		// Onboarding opens on top only in setup mode, and only when no password is saved yet.
		if (!isUnlocking && app.prefs.password == null) {
			startActivity(Intent(this, CalculatorOnboardingActivity::class.java))
		}

		(binding.input as? EditText)?.apply {
			// The text size is read before the watcher is attached, so it is the size from the
			// layout rather than one changed by later text.
			val initialSize = textSize
			addTextChangedListener(CalculatorTextWatcher(this, initialSize))
		}
	}

	override fun createBinding(): PasswordBinding {
		// Each required child is looked up in turn, and missingId always holds the ID being
		// checked, so the exception below names the first child that was not found.
		val view = layoutInflater.inflate(2131558430, null, false)
		var missingId = 2131361879
		val frameLayout = Views.findChildViewById(2131361879, view) as FrameLayout?
		if (frameLayout != null) {
			missingId = 2131362599
			val recyclerView = Views.findChildViewById(2131362599, view) as RecyclerView?
			if (recyclerView != null) {
				missingId = 2131362703
				val surfaceView = Views.findChildViewById(2131362703, view) as SurfaceView?
				if (surfaceView != null) {
					missingId = 2131362781
					val textView = Views.findChildViewById(2131362781, view) as TextView?
					if (textView != null) {
						missingId = 2131362799
						val editText = Views.findChildViewById(2131362799, view) as EditText?
						if (editText != null) {
							missingId = 2131362832
							val headerView = Views.findChildViewById(2131362832, view) as TextView?
							if (headerView != null) {
								val calculatorBinding = w1_2(view as ConstraintLayout, frameLayout, recyclerView,
									surfaceView, textView, editText, headerView)
								return PasswordBinding(18, null, calculatorBinding)
							}
						}
					}
				}
			}
		}
		throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
	}

	override fun setupKeypad() {
		binding.keypad.adapter = KeypadAdapter(this, 3)
		// Four columns match the keys array, which lists the keypad row by row with four keys per
		// row.
		binding.keypad.layoutManager = GridLayoutManager(this, 4)
	}

	/**
	 * Set when "=" produces a result and cleared by any key that reaches the else branch, so only
	 * the very next digit replaces the result.
	 */
	private var resultShown: Boolean = false
	override fun onKeyPressed(key: String) {
		// Only exactly four ASCII digits are compared with the stored password, so an expression
		// such as "12+34" is evaluated instead. A wrong PIN shows feedback and falls through to
		// the normal "=" handling, so "1234" stays on the display as the result 1234.
		if (isUnlocking && key == "=" && pinPattern.matches(enteredPin)) {
			if (enteredPin == app.prefs.password) {
				leaveUnlock()
				return
			}
			showWrongPasswordFeedback()
		}
		// The tokens and lastToken describe the entry before this key, and every branch edits
		// resultString, which is committed to enteredPin at the end.
		val tokens = enteredPin.tokenize()
		var lastToken = tokens.lastOrNull() ?: ""
		var resultString = enteredPin
		when (key) {
			"AC" -> resultString = ""
			"⌫" -> {
				if (enteredPin.isNotEmpty()) {
					// ⌫ removes one character, not one token, and does nothing on an empty entry.
					resultString = enteredPin.substring(0, enteredPin.length - 1)
				}
			}

			"+∕-" -> {
				// The sign toggle acts only when the entry ends in a number.
				if (tokens.isNotEmpty() && lastToken.matches(numberPattern)) {
					// A lone number flips its own sign, so "5" becomes "−5" and back.
					if (tokens.size == 1) {
						if (lastToken.startsWith("−")) {
							lastToken = lastToken.substring(1)
						} else {
							lastToken = "−$lastToken"
						}
						resultString = lastToken
					} else {
						// After + or −, the operator itself is swapped: "12+3" becomes "12−3", and
						// "12−3" becomes "12+3".
						if (tokens[tokens.size - 2] == "+") {
							resultString = enteredPin.substring(0,
								enteredPin.length - lastToken.length - 1) + "−" + lastToken
						} else if (tokens[tokens.size - 2] == "−") {
							resultString = enteredPin.substring(0,
								enteredPin.length - lastToken.length - 1) + "+" + lastToken
						} else {
							// After × or ÷, the number gains or loses a leading "−". "2×3" becomes
							// "2×−3", which tokenize reads as a negative number because it follows
							// an operator.
							var substring = enteredPin.substring(0,
								enteredPin.length - lastToken.length)
							if (lastToken.startsWith("−")) {
								lastToken = lastToken.substring(1)
							} else {
								lastToken = "−$lastToken"
							}
							substring += lastToken
							resultString = substring
						}
					}
				}
			}

			"%" -> {
				// % is accepted only directly after a number, so "5%%" or "+%" cannot be typed.
				if (lastToken.matches(numberPattern)) {
					resultString += key
				}
			}

			decimalSeparator -> {
				// The separator is added when the entry is empty, ends in an operator, or ends in
				// a number with no separator yet. With ".", "3" becomes "3.", while a second
				// separator after "3." or "3.5" is dropped.
				resultString += if (lastToken.isNotEmpty()
					&& !operators.contains(lastToken)
					&& !(lastToken.matches(numberPattern) && !lastToken.contains(
						decimalSeparator))) "" else key
			}

			"=" -> {
				if (isUnlocking) {
					// A fresh token list is reduced in place until a single token is left.
					val baseTokens = enteredPin.tokenize().toMutableList()

					// Replaces the operator at index and its two operands with the result
					fun MutableList<String>.combine(index: Int, eval: (Double, Double) -> Double): Boolean {
						// Fails when the operator lacks an operand on one side, as in a trailing
						// "5+". The caller then gives up and the entry is left as it was.
						if (index == 0 || index >= size - 1) return false
						val left = parseNumber(get(index - 1)) ?: return false
						val right = parseNumber(get(index + 1)) ?: return false
						set(index - 1, eval(left, right).toString())
						removeAt(index)
						removeAt(index)
						return true
					}

					// Percentages first, then multiplication/division, then addition/subtraction, left to right
					val number: Double? = run {
						while (baseTokens.size > 1) {
							val percentIndex = baseTokens.indexOf("%")
							if (percentIndex != -1) {
								// A leading % has no number to apply to, so the whole evaluation
								// yields null.
								if (percentIndex == 0) return@run null
								val value = parseNumber(baseTokens[percentIndex - 1]) ?: return@run null
								baseTokens[percentIndex - 1] = (value / 100).toString()
								baseTokens.removeAt(percentIndex)
								continue
							}
							val productIndex = baseTokens.indexOfFirst { it == "×" || it == "÷" }
							if (productIndex != -1) {
								if (baseTokens.combine(productIndex) { left, right ->
										if (baseTokens[productIndex] == "×") left * right else left / right
									}) continue
								return@run null
							}
							val sumIndex = baseTokens.indexOfFirst { it == "+" || it == "−" }
							if (sumIndex != -1) {
								if (baseTokens.combine(sumIndex) { left, right ->
										if (baseTokens[sumIndex] == "+") left + right else left - right
									}) continue
								return@run null
							}
							// Reached only when more than one token remains but none is %, ×, ÷, +
							// or −. The loop stops here and the first token is parsed as the
							// result.
							c_2.o("CalculatorActivity.calculate",
								Exception("Unable to further reduce tokens: ${baseTokens.joinToString()} ($enteredPin)"))
							break
						}
						baseTokens.firstOrNull()?.let { parseNumber(it) }
					}
					// Whole results drop the fraction, so 14.0 is shown as "14" while 3.5 stays
					// "3.5". A failed evaluation keeps the typed entry and leaves resultShown
					// unchanged.
					resultString =
						number?.also {
							resultShown = true
						}?.let { num ->
							num.takeUnless { it % 1 == 0.0 }?.toString()
								?: num.toLong().toString()
						} ?: enteredPin
				} else {
					// In setup mode "=" submits only a PIN of exactly four characters; anything
					// else shows a message and keeps the entry.
					if (enteredPin.length != 4) {
						Snackbar.make(binding.pinBinding?.root ?: binding.calculatorBinding!!.a as View,
							R.string.lock_message_invalid_password, Snackbar.LENGTH_SHORT).also {
								it.show()
								it.view.setBackgroundColor(ContextColors.getColor(this, R.color.brand_1000))
							}
					} else {
						confirmPin()
						// The entered PIN is cleared once it has been submitted
						resultString = ""
					}
				}
			}

			else -> {
				// An operator replaces a trailing operator ("5+" followed by × gives "5×"), is
				// ignored on an empty entry, and is otherwise appended.
				if (operators.contains(key)) {
					resultString = when {
						operators.contains(lastToken) -> {
							enteredPin.substring(0, enteredPin.length - 1) + key
						}

						enteredPin.isEmpty() -> enteredPin
						else -> enteredPin + key
					}
				} else if (isUnlocking || enteredPin.length < 4) {
					// Digits are limited to four characters in setup mode but unlimited while
					// unlocking, and they are never added after a trailing %.
					if (!enteredPin.endsWith("%")) {
						// A digit typed right after a result starts a new number
						resultString = if (resultShown) key else enteredPin + key
					}
				}
				// Any key reaching this branch, including an operator, ends the result state, so
				// "14" followed by + continues from 14.
				resultShown = false
			}
		}
		enteredPin = resultString

		binding.input.apply {
			text = enteredPin
			// The cursor shows only while the entry is empty.
			isCursorVisible = enteredPin.isEmpty()
		}
		if (!isUnlocking) {
			// Once four characters are entered in setup mode, the last key ("=") pulses to 105%
			// and back every 300 ms until the entry gets shorter.
			if (enteredPin.length >= 4) {
				if (hintAnimator == null) {
					// The view holder may not be laid out yet. In that case no animator is created
					// and the next key press tries again.
					binding.keypad.findViewHolderForAdapterPosition(keys.size - 1)?.itemView?.apply {
						scaleX =  1f
						scaleY =  1f
						hintAnimator = ObjectAnimator.ofPropertyValuesHolder(
							/* target = */ this,
							/* ...values = */
							PropertyValuesHolder.ofFloat("scaleX", 1.05f),
							PropertyValuesHolder.ofFloat("scaleY", 1.05f),
						).apply {
							duration = 300
							repeatMode = ObjectAnimator.REVERSE
							repeatCount = ObjectAnimator.INFINITE
							start()
						}
					}
				}
			} else {
				hintAnimator?.cancel()
				hintAnimator = null
			}
		}
	}

	companion object {
		/**
		 * Taken from the default locale once, when the class loads, and used both as a key label
		 * and by parseNumber.
		 */
		private val decimalSeparator: String =
			DecimalFormatSymbols.getInstance().decimalSeparator.toString()
		/**
		 * The minus here is the "−" sign, not an ASCII hyphen, matching the key labels and
		 * numberPattern.
		 */
		private val operators = arrayOf("+", "−", "×", "÷")
		val keys = arrayOf(
			"AC", "+∕-", "%", "÷",
			"7", "8", "9", "×",
			"4", "5", "6", "−",
			"1", "2", "3", "+",
			"0", decimalSeparator, "⌫", "=",
		)
		/**
		 * Accepts an optional leading "−", optional digits, an optional "." and at least one
		 * digit, so "5", "−.5" and "3.25" match but "3." and "." do not.
		 */
		private val numberPattern = """^−?[0-9]*\.?[0-9]+""".toRegex()
		private val pinPattern = """^[0-9]{4}$""".toRegex()

		// A number is only read as one token when it does not directly follow a number or "%"
		fun String.tokenize(): List<String> {
			// Example: "5−2" gives [5, −, 2] because "−2" directly after 5 is rejected, while
			// "5×−2" gives [5, ×, −2]. Any character that does not start an accepted number
			// becomes its own one-character token.
			var remaining = this
			return buildList {
				while (remaining.isNotEmpty()) {
					(numberPattern.find(remaining)?.takeIf {
						val last = lastOrNull() ?: ""
						!last.matches(numberPattern) && lastOrNull() != "%"
					}?.value ?: remaining.substring(0, 1))
						.also { remaining = remaining.substring(it.length) }
						.let { add(it) }
				}
			}
		}

		fun parseNumber(number: String): Double? =
			number.replace("−", "-")
				.replace(decimalSeparator, ".")
				.toDoubleOrNull()
	}
}
