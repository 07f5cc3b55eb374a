package it.zenvolio.propulse.ui.home.factory;

import dagger.internal.Factory;
import it.zenvolio.propulse.repository.UserRepository;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
        value = "dagger.internal.codegen.ComponentProcessor",
        comments = "https://dagger.dev"
)
public final class HomeStateFactory implements Factory<DisclaimerViewModel> {
    private final Provider<UserRepository> provider;

    public HomeStateFactory(Provider<UserRepository> provider) {
        this.provider = provider;
    }

    @Override
    public DisclaimerViewModel get() {
        return newInstance(provider.get());
    }

    public static HomeStateFactory create(Provider<UserRepository> provider) {
        return new HomeStateFactory(provider);
    }

    public static DisclaimerViewModel newInstance(UserRepository userRepository) {
        return new DisclaimerViewModel(userRepository);
    }
}
