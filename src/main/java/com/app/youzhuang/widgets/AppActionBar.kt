/*
 * Builds a custom action bar by inflating app_action_bar into itself and configuring its title,
 * back, home, cancel, notification and right-text children. Setup runs in two stages: the
 * constructors read XML attributes into fields and apply them once, then setupWithOptions can
 * reapply state from an ActionBarOptions value at runtime. Every setter looks children up by id
 * with findViewById, so the layout must already be inflated before any of them runs. The back,
 * cancel, save, home and share click setters also call showKeyboard with false after running the
 * callback.
 */
package com.app.youzhuang.widgets

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.core.extensions.initStatusBar
import android.support.core.extensions.showKeyboard
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.setContentView

class AppActionBar : ConstraintLayout {

    private var mTitle: String? = null
    private var mShowBack = false
    private var mShowHome = false
    private var mDefaultElevation = 0f
    private var mDefaultTranslateZ = 0f
    private var mShowFakeStatus = false
    private var mShowLine = false
    /**
     * Background color from abBgColor, defaulting to R.color.bittersweet when the attribute is
     * missing; it stays 0, which setBackgroundColor treats as transparent, when the view is built
     * without attributes.
     */
    var mBackgroundColor = 0
    /**
     * A resolved color value, not a resource id; 0 means unset, so setupViews leaves the right
     * text color alone.
     */
    var rightTextColor = 0
    /**
     * A color resource id, resolved through ContextCompat.getColor in setupViews; 0 means the back
     * icon keeps its own tint.
     */
    var backTint = 0

    constructor(context: Context): super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs){
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    /**
     * Order matters: the layout is inflated first so the findViewById calls in setupViews find
     * their children, and defaults are saved before anything changes elevation.
     */
    private fun init(attrs: AttributeSet?) {
        setContentView(this, R.layout.app_action_bar)
        saveDefault()
        loadAttrs(attrs)
        setupViews()
    }

    private fun loadAttrs(attrs: AttributeSet?) {
        // Without attributes every field keeps its zero or false value, so setupViews hides the
        // title, back, home and line.
        if(attrs==null) return

        val ta = context.obtainStyledAttributes(attrs, R.styleable.AppActionBar)
        mTitle = ta.getString(R.styleable.AppActionBar_abTitle)
        mShowBack = ta.getBoolean(R.styleable.AppActionBar_abShowBack, false)
        mShowHome = ta.getBoolean(R.styleable.AppActionBar_abShowHome, false)
        mShowLine = ta.getBoolean(R.styleable.AppActionBar_abShowLine, false)
        backTint = ta.getResourceId(R.styleable.AppActionBar_abBtnBackTint,0)
        rightTextColor = ta.getColor(R.styleable.AppActionBar_abRightTextColor,0)
        mShowFakeStatus = ta.getBoolean(R.styleable.AppActionBar_abShowFakeStatus, false)
        mBackgroundColor = ta.getColor(R.styleable.AppActionBar_abBgColor,ContextCompat.getColor(context,R.color.bittersweet))
        ta.recycle()
    }

    private fun saveDefault() {
        // elevation and translationZ exist only from API 21, so on older devices both saved
        // defaults stay 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mDefaultElevation = elevation
            mDefaultTranslateZ = translationZ
        }
    }

    private fun setupViews() {
        showTitle(mTitle)
        showBack(mShowBack)
        showHome(mShowHome)
        showLine(mShowLine)
        setBackgroundColor(mBackgroundColor)
        setFakeStatus()

        // custom back icon's tint color
        if(backTint!=0) {
            DrawableCompat.setTint(findViewById<ImageButton>(R.id.abBack).drawable , ContextCompat.getColor(context,backTint))
        }
        if (rightTextColor!=0) {
            findViewById<TextView>(R.id.abSave).setTextColor(rightTextColor)
        }
    }

    /**
     * On API 21 and up, scrolling down raises the bar using the size_10 dimension; otherwise the
     * elevation and translationZ captured in saveDefault are restored.
     */
    private fun showElevation(isScrollingDown: Boolean) {
        if (isScrollingDown) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                elevation = resources.getDimension(R.dimen.size_10)
                translationY = resources.getDimension(R.dimen.size_10)
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                elevation = mDefaultElevation
                translationZ = mDefaultTranslateZ
            }
        }
    }

    /**
     * A null title hides the title view through the hide extension; an empty string reaches
     * showText, which sets it GONE.
     */
    fun showTitle(title: String?) {
        if (title == null) {
            hideTitle()
        } else {
            showTitleShort(title)
        }
    }

    /**
     * Resource id overload; 0 hides the title, and any other id is loaded with setText.
     */
    fun showTitle(title: Int) {
        if (title == 0) {
            hideTitle()
        } else {
            showTitleShort(title)
        }
    }

    private fun hideTitle() {
        hide(findViewById(R.id.abTitleShort))
    }

    private fun showTitleShort(title: String?) {
        showText(findViewById(R.id.abTitleShort), title)
    }

    private fun showTitleShort(titleRes: Int) {
        showText(findViewById(R.id.abTitleShort), titleRes)
    }

    private fun setFakeStatus() {
        if(mShowFakeStatus) {
            // Runs only when abShowFakeStatus is true; otherwise fake_statusbar_view keeps
            // whatever the layout gives it.
            initStatusBar(context, findViewById(R.id.fake_statusbar_view))
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout, so its neighbours do not
     * move.
     */
    private fun showBack(show: Boolean) {
        findViewById<ImageButton>(R.id.abBack).visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Resets the icon to ic_header_home on each call, so an icon set earlier by showRightImg is
     * replaced when setupWithOptions runs.
     */
    private fun showHome(show: Boolean) {
        findViewById<ImageButton>(R.id.abHome).setImageResource(R.drawable.ic_header_home)
        findViewById<ImageButton>(R.id.abHome).visibility = if (show) View.VISIBLE else View.INVISIBLE

    }

    private fun showLine(show: Boolean) {
        findViewById<View>(R.id.line).visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    private fun showNoti(show: Boolean) {
        findViewById<ConstraintLayout>(R.id.abNoti).visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    /**
     * A text of 0 hides the button whatever show says; with a real string the text is set even
     * when hidden, and a shown button makes the home icon INVISIBLE in its favour.
     */
    fun showRightButton(show: Boolean,@StringRes text: Int) {
        if(text == 0){
            findViewById<TextView>(R.id.abSave).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.abSave).visibility = if(show) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.abSave).text= context!!.getString(text)
            if(show){
                findViewById<ImageButton>(R.id.abHome).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * icon is a drawable resource id. It also makes the home button visible, whatever showHome
     * set.
     */
    fun showRightImg(icon: Int) {
        findViewById<ImageButton>(R.id.abHome).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.abHome).setImageResource(icon)
    }

    private fun showCancel(show: Boolean) {
        findViewById<TextView>(R.id.abCancel).visibility = if (show) View.VISIBLE else View.GONE
    }


    /**
     * Steps run in a fixed order: showHome comes before showRightButton so a visible right button
     * can hide the home icon afterwards, and a hidden bar returns early and skips every other
     * update. Example: rightText 0 with save true shows the text_complete string.
     */
    fun setupWithOptions(options: ActionBarOptions) {
        show(options.visible)
        if (!options.visible) {
            return
        }
        showTitle(options.title)
        showBack(options.back)
        showCancel(options.visibleCancel)
        showNoti(options.visibleNoti)
        // With no custom icon the back button's visibility follows options.back; a custom icon
        // makes it VISIBLE even when back is false.
        showIcon(findViewById(R.id.abBack), options.icon, options.back)
        showHome(options.visibleHome)
        showRightButton(options.save,if(options.rightText == 0)R.string.text_complete else options.rightText)
        setBackground(options.backgroundColor)

    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse. The title
     * check is an exact string match: only "#FFFFFF" gives a black title, and any other spelling,
     * such as "#ffffff", gives white.
     */
    private fun setBackground(background: String) {
        setBackgroundColor(Color.parseColor(background))
        if(background == "#FFFFFF"){
            findViewById<TextView>(R.id.abTitleShort).setTextColor(ContextCompat.getColor(context,R.color.black))
        }else{
            findViewById<TextView>(R.id.abTitleShort).setTextColor(ContextCompat.getColor(context,R.color.white))
        }
    }

    /**
     * GONE removes the bar's space from its parent layout entirely.
     */
    private fun show(show: Boolean) {
        visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Null and empty strings both hide the view with GONE.
     */
    private fun showText(view: TextView, text: String?) {
        if (text.isNullOrEmpty()) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.text = text
        }
    }

    private fun showText(view: TextView, @StringRes text: Int) {

        if (text == 0) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.setText(text)
        }
    }

    private fun showText(view: Button, @StringRes text: Int) {
        if (text == 0) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.setText(text)
        }
    }


    /**
     * When icon is 0 the back arrow from the layout is kept and only its visibility changes.
     */
    private fun showIcon(view: ImageButton, @DrawableRes icon: Int, isShowBack: Boolean) {
        if (icon == 0) {
            if(isShowBack)
                view.visibility = View.VISIBLE
            else
                view.visibility = View.INVISIBLE

        } else {
            view.visibility = View.VISIBLE
            view.setImageResource(icon)
        }
    }

    private fun showIcon(view: ImageButton, isShowHome: Boolean) {
        if (isShowHome) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * Back and cancel share one callback; passing null still installs listeners that call
     * showKeyboard without invoking anything.
     */
    fun setOnBackClickListener(function: ((View) -> Unit)?) {
            findViewById<ImageButton>(R.id.abBack).setOnClickListener {
                function?.invoke(it)
                showKeyboard(context,false)
            }

            findViewById<TextView>(R.id.abCancel).setOnClickListener {
                function?.invoke(it)
                showKeyboard(context,false)
            }
    }

    fun setOnSaveClickListener(function: ((View) -> Unit)?) {
        findViewById<TextView>(R.id.abSave).setOnClickListener {
            function?.invoke(it)
            showKeyboard(context,false)
        }
    }

    fun setOnHomeClickListener(function: ((View) -> Unit)?) {
        findViewById<ImageButton>(R.id.abHome).setOnClickListener {
            function?.invoke(it)
            showKeyboard(context,false)
        }
    }

    /**
     * Targets the same abHome button as setOnHomeClickListener, so whichever of the two is called
     * last owns its clicks.
     */
    fun setOnShareClickListener(function: ((View) -> Unit)?) {
        findViewById<ImageButton>(R.id.abHome).setOnClickListener {
            function?.invoke(it)
            showKeyboard(context,false)
        }
    }

    /**
     * Unlike the button listeners, the title and notification listeners only run the callback.
     */
    fun setOnTitleClickListener(function: ((View) -> Unit)?){
        findViewById<TextView>(R.id.abTitleShort).setOnClickListener {
            function?.invoke(it)
        }
    }

    fun setOnNotiClickListener(function: ((View) -> Unit)?) {
        findViewById<ConstraintLayout>(R.id.abNoti).setOnClickListener {
            function?.invoke(it)
        }
    }

}
