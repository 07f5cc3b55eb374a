/*
 * Screen that sets a translated toolbar title and hosts WamCalendarFragment in content_frame.
 */
package it.zenvolio.propulse.ui.home.daily.workingarea

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.topcontierra.kis.R
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity

class WorkingAreaActivity : ToolbarActivity(){


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbarTitle(translate(getString(R.string.voc_app_mobile_am_wamTitle)))
        setupToolbar()

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.content_frame, WamCalendarFragment.newInstance(), WamCalendarFragment.tag)
                    .commit()
        }
    }


    companion object Launcher {
        /**
         * Builds an explicit intent with no extras for starting this screen.
         */
        fun createIntent(context: Context): Intent{
            return Intent(context, WorkingAreaActivity::class.java)
        }
    }
}
