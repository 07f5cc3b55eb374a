/*
 * Builds the HTTP stack: a Gson instance, an OkHttpClient and a Retrofit instance from which the
 * network ApiService is created, plus scytale Store and Crypto objects, a scheduler provider and
 * an AnalyticsTracker. Feature.current() picks the client. KIS, SMART_TRAC, PROPULSE and FES get
 * an auth-header interceptor. BLEND_PLUS and BOMAG get a separately built client without one, and
 * other brands get the injected client with logging only. ContextModule is included so that
 * Context can be injected here.
 */
package it.zenvolio.propulse.injection

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.base.SchedulerProvider
import app.base.SchedulerProviderImpl
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import config.brand.Feature
import dagger.Module
import dagger.Provides
import it.zenvolio.propulse.analytics.AnalyticsTracker
import it.zenvolio.propulse.json.BooleanDeserializer
import it.zenvolio.propulse.data.PreferencesStore
import it.zenvolio.propulse.network.AuthHeaderInterceptor
import it.zenvolio.propulse.network.ApiService
import it.zenvolio.propulse.repository.UserRepository
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import com.yakivmospan.scytale.Crypto
import com.yakivmospan.scytale.Options
import com.yakivmospan.scytale.Store

@Module(includes = [ContextModule::class])
open class NetworkModule {

  /**
   * Supplies a scytale Store bound to the application Context.
   */
  @Provides
  fun provideConnectivity(context: Context): Store = Store(context)

  // this is where you go to get kv pairs
  @Provides
  fun providePreferences(context: Context): SharedPreferences =
    PreferenceManager.getDefaultSharedPreferences(context)

  @Provides
  fun provideSchedulerProvider(): SchedulerProvider =
    SchedulerProviderImpl()

  @Provides
  fun provideRetrofit(
    schedulerProvider: SchedulerProvider,
    gson: Gson,
    okHttpClient: OkHttpClient
  ): Retrofit {

    val logging = HttpLoggingInterceptor()
    logging.level = HttpLoggingInterceptor.Level.BODY

    // For these two brands the injected okHttpClient is set aside and the plain client is used
    // instead, though Dagger has still constructed the injected one to satisfy the parameter.
    return if (Feature.current() == Feature.BLEND_PLUS || Feature.current() == Feature.BOMAG) {
      // createAsync enqueues every call on OkHttp's dispatcher, so requests execute off the
      // calling thread whether or not a caller applies its own subscribeOn.
      Retrofit.Builder()
        .baseUrl(baseUrl())
        .client(createPlainOkHttpClient())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
    } else {
      // Other brands use the injected client, which carries AuthHeaderInterceptor only for the
      // four brands listed in provideOkHttpClient.
      Retrofit.Builder()
        .baseUrl(baseUrl())
        .client(okHttpClient)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
    }
  }

  @Provides
  fun provideOkHttpClient(
    preferencesDataSource: PreferencesStore
  ): OkHttpClient {

    val logging = HttpLoggingInterceptor()
    // At level NONE the logging interceptor records nothing, so it adds no output until the level
    // is raised.
    logging.level = HttpLoggingInterceptor.Level.NONE

    val authInterceptor = AuthHeaderInterceptor(
       preferencesDataSource
    )

    // only do for specific brands

    return if (Feature.current() == Feature.KIS
        || Feature.current() == Feature.SMART_TRAC
        || Feature.current() == Feature.PROPULSE
        || Feature.current() == Feature.FES) {
      OkHttpClient.Builder()
          .addInterceptor(authInterceptor)
          .addInterceptor(logging)
          .build()
    } else {
      OkHttpClient.Builder()
          .addInterceptor(logging)
          .build()
    }
  }

  /**
   * In Kotlin, Boolean::class.java is the primitive boolean type, so BooleanDeserializer handles
   * fields of that type; all other types use Gson's defaults.
   */
  @Provides
  fun provideGson(): Gson = GsonBuilder()
    .registerTypeAdapter(Boolean::class.java, BooleanDeserializer())
    .create()

  @Provides
  fun provideCache(context: Context): Crypto {
    // Builds a new symmetric-transformation Crypto on every injection, since this provider has no
    // scope.
    return Crypto(Options.TRANSFORMATION_SYMMETRIC)
  }

  // the service / the api
  @Provides
  open fun provideProPulseRemoteApi(context: Context, retrofit: Retrofit): ApiService =
    retrofit.create(ApiService::class.java)

  /**
   * Returns a new AnalyticsTracker, built from the Context and the UserRepository, on each
   * request.
   */
  @Provides
  fun provideAuthInterceptor(context: Context, authRepo: UserRepository): AnalyticsTracker =
    AnalyticsTracker(
      context,
      authRepo
    )

  // The backend's address; the system property points the app at another server (see README).
  private fun baseUrl(): String = System.getProperty("propulse.baseUrl", "https://mobile-api.fleet.example/")

  /**
   * Logging-only client used for BLEND_PLUS and BOMAG; it adds no authorization interceptor.
   */
  private fun createPlainOkHttpClient(): OkHttpClient {
    val logging = HttpLoggingInterceptor()
    logging.level = HttpLoggingInterceptor.Level.NONE
    return OkHttpClient.Builder()
      .addInterceptor(logging)
      .build()
  }
}
