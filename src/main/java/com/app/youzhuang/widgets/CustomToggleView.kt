/*
 * An image button that flips between two background drawables on each click and reports the new
 * state. The constructor reads the two icons, the starting state and whether clicks toggle from
 * XML, shows the matching icon, and installs its own click listener. isClick is the single state
 * field: clicks flip it and notify the listener, while setSelector sets it without notifying.
 */
package com.app.youzhuang.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import com.app.youzhuang.R

class CustomToggleView : AppCompatImageButton {

    private var iconDefault = 0
    private var iconSelected = 0
    private var onChangeStateListener: ((Boolean) -> Unit)? = null
    private var isClick = false
    private var onClickable = false

    /**
     * This is the only constructor and it needs attributes, so the view can be built only from XML
     * or with an AttributeSet.
     */
    constructor(context: Context, attributes: AttributeSet) : super(context, attributes) {
        val typedArray = context.obtainStyledAttributes(attributes, R.styleable.CustomToggleView)
        iconDefault = typedArray.getResourceId(R.styleable.CustomToggleView_ctvIconDefault, 0)
        iconSelected = typedArray.getResourceId(R.styleable.CustomToggleView_ctvIconSelected, 0)
        isClick = typedArray.getBoolean(R.styleable.CustomToggleView_ctvSelected, false)
        onClickable = typedArray.getBoolean(R.styleable.CustomToggleView_ctvClickable, true)
        typedArray.recycle()
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        setBackgroundResource(if (isClick) iconSelected else iconDefault)
        setOnClickListener {
            // With ctvClickable false, clicks are swallowed and the state does not change;
            // ctvClickable defaults to true.
            if (!onClickable) return@setOnClickListener
            isClick = !isClick
            setIcon()
            onChangeStateListener?.invoke(isClick)
        }
    }

    fun setOnChangeStateListener(onChangeStateListener: ((Boolean) -> Unit )?) {
        this.onChangeStateListener = onChangeStateListener
    }

    fun getOnChangeStateListener(): ((Boolean) -> Unit)? {
        return this@CustomToggleView.onChangeStateListener
    }

    /**
     * Updates the icon but does not call the listener, so changes made from code are silent.
     */
    fun setSelector(isSelect: Boolean) {
        isClick = isSelect
        setIcon()
    }

    fun setEnable(isEnable: Boolean) {
        isEnabled = isEnable
    }

    /**
     * Writes the same field as setOnChangeStateListener, so the last call wins.
     */
    fun setListener(listener: (Boolean) -> Unit) {
        this.onChangeStateListener = listener
    }

    private fun setIcon() {
        setBackgroundResource(if (isClick) iconSelected else iconDefault)
    }
}
