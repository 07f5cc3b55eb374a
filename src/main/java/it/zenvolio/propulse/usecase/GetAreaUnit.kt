/*
 * Resolves the area unit the user prefers by zipping the user settings stream with the list of
 * available area units and letting AreaUnitSelector pick one unit from each settings and units
 * pair. Both inner streams are built by calling the other use cases' buildUseCaseObservable
 * directly.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import it.zenvolio.propulse.entity.AreaUnit
import it.zenvolio.propulse.entity.UserSettings
import it.zenvolio.propulse.entity.isThaiArea
import javax.inject.Inject

class GetAreaUnit @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val getUserSettingsUseCase: GetUserSettings,
    private val getAreaUnitsUseCase: GetAreaUnitsUseCase
) : UseCaseBase<NoParams, AreaUnit>(schedulerProvider) {

    // Picks the unit matching the user's AREA setting; the "rai" label selects the Thai area unit.
    private object AreaUnitSelector : BiFunction<UserSettings, ArrayList<AreaUnit>, AreaUnit> {
        override fun apply(userSettings: UserSettings, units : ArrayList<AreaUnit>): AreaUnit {
            // Finds the first setting whose muTypeCode is AREA, ignoring case; if there is none,
            // setting is null.
            val setting = userSettings.userMuSettings.firstOrNull{
                data-> data.muTypeCode.equals("AREA", ignoreCase = true)
            }
            var unit : AreaUnit? = null
            // A null setting or null label makes this comparison false, so that case falls through
            // to the id match below.
            if (setting?.muLabel.equals("rai", ignoreCase = true)) {
                unit = units.firstOrNull {
                    data: AreaUnit -> data.isThaiArea()
                }
            } else {
                // An AREA setting whose muId equals a unit's id selects the first such unit; a
                // null setting matches none.
                unit = units.firstOrNull{ data: AreaUnit ->
                    val s = userSettings.userMuSettings.firstOrNull {
                            data-> data.muTypeCode.equals("AREA", ignoreCase = true)
                    }
                    s?.let { data.id == it.muId } == true
                }
            }
            // Zip needs a value, so an unmatched case still returns an AreaUnit built from zero
            // and empty fields.
            return unit ?: AreaUnit(0, "", "", "")
        }
    }

    override fun buildUseCaseObservable(params: NoParams): Observable<AreaUnit> {

        return Observable.zip(
            getUserSettingsUseCase.buildUseCaseObservable(NoParams()),
            getAreaUnitsUseCase.buildUseCaseObservable(NoParams()),
            AreaUnitSelector
        )
    }

}
