package it.zenvolio.propulse.ui.home.factory;

import dagger.internal.Factory;
import it.zenvolio.propulse.alarmsettings.AlarmTypeCheckUseCase;
import it.zenvolio.propulse.alarmsettings.AlarmTypeStateUseCase;
import it.zenvolio.propulse.alarmsettings.AlarmTypesListUseCase;
import it.zenvolio.propulse.alarmsettings.EnableAlarmTypeUseCase;
import it.zenvolio.propulse.alarmsettings.GetNotificationsUnit;
import it.zenvolio.propulse.alarmsettings.GetNotificationsUnitList;
import it.zenvolio.propulse.alarmsettings.UnitListUseCase;
import it.zenvolio.propulse.alarmsettings.UpdateAlarmTypeUseCase;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
        value = "dagger.internal.codegen.ComponentProcessor",
        comments = "https://dagger.dev"
)
public final class HomeViewModelFactory implements Factory<NotificationsViewModel> {
    private final Provider<AlarmTypeStateUseCase> alarmTypeStateUseCaseProvider;

    private final Provider<AlarmTypesListUseCase> alarmTypesListUseCaseProvider;

    private final Provider<UnitListUseCase> unitListUseCaseProvider;

    private final Provider<AlarmTypeCheckUseCase> alarmTypeCheckUseCaseProvider;

    private final Provider<UpdateAlarmTypeUseCase> updateAlarmTypeUseCaseProvider;

    private final Provider<EnableAlarmTypeUseCase> enableAlarmTypeUseCaseProvider;

    private final Provider<GetNotificationsUnit> getNotificationsUnitProvider;

    private final Provider<GetNotificationsUnitList> getNotificationsUnitListProvider;

    public HomeViewModelFactory(Provider<AlarmTypeStateUseCase> alarmTypeStateUseCaseProvider,
                                Provider<AlarmTypesListUseCase> alarmTypesListUseCaseProvider, Provider<UnitListUseCase> unitListUseCaseProvider,
                                Provider<AlarmTypeCheckUseCase> alarmTypeCheckUseCaseProvider,
                                Provider<UpdateAlarmTypeUseCase> updateAlarmTypeUseCaseProvider,
                                Provider<EnableAlarmTypeUseCase> enableAlarmTypeUseCaseProvider,
                                Provider<GetNotificationsUnit> getNotificationsUnitProvider,
                                Provider<GetNotificationsUnitList> getNotificationsUnitListProvider) {
        this.alarmTypeStateUseCaseProvider = alarmTypeStateUseCaseProvider;
        this.alarmTypesListUseCaseProvider = alarmTypesListUseCaseProvider;
        this.unitListUseCaseProvider = unitListUseCaseProvider;
        this.alarmTypeCheckUseCaseProvider = alarmTypeCheckUseCaseProvider;
        this.updateAlarmTypeUseCaseProvider = updateAlarmTypeUseCaseProvider;
        this.enableAlarmTypeUseCaseProvider = enableAlarmTypeUseCaseProvider;
        this.getNotificationsUnitProvider = getNotificationsUnitProvider;
        this.getNotificationsUnitListProvider = getNotificationsUnitListProvider;
    }

    @Override
    public NotificationsViewModel get() {
        return newInstance(alarmTypeStateUseCaseProvider.get(), alarmTypesListUseCaseProvider.get(), unitListUseCaseProvider.get(), alarmTypeCheckUseCaseProvider.get(), updateAlarmTypeUseCaseProvider.get(), enableAlarmTypeUseCaseProvider.get(), getNotificationsUnitProvider.get(), getNotificationsUnitListProvider.get());
    }

    public static HomeViewModelFactory create(Provider<AlarmTypeStateUseCase> alarmTypeStateUseCaseProvider,
                                              Provider<AlarmTypesListUseCase> alarmTypesListUseCaseProvider, Provider<UnitListUseCase> unitListUseCaseProvider,
                                              Provider<AlarmTypeCheckUseCase> alarmTypeCheckUseCaseProvider,
                                              Provider<UpdateAlarmTypeUseCase> updateAlarmTypeUseCaseProvider,
                                              Provider<EnableAlarmTypeUseCase> enableAlarmTypeUseCaseProvider,
                                              Provider<GetNotificationsUnit> getNotificationsUnitProvider,
                                              Provider<GetNotificationsUnitList> getNotificationsUnitListProvider) {
        return new HomeViewModelFactory(alarmTypeStateUseCaseProvider, alarmTypesListUseCaseProvider, unitListUseCaseProvider, alarmTypeCheckUseCaseProvider, updateAlarmTypeUseCaseProvider, enableAlarmTypeUseCaseProvider, getNotificationsUnitProvider, getNotificationsUnitListProvider);
    }

    public static NotificationsViewModel newInstance(AlarmTypeStateUseCase alarmTypeStateUseCase, AlarmTypesListUseCase alarmTypesListUseCase, UnitListUseCase unitListUseCase, AlarmTypeCheckUseCase alarmTypeCheckUseCase, UpdateAlarmTypeUseCase updateAlarmTypeUseCase, EnableAlarmTypeUseCase enableAlarmTypeUseCase, GetNotificationsUnit getNotificationsUnit, GetNotificationsUnitList getNotificationsUnitList){
        return new NotificationsViewModel(alarmTypeStateUseCase, alarmTypesListUseCase, unitListUseCase, alarmTypeCheckUseCase, updateAlarmTypeUseCase, enableAlarmTypeUseCase, getNotificationsUnit, getNotificationsUnitList);
    }
}
