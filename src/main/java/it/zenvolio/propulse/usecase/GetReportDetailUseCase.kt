/*
 * Builds one monthly ReportDetail from three work-repository calls: the money calendar, the income
 * report and the expense report, each given the same access token and month string. The calls are
 * nested, so each starts only after the previous one emits. The final map merges income fields,
 * expense fields and the calendar's period into one object.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.ReportDetail
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

open class GetReportDetailUseCase @Inject constructor(private val schedulerProvider: SchedulerProvider,
                             private val authRepository: UserRepository,
                             val areaMeasurementRepository: WorkRepository)
  : UseCaseBase<GetReportDetailUseCase.Params, ReportDetail>(schedulerProvider) {

  data class Params(val month: String) : UseCaseParams()

  override fun buildUseCaseObservable(params: Params): Observable<ReportDetail> {
    /**
     * A failure in the token call or in any of the three report calls ends the stream without a
     * ReportDetail.
     */
    return authRepository.getAccessToken2().flatMap { accessToken ->
          areaMeasurementRepository.getMoneyCalendar(accessToken, params.month).flatMap { moneyCalendar ->
            areaMeasurementRepository.getIncomeReportDetail(accessToken, params.month).flatMap { reportIncome ->
              areaMeasurementRepository.getExpenseDetail(accessToken, params.month).map { reportExpense ->
                ReportDetail(
                    currency = reportIncome.currency ?: "",
                    startDate = reportIncome.startDate ?: "",
                    endDate = reportIncome.endDate ?: "",
                    numberOfEquipments = reportIncome.numberOfEquipments?.toDouble() ?: 0.0,
                    incomePeriod = reportIncome.incomePeriod?.toDouble() ?: 0.0,
                    incomeAdditional = reportIncome.incomeAdditional?.toDouble() ?: 0.0,
                    incomeTotal = reportIncome.totalIncomes?.toDouble() ?: 0.0,
                    discount = reportIncome.discount?.toDouble() ?: 0.0,
                    equipment = reportIncome.equipment,
                    equipments = reportIncome.equipments,
                    expenseLabor = reportExpense.expenseLabor?.toDouble() ?: 0.0,
                    expenseFuel = reportExpense.expenseFuel?.toDouble() ?: 0.0,
                    expenseSpare = reportExpense.expenseSpare?.toDouble() ?: 0.0,
                    expenseAdditional = reportExpense.expenseAdditional?.toDouble() ?: 0.0,
                    expenseTotal = reportExpense.totalExpenses?.toDouble() ?: 0.0,
                    expenseAverage = reportExpense.expenseAverage?.toDouble() ?: 0.0,
                    period = moneyCalendar.period)
              }
            }
          }
        }
  }
}
