/*
 * A text view that swaps TextWatcher support for its own listener list. setText first gives every
 * listener the current and incoming text, and the framework's later onTextChanged call then fires
 * each after-callback. doAfterTextReplaced and doBeforeTextReplaced wrap a lambda in a listener
 * that ignores the other callback, and return it so the caller can later pass it to
 * removeTextReplacedListener.
 */
package com.weldaza.fma.feature.common.view

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.TextView
import com.google.android.material.textview.MaterialTextView

/**
 * Similar to MaterialTextView, but instead of accepting TextWatchers it notifies its
 * TextReplacedListeners before and after its text is replaced.
 */
open class ReplaceableTextView
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
    defStyleRes: Int = 0
) : MaterialTextView(context, attrs, defStyleAttr, defStyleRes) {
    // While the superclass constructor runs, this initializer has not executed yet, so the field
    // is null and the ?. calls below skip notification instead of failing.
    private var textReplacedListeners: MutableList<TextReplacedListener>? =
        mutableListOf()

    override fun addTextChangedListener(watcher: TextWatcher?) {
        // Always throws IllegalStateException, even for a null watcher, so no TextWatcher can be
        // attached.
        error("Do not use methods that add a TextWatcher on ReplaceableTextView.  Instead, use doAfterTextReplaced ")
    }

    fun addTextReplacedListener(listener: TextReplacedListener) {
        textReplacedListeners?.add(listener)
    }

    fun doAfterTextReplaced(block: () -> Unit): TextReplacedListener {
        val listener = object : TextReplacedListener {
            override fun onAfterTextReplaced() {
                block()
            }

            override fun onBeforeTextReplaced(oldText: CharSequence?, newNext: CharSequence?) = Unit
        }
        addTextReplacedListener(listener)
        return listener
    }

    fun doBeforeTextReplaced(block: (oldText: CharSequence?, newNext: CharSequence?) -> Unit): TextReplacedListener {
        val listener = object : TextReplacedListener {
            override fun onAfterTextReplaced() = Unit

            override fun onBeforeTextReplaced(oldText: CharSequence?, newNext: CharSequence?) {
                block(oldText, newNext)
            }
        }
        addTextReplacedListener(listener)
        return listener
    }

    fun removeTextReplacedListener(listener: TextReplacedListener) {
        textReplacedListeners?.remove(listener)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)

        textReplacedListeners?.forEach {
            it.onAfterTextReplaced()
        }
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        textReplacedListeners?.forEach {
            // getText() still returns the old text because super.setText has not run yet;
            // replacing "a" with "b" passes ("a", "b").
            it.onBeforeTextReplaced(getText(), text)
        }

        super.setText(text, type)
    }

    interface TextReplacedListener {
        fun onAfterTextReplaced()
        fun onBeforeTextReplaced(oldText: CharSequence?, newNext: CharSequence?)
    }
}
