/*
 * Masks a password field by showing every character as '*' while keeping the real text's length,
 * so the field shows one star per typed character.
 */
package it.zenvolio.propulse.ui.login

import android.text.method.PasswordTransformationMethod
import android.view.View

class PasswordMaskTransformation : PasswordTransformationMethod() {

    override fun getTransformation(source: CharSequence, view: View?): PasswordCharSequence {
        return PasswordCharSequence(source)
    }

    inner class PasswordCharSequence
    (private val mSource: CharSequence) : CharSequence {

        override fun get(index: Int): Char {
            return '*' // This is the important part
        }

        override val length: Int
            get() = mSource.length // Return default

        // Returns the real characters rather than stars; only get masks.
        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
            return mSource.subSequence(startIndex, endIndex) // Return default
        }
    }
}
