/*
 * Puts a Toolbar in place of the action bar and inflates a title layout, chosen by subclasses,
 * into it. onCreate sets the layout and calls setupToolbar, which caches the toolbar. The title,
 * icon and button helpers work through that cached reference, so they do nothing before
 * setupToolbar runs.
 */
package it.zenvolio.propulse.ui.base.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import com.topcontierra.kis.R

@SuppressLint("Registered")
open class ToolbarActivity : BaseActivity() {
    private var toolbar: Toolbar? = null
    private var toolbarTitle: View? = null
    /**
     * Set only by showBackButton; together with animateOnBack it decides whether onBackPressed
     * plays the slide transition.
     */
    private var backButtonShown = false
    private var animateOnBack = true

    /**
     * Override to supply another title layout; it needs a view with id toolbar_title for setTitle2
     * to work.
     */
    open fun getToolbarLayoutId() = R.layout.view_toolbar_title_bold

    fun getToolbar(): Toolbar {
        return findViewById(R.id.toolbar)
    }

    fun getToolbarTitle(): View? {
        // Searches the cached toolbar, so it returns null until setupToolbar has stored it.
        return toolbar?.findViewById(R.id.toolbar_title)
    }

    fun setAnimateOnBack(animateOnBack: Boolean = true) {
        this.animateOnBack = animateOnBack
    }

    fun setTitle2(title: String) {
        val toolbarTitle = getToolbarTitle()
        // Only a TextView title can take text; any other view type or null just logs a warning.
        if (toolbarTitle is TextView) {
            toolbarTitle.text = title
        } else {
            Log.w(screenName, "Toolbar price cannot be set because is an unknown type or null.")
        }
    }

    fun setToolbarTitle(title: String) = setTitle2(title)

    fun setNavigationIcon(@DrawableRes icon: Int) {
        toolbar?.setNavigationIcon(icon)
    }

    fun setupToolbar() {
        toolbar = getToolbar()
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // Passing the toolbar as root attaches the inflated title as its child.
        layoutInflater.inflate(getToolbarLayoutId(), toolbar)

        toolbarTitle = getToolbarTitle()

        if (toolbarTitle == null) {
            Log.w(
                screenName,
                "Toolbar price is null. You toolbar layout must have an element with 'toolbar_title' id"
            )
        }
    }

    fun showBackButton(@DrawableRes iconResId: Int = R.drawable.ic_arrow_back) {
        backButtonShown = true
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar?.setNavigationIcon(iconResId)
        toolbar?.setNavigationOnClickListener(View.OnClickListener { onBackPressed() })
    }

    /**
     * Does not set backButtonShown, so closing alone never triggers the custom transition.
     */
    fun showCloseButton(@DrawableRes iconResId: Int = R.drawable.ic_close) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar?.setNavigationIcon(iconResId)
        toolbar?.setNavigationOnClickListener(View.OnClickListener { onBackPressed() })
    }

    override fun onBackPressed() {
        super.onBackPressed()

        if (backButtonShown && animateOnBack) {
            // Runs after super so it replaces the transition of the finishing activity.
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_left);
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)
        setupToolbar()
    }

}
