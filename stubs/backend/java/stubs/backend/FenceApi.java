// Stand-in for the fleet backend (https://mobile-api.fleet.example/), which can't be reached here:
// geofences (fence profiles), their unit links and the notification groups (API.md §3 "Geofences").
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The fence profiles of every company, seeded from data.json "fenceProfiles" and then created,
 * changed, deleted and linked to units in memory. A user sees and changes only the fences of the
 * user's company. Field names of the answer classes are the JSON names the app's Gson maps.
 */
final class FenceApi {

    /** A fence profile as kept here (and as seeded). */
    static final class Fence {
        public int id;
        public String companyId;
        public String name;
        public boolean inside;
        public boolean outside;
        public boolean isDefault;
        public int alarmPriority;
        /** GeofenceShape as the app sent it. */
        public JsonObject shape;
        /** GeofenceNotification as the app sent it. */
        public JsonObject notification;
        /** Ids of the units linked to the fence. */
        public Set<String> unitIds = new LinkedHashSet<>();
    }

    // ---- answers (data.models.response.Geofences, entity.GeofenceDetail, EditGeofence, ...) ------

    static final class GeofenceItem {
        String id;
        String name;
        boolean isDefault;
        boolean inside;
        boolean outside;
    }

    static final class Geofences {
        long totalCount;
        List<GeofenceItem> items = new ArrayList<>();
    }

    static final class GeofenceDetail {
        String name;
        String fenceId;
        boolean inside;
        boolean outside;
        boolean isDefault;
        String companyId;
        JsonObject shape;
        JsonObject notification;
        int alarmPriority;
    }

    static final class EditGeometry {
        String type;
        String shapeType;
        Double circleRadius;
        List<List<List<Double>>> coordinates = new ArrayList<>();
    }

    static final class EditGeofenceShape {
        EditGeometry shape;
    }

    static final class EditGeofence {
        int fenceId;
        int shapeId;
        int alarmPriority;
        String name;
        boolean inside;
        boolean outside;
        boolean isDefault;
        String companyId;
        EditGeofenceShape shape;
        JsonObject notification;
    }

    static final class Assignment {
        String message;
        List<String> unitsName = new ArrayList<>();
    }

    static final class AssignedUnit {
        String id;
        String typeCode;
        String name;
    }

    static final class AssignedEquipment {
        List<AssignedUnit> units = new ArrayList<>();
        String profileId;
    }

    static final class Group {
        String id;
        String value;
    }

    static final class NotificationGroups {
        long totalCount;
        List<Group> items = new ArrayList<>();
    }

    private final State state;
    private final List<Fence> fences = new ArrayList<>();
    private int nextId = 1;

    private FenceApi(State state) {
        this.state = state;
        for (Fence fence : state.seed.fenceProfiles) {
            fences.add(fence);
            nextId = Math.max(nextId, fence.id + 1);
        }
    }

    static void register(Router router, State state) {
        FenceApi api = new FenceApi(state);
        router.add("GET", "/fence-profiles", api::list)
                .add("POST", "/fence-profiles", api::create)
                .add("PUT", "/fence-profiles/assign", api::assign)
                .add("POST", "/fence-profiles/units", api::units)
                .add("GET", "/fence-profiles/{geofenceId}", api::detail)
                .add("PUT", "/fence-profiles/{geofenceId}", api::update)
                .add("DELETE", "/fence-profiles/{geofenceId}", api::delete)
                .add("GET", "/lookup-tables/notification-groups-for-user-company", api::groups);
    }

    /** GET fence-profiles: the fences of the user's company. */
    private Router.Reply list(Router.Call call) {
        State.User user = Auth.user(call, state);
        Geofences answer = new Geofences();
        for (Fence fence : fences) {
            if (!fence.companyId.equals(user.companyId)) continue;
            GeofenceItem item = new GeofenceItem();
            item.id = String.valueOf(fence.id);
            item.name = fence.name;
            item.isDefault = fence.isDefault;
            item.inside = fence.inside;
            item.outside = fence.outside;
            answer.items.add(item);
        }
        answer.totalCount = answer.items.size();
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /** GET fence-profiles/{id}. */
    private Router.Reply detail(Router.Call call) {
        Fence fence = fence(call, call.pathParam("geofenceId"));
        return Router.Reply.json(200, call.gson().toJson(detailOf(fence)));
    }

    /** POST fence-profiles: body GeofenceDetail; answers it with the new fenceId. */
    private Router.Reply create(Router.Call call) {
        State.User user = Auth.user(call, state);
        Fence fence = new Fence();
        fence.companyId = user.companyId;
        apply(fence, call.jsonBody(), call);
        fence.id = nextId++;
        fences.add(fence);
        return Router.Reply.json(200, call.gson().toJson(detailOf(fence)));
    }

    /** PUT fence-profiles/{id}: body GeofenceDetail; answers EditGeofence. */
    private Router.Reply update(Router.Call call) {
        Fence fence = fence(call, call.pathParam("geofenceId"));
        apply(fence, call.jsonBody(), call);
        EditGeofence answer = new EditGeofence();
        answer.fenceId = fence.id;
        answer.shapeId = fence.id; // one shape per fence
        answer.alarmPriority = fence.alarmPriority;
        answer.name = fence.name;
        answer.inside = fence.inside;
        answer.outside = fence.outside;
        answer.isDefault = fence.isDefault;
        answer.companyId = fence.companyId;
        answer.shape = new EditGeofenceShape();
        answer.shape.shape = editGeometry(fence.shape);
        answer.notification = fence.notification;
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /** DELETE fence-profiles/{id}: removes the fence and its unit links; answers true. */
    private Router.Reply delete(Router.Call call) {
        Fence fence = fence(call, call.pathParam("geofenceId"));
        fences.remove(fence);
        return Router.Reply.json(200, "true");
    }

    /** PUT fence-profiles/assign: body [{assignements:[{unitId, assign}], profileId}]. */
    private Router.Reply assign(Router.Call call) {
        State.User user = Auth.user(call, state);
        JsonArray requests = jsonArray(call.body);
        // every request is checked before any link changes
        List<Fence> targets = new ArrayList<>();
        for (JsonElement element : requests) {
            JsonObject request = object(element, "assignment request");
            targets.add(fence(call, call.requiredString(request, "profileId")));
            for (JsonElement entry : array(request.get("assignements"), "assignements")) {
                state.companyUnit(user, call.requiredString(object(entry, "assignement"), "unitId"));
            }
        }
        int assigned = 0;
        int unassigned = 0;
        Assignment answer = new Assignment();
        for (int i = 0; i < requests.size(); i++) {
            Fence fence = targets.get(i);
            for (JsonElement entry : array(requests.get(i).getAsJsonObject().get("assignements"), "assignements")) {
                JsonObject link = entry.getAsJsonObject();
                State.Unit unit = state.companyUnit(user, link.get("unitId").getAsString());
                JsonElement flag = link.get("assign");
                boolean assign = flag != null && flag.isJsonPrimitive() && flag.getAsBoolean();
                boolean changed = assign ? fence.unitIds.add(unit.id) : fence.unitIds.remove(unit.id);
                if (!changed) continue;
                if (assign) assigned++;
                else unassigned++;
                answer.unitsName.add(unit.name);
            }
        }
        answer.message = assigned + " units assigned, " + unassigned + " units unassigned";
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /** POST fence-profiles/units: body [fenceId]; the linked units of each fence. */
    private Router.Reply units(Router.Call call) {
        State.User user = Auth.user(call, state);
        List<AssignedEquipment> answer = new ArrayList<>();
        for (JsonElement element : jsonArray(call.body)) {
            if (!element.isJsonPrimitive()) throw new Router.ApiError(400, "Fence ids must be strings");
            Fence fence = fence(call, element.getAsString());
            AssignedEquipment equipment = new AssignedEquipment();
            equipment.profileId = String.valueOf(fence.id);
            for (String unitId : fence.unitIds) {
                State.Unit unit = state.companyUnit(user, unitId);
                AssignedUnit assigned = new AssignedUnit();
                assigned.id = unit.id;
                assigned.typeCode = unit.typeCode;
                assigned.name = unit.name;
                equipment.units.add(assigned);
            }
            answer.add(equipment);
        }
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /** GET lookup-tables/notification-groups-for-user-company. */
    private Router.Reply groups(Router.Call call) {
        State.User user = Auth.user(call, state);
        NotificationGroups answer = new NotificationGroups();
        for (State.NotificationGroup group : state.seed.notificationGroups) {
            if (!group.companyId.equals(user.companyId)) continue;
            Group item = new Group();
            item.id = group.id;
            item.value = group.value;
            answer.items.add(item);
        }
        answer.totalCount = answer.items.size();
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** The fence with this id in the user's company; 404 when there is none. */
    private Fence fence(Router.Call call, String id) {
        State.User user = Auth.user(call, state);
        for (Fence fence : fences) {
            if (String.valueOf(fence.id).equals(id) && fence.companyId.equals(user.companyId)) return fence;
        }
        throw new Router.ApiError(404, "No geofence " + id);
    }

    /** Copies a GeofenceDetail body onto the fence: a name and a valid shape are required. */
    private static void apply(Fence fence, JsonObject body, Router.Call call) {
        String name = call.requiredString(body, "name").trim();
        if (name.isEmpty()) throw new Router.ApiError(400, "The geofence needs a name");
        JsonElement shape = body.get("shape");
        if (shape == null || !shape.isJsonObject() || !ShapeApi.isValid(shape.getAsJsonObject())) {
            throw new Router.ApiError(400, "The geofence shape is not valid");
        }
        fence.name = name;
        fence.shape = shape.getAsJsonObject();
        fence.inside = flag(body, "inside");
        fence.outside = flag(body, "outside");
        fence.isDefault = flag(body, "isDefault");
        JsonElement priority = body.get("alarmPriority");
        fence.alarmPriority = priority != null && priority.isJsonPrimitive() ? priority.getAsInt() : 1;
        JsonElement notification = body.get("notification");
        fence.notification = notification != null && notification.isJsonObject()
                ? notification.getAsJsonObject() : new JsonObject();
    }

    private static GeofenceDetail detailOf(Fence fence) {
        GeofenceDetail detail = new GeofenceDetail();
        detail.name = fence.name;
        detail.fenceId = String.valueOf(fence.id);
        detail.inside = fence.inside;
        detail.outside = fence.outside;
        detail.isDefault = fence.isDefault;
        detail.companyId = fence.companyId;
        detail.shape = fence.shape;
        detail.notification = fence.notification;
        detail.alarmPriority = fence.alarmPriority;
        return detail;
    }

    /** The shape as EditGeofence nests it: a polygon's rings, or a circle's centre as a one-point ring. */
    private static EditGeometry editGeometry(JsonObject shape) {
        EditGeometry geometry = new EditGeometry();
        JsonElement type = shape.get("shapeType");
        geometry.shapeType = type == null || type.isJsonNull() ? null : type.getAsString();
        JsonElement radius = shape.get("circleRadius");
        geometry.circleRadius = radius == null || radius.isJsonNull() ? null : radius.getAsDouble();
        JsonElement inner = shape.get("geometry");
        if (inner == null || !inner.isJsonObject()) return geometry;
        JsonElement innerType = inner.getAsJsonObject().get("type");
        geometry.type = innerType == null || innerType.isJsonNull() ? null : innerType.getAsString();
        if ("CIRCLE".equalsIgnoreCase(geometry.shapeType)) {
            JsonElement centre = inner.getAsJsonObject().get("coordinates");
            if (centre != null && centre.isJsonArray() && centre.getAsJsonArray().size() >= 2) {
                List<Double> point = new ArrayList<>();
                point.add(centre.getAsJsonArray().get(0).getAsDouble());
                point.add(centre.getAsJsonArray().get(1).getAsDouble());
                List<List<Double>> ring = new ArrayList<>();
                ring.add(point);
                geometry.coordinates.add(ring);
            }
        } else {
            List<List<Double>> ring = new ArrayList<>();
            for (double[] point : ShapeApi.ring(inner)) {
                List<Double> pair = new ArrayList<>();
                pair.add(point[0]);
                pair.add(point[1]);
                ring.add(pair);
            }
            geometry.coordinates.add(ring);
        }
        return geometry;
    }

    private static boolean flag(JsonObject body, String member) {
        JsonElement value = body.get(member);
        return value != null && value.isJsonPrimitive() && value.getAsBoolean();
    }

    private static JsonArray jsonArray(String body) {
        try {
            JsonElement element = JsonParser.parseString(body);
            if (element != null && element.isJsonArray()) return element.getAsJsonArray();
        } catch (JsonParseException e) {
            // answered below
        }
        throw new Router.ApiError(400, "Request body must be a JSON array");
    }

    private static JsonArray array(JsonElement element, String what) {
        if (element == null || !element.isJsonArray()) throw new Router.ApiError(400, "Missing list '" + what + "'");
        return element.getAsJsonArray();
    }

    private static JsonObject object(JsonElement element, String what) {
        if (element == null || !element.isJsonObject()) throw new Router.ApiError(400, "Each " + what + " must be an object");
        return element.getAsJsonObject();
    }
}
