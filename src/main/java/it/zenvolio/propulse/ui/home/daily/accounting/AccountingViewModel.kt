/*
 * Holds one day's accounting figures in a mutable AccountingUiModel, recomputing income, expense
 * and net totals whenever a numeric input changes, and setting btnEnabled from the model's isEmpty
 * flag. loadAccountingInfo fetches the ProfitDetail for the date given to setDate and converts its
 * expenses and discount to absolute values. It then attaches the login currency and replaces
 * accountingInfo with the result. loadProfitDetail turns the model back into a ProfitDetail with
 * negative expenses and discount, fills in the logged user's identity and passes it to the save
 * use case. Each stream is handed to subscribe together with the Resource its result belongs to.
 */
package it.zenvolio.propulse.ui.home.daily.accounting

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.ui.resource.Resource
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import it.zenvolio.propulse.core.model.AccountingUiModel
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.ProfitDetail
import it.zenvolio.propulse.extensions.toTwoDecimalDoubleIncome
import it.zenvolio.propulse.usecase.GetLogin
import it.zenvolio.propulse.usecase.GetLoggedUser
import it.zenvolio.propulse.usecase.GetProfitDetail
import it.zenvolio.propulse.usecase.GetProfitDetail2
import it.zenvolio.propulse.usecase.GetUserSettings
import it.zenvolio.propulse.usecase.NoParams
import java.math.BigDecimal
import kotlin.math.abs
import javax.inject.Inject

class AccountingViewModel @Inject constructor(private val getProfitByDayUseCase: GetProfitDetail2,
                          private val addProfitUseCase: GetProfitDetail,
                          private val getUserUseCase: GetLoggedUser,
                          private val getUserSettingsUseCase: GetUserSettings,
                          private val getLoginUseCase: GetLogin):BaseViewModel() {

    /**
     * Used only by the debug log in validateButton.
     */
    private val TAG = "AccountingViewModel"
    /**
     * Set inside loadProfitDetail: true when the detail being saved carries a non-empty id, false
     * when it has none.
     */
    var isValidated = false
    /**
     * Starts with an empty date and zero amounts; loadAccountingInfo replaces the whole object
     * while the setters mutate it in place, so a reference taken before a load no longer reflects
     * later edits.
     */
    var accountingInfo = AccountingUiModel(
        date = "",
        income = 0.0,
        additionalIncome = null,
        additionalExpense = null,
        incomeNote = null,
        labor = 0.0,
        fuel = 0.0,
        spare = 0.0,
        expenseNote = null,
        totIncome = 0.0,
        totExpense = 0.0,
        net = 0.0,
        discount = 0.0
    )
    /**
     * Each Resource receives the result of one stream through subscribe: the loaded model, the
     * saved detail, the user's date format and the area-add permission.
     */
    val accountingInfoState = Resource<AccountingUiModel>()
    val profitDetailState = Resource<ProfitDetail>()
    val dateFormatState = Resource<String>()
    val areaAddAllowedState = Resource<Boolean>()
    //Button

    val btnEnabled = MutableLiveData<Boolean?>()

    /**
     * The enabled state is the negation of accountingInfo.isEmpty and is recomputed after every
     * input change.
     */
    private fun validateButton() {
        btnEnabled.value = !accountingInfo.isEmpty
        Log.d(TAG, "btnValidation: ${btnEnabled.value}")
    }

    /**
     * Example: income 100, additionalIncome 20 and discount 5 give totIncome 115; labor 10, fuel
     * 5, spare null and additionalExpense 2 give totExpense 17, so net is 98. A null
     * additionalIncome is left out and null expense fields count as zero.
     */
    private fun recalculateTotals() {
        accountingInfo.additionalIncome?.let {
            accountingInfo.totIncome = accountingInfo.income + it - accountingInfo.discount
        } ?: run {
            accountingInfo.totIncome = accountingInfo.income - accountingInfo.discount
        }
        accountingInfo.totExpense = (accountingInfo.labor ?: 0.0) + (accountingInfo.fuel ?: 0.0) + (accountingInfo.spare ?: 0.0) + (accountingInfo.additionalExpense ?: 0.0)
        accountingInfo.net = (accountingInfo.totIncome - accountingInfo.totExpense)
    }

    /**
     * Writes the labor field. Commas are stripped before parsing, so 1,250.50 becomes 1250.5; text
     * that still fails to parse stores null, which recalculateTotals counts as zero, while empty
     * text stores 0.0.
     */
    fun setIncomeAdditionalInput(s: String) {
        if (s.isNotEmpty()) {
            accountingInfo.labor = s.replace(",","").toDoubleOrNull()
            recalculateTotals()
        } else {
            accountingInfo.labor = 0.0
            recalculateTotals()
        }
        validateButton()
    }

    /**
     * Compares against and writes expenseNote; an unchanged value returns early without
     * revalidating the button.
     */
    fun setIncomeNote(incomeNote: String) {
        if (incomeNote != accountingInfo.expenseNote){
            accountingInfo.expenseNote = incomeNote
            validateButton()
        }
    }

    /**
     * Compares against and writes incomeNote, mirroring setIncomeNote.
     */
    fun setExpenseNote(expenseNote: String) {
        if (expenseNote != accountingInfo.incomeNote){
            accountingInfo.incomeNote = expenseNote
            validateButton()
        }
    }

    /**
     * Writes the spare field with the same comma stripping and empty-text handling as
     * setIncomeAdditionalInput.
     */
    fun setExpenseAdditionalInput(s: String) {
        if (s.isNotEmpty()) {
            accountingInfo.spare = s.replace(",","").toDoubleOrNull()
            recalculateTotals()
        } else {
            accountingInfo.spare = 0.0
            recalculateTotals()
        }
        validateButton()
    }


    /**
     * Emits true only when the login acl contains the AM_AREA_ADD entry.
     */
    fun loadAddAreaPermission() {
        subscribe(getLoginUseCase
            .execute(NoParams())
            .map { login -> login.acl.contains("AM_AREA_ADD") }, areaAddAllowedState)
    }

    /**
     * Emits the user's javaDateFormat setting into dateFormatState.
     */
    fun loadDateFormat() {
        subscribe(getUserSettingsUseCase
            .execute(NoParams())
            .map { settings -> settings.javaDateFormat }, dateFormatState)
    }

    /**
     * Reads accountingInfo.date at call time, so setDate has to run first for the intended day.
     */
    fun loadAccountingInfo() {
        subscribe(Observable
            .combineLatest(
                getProfitByDayUseCase
                    .execute(GetProfitDetail2.Params(accountingInfo.date))
                    .map { profitDetail ->
                        val income = profitDetail.incomeDaily ?: 0.0
                        // Example: incomeDaily 200, incomeAdditional 50 and discount -30 give
                        // withDiscount 220; expenses stored as labor -40 and fuel -10 give
                        // totExpense 50 and net 170. abs makes the totals independent of the sign
                        // the detail carries.
                        val withIncome = income + (profitDetail.incomeAdditional?.toDouble() ?: 0.0)
                        val withDiscount = withIncome - abs(profitDetail.discount?.toDouble() ?: 0.0)
                        val totExpense = abs(profitDetail.expenseAdditional?.toDouble()
                            ?: 0.0) + abs(profitDetail.expenseLabor?.toDouble()
                            ?: 0.0) + abs(profitDetail.expenseFuel?.toDouble()
                            ?: 0.0) + abs(profitDetail.expenseSpare?.toDouble() ?: 0.0)
                        val net = withDiscount - totExpense
                        // The arguments are positional, so their order has to match the
                        // AccountingUiModel constructor exactly.
                        return@map AccountingUiModel(
                            profitDetail.id,
                            profitDetail.date.orEmpty(),
                            income,
                            profitDetail.incomeAdditional?.toDouble() ?: 0.0,
                            abs(profitDetail.expenseAdditional?.toDouble() ?: 0.0),
                            profitDetail.incomeNote.orEmpty(),
                            abs(profitDetail.expenseLabor?.toDouble() ?: 0.0),
                            abs(profitDetail.expenseFuel?.toDouble() ?: 0.0),
                            abs(profitDetail.expenseSpare?.toDouble() ?: 0.0),
                            profitDetail.expenseNote.orEmpty(),
                            withDiscount,
                            totExpense,
                            net,
                            abs(profitDetail.discount?.toDouble() ?: 0.0)
                        )
                    },
                getLoginUseCase
                    .execute(NoParams())
                    .map { login -> login.currency },
                BiFunction<AccountingUiModel, String, AccountingUiModel> { response, currency ->
                    response.currency = currency
                    // combineLatest calls this once both the detail and the currency have emitted,
                    // and again on each later emission; every call replaces accountingInfo with
                    // the freshly built model.
                    accountingInfo = response
                    return@BiFunction response
                }), accountingInfoState)
    }

    /**
     * Writes additionalExpense; unlike the labor, spare and fuel setters, empty text also stores
     * null, which recalculateTotals treats as zero.
     */
    fun setExpenseLaborInput(s: String) {
        accountingInfo.additionalExpense = s.replace(",","").toDoubleOrNull()
        recalculateTotals()
        validateButton()
    }

    /**
     * Writes additionalIncome; null from empty or unparseable text drops it from totIncome.
     */
    fun setIncomeDailyNote(s: String) {
        accountingInfo.additionalIncome = s.replace(",","").toDoubleOrNull()
        recalculateTotals()
        validateButton()
    }

    /**
     * Only stores the date; nothing is reloaded until loadAccountingInfo is called.
     */
    fun setDate(date: String) {
        accountingInfo.date = date
    }

    /**
     * The discount is never null here: unparseable text falls back to 0.0, and recalculateTotals
     * subtracts the value from income.
     */
    fun setExpenseDailyInput(s: String) {
        if (s.isNotEmpty()) {
            accountingInfo.discount = s.replace(",","").toDoubleOrNull() ?: 0.0
            recalculateTotals()
        } else {
            accountingInfo.discount = 0.0
            recalculateTotals()
        }
        validateButton()
    }

    /**
     * Waits for the logged user, then builds the request from the current accountingInfo and sends
     * it through the save use case; the user's id and username fill two argument pairs of
     * ProfitDetail.
     */
    fun loadProfitDetail(){
        subscribe(getUserUseCase
            .execute(NoParams())
            .flatMap { user ->
                return@flatMap Observable.just(accountingInfo)
                    .map { jetPilotAccounting ->
                        // the discount is sent as a negative amount
                        if (jetPilotAccounting.discount > 0) {
                            // The stream wraps accountingInfo itself, so this sign flip also
                            // changes the view model's own discount, which stays negative after
                            // the save.
                            jetPilotAccounting.discount = jetPilotAccounting.discount.times(-1.0)
                        }
                        return@map ProfitDetail(
                            jetPilotAccounting.id,
                            user.companyId,
                            user.companyName,
                            user.userId,
                            user.username,
                            user.userId,
                            user.username,
                            "",
                            "",
                            jetPilotAccounting.date,
                            jetPilotAccounting.income.toTwoDecimalDoubleIncome(),
                            jetPilotAccounting.additionalIncome?.toBigDecimal(),
                            jetPilotAccounting.incomeNote,
                            jetPilotAccounting.discount.toBigDecimal(),
                            jetPilotAccounting.labor?.toBigDecimal()?.times(BigDecimal.valueOf(-1)),
                            jetPilotAccounting.fuel?.toBigDecimal()?.times(BigDecimal.valueOf(-1)),
                            jetPilotAccounting.spare?.toBigDecimal()?.times(BigDecimal.valueOf(-1)),
                            jetPilotAccounting.additionalExpense?.toBigDecimal()?.times(BigDecimal.valueOf(-1)),
                            jetPilotAccounting.expenseNote,
                            jetPilotAccounting.currency
                        )
                    }.flatMap { profitDetail ->
                        isValidated = !profitDetail.id.isNullOrEmpty()
                        // isValidated is set just before the save request is issued, so it
                        // reflects the id of the detail being sent.
                        return@flatMap addProfitUseCase.execute(GetProfitDetail.Params(profitDetail))
                    }
            }, profitDetailState)
    }

    /**
     * Writes the fuel field with the same comma stripping and empty-text handling as the labor and
     * spare setters.
     */
    fun setExpenseFuelInput(s: String) {
        if (s.isNotEmpty()) {
            accountingInfo.fuel = s.replace(",","").toDoubleOrNull()
            recalculateTotals()
        } else {
            accountingInfo.fuel = 0.0
            recalculateTotals()
        }
        validateButton()
    }
}
