/*
 * Holds the selected home page in memory and passes the map-permission flag through to
 * SessionStore. Translation requests go to ApiService through executeOrRestore. The page lives in
 * homePageSubject, one per instance, so screens share it only because ModelBindings scopes
 * HomeRepository as a singleton.
 */
package it.zenvolio.propulse.repository

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import it.zenvolio.propulse.api.ApiService
import it.zenvolio.propulse.api.SessionStore
import it.zenvolio.propulse.entity.HomePage
import it.zenvolio.propulse.entity.Translation
import javax.inject.Inject

class HomeRepositoryImpl @Inject constructor(
  private val mPreferencesDataSource: SessionStore,
  private val mRemoteDataSource: ApiService
) : BaseRepository(), HomeRepository {

  /**
   * BehaviorSubject replays the latest page to new subscribers. Before the first setHomePage it
   * emits MAP, matching the initial currentHomePage.
   */
  private val homePageSubject = BehaviorSubject.createDefault(HomePage.MAP)

  private var currentHomePage = HomePage.MAP

  /**
   * Returns the subject itself rather than a one-shot result, so the caller receives the new page
   * at once and then every later change. Nothing here ever completes the subject.
   */
  override fun setHomePage(page: HomePage): Observable<HomePage> {
    currentHomePage = page
    homePageSubject.onNext(page)
    return homePageSubject
  }

  override fun getTranslations(authToken: String): Observable<Translation> {
    return executeOrRestore(
      tag = "GET_TRANSLATIONS",
      upstream = mRemoteDataSource
        .getTranslations(
          authToken
        )
    )
  }

  override fun observeHomePage(): Observable<HomePage> {
    return homePageSubject
  }

  override fun isMapPermissionRequested(): Observable<Boolean> {
    return mPreferencesDataSource.isMapPermissionRequested()
  }

  override fun setMapPermissionRequested(enabled: Boolean): Observable<Boolean> {
    return mPreferencesDataSource.setMapPermissionRequested(enabled)
  }
}
