package it.zenvolio.propulse.ui.home.factory;

import dagger.internal.Factory;
import it.zenvolio.propulse.usecase.ChangeEmailUseCase;
import it.zenvolio.propulse.usecase.ChangePasswordUseCase;
import it.zenvolio.propulse.usecase.FileAccessUseCase;
import it.zenvolio.propulse.usecase.GetLogin;
import it.zenvolio.propulse.usecase.GetLoggedUser;
import it.zenvolio.propulse.usecase.GetMeasurements;
import it.zenvolio.propulse.usecase.LanguageListUseCase;
import it.zenvolio.propulse.usecase.LogoutUseCase;
import it.zenvolio.propulse.usecase.UpdateUser;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
        value = "dagger.internal.codegen.ComponentProcessor",
        comments = "https://dagger.dev"
)
public final class HomeReportFactory implements Factory<ProfileViewModel> {
    private final Provider<LogoutUseCase> logoutUseCaseProvider;
    private final Provider<GetLogin> getLoginProvider;
    private final Provider<ChangePasswordUseCase> changePasswordUseCaseProvider;
    private final Provider<ChangeEmailUseCase> changeEmailUseCaseProvider;
    private final Provider<UpdateUser> updateUserProvider;
    private final Provider<GetLoggedUser> getLoggedUserProvider;
    private final Provider<LanguageListUseCase> languageListUseCaseProvider;
    private final Provider<GetMeasurements> getMeasurementsProvider;
    private final Provider<FileAccessUseCase> fileAccessUseCaseProvider;

    public HomeReportFactory (Provider<LogoutUseCase> logoutUseCaseProvider, Provider<GetLogin> getLoginProvider, Provider<ChangePasswordUseCase> changePasswordUseCaseProvider,
                              Provider<ChangeEmailUseCase> changeEmailUseCaseProvider, Provider<UpdateUser> updateUserProvider,
                              Provider<GetLoggedUser> getLoggedUserProvider, Provider<LanguageListUseCase> languageListUseCaseProvider,
                              Provider<GetMeasurements> getMeasurementsProvider, Provider<FileAccessUseCase> fileAccessUseCaseProvider) {
        this.logoutUseCaseProvider = logoutUseCaseProvider;
        this.getLoginProvider = getLoginProvider;
        this.changePasswordUseCaseProvider = changePasswordUseCaseProvider;
        this.changeEmailUseCaseProvider = changeEmailUseCaseProvider;
        this.updateUserProvider = updateUserProvider;
        this.getLoggedUserProvider = getLoggedUserProvider;
        this.languageListUseCaseProvider = languageListUseCaseProvider;
        this.getMeasurementsProvider = getMeasurementsProvider;
        this.fileAccessUseCaseProvider = fileAccessUseCaseProvider;
    }

     @Override
    public ProfileViewModel get() {
        return newInstance(logoutUseCaseProvider.get(), getLoginProvider.get(), changePasswordUseCaseProvider.get(), changeEmailUseCaseProvider.get(), updateUserProvider.get(), getLoggedUserProvider.get(), languageListUseCaseProvider.get(), getMeasurementsProvider.get(), fileAccessUseCaseProvider.get());
    }

    public static HomeReportFactory create(Provider<LogoutUseCase> logoutUseCaseProvider, Provider<GetLogin> getLoginProvider, Provider<ChangePasswordUseCase> changePasswordUseCaseProvider,
                                           Provider<ChangeEmailUseCase> changeEmailUseCaseProvider, Provider<UpdateUser> updateUserProvider,
                                           Provider<GetLoggedUser> getLoggedUserProvider, Provider<LanguageListUseCase> languageListUseCaseProvider,
                                           Provider<GetMeasurements> getMeasurementsProvider, Provider<FileAccessUseCase> fileAccessUseCaseProvider) {
        return new HomeReportFactory(logoutUseCaseProvider, getLoginProvider, changePasswordUseCaseProvider, changeEmailUseCaseProvider, updateUserProvider, getLoggedUserProvider, languageListUseCaseProvider, getMeasurementsProvider, fileAccessUseCaseProvider);
    }

    public static ProfileViewModel newInstance(LogoutUseCase logoutUseCase, GetLogin getLogin, ChangePasswordUseCase changePasswordUseCase, ChangeEmailUseCase changeEmailUseCase, UpdateUser updateUser, GetLoggedUser getLoggedUser, LanguageListUseCase languageListUseCase, GetMeasurements getMeasurements, FileAccessUseCase fileAccessUseCase) {
        return new ProfileViewModel(logoutUseCase, getLogin, changePasswordUseCase, changeEmailUseCase, updateUser, getLoggedUser, languageListUseCase, getMeasurements, fileAccessUseCase);
    }

}
