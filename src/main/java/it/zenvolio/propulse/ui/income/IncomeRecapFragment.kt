/*
 * Shows a list of income rows backed by an IncomeViewModel that is shared at activity scope, and
 * lets the user add, edit, delete and pick a work type for each row. The incomes observer rebuilds
 * the adapter list: the draft goes at index 0, then one row per income, then an empty adding row
 * or an add button when adding is allowed. Each adapter callback copies the item list, changes row
 * states, assigns the copy back, and recomputes whether the generate button is enabled. Saves and
 * deletes go to the view model, and their results call loadIncomes, which triggers a full rebuild.
 * confirmDiscard guards edit switching, back navigation and generating while a row is being edited
 * or added.
 */
package it.zenvolio.propulse.ui.income

import android.app.Activity
import android.app.AlertDialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.view.clicks
import app.extensions.showMessageSnackbar
import app.ui.observe.observe
import app.ui.observe.observeResource
import com.topcontierra.kis.R
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.data.models.response.IncomeDetailUi
import it.zenvolio.propulse.entity.WorkLookupType
import it.zenvolio.propulse.extensions.hideSoftKeyboardAndClearFocus
import it.zenvolio.propulse.extensions.toTwoDecimalsString
import it.zenvolio.propulse.injection.members.NavigationFragment
import kotlinx.android.synthetic.main.fragment_income_recap.*
import kotlinx.android.synthetic.main.view_select_work_type_dialog.view.*
import timber.log.Timber

class IncomeRecapFragment : NavigationFragment(), IncomeAdapter.IncomeActionListener {

  /**
   * The view model is taken from the activity, so it needs an attached activity and is shared with
   * anything else using the same activity and factory.
   */
  private val incomeViewModel by lazy { ViewModelProviders.of(activity!!, viewModelFactory)[IncomeViewModel::class.java] }
  private val mIncomeListAdapter by lazy { IncomeAdapter() }
  /**
   * Assigned in onViewCreated; normalizeAndScroll dereferences it with !!, so edits must not
   * arrive before the view exists.
   */
  private var layoutManager: LinearLayoutManager? = null
  /**
   * Filled by the workTypes observer; until then onWorkTypeClick opens no dialog.
   */
  private var workTypes: List<WorkLookupType>? = null
  /**
   * Read only by the dialog's onOtherSelected callback, to prefill the detail field when it is not
   * null.
   */
  private var otherWorkDetail: String? = null
  /**
   * The row whose work type dialog is open; the OK handler finds it in the list by equality.
   */
  private var currentIncome: IncomeDetailUi? = null
  /**
   * Set by the canAddArea observer; the incomes observer reads it to decide whether to append an
   * adding row or an add button.
   */
  private var addAllowed = false
  var isEditMode = false

  /**
   * Looks only at the first row in EDITING or ADDING. An EDITING row always counts as pending, but
   * an ADDING row counts only when it is not empty, so a blank new row leaves generate enabled.
   */
  private fun hasPendingEdit(): Boolean {
    val editingItem =
      mIncomeListAdapter.items.firstOrNull {
        it.income?.editingState == IncomeStatus.EDITING ||
          it.income?.editingState == IncomeStatus.ADDING
      }
    return editingItem != null && (editingItem.income?.editingState == IncomeStatus.EDITING || editingItem.income?.isEmpty() == false)
  }

  /**
   * The rows are copied shallowly, so their income objects are shared with the adapter's current
   * list. State changes here therefore apply to those same objects.
   */
  private fun normalizeAndScroll(
    currentList: MutableList<IncomeListItemWrapper>,
    editIncomeId: String?,
    editIncomePosition: Int
  ) {
    // rimuovi eventuale ADDING
    currentList.find { it.income?.editingState == IncomeStatus.ADDING }?.let { currentList.remove(it) }
    // Resets every remaining row so that at most the row matching editIncomeId ends up EDITING; if
    // no id matches, no row is editing.
    currentList.forEach { it.income?.editingState = IncomeStatus.SAVED }
    val addBtnIndex = currentList.indexOfFirst { it.addButton != null }
    if (addBtnIndex != -1) currentList.removeAt(addBtnIndex)

    val byId = currentList.find { it.income?.id == editIncomeId }
    byId?.income?.editingState = IncomeStatus.EDITING

    mIncomeListAdapter.items = currentList
    updateGenerateButton()

    // Example: editIncomePosition 5 and first visible position 2 give scroll 3, which becomes 2
    // because the first visible position is above 0. With a total_income height of 120, the offset
    // passed is -118.
    var scroll = editIncomePosition - layoutManager!!.findFirstVisibleItemPosition()
    if (layoutManager!!.findFirstVisibleItemPosition() > 0) scroll--
    val totalIncomeHeight = total_income.height
    layoutManager!!.scrollToPositionWithOffset(editIncomePosition, scroll - totalIncomeHeight)
  }

  private fun showWorkTypeDialog(workTypes: List<WorkLookupType>, selectedWorkType: WorkLookupType?, otherWorkDetail: String?) {
    // Local choice shared by the adapter callbacks; it is written into the row only when OK is
    // pressed.
    var selectedValue = selectedWorkType
    val dialogLayoutView = layoutInflater.inflate(R.layout.view_select_work_type_dialog, null)
      val alertDialog = AlertDialog.Builder(requireContext())
          .setView(dialogLayoutView)
          .create()
          .apply {
            dialogLayoutView.other_work_detail.setText(otherWorkDetail)

              WorkTypeAdapter().apply {
                  dialogLayoutView.rv_works.adapter = this
                  this.selectedWorkType = selectedValue
                  this.workTypes = workTypes
                  // The free-text detail field is enabled and focused only when the OTHER code is
                  // picked, and disabled for any other type.
                  onItemClick = {
                      selectedValue = it
                      if (it.code == WorkLookupType.OTHER_WORK_TYPE) {
                          dialogLayoutView.other_work_detail.isEnabled = true
                          dialogLayoutView.other_work_detail.requestFocus()
                      } else dialogLayoutView.other_work_detail.isEnabled = false
                  }
                  onSelected = {
                      selectedValue = it
                  }
                  onOtherSelected = {
                      selectedValue = it
                      this@IncomeRecapFragment.otherWorkDetail?.let {
                          dialogLayoutView?.other_work_detail?.setText(it)
                      }
                      dialogLayoutView?.other_work_detail?.isEnabled = true
                  }
              }


              // Closing dismisses the dialog without touching the list.
              dialogLayoutView.close_iv.clicks { dismiss() }
              // Writes the type and the detail text into a copied list, then assigns it back so
              // the adapter sees a new list. Detail text stored for a type other than OTHER is
              // cleared later by onSave.
              dialogLayoutView.dialog_ok_btn.clicks {
              if (currentIncome != null && selectedValue != null) {
                val workTypeValue = selectedValue!!
                val newList = ArrayList(mIncomeListAdapter.items)
                newList.find { it.income == currentIncome }?.let {
                  it.income?.workType = workTypeValue
                  it.income?.workTypeCustom = dialogLayoutView.other_work_detail.text.toString()
                }
                mIncomeListAdapter.items = newList
                updateGenerateButton()
              }
              dismiss()
            }
          }
    alertDialog.show()
  }

  /**
   * Runs the action immediately only when no row is editing or adding and the list is non-empty.
   * An empty list also shows the confirmation. "Yes" dismisses and then runs the action; "No" only
   * dismisses.
   */
  private fun confirmDiscard(doDiscard: () -> Unit) {
    val pendingEditItem = mIncomeListAdapter.items.find {
      it.income?.editingState == IncomeStatus.EDITING || it.income?.editingState == IncomeStatus.ADDING
    }
    if (pendingEditItem == null && mIncomeListAdapter.items.isNotEmpty()) {
      doDiscard()
      return
    }
    val titleVoc = Vocabulary.getTranslation(requireContext(), getString(R.string.voc_app_mobile_am_deleteMessageTitle))
    val message = Vocabulary.getTranslation(requireContext(), getString(R.string.voc_app_mobile_am_incompleteAlertMessage))
    val yesLabel = Vocabulary.getTranslation(requireContext(), getString(R.string.voc_app_yes)).toUpperCase()
    val noLabel = Vocabulary.getTranslation(requireContext(), getString(R.string.voc_app_no)).toUpperCase()

    AlertDialog.Builder(requireContext())
      .setTitle(titleVoc)
      .setMessage(message)
      .setCancelable(false)
      .setPositiveButton(yesLabel) { dialog, _ -> dialog.dismiss(); doDiscard() }
      .setNegativeButton(noLabel) { dialog, _ -> dialog.dismiss() }
      .create().show()
  }

  private fun updateGenerateButton() {
    generate_btn.isEnabled = !hasPendingEdit()
  }

  /**
   * After confirmation, pops the child back stack if it has entries; otherwise finishes the
   * activity.
   */
  fun handleBack() {
    confirmDiscard {
      if (childFragmentManager.backStackEntryCount > 0) {
        childFragmentManager.popBackStackImmediate()
      } else {
        activity?.finish()
      }
    }
  }

  /**
   * Shows the total with two decimals and trailing padding spaces, and hides the keyboard left
   * open by editing.
   */
  override fun onTotalChanged(total: Double) {
    val s = total.toTwoDecimalsString(true)
    total_income_value_tv.isFocusable = false
    total_income_value_tv.text = s + "          "
    activity?.hideSoftKeyboardAndClearFocus()
  }

  override fun onSave(income: IncomeDetailUi) {
    // Custom text is kept only for the OTHER work type.
    if (income.workType?.code != WorkLookupType.OTHER_WORK_TYPE) income.workTypeCustom = null
    // A null id means a new income; the result comes back through the createdIncome or
    // editedIncome observers, which reload the list.
    if (income.id == null) incomeViewModel.createIncome(income) else incomeViewModel.editIncome(income)
  }

  override fun onEdit(editIncomeId: String, editIncomePosition: Int) {
    // The list is snapshotted before the confirmation, so normalization works on the rows as they
    // were when edit was tapped.
    val currentList = ArrayList(mIncomeListAdapter.items)
    confirmDiscard {
      normalizeAndScroll(currentList, editIncomeId, editIncomePosition)
    }
  }

  override fun onDelete(deleteIncomeId: String, workTypeLabel: String) {
    val hasAddingOrEdit =
      mIncomeListAdapter.items.any { it.income?.editingState == IncomeStatus.ADDING || it.income?.editingState == IncomeStatus.EDITING }

    val titleVoc = Vocabulary.getTranslation(requireContext(), getString(R.string.voc_app_mobile_am_deleteWorkTypeTitle))

    // When any row is being added or edited, the message says so instead of the plain delete text;
    // workTypeLabel is passed as the translation argument.
    val titleHint = if (hasAddingOrEdit) R.string.voc_app_mobile_am_deleteEditIncomeMessage
    else R.string.voc_app_mobile_am_deleteWorkTypeDescr

    val message = Vocabulary.getTranslation(requireContext(), getString(titleHint), *arrayOf(workTypeLabel))
    val yesLabel = Vocabulary.getTranslation(requireContext(), getString(R.string.voc_app_yes)).toUpperCase()
    val noLabel = Vocabulary.getTranslation(requireContext(), getString(R.string.voc_app_no)).toUpperCase()

    AlertDialog.Builder(requireContext())
      .setTitle(titleVoc)
      .setMessage(message)
      .setCancelable(false)
      .setPositiveButton(yesLabel) { dialog, _ ->
        dialog.dismiss()
        // The reload happens in the deleteResult observer, not here.
        incomeViewModel.deleteIncome(deleteIncomeId)
      }
      .setNegativeButton(noLabel) { dialog, _ -> dialog.dismiss() }
      .create().show()
  }

  override fun onWorkTypeClick(income: IncomeDetailUi) {
    currentIncome = income
    workTypes?.let {
      showWorkTypeDialog(it, income.workType, income.workTypeCustom)
    }
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    val hidden = newConfig.keyboardHidden
    // Prints the keyboardHidden value to standard output.
    System.out.print(hidden)
  }

  fun onVisibilityChanged(isVisible: Boolean) {
  }

  /**
   * Example: [draft, A, B, addButton] has size 4, so the new row is inserted at 3, giving [draft,
   * A, B, new, addButton]; the add button is then removed. Inserting at size - 1 needs a non-empty
   * list. If an ADDING row already exists, only the add button is removed.
   */
  override fun onAddIncome() {
    val currentList = ArrayList(mIncomeListAdapter.items)
    val hasAdding = currentList.any { it.income?.editingState == IncomeStatus.ADDING }
    if (!hasAdding) {
      // The new row is a reset copy of the draft, so incomeDraft must already hold a value.
      val newIncome = incomeViewModel.incomeDraft.value!!.copy().apply {
        reset()
        editingState = IncomeStatus.ADDING
      }
      currentList.add(currentList.size - 1, IncomeListItemWrapper(newIncome))
      val addBtnIdx = currentList.indexOfFirst { it.addButton != null }
      if (addBtnIdx != -1) {
        currentList.removeAt(addBtnIdx)
      }
        } else {
      val addBtnIdx = currentList.indexOfFirst { it.addButton != null }
      if (addBtnIdx != -1) {
        currentList.removeAt(addBtnIdx)
      }
    }
    mIncomeListAdapter.items = currentList
    updateGenerateButton()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View = inflater.inflate(R.layout.fragment_income_recap, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    mIncomeListAdapter.setHasStableIds(true)
    mIncomeListAdapter.listener = this
    layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
    income_recycler.layoutManager = layoutManager
    // No item animator, so whole-list replacements do not animate.
    income_recycler.itemAnimator = null
    income_recycler.adapter = mIncomeListAdapter

    incomeViewModel.apply {
      // A new area triggers the permission check, which feeds canAddArea and so addAllowed and a
      // reload.
      observe(
        area,
        { updateArea(it);checkAddAreaPermission() }
      )
      // Each draft emission loads the area named by its areaId.
      observe(incomeDraft, { loadArea(it.areaId) })
      observe(workTypes, { this@IncomeRecapFragment.workTypes = it })
      observeResource(
        createdIncome,
        { loadIncomes() },
        { Timber.e(it); activity?.showMessageSnackbar(it.localizedMessage) },
        { updateLoader(it) }
      )

      observeResource(
        editedIncome,
        { loadIncomes() },
        { Timber.e(it); activity?.showMessageSnackbar(it.localizedMessage) },
        { updateLoader(it) }
      )
      // Example: two incomes with adding allowed give [draft, i1, i2, addButton]. No incomes give
      // [draft, empty adding row], because size <= 1 means only the draft is present.
      observe(incomes, { it ->
        var currentItems = it.map { income -> IncomeListItemWrapper(income) }.toMutableList()
        // Relies on incomeDraft already holding a value when incomes arrive.
        currentItems.add(0, IncomeListItemWrapper(incomeDraft.value!!))
        // with add permission: an empty adding row when there are no incomes, otherwise the add button
        if (addAllowed) {
          if (currentItems.size <= 1) {
            currentItems.add(
              IncomeListItemWrapper(
                incomeDraft.value!!.copy().apply {
                  reset()
                  editingState = IncomeStatus.ADDING
                }
              )
            )
          } else currentItems.add(IncomeListItemWrapper(addButton = true))
        }
        mIncomeListAdapter.items = currentItems
        updateGenerateButton()
      }, onLoading = { updateLoader(it) })

      observe(
        deleteResult,
        {
          loadIncomes()
        }
      )
      observe(
        javaDateFormat,
        { format ->
          mIncomeListAdapter.dateFormatPattern = format
        }
      )
      observe(
        currency,
        { currency ->
          mIncomeListAdapter.refreshIfPresent(currency)
          updateCurrency(currency)
        }
      )
      observe(canAddArea, {
        // addAllowed is set before loadIncomes so that the rebuild uses the new permission; the
        // adapter's editable flag follows the same value.
        addAllowed = it
        loadIncomes()
        mIncomeListAdapter.editable = it
      })
      // Starts the loads whose results feed the workTypes, date format and currency observers
      // above.
      loadWorkTypes()
      loadDateFormat()
      loadCurrency()
    }
    // Enabled at start; later list changes set the enabled state through updateGenerateButton.
    val generateBtn = generate_btn.apply {
      visibility = View.VISIBLE
      isEnabled = true
    }
    // Finishes with RESULT_OK only after any pending edit is confirmed as discarded.
    generateBtn.clicks {
      confirmDiscard {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object
}
