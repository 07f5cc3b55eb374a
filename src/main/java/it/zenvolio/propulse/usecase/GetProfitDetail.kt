package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.ProfitDetail
import it.zenvolio.propulse.repository.WorkRepository
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

class GetProfitDetail @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    private val areaMeasurementRepository: WorkRepository
) : UseCaseBase<GetProfitDetail.Params, ProfitDetail>(schedulerProvider) {

    override fun buildUseCaseObservable(params: Params): Observable<ProfitDetail> {

        // Each token emitted by getAccessToken2 triggers one profit request with that token.
        return authRepository.getAccessToken2().flatMap{
            // A null id sends the detail to addProfit and a non-null id to updateProfit, so this
            // branch decides which repository call runs.
            if (params.profitDetail.id == null)
                areaMeasurementRepository.addProfit(params.profitDetail, it)
            else
                areaMeasurementRepository.updateProfit(params.profitDetail, it)
        }

    }

    data class Params(val profitDetail: ProfitDetail) : UseCaseParams()

}
