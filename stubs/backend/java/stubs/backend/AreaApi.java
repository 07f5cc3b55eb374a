// Stand-in for the fleet backend (https://mobile-api.fleet.example/), which can't be reached here:
// area measurement fields (CRUD and the paged, filtered list) and the area unit look-up and
// conversion (API.md "Area measurement").
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Field names of the answer classes are the JSON names the app's Gson maps. */
final class AreaApi {

    /** A field of a company; seeded under "areas", kept in State.seed.areas. */
    static final class Area {
        public String id;
        public String companyId;
        public String name;
        public String note;
        /** In unit. */
        public double size;
        /** An area unit code (areaUnits), e.g. "rai". */
        public String unit;
        /** The GeofenceShape as the app sends it (shapeType, geometry, polygon). */
        public JsonElement shape;
        /** Set on creation; a locked area keeps it whatever an update sends. */
        public boolean isLocked;
    }

    // ---- answers (entity.AreaDetail, AreaItem, data.models.response.AreaList, AreaConvert) -------

    static final class AreaDetail {
        String id;
        String name;
        String note;
        double size;
        String unit;
        JsonElement shape;
        boolean isLocked;
    }

    static final class AreaItem {
        String id;
        String name;
        boolean isLocked;
    }

    static final class AreaList {
        long totalCount;
        List<AreaItem> items = new ArrayList<>();
    }

    static final class AreaConvert {
        double number;
        String unit;
    }

    private static final String ACL_ADD = "AM_AREA_ADD";

    private final State state;
    /** The number in the last id handed out ("A001", "A002"...). */
    private int lastId;

    private AreaApi(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        AreaApi api = new AreaApi(state);
        router.add("GET", "/area-measurement/area", api::list)
                .add("POST", "/area-measurement/area", api::create)
                .add("GET", "/area-measurement/area/{id}", api::get)
                .add("PUT", "/area-measurement/area/{id}", api::update)
                .add("DELETE", "/area-measurement/area/{id}", api::delete)
                .add("GET", "/i18n/unit/convert", api::convert)
                .add("GET", "/i18n/unit/lookup", api::units);
    }

    /**
     * GET area-measurement/area?filter&start&limit (bearer): the company's areas whose name holds
     * the filter (any case), by name, from start (offset) at most limit of them.
     */
    private Router.Reply list(Router.Call call) {
        State.User user = Auth.user(call, state);
        String filter = call.query.getOrDefault("filter", "").trim().toLowerCase(Locale.ROOT);
        int start = intQuery(call, "start", 0);
        int limit = intQuery(call, "limit", Integer.MAX_VALUE);
        List<Area> found = new ArrayList<>();
        for (Area area : state.seed.areas) {
            if (!area.companyId.equals(user.companyId)) continue;
            if (filter.isEmpty() || (area.name != null && area.name.toLowerCase(Locale.ROOT).contains(filter))) {
                found.add(area);
            }
        }
        found.sort((a, b) -> String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a.name), String.valueOf(b.name)));
        AreaList answer = new AreaList();
        answer.totalCount = found.size();
        for (int i = start; i < found.size() && i - start < limit; i++) {
            AreaItem item = new AreaItem();
            item.id = found.get(i).id;
            item.name = found.get(i).name;
            item.isLocked = found.get(i).isLocked;
            answer.items.add(item);
        }
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /** POST area-measurement/area AreaDetail (bearer, acl AM_AREA_ADD): the area with its new id. */
    private Router.Reply create(Router.Call call) {
        State.User user = Auth.user(call, state);
        requireAdd(user);
        Area area = new Area();
        area.companyId = user.companyId;
        read(call, area);
        JsonElement locked = call.jsonBody().get("isLocked");
        area.isLocked = locked != null && locked.isJsonPrimitive() && locked.getAsBoolean();
        do {
            area.id = String.format(Locale.ROOT, "A%03d", ++lastId);
        } while (taken(area.id));
        state.seed.areas.add(area);
        return Router.Reply.json(200, call.gson().toJson(detail(area)));
    }

    /** GET area-measurement/area/{id} (bearer): 404 when the company has no such area. */
    private Router.Reply get(Router.Call call) {
        return Router.Reply.json(200, call.gson().toJson(detail(existing(call, Auth.user(call, state)))));
    }

    /** PUT area-measurement/area/{id} AreaDetail (bearer, acl AM_AREA_ADD): the updated area. */
    private Router.Reply update(Router.Call call) {
        State.User user = Auth.user(call, state);
        requireAdd(user);
        Area area = existing(call, user);
        read(call, area);
        return Router.Reply.json(200, call.gson().toJson(detail(area)));
    }

    /** DELETE area-measurement/area/{id} (bearer, acl AM_AREA_ADD): true. */
    private Router.Reply delete(Router.Call call) {
        State.User user = Auth.user(call, state);
        requireAdd(user);
        state.seed.areas.remove(existing(call, user));
        return Router.Reply.json(200, "true");
    }

    /**
     * GET i18n/unit/convert?number&unit&toUnit (bearer): number in unit (default M2) expressed in
     * toUnit, through each unit's square metres (areaUnitSquareMetres); 400 for an unknown unit.
     */
    private Router.Reply convert(Router.Call call) {
        Auth.user(call, state);
        double number;
        try {
            number = Double.parseDouble(call.query.getOrDefault("number", ""));
        } catch (NumberFormatException e) {
            throw new Router.ApiError(400, "Query 'number' must be a number");
        }
        State.Lookup from = unit(call.query.getOrDefault("unit", "M2"));
        State.Lookup to = unit(call.query.get("toUnit"));
        AreaConvert answer = new AreaConvert();
        answer.number = number * state.seed.areaUnitSquareMetres.get(from.code)
                / state.seed.areaUnitSquareMetres.get(to.code);
        answer.unit = to.code;
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /** GET i18n/unit/lookup (bearer): the area units. */
    private Router.Reply units(Router.Call call) {
        Auth.user(call, state);
        return Router.Reply.json(200, call.gson().toJson(state.seed.areaUnits));
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private static void requireAdd(State.User user) {
        if (!user.acl.contains(ACL_ADD)) throw new Router.ApiError(403, "Not allowed to change areas");
    }

    /** Name, note, size, unit and shape from the body; name and unit are required. */
    private void read(Router.Call call, Area area) {
        JsonObject body = call.jsonBody();
        area.name = call.requiredString(body, "name");
        area.unit = unit(call.requiredString(body, "unit")).code;
        JsonElement note = body.get("note");
        area.note = note == null || note.isJsonNull() ? "" : note.getAsString();
        JsonElement size = body.get("size");
        area.size = size == null || size.isJsonNull() ? 0.0 : size.getAsDouble();
        area.shape = body.get("shape");
    }

    private Area existing(Router.Call call, State.User user) {
        Area area = find(user, call.pathParam("id"));
        if (area == null) throw new Router.ApiError(404, "Area not found");
        return area;
    }

    private Area find(State.User user, String id) {
        for (Area area : state.seed.areas) {
            if (area.id.equals(id) && area.companyId.equals(user.companyId)) return area;
        }
        return null;
    }

    private boolean taken(String id) {
        for (Area area : state.seed.areas) {
            if (area.id.equals(id)) return true;
        }
        return false;
    }

    private State.Lookup unit(String code) {
        if (code != null) {
            for (State.Lookup unit : state.seed.areaUnits) {
                if (unit.code.equalsIgnoreCase(code) && state.seed.areaUnitSquareMetres.containsKey(unit.code)) {
                    return unit;
                }
            }
        }
        throw new Router.ApiError(400, "Unknown area unit '" + code + "'");
    }

    private static AreaDetail detail(Area area) {
        AreaDetail detail = new AreaDetail();
        detail.id = area.id;
        detail.name = area.name;
        detail.note = area.note;
        detail.size = area.size;
        detail.unit = area.unit;
        detail.shape = area.shape;
        detail.isLocked = area.isLocked;
        return detail;
    }

    private static int intQuery(Router.Call call, String name, int fallback) {
        String value = call.query.get(name);
        if (value == null || value.isEmpty()) return fallback;
        try {
            return Math.max(0, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            throw new Router.ApiError(400, "Query '" + name + "' must be a number");
        }
    }
}
