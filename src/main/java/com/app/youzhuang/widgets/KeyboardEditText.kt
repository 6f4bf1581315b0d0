/*
 * An edit text that tells a listener when the back key is released, before the input method
 * handles it, as happens while the soft keyboard is open.
 */
package com.app.youzhuang.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class KeyboardEditText : AppCompatEditText {

    interface Listener {
        fun onImeBack(editText: KeyboardEditText)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Only ACTION_UP fires, so one press gives one callback; the super call still runs, so the
        // listener cannot consume the event.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            listener?.onImeBack(this)
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
