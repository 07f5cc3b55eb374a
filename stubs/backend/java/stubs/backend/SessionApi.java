// Stand-in for the fleet backend (https://mobile-api.fleet.example/), which can't be reached here:
// login, logout, password recovery, user context and user details (API.md §2-3 "Session, users").
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Field names of the answer classes are the JSON names the app's Gson maps. */
final class SessionApi {

    // ---- answers (it.zenvolio.propulse.entity.Login, UserContext, User) ---------------------------

    static final class TenantInfo {
        String tenant;
    }

    static final class UserMuSetting {
        int muId;
        String muLabel;
        int muTypeId;
        String muTypeCode;
    }

    static final class UserSettings {
        String javaDateFormat;
        String javaTimeFormat;
        List<UserMuSetting> userMuSettings = new ArrayList<>();
    }

    static final class Login {
        String userId;
        String username;
        String accessToken;
        Long loginTimestamp;
        TenantInfo tenantInfo;
        List<String> acl;
        UserSettings userSetting;
        String currency;
        String currencyCode;
        List<String> feature;
    }

    static final class ContextMu {
        int id;
        String label;
        int type;
    }

    static final class UserContext {
        String userId;
        String name;
        List<String> features;
        List<ContextMu> mu = new ArrayList<>();
        String currency;
        String currencyCode;
        String languageId;
        String languageCode;
        String languageCodeISO2c;
    }

    static final class User {
        String userId;
        String name;
        String surname;
        String username;
        String companyName;
        String email;
        Boolean isExternal;
        Boolean isMultipleDealer;
        String notificationMode;
        Integer languageId;
        String login;
        Integer presetId;
        String companyId;
        Boolean emailChanged;
        Integer groupId;
        Boolean isLoggedUser;
        Boolean isVisibleInNotification;
        String password;
        String passwordOld;
        String mobilePhone;
        String officePhone;
        String currency;
        String currencyCode;
    }

    private final State state;

    private SessionApi(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        SessionApi api = new SessionApi(state);
        router.add("POST", "/auth/login", api::login)
                .add("POST", "/auth/logout", api::logout)
                .add("POST", "/users/recover-password", api::recoverPassword)
                .add("GET", "/users/me/context", api::userContext)
                .add("GET", "/users/{userId}", api::user);
    }

    /** POST auth/login {username, password = sha256hex + md5hex}; 403 {message} when wrong. */
    private Router.Reply login(Router.Call call) {
        JsonObject body = call.jsonBody();
        String username = call.requiredString(body, "username");
        String password = call.requiredString(body, "password");
        State.User user = state.userByUsername(username);
        if (user == null || !Auth.passwordMatches(state, user, password)) {
            throw new Router.ApiError(403, "Wrong username or password");
        }
        State.Session session = state.newSession(user);
        State.Company company = state.company(user.companyId);

        Login login = new Login();
        login.userId = user.userId;
        login.username = user.username;
        login.accessToken = session.token;
        login.loginTimestamp = session.loginTimestamp;
        login.tenantInfo = new TenantInfo();
        login.tenantInfo.tenant = company == null ? "" : company.tenant;
        login.acl = user.acl;
        login.userSetting = new UserSettings();
        login.userSetting.javaDateFormat = user.javaDateFormat;
        login.userSetting.javaTimeFormat = user.javaTimeFormat;
        for (State.MeasurementUnit mu : measurementUnits(user)) {
            UserMuSetting setting = new UserMuSetting();
            setting.muId = mu.id;
            setting.muLabel = mu.label;
            setting.muTypeId = mu.typeId;
            setting.muTypeCode = mu.typeCode;
            login.userSetting.userMuSettings.add(setting);
        }
        login.currency = company == null ? null : company.currency;
        login.currencyCode = company == null ? null : company.currencyCode;
        login.feature = user.features;
        return Router.Reply.json(200, call.gson().toJson(login));
    }

    /** POST auth/logout (bearer); the token stops working. */
    private Router.Reply logout(Router.Call call) {
        State.Session session = Auth.session(call, state);
        state.sessions.remove(session.token);
        return Router.Reply.noContent();
    }

    /** POST users/recover-password {username, email}; 404 {message} when no user has both. */
    private Router.Reply recoverPassword(Router.Call call) {
        JsonObject body = call.jsonBody();
        String username = call.requiredString(body, "username");
        String email = call.requiredString(body, "email");
        State.User user = state.userByUsername(username);
        if (user == null || user.email == null || !user.email.equalsIgnoreCase(email.trim())) {
            throw new Router.ApiError(404, "User not found");
        }
        return Router.Reply.json(200, "true");
    }

    /** GET users/me/context (bearer): one mu per measurement unit the user picked. */
    private Router.Reply userContext(Router.Call call) {
        State.User user = Auth.user(call, state);
        State.Company company = state.company(user.companyId);
        State.Language language = state.language(user);

        UserContext context = new UserContext();
        context.userId = user.userId;
        context.name = user.name + " " + user.surname;
        context.features = user.features;
        for (State.MeasurementUnit unit : measurementUnits(user)) {
            ContextMu mu = new ContextMu();
            mu.id = unit.id;
            mu.label = unit.label;
            mu.type = unit.typeId;
            context.mu.add(mu);
        }
        context.currency = company == null ? "" : company.currency;
        context.currencyCode = company == null ? "" : company.currencyCode;
        context.languageId = language == null ? "" : String.valueOf(language.id);
        context.languageCode = language == null ? "" : language.code;
        context.languageCodeISO2c = language == null ? "" : language.iso2c;
        return Router.Reply.json(200, call.gson().toJson(context));
    }

    /** GET users/{userId} (bearer): users of the caller's company; 404 for others. */
    private Router.Reply user(Router.Call call) {
        State.User caller = Auth.user(call, state);
        State.User user = state.userById(call.pathParam("userId"));
        if (user == null || !user.companyId.equals(caller.companyId)) {
            throw new Router.ApiError(404, "User not found");
        }
        return Router.Reply.json(200, call.gson().toJson(answer(state, user, caller)));
    }

    /** The User answer for one user as the caller sees it (also the answer of ProfileApi's PUT). */
    static User answer(State state, State.User user, State.User caller) {
        State.Company company = state.company(user.companyId);
        State.Language language = state.language(user);

        User answer = new User();
        answer.userId = user.userId;
        answer.name = user.name;
        answer.surname = user.surname;
        answer.username = user.username;
        answer.companyName = company == null ? null : company.name;
        answer.email = user.email;
        answer.isExternal = user.isExternal;
        answer.isMultipleDealer = user.isMultipleDealer;
        answer.notificationMode = user.notificationMode;
        answer.languageId = language == null ? null : language.id;
        answer.login = user.username;
        answer.presetId = user.presetId;
        answer.companyId = user.companyId;
        answer.emailChanged = false;
        answer.groupId = user.groupId;
        answer.isLoggedUser = user == caller;
        answer.isVisibleInNotification = user.isVisibleInNotification;
        answer.mobilePhone = user.mobilePhone;
        answer.officePhone = user.officePhone;
        answer.currency = company == null ? null : company.currency;
        answer.currencyCode = company == null ? null : company.currencyCode;
        return answer;
    }

    private List<State.MeasurementUnit> measurementUnits(State.User user) {
        List<State.MeasurementUnit> units = new ArrayList<>();
        for (Integer id : user.muIds) {
            State.MeasurementUnit unit = state.measurementUnit(id);
            if (unit != null) units.add(unit);
        }
        return units;
    }
}
