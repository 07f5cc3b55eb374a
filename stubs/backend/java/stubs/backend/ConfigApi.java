// Stand-in for the fleet backend (https://mobile-api.fleet.example/), which can't be reached here:
// mobile-config.json, icons.json and translations (API.md §3 "Session, users, lookups").
package stubs.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Field names of the answer classes are the JSON names the app's Gson maps. */
final class ConfigApi {

    // ---- answers (data.models.response.DynamicIconObject, entity.Translation) --------------------

    static final class DynamicIcon {
        String iconName;
        String URL;
    }

    static final class DynamicIconObject {
        List<DynamicIcon> icons = new ArrayList<>();
        String version;
        String lastUpdate;
    }

    static final class Translation {
        Map<String, String> l10n = new HashMap<>();
    }

    private final State state;

    private ConfigApi(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        ConfigApi api = new ConfigApi(state);
        router.add("GET", "/mobile-config.json", api::mobileConfig)
                .add("GET", "/icons.json", api::icons)
                .add("GET", "/translations", api::translations);
    }

    /** GET /mobile-config.json (no token): the published app versions per brand (entity.Config). */
    private Router.Reply mobileConfig(Router.Call call) {
        return Router.Reply.json(200, call.gson().toJson(state.seed.mobileConfig));
    }

    /** GET icons.json (no token): each icon name with a URL under this server's icons/ path. */
    private Router.Reply icons(Router.Call call) {
        DynamicIconObject answer = new DynamicIconObject();
        answer.version = state.seed.icons.version;
        answer.lastUpdate = state.seed.icons.lastUpdate;
        for (String name : state.seed.icons.names) {
            DynamicIcon icon = new DynamicIcon();
            icon.iconName = name;
            icon.URL = call.baseUrl + "icons/" + name + ".png";
            answer.icons.add(icon);
        }
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /** GET translations (bearer): default-language texts overlaid with the user's language. */
    private Router.Reply translations(Router.Call call) {
        State.User user = Auth.user(call, state);
        State.Language language = state.language(user);
        Translation answer = new Translation();
        Map<String, String> base = state.seed.translations.get(state.seed.defaultLanguage);
        if (base != null) answer.l10n.putAll(base);
        Map<String, String> own = language == null ? null : state.seed.translations.get(language.iso2c);
        if (own != null) answer.l10n.putAll(own);
        return Router.Reply.json(200, call.gson().toJson(answer));
    }
}
