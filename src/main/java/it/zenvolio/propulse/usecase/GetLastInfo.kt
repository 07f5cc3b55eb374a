/*
 * Loads the latest performance info for the selected equipment: it zips the access token with the
 * first selected-equipment emission, reduces them to a token and unit id pair, then calls
 * getPerformanceReport with both.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.entity.LastInfo
import it.zenvolio.propulse.repository.EquipmentRepository
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

class GetLastInfo @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    private val reportRepository: EquipmentRepository
) : UseCaseBase<NoParams, LastInfo?>(schedulerProvider) {

    private object TokenUnitCombiner : BiFunction<String, List<EquipmentInfo>, Pair<String, String>> {

        override fun apply(token: String, equipment: List<EquipmentInfo>): Pair<String, String> {
            // Only the first equipment entry is used; an empty list makes get(0) throw, which zip
            // turns into an error.
            return token to equipment.get(0).unitId
        }
    }

    override fun buildUseCaseObservable(params: NoParams): Observable<LastInfo?> {

        // firstOrError keeps one equipment item, so zip emits at most one pair; an empty source
        // errors.
        return Observable.zip(
            authRepository.getAccessToken2(),
            reportRepository.getSelectedEquipment().firstOrError().toObservable(),
            GetLastInfo.TokenUnitCombiner
        )
            .flatMap { d ->
                reportRepository.getPerformanceReport(d.first, d.second)
            }
    }

}
