/*
 * Shows the signed-in user's profile on an editable screen and sends the edits back through
 * userViewModel. onCreate puts the layout into the toolbar frame, hides the language and
 * measurement controls for BLEND_PLUS and BOMAG builds, and subscribes to four view-model streams.
 * onResume starts the loads: loadUser for those two builds, loadUserModel for the others, and
 * loadLogin for every build. Each user result sets mUserInfo, fills the fields, locks or unlocks
 * editing and wires the save button. The spinners write the chosen ids into selectedLanguageId and
 * selectedMeasurementId, which the save click reads; a successful save opens home.
 */
package it.zenvolio.propulse.ui.home.user.info

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import app.view.clicks
import config.brand.Feature
import app.ui.observe.observe
import app.ui.observe.observeResource
import it.zenvolio.propulse.R
import it.zenvolio.propulse.entity.Language
import it.zenvolio.propulse.entity.Measurement
import it.zenvolio.propulse.entity.User
import it.zenvolio.propulse.entity.UserSettings
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import kotlinx.android.synthetic.main.activity_toolbar.content_frame
import kotlinx.android.synthetic.main.activity_user_info.*

import java.sql.Date
import java.text.SimpleDateFormat

class UserInfoActivity : ToolbarActivity() {

    /**
     * Set only in the userData and userModel success callbacks, and setupSaveButton runs only
     * after that assignment, so the save click always finds it initialised.
     */
    private lateinit var mUserInfo: User
    /**
     * Language and measurement ids sent on save. Spinner setup seeds them with the user's stored
     * ids and the item listeners replace them with the id at the picked position; they stay 0 if
     * neither has run.
     */
    private var selectedLanguageId: Int = 0
    private var selectedMeasurementId: Int = 0

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be inflated into content_frame before any of the synthetic view
        // properties below are touched.
        content_frame.addView(LayoutInflater.from(this).inflate(R.layout.activity_user_info, null, false))

        setToolbarTitle(translate(getString(R.string.voc_app_mobile_userInfo)))

        setupToolbar()

        // Tapping the name field only turns its cursor on.
        user_name_tv.setOnClickListener{
            user_name_tv.isCursorVisible = true
        }

        // These builds offer no language or measurement choice
        if ( Feature.current() == Feature.BLEND_PLUS || Feature.current() == Feature.BOMAG ) {
            language_label.visibility = View.GONE
            measurement_label.visibility = View.GONE
            measurement_container.visibility = View.GONE
            language_container.visibility = View.GONE
        }

        // userData is filled by loadUser, the path used in BLEND_PLUS and BOMAG builds. It carries
        // no language or preset lists, so the spinners are not set up here.
        observe(userViewModel.userData,
                onSuccess = { user: User ->
                    mUserInfo = user
                    fillUserFields()
                    setFieldsEnabled(user)
                    setupSaveButton()
                },
                onError = {
                    handleError(it, navigator)
                })

        // userModel carries the user together with the language and preset lists; a null
        // languageId becomes -1 so the lookup finds no match.
        observe(userViewModel.userModel,
                onSuccess = {
                    mUserInfo = it.user
                    fillUserFields(findLanguageById(it.user.languageId ?: -1, it.languages))
                    setupLanguageSpinner(it.languages, it.user.languageId)
                    setupMeasurementSpinner(it.preset, it.user.presetId)
                    setFieldsEnabled(it.user)
                    setupSaveButton()
                },
                onError = {
                    handleError(it, navigator)
                })

        // Formats the last login with the user's javaDateFormat, or with a default UserSettings
        // when userSetting is null; the timestamp goes into the Date constructor as milliseconds
        // and a null timestamp throws.
        observe(userViewModel.loginData,
                onSuccess = {
                    user_last_login_tv.text = SimpleDateFormat((it.userSetting ?: UserSettings()).javaDateFormat).format(Date(it.loginTimestamp!!))
                },
                onError = {
                    handleError(it, navigator)
                })

        // The save result either navigates home, reports the error, or shows the loader while it
        // is pending.
        observeResource(userViewModel.changeInfoResult,
                onSuccess = {
                    navigator.openHome(this)
                },
                onError = {
                    handleError(it, navigator)
                },
                onLoading = {
                    updateLoader(it)
                })
    }

    /**
     * Loading in onResume refreshes the data each time the screen comes back to the front.
     */
    override fun onResume() {
        super.onResume()

        // This must match the feature check in onCreate, so that the build that hides the spinners
        // also gets the stream that doesn't feed them.
        if (Feature.current() == Feature.BLEND_PLUS || Feature.current() == Feature.BOMAG) {
            userViewModel.loadUser()
        }
        else{
            userViewModel.loadUserModel()
        }
        userViewModel.loadLogin()
    }

    private fun setupSaveButton() {
        // The handler reads mUserInfo and the selected ids at click time, so it sends whatever the
        // latest callback and spinner choice left there.
        save_new_info.clicks {
                    if (Feature.current() == Feature.BLEND_PLUS || Feature.current() == Feature.BOMAG ) {
                        // In these builds the language and measurement spinners are hidden and
                        // never set up, so the stored language and preset are sent back unchanged
                        // instead of the default 0.
                        selectedLanguageId = mUserInfo.languageId?:0
                        selectedMeasurementId = mUserInfo.presetId?:0
                    }
                    // Only the name, surname and phone fields come from editable views. Every
                    // other field is echoed from mUserInfo, with nulls sent as "", false or 0.
                    userViewModel.changeInfo(mUserInfo.userId,
                            user_name_tv.text.toString(),
                            user_surname_tv.text.toString(),
                            mUserInfo.companyName?:"",
                            mUserInfo.email?:"",
                            mUserInfo.isExternal?:false,
                            mUserInfo.isMultipleDealer?:false,
                            selectedLanguageId,
                            mUserInfo.login?:"",
                            selectedMeasurementId,
                            mUserInfo.notificationMode?:"",
                            mUserInfo.companyId?:"",
                            mUserInfo.groupId?:0,
                            mUserInfo.isLoggedUser?:false,
                            mUserInfo.isVisibleInNotification?:false,
                            user_mobile_phone_tv.text.toString(),
                            user_office_phone_tv.text.toString(),
                            )
                }

    }



    /**
     * groupId 2 makes the screen read-only by hiding save and disabling the editors; a null or any
     * other groupId leaves it editable.
     */
    private fun setFieldsEnabled(user: User) {
        if (user.groupId == null || user.groupId != 2){
            save_new_info.visibility = View.VISIBLE
            user_name_tv.isEnabled = true
            user_surname_tv.isEnabled = true
            user_language_sp.isEnabled = true
            user_measurement_sp.isEnabled = true
        } else {
            save_new_info.visibility = View.GONE
            user_name_tv.isEnabled = false
            user_surname_tv.isEnabled = false
            user_language_sp.isEnabled = false
            user_measurement_sp.isEnabled = false
        }
    }

    /**
     * Null names, company and email are shown as "-"; a phone row, both label and value, is hidden
     * when its number is null or empty.
     */
    private fun fillUserFields(language: Language? = null) {
        user_name_tv.setText(mUserInfo.name ?: "-")
        user_surname_tv.setText(mUserInfo.surname ?: "-")
        user_company_tv.text = mUserInfo.companyName ?: "-"
        user_email_tv.text = mUserInfo.email ?: "-"
        if(mUserInfo.mobilePhone.isNullOrEmpty()) {
            user_mobile_phone_tv.visibility = View.GONE
            mobile_phone.visibility = View.GONE
        } else{
            user_mobile_phone_tv.text = mUserInfo.mobilePhone ?: "-"
        }
        if (mUserInfo.officePhone.isNullOrEmpty()){
            user_office_phone_tv.visibility = View.GONE
            office_phone.visibility = View.GONE
        } else{
            user_office_phone_tv.setText(mUserInfo.officePhone ?: "-")
        }

        // Maps the measurement type to a spinner position: INTERNATIONAL to 0, UK to 1, US to 2.
        when (mUserInfo.getMeasurementType()) {
            User.MeasurementType.INTERNATIONAL -> user_measurement_sp.setSelection(0)
            User.MeasurementType.UK -> user_measurement_sp.setSelection(1)
            User.MeasurementType.US -> user_measurement_sp.setSelection(2)
        }
    }

    /**
     * Builds parallel name and id lists in the same order, so a spinner position maps straight to
     * an id. Example: languages (3, English) and (7, Italiano) with stored id 7 give indexOf 1, so
     * Italiano is shown; picking position 0 then sets selectedLanguageId to 3.
     */
    private fun setupLanguageSpinner(languages: List<Language>, selectedLan: Int?) {
        val languageName = ArrayList<String>(languages.size)
        languages.forEach{
            languageName.add(it.value)
        }
        val languageId = ArrayList<Int>(languages.size)
        languages.forEach {
            languageId.add(it.id)
        }

        user_language_sp.adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, languageName)
        user_language_sp.setSelection(languageId.indexOf(selectedLan))
        // Seeding with the stored id means a save made without touching the spinner keeps the
        // current language; a null id becomes 0.
        selectedLanguageId = selectedLan?:0

        user_language_sp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(pariant: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Child 0 is the view showing the current item, restyled bold and without padding
                // on every selection.
                val selectedView = pariant?.getChildAt(0) as TextView
                selectedView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                selectedView.setPadding(0, 0, 0, 0)
                selectedLanguageId = languageId[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                return
            }
        }

    }

    /**
     * Returns the first language whose id matches, or null when none does.
     */
    fun findLanguageById(id: Int, languages: List<Language>): Language? {
        return languages.find { it.id == id}
    }

    /**
     * Works the same way as the language spinner, but over the preset list and
     * selectedMeasurementId.
     */
    private fun setupMeasurementSpinner(measurements: List<Measurement>, selectedMeas: Int?) {
        val measurementName = ArrayList<String>(measurements.size)
        measurements.forEach{
            measurementName.add(it.value)
        }
        val measurementId = ArrayList<Int>(measurements.size)
        measurements.forEach {
            measurementId.add(it.id)
        }

        user_measurement_sp.adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, measurementName)
        user_measurement_sp.setSelection(measurementId.indexOf(selectedMeas))
        selectedMeasurementId = selectedMeas?:0

        user_measurement_sp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(pariant: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selectedView = pariant?.getChildAt(0) as TextView
                selectedView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                selectedView.setPadding(0, 0, 0, 0)
                selectedMeasurementId = measurementId[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                return
            }
        }
    }

    /**
     * Builds an explicit intent with no extras; the screen gets all of its data from
     * userViewModel.
     */
    companion object FACTORY {
        fun createIntent(context: Context): Intent {
            return Intent(context, UserInfoActivity::class.java)
        }
    }

}
