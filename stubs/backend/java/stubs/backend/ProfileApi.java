// Stand-in for the fleet backend (https://mobile-api.fleet.example/), which can't be reached here:
// the profile tab: user info update, languages, presets, password change, notification mode, the
// notifications configurator and the legal notice (API.md §3 "Session, users, lookups").
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Field names of the answer classes are the JSON names the app's Gson maps. */
final class ProfileApi {

    // ---- answers (entity.Language, Measurement, NotificationsAlarmType(State), NotificationsUnit...) --

    static final class Language {
        int id;
        String value;
        String code;
    }

    static final class Preset {
        int id;
        String value;
    }

    static final class AlarmType {
        int id;
        String code;
        String name;
    }

    static final class AlarmTypeState {
        String userId;
        String alarmType;
        Boolean pushEnabled;
        Boolean webEnabled;
        Boolean mailEnabled;
    }

    static final class NotificationsUnit {
        String userId;
        String alarmType;
        Boolean mailEnabled;
        Boolean pushEnabled;
        Boolean webEnabled;
        String unitId;
        String unitName;
        Boolean customized;
        String unitBrandName;
        String unitTypeName;
        String unitModelName;
        String unitCompanyName;
    }

    static final class UnitPage {
        List<NotificationsUnit> items = new ArrayList<>();
        int totalPages;
        Boolean defaultPushEnabled;
        Boolean defaultWebEnabled;
        Boolean defaultMailEnabled;
        int pageNumber;
        int pageSize;
        int totalElements;
    }

    static final class UnitList {
        String userId;
        String alarmType;
        boolean enabled;
        List<String> unitIds = new ArrayList<>();
    }

    // ---- state of this area ------------------------------------------------------------------------

    /** The three channels of a notification setting. */
    static final class Channels {
        boolean push = true;
        boolean web = true;
        boolean mail = true;

        Channels copy() {
            Channels copy = new Channels();
            copy.push = push;
            copy.web = web;
            copy.mail = mail;
            return copy;
        }
    }

    private final State state;
    /** "userId|alarmType" -> the type's channels (all on until changed). */
    private final Map<String, Channels> typeChannels = new HashMap<>();
    /** "userId|alarmType|unitId" -> the unit's own channels (customized); else the type's. */
    private final Map<String, Channels> unitChannels = new HashMap<>();

    private ProfileApi(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        ProfileApi api = new ProfileApi(state);
        router.add("PUT", "/users/change-password", api::changePassword)
                .add("PUT", "/users/{userId}", api::updateUser)
                .add("GET", "/lookup-tables/languages", api::languages)
                .add("GET", "/lookup-tables/presets", api::presets)
                .add("GET", "/users/{userId}/notificationMode", api::notificationMode)
                .add("PUT", "/users/{userId}/notificationMode", api::setNotificationMode)
                .add("GET", "/notifications-configurator/alarm-types", api::alarmTypes)
                .add("GET", "/notifications-configurator/enabled-alarm/{userId}/{alarmType}", api::alarmTypeState)
                .add("PUT", "/notifications-configurator/enabled-alarm", api::setAlarmTypeState)
                .add("POST", "/notifications-configurator/entries", api::entries)
                .add("PUT", "/notifications-configurator/push/units", call -> api.setUnits(call, "push"))
                .add("PUT", "/notifications-configurator/email/units", call -> api.setUnits(call, "mail"))
                .add("PUT", "/notifications-configurator/web/units", call -> api.setUnits(call, "web"))
                .add("PUT", "/notifications-configurator/unit", api::setUnit)
                .add("GET", "/assets/filespdf/legalnotice.pdf", api::legalNotice);
    }

    /** PUT users/{userId} ChangeInfoRequest (bearer): the editable profile fields; users of the caller's company. */
    private Router.Reply updateUser(Router.Call call) {
        State.User caller = Auth.user(call, state);
        State.User user = companyUser(call, caller);
        JsonObject body = call.jsonBody();
        user.name = call.requiredString(body, "name");
        user.surname = call.requiredString(body, "surname");
        user.email = call.requiredString(body, "email");
        user.mobilePhone = call.requiredString(body, "mobilePhone");
        user.officePhone = call.requiredString(body, "officePhone");
        int languageId = requiredInt(body, "languageId");
        State.Language language = null;
        for (State.Language each : state.seed.languages) {
            if (each.id == languageId) language = each;
        }
        if (language == null) throw new Router.ApiError(400, "Unknown language " + languageId);
        int presetId = requiredInt(body, "presetId");
        boolean presetKnown = false;
        for (State.Preset preset : state.seed.presets) {
            presetKnown |= preset.id == presetId;
        }
        if (!presetKnown) throw new Router.ApiError(400, "Unknown preset " + presetId);
        user.language = language.iso2c;
        user.presetId = presetId;
        return Router.Reply.json(200, call.gson().toJson(SessionApi.answer(state, user, caller)));
    }

    /** GET lookup-tables/languages (bearer). */
    private Router.Reply languages(Router.Call call) {
        Auth.user(call, state);
        List<Language> answer = new ArrayList<>();
        for (State.Language language : state.seed.languages) {
            Language item = new Language();
            item.id = language.id;
            item.value = language.value;
            item.code = language.code;
            answer.add(item);
        }
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /** GET lookup-tables/presets (bearer): the measurement presets. */
    private Router.Reply presets(Router.Call call) {
        Auth.user(call, state);
        List<Preset> answer = new ArrayList<>();
        for (State.Preset preset : state.seed.presets) {
            Preset item = new Preset();
            item.id = preset.id;
            item.value = preset.value;
            answer.add(item);
        }
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /**
     * PUT users/change-password {newPassword = sha256hex, oldPassword = sha256hex + md5hex} (bearer);
     * 403 {message} when the old one is wrong.
     */
    private Router.Reply changePassword(Router.Call call) {
        State.User user = Auth.user(call, state);
        JsonObject body = call.jsonBody();
        String newPassword = call.requiredString(body, "newPassword");
        String oldPassword = call.requiredString(body, "oldPassword");
        if (!Auth.passwordMatches(state, user, oldPassword)) {
            throw new Router.ApiError(403, "Wrong password");
        }
        state.changedPasswords.put(user.userId, newPassword.toLowerCase(Locale.ROOT));
        return Router.Reply.json(200, "true");
    }

    /** GET users/{userId}/notificationMode (bearer): the mode as a JSON string. */
    private Router.Reply notificationMode(Router.Call call) {
        State.User user = companyUser(call, Auth.user(call, state));
        return Router.Reply.json(200, call.gson().toJson(user.notificationMode));
    }

    /** PUT users/{userId}/notificationMode {notificationMode} (bearer): the new mode as a JSON string. */
    private Router.Reply setNotificationMode(Router.Call call) {
        State.User user = companyUser(call, Auth.user(call, state));
        user.notificationMode = call.requiredString(call.jsonBody(), "notificationMode");
        return Router.Reply.json(200, call.gson().toJson(user.notificationMode));
    }

    /** GET notifications-configurator/alarm-types (bearer). */
    private Router.Reply alarmTypes(Router.Call call) {
        Auth.user(call, state);
        List<AlarmType> answer = new ArrayList<>();
        for (State.AlarmType type : state.seed.alarmTypes) {
            AlarmType item = new AlarmType();
            item.id = type.id;
            item.code = type.code;
            item.name = type.name;
            answer.add(item);
        }
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /** GET notifications-configurator/enabled-alarm/{userId}/{alarmType} (bearer). */
    private Router.Reply alarmTypeState(Router.Call call) {
        State.User user = companyUser(call, Auth.user(call, state));
        String alarmType = knownAlarmType(call.pathParam("alarmType"));
        return Router.Reply.json(200, call.gson().toJson(typeState(user.userId, alarmType)));
    }

    /** PUT notifications-configurator/enabled-alarm {userId, alarmType, push/web/mailEnabled} (bearer). */
    private Router.Reply setAlarmTypeState(Router.Call call) {
        State.User caller = Auth.user(call, state);
        JsonObject body = call.jsonBody();
        State.User user = companyUser(call.requiredString(body, "userId"), caller);
        String alarmType = knownAlarmType(call.requiredString(body, "alarmType"));
        Channels channels = channels(user.userId, alarmType);
        channels.push = requiredBoolean(body, "pushEnabled");
        channels.web = requiredBoolean(body, "webEnabled");
        channels.mail = requiredBoolean(body, "mailEnabled");
        return Router.Reply.json(200, call.gson().toJson(typeState(user.userId, alarmType)));
    }

    /**
     * POST notifications-configurator/entries?page=&size= {userId, alarmType, unitName?} (bearer):
     * the company's units whose name contains unitName, one page (pages count from 1).
     */
    private Router.Reply entries(Router.Call call) {
        State.User caller = Auth.user(call, state);
        JsonObject body = call.jsonBody();
        State.User user = companyUser(call.requiredString(body, "userId"), caller);
        String alarmType = knownAlarmType(call.requiredString(body, "alarmType"));
        JsonElement search = body.get("unitName");
        String filter = search == null || search.isJsonNull() ? "" : search.getAsString().trim().toLowerCase(Locale.ROOT);
        int page = intQuery(call, "page", 1);
        int size = intQuery(call, "size", 20);
        if (page < 1 || size < 1) throw new Router.ApiError(400, "page and size start at 1");

        List<State.Unit> matching = new ArrayList<>();
        for (State.Unit unit : state.seed.units) {
            if (unit.companyId.equals(user.companyId) && unit.name.toLowerCase(Locale.ROOT).contains(filter)) {
                matching.add(unit);
            }
        }
        Channels type = channels(user.userId, alarmType);
        UnitPage answer = new UnitPage();
        for (int i = (page - 1) * size; i < Math.min(page * size, matching.size()); i++) {
            answer.items.add(unitAnswer(user, alarmType, matching.get(i)));
        }
        answer.totalElements = matching.size();
        answer.totalPages = (matching.size() + size - 1) / size;
        answer.pageNumber = page;
        answer.pageSize = size;
        answer.defaultPushEnabled = type.push;
        answer.defaultWebEnabled = type.web;
        answer.defaultMailEnabled = type.mail;
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /** PUT notifications-configurator/{push|email|web}/units {userId, alarmType, enabled, unitIds} (bearer). */
    private Router.Reply setUnits(Router.Call call, String channel) {
        State.User caller = Auth.user(call, state);
        JsonObject body = call.jsonBody();
        State.User user = companyUser(call.requiredString(body, "userId"), caller);
        String alarmType = knownAlarmType(call.requiredString(body, "alarmType"));
        boolean enabled = requiredBoolean(body, "enabled");
        if (!body.has("unitIds") || !body.get("unitIds").isJsonArray()) {
            throw new Router.ApiError(400, "Missing field 'unitIds'");
        }
        UnitList answer = new UnitList();
        for (JsonElement id : body.getAsJsonArray("unitIds")) {
            State.Unit unit = state.companyUnit(user, id.getAsString());
            Channels channels = unitChannels(user.userId, alarmType, unit.id);
            if (channel.equals("push")) channels.push = enabled;
            if (channel.equals("mail")) channels.mail = enabled;
            if (channel.equals("web")) channels.web = enabled;
            answer.unitIds.add(unit.id);
        }
        answer.userId = user.userId;
        answer.alarmType = alarmType;
        answer.enabled = enabled;
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /** PUT notifications-configurator/unit {userId, alarmType, mail/push/webEnabled, unitId, unitName} (bearer). */
    private Router.Reply setUnit(Router.Call call) {
        State.User caller = Auth.user(call, state);
        JsonObject body = call.jsonBody();
        State.User user = companyUser(call.requiredString(body, "userId"), caller);
        String alarmType = knownAlarmType(call.requiredString(body, "alarmType"));
        State.Unit unit = state.companyUnit(user, call.requiredString(body, "unitId"));
        Channels channels = unitChannels(user.userId, alarmType, unit.id);
        channels.mail = requiredBoolean(body, "mailEnabled");
        channels.push = requiredBoolean(body, "pushEnabled");
        channels.web = requiredBoolean(body, "webEnabled");
        return Router.Reply.json(200, call.gson().toJson(unitAnswer(user, alarmType, unit)));
    }

    /** GET assets/filespdf/legalnotice.pdf (bearer): the PDF as Base64 text, the company's name in it. */
    private Router.Reply legalNotice(Router.Call call) {
        State.User user = Auth.user(call, state);
        State.Company company = state.company(user.companyId);
        byte[] pdf = pdf("Legal notice - " + (company == null ? "" : company.name));
        // the app decodes the body as Base64; a JSON string would carry quotes
        return Router.Reply.json(200, Base64.getEncoder().encodeToString(pdf));
    }

    // ---- helpers -----------------------------------------------------------------------------------

    /** A one-page PDF showing one line of text. */
    static byte[] pdf(String text) {
        String escaped = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String content = "BT /F1 14 Tf 72 720 Td (" + escaped + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private State.User companyUser(Router.Call call, State.User caller) {
        return companyUser(call.pathParam("userId"), caller);
    }

    /** A user of the caller's company; 404 for others. */
    private State.User companyUser(String userId, State.User caller) {
        State.User user = state.userById(userId);
        if (user == null || !user.companyId.equals(caller.companyId)) {
            throw new Router.ApiError(404, "User not found");
        }
        return user;
    }

    private String knownAlarmType(String code) {
        for (State.AlarmType type : state.seed.alarmTypes) {
            if (type.code.equals(code)) return code;
        }
        throw new Router.ApiError(404, "Alarm type not found: " + code);
    }

    private Channels channels(String userId, String alarmType) {
        return typeChannels.computeIfAbsent(userId + "|" + alarmType, key -> new Channels());
    }

    /** The unit's own channels, made from the type's on the first change. */
    private Channels unitChannels(String userId, String alarmType, String unitId) {
        return unitChannels.computeIfAbsent(userId + "|" + alarmType + "|" + unitId,
                key -> channels(userId, alarmType).copy());
    }

    private AlarmTypeState typeState(String userId, String alarmType) {
        Channels channels = channels(userId, alarmType);
        AlarmTypeState answer = new AlarmTypeState();
        answer.userId = userId;
        answer.alarmType = alarmType;
        answer.pushEnabled = channels.push;
        answer.webEnabled = channels.web;
        answer.mailEnabled = channels.mail;
        return answer;
    }

    private NotificationsUnit unitAnswer(State.User user, String alarmType, State.Unit unit) {
        Channels own = unitChannels.get(user.userId + "|" + alarmType + "|" + unit.id);
        Channels channels = own == null ? channels(user.userId, alarmType) : own;
        State.Company company = state.company(unit.companyId);
        NotificationsUnit answer = new NotificationsUnit();
        answer.userId = user.userId;
        answer.alarmType = alarmType;
        answer.mailEnabled = channels.mail;
        answer.pushEnabled = channels.push;
        answer.webEnabled = channels.web;
        answer.unitId = unit.id;
        answer.unitName = unit.name;
        answer.customized = own != null;
        answer.unitBrandName = unit.brandName;
        answer.unitTypeName = unit.typeName;
        answer.unitModelName = unit.modelName;
        answer.unitCompanyName = company == null ? null : company.name;
        return answer;
    }

    private static int requiredInt(JsonObject body, String member) {
        JsonElement value = body.get(member);
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
            throw new Router.ApiError(400, "Missing field '" + member + "'");
        }
        return value.getAsInt();
    }

    private static boolean requiredBoolean(JsonObject body, String member) {
        JsonElement value = body.get(member);
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isBoolean()) {
            throw new Router.ApiError(400, "Missing field '" + member + "'");
        }
        return value.getAsBoolean();
    }

    private static int intQuery(Router.Call call, String name, int fallback) {
        String value = call.query.get(name);
        if (value == null || value.isEmpty()) return fallback;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new Router.ApiError(400, "Query '" + name + "' must be a number");
        }
    }
}
