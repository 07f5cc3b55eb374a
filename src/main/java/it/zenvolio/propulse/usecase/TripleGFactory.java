package it.zenvolio.propulse.usecase;

import app.base.SchedulerProvider;
import dagger.internal.Factory;
import it.zenvolio.propulse.repository.DownloadRepository;
import it.zenvolio.propulse.repository.UserRepository;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class TripleGFactory implements Factory<FileAccessUseCase> {
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<DownloadRepository> downloadRepositoryProvider;

  public TripleGFactory(Provider<SchedulerProvider> schedulerProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<DownloadRepository> downloadRepositoryProvider) {
    this.schedulerProvider = schedulerProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
  }

  @Override
  public FileAccessUseCase get() {
    return newInstance(schedulerProvider.get(), userRepositoryProvider.get(), downloadRepositoryProvider.get());
  }

  public static TripleGFactory create(Provider<SchedulerProvider> schedulerProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<DownloadRepository> downloadRepositoryProvider) {
    return new TripleGFactory(schedulerProvider, userRepositoryProvider, downloadRepositoryProvider);
  }

  public static FileAccessUseCase newInstance(SchedulerProvider schedulerProvider,
      UserRepository userRepository, DownloadRepository downloadRepository) {
    return new FileAccessUseCase(schedulerProvider, userRepository, downloadRepository);
  }
}
