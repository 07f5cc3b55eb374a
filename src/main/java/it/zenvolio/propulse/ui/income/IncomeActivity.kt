/*
 * Runs the income flow: it shares one IncomeViewModel with its fragments, starts a draft for the
 * area passed in the intent, and picks the first screen. With no income extra it shows
 * IncomeCalendarFragment. With one, it fills the draft's missing equipment and date from that
 * income and, once a draft emission carries both, adds IncomeRecapFragment in edit mode. A saved
 * navigated flag stops that recap from being added more than once.
 */
package it.zenvolio.propulse.ui.income

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import app.ui.observe.observeResource
import com.topcontierra.kis.R
import it.zenvolio.propulse.calendar.CalendarTestFragment
import it.zenvolio.propulse.data.models.response.IncomeDetailUi
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity

class IncomeActivity : ToolbarActivity() {

    private val viewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory)
                .get(IncomeViewModel::class.java)
    }

    /**
     * Null in the new-income flow; set when createIntent was given an existing income to edit.
     */
    private val tempIncome by lazy { intent.getSerializableExtra(KEY_EXTRA_INCOME) as? IncomeDetailUi }

    override fun onBackPressed() {
        val recapFragment = supportFragmentManager.fragments.firstOrNull { it is IncomeRecapFragment }
        // While the recap fragment is shown, back is passed to its handleBack instead of the
        // default behaviour.
        if (recapFragment != null && recapFragment.isVisible) {
            (recapFragment as IncomeRecapFragment).handleBack()
        } else
            super.onBackPressed()
    }

    /**
     * Set once the recap fragment is added, and saved and restored, so later draft emissions or a
     * recreated activity do not add a second one.
     */
    private var navigated = false

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_STATE_NAVIGATED, navigated)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navigated = savedInstanceState?.getBoolean(KEY_STATE_NAVIGATED) ?: false

        val title = getString(R.string.voc_app_mobile_am_incomeTitle)
        setTitle2(translate(title))

        showBackButton()

        val areaId = intent.getStringExtra(KEY_EXTRA_AREA_ID)
        // Only on first creation; after recreation the fragment manager restores the fragments
        // already added.
        if (savedInstanceState == null && areaId != null) {
            viewModel.startNewIncome(areaId)

            if (tempIncome == null) {
                val incomeCalendarFragment = IncomeCalendarFragment()

                supportFragmentManager
                        .beginTransaction()
                        .add(R.id.content_frame, incomeCalendarFragment, CalendarTestFragment.getTag())
                        .commit()
            }
        }

        observeResource(viewModel.incomeDraft, onSuccess = { income ->

            if (tempIncome != null) {

                if (income.equipment == null)
                    // An income being edited must carry non-null equipment and date, or these !!
                    // calls throw.
                    viewModel.updateEquipment(tempIncome!!.equipment!!)

                if (income.date == null)
                    viewModel.updateDate(tempIncome!!.date!!)

            }

            if (income.equipment != null && income.date != null && tempIncome != null && !navigated) {

                navigated = true

                val incomeRecapFragment = IncomeRecapFragment()
                incomeRecapFragment.isEditMode = true

                supportFragmentManager
                        .beginTransaction()
                        .add(R.id.content_frame, incomeRecapFragment, CalendarTestFragment.getTag())
                        .commit()
            }

        })

    }

    companion object {

        private const val KEY_EXTRA_AREA_ID = "areaId"

        private const val KEY_EXTRA_INCOME = "income"

        private const val KEY_STATE_NAVIGATED = "navigated"

        fun createIntent(context: Context, areaId: String, element: IncomeDetailUi?): Intent {
            return Intent(context, IncomeActivity::class.java).apply {
                putExtra(KEY_EXTRA_AREA_ID, areaId)
                putExtra(KEY_EXTRA_INCOME, element)
            }
        }
    }

}
