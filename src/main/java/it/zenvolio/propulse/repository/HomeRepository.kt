package it.zenvolio.propulse.repository

import io.reactivex.Observable
import it.zenvolio.propulse.entity.HomePage
import it.zenvolio.propulse.entity.Translation

/**
 * Exposes home page selection and the onboarding flag as Observables, so screens react to later
 * changes.
 */
interface HomeRepository {

  fun observeHomePage(): Observable<HomePage>
  fun setHomePage(homePage: HomePage): Observable<HomePage>

  fun getOnboardingShown(): Observable<Boolean>
  fun setOnboardingShown(enabled: Boolean): Observable<Boolean>

  fun getTranslations(accessToken: String): Observable<Translation>

}
