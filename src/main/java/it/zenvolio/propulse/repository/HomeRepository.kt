package it.zenvolio.propulse.repository

import io.reactivex.Observable
import it.zenvolio.propulse.entity.HomePage
import it.zenvolio.propulse.entity.Translation

/**
 * Exposes home page selection and the map-permission flag as Observables, so screens react to later
 * changes.
 */
interface HomeRepository {

  fun observeHomePage(): Observable<HomePage>
  fun setHomePage(homePage: HomePage): Observable<HomePage>

  fun isMapPermissionRequested(): Observable<Boolean>
  fun setMapPermissionRequested(enabled: Boolean): Observable<Boolean>

  fun getTranslations(accessToken: String): Observable<Translation>

}
