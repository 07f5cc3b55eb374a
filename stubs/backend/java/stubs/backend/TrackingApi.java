// Stand-in for the fleet backend (https://mobile-api.fleet.example/), which can't be reached here:
// unit positions for the map (bounding box, markers/clusters/groups, one unit's details) and the
// fleets with their units (API.md §3 "Fleets, equipment, positions").
package stubs.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Field names of the answer classes are the JSON names the app's Gson maps. A unit's position is
 * its latest sample; units without samples are not on the map.
 */
final class TrackingApi {

    /** Map cells are this many pixels wide (256 px tiles, the world doubling with each zoom). */
    static final int CELL_PX = 64;
    /** The deepest zoom the app asks for; units still sharing a cell there form a group. */
    static final int MAX_ZOOM = 18;

    // ---- answers (entity.BoundingBox, EquipmentFeature, Properties, EquipmentInfo, Fleets, FleetEquipments)

    static final class BoundingBox {
        double bb_lat_min;
        double bb_lat_max;
        double bb_lng_min;
        double bb_lng_max;
    }

    static final class Geometry {
        String type = "Point";
        /** [lng, lat] */
        List<Double> coordinates = new ArrayList<>();
    }

    static final class Properties {
        String unitId;
        String assetId;
        String assetName;
        String color;
        String image;
        String decoration;
        String type;
        boolean cluster;
        long cluster_id;
        int count;
        int zoomTo;
        List<Feature> children;
    }

    static final class Feature {
        String type = "Feature";
        Properties properties;
        Geometry geometry;
    }

    static final class FeatureCollection {
        String type = "FeatureCollection";
        List<Feature> features = new ArrayList<>();
    }

    static final class EquipmentInfo {
        String unitId;
        String companyName;
        String unitName;
        long statusId;
        String statusName;
        String statusColor;
        String brandName;
        String modelName;
        String typeName;
        String typeCode;
        String iconName;
        double engineHours;
        double speed;
        double heading;
        long timestamp;
        Double odometer;
        Long fuelLevel;
        String fleetList;
        long lastPositionTimestamp;
        long lastUpdateTimestamp;
        double lastPositionLatitude;
        double lastPositionLongitude;
        Geometry lastPosition;
        String address;
    }

    static final class Fleet {
        String id;
        String name;
        boolean isDefault;
    }

    static final class Fleets {
        long totalCount;
        List<Fleet> items = new ArrayList<>();
    }

    static final class UnitPage {
        long totalCount;
        List<EquipmentInfo> items = new ArrayList<>();
    }

    static final class FleetEquipments {
        long totalCount;
        UnitPage units = new UnitPage();
    }

    private final State state;

    private TrackingApi(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        TrackingApi api = new TrackingApi(state);
        router.add("GET", "/trackings/units/boundingBox", api::boundingBox)
                .add("GET", "/trackings/units/positions/clustered", api::clustered)
                .add("GET", "/trackings/units/{equipmentId}", api::unit)
                .add("GET", "/fleets", api::fleets)
                .add("GET", "/fleets/{fleetId}/units-paginated", api::fleetUnits);
    }

    /** GET trackings/units/boundingBox (bearer): the box around the latest positions of the company's units. */
    private Router.Reply boundingBox(Router.Call call) {
        State.User user = Auth.user(call, state);
        BoundingBox box = null;
        for (State.Unit unit : placedUnits(user)) {
            State.Sample last = last(unit);
            if (box == null) {
                box = new BoundingBox();
                box.bb_lat_min = box.bb_lat_max = last.lat;
                box.bb_lng_min = box.bb_lng_max = last.lng;
            }
            box.bb_lat_min = Math.min(box.bb_lat_min, last.lat);
            box.bb_lat_max = Math.max(box.bb_lat_max, last.lat);
            box.bb_lng_min = Math.min(box.bb_lng_min, last.lng);
            box.bb_lng_max = Math.max(box.bb_lng_max, last.lng);
        }
        if (box == null) throw new Router.ApiError(404, "No unit has a position");
        return Router.Reply.json(200, call.gson().toJson(box));
    }

    /**
     * GET trackings/units/positions/clustered?latMin&latMax&lonMin&lonMax&zoom (bearer): the units
     * inside the box, one MARKER each when alone in their map cell at that zoom; units sharing a
     * cell make a CLUSTER that zooming to zoomTo splits, or a GROUP (with the units as children)
     * when they still share a cell at the deepest zoom.
     */
    private Router.Reply clustered(Router.Call call) {
        State.User user = Auth.user(call, state);
        double latMin = number(call, "latMin");
        double latMax = number(call, "latMax");
        double lonMin = number(call, "lonMin");
        double lonMax = number(call, "lonMax");
        int zoom = (int) number(call, "zoom");

        Map<Long, List<State.Unit>> cells = new LinkedHashMap<>();
        for (State.Unit unit : placedUnits(user)) {
            State.Sample last = last(unit);
            if (last.lat < latMin || last.lat > latMax || last.lng < lonMin || last.lng > lonMax) continue;
            cells.computeIfAbsent(cell(last, zoom), key -> new ArrayList<>()).add(unit);
        }
        FeatureCollection answer = new FeatureCollection();
        for (Map.Entry<Long, List<State.Unit>> entry : cells.entrySet()) {
            List<State.Unit> members = entry.getValue();
            if (members.size() == 1) {
                answer.features.add(marker(members.get(0)));
                continue;
            }
            int splitZoom = zoom + 1;
            while (splitZoom <= MAX_ZOOM && !splits(members, splitZoom)) splitZoom++;
            boolean group = splitZoom > MAX_ZOOM;
            double lat = 0;
            double lng = 0;
            for (State.Unit unit : members) {
                lat += last(unit).lat / members.size();
                lng += last(unit).lng / members.size();
            }
            Feature feature = new Feature();
            feature.geometry = point(lat, lng);
            feature.properties = new Properties();
            feature.properties.type = group ? "GROUP" : "CLUSTER";
            feature.properties.image = "cluster";
            feature.properties.cluster = true;
            feature.properties.cluster_id = ((long) zoom << 52) | entry.getKey();
            feature.properties.count = members.size();
            feature.properties.zoomTo = group ? MAX_ZOOM : splitZoom;
            if (group) {
                feature.properties.children = new ArrayList<>();
                for (State.Unit unit : members) feature.properties.children.add(marker(unit));
            }
            answer.features.add(feature);
        }
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /** GET trackings/units/{equipmentId} (bearer): the unit with its latest sample; 404 for other companies' units. */
    private Router.Reply unit(Router.Call call) {
        State.User user = Auth.user(call, state);
        State.Unit unit = state.companyUnit(user, call.pathParam("equipmentId"));
        if (unit.samples.isEmpty()) throw new Router.ApiError(404, "Unit not found");
        return Router.Reply.json(200, call.gson().toJson(info(unit)));
    }

    /** GET fleets (bearer): the fleets of the caller's company. */
    private Router.Reply fleets(Router.Call call) {
        State.User user = Auth.user(call, state);
        Fleets answer = new Fleets();
        for (State.Fleet fleet : state.seed.fleets) {
            if (!fleet.companyId.equals(user.companyId)) continue;
            Fleet item = new Fleet();
            item.id = fleet.id;
            item.name = fleet.name;
            item.isDefault = fleet.isDefault;
            answer.items.add(item);
        }
        answer.totalCount = answer.items.size();
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /** GET fleets/{fleetId}/units-paginated (bearer): the fleet's units with their latest samples, in one page. */
    private Router.Reply fleetUnits(Router.Call call) {
        State.User user = Auth.user(call, state);
        String fleetId = call.pathParam("fleetId");
        State.Fleet fleet = null;
        for (State.Fleet candidate : state.seed.fleets) {
            if (candidate.id.equals(fleetId) && candidate.companyId.equals(user.companyId)) fleet = candidate;
        }
        if (fleet == null) throw new Router.ApiError(404, "Fleet not found");
        FleetEquipments answer = new FleetEquipments();
        List<String> unitIds = state.seed.fleetUnits.get(fleet.id);
        if (unitIds != null) {
            for (String unitId : unitIds) {
                State.Unit unit = state.companyUnit(user, unitId);
                if (!unit.samples.isEmpty()) answer.units.items.add(info(unit));
            }
        }
        answer.units.totalCount = answer.units.items.size();
        answer.totalCount = answer.units.totalCount;
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private List<State.Unit> placedUnits(State.User user) {
        List<State.Unit> units = new ArrayList<>();
        for (State.Unit unit : state.seed.units) {
            if (unit.companyId.equals(user.companyId) && !unit.samples.isEmpty()) units.add(unit);
        }
        return units;
    }

    private static State.Sample last(State.Unit unit) {
        return unit.samples.get(unit.samples.size() - 1);
    }

    private static double number(Router.Call call, String name) {
        String value = call.query.get(name);
        if (value == null) throw new Router.ApiError(400, "Missing query parameter '" + name + "'");
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new Router.ApiError(400, "Query parameter '" + name + "' is not a number");
        }
    }

    /** The map cell (Web Mercator, CELL_PX wide) of a position at a zoom, as column << 26 | row. */
    private static long cell(State.Sample sample, int zoom) {
        double world = 256.0 * Math.pow(2, zoom);
        double x = (sample.lng + 180.0) / 360.0 * world;
        double sin = Math.sin(Math.toRadians(sample.lat));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
        return ((long) Math.floor(x / CELL_PX) << 26) | (long) Math.floor(y / CELL_PX);
    }

    private static boolean splits(List<State.Unit> members, int zoom) {
        long first = cell(last(members.get(0)), zoom);
        for (State.Unit unit : members) {
            if (cell(last(unit), zoom) != first) return true;
        }
        return false;
    }

    private static Geometry point(double lat, double lng) {
        Geometry geometry = new Geometry();
        geometry.coordinates.add(lng);
        geometry.coordinates.add(lat);
        return geometry;
    }

    private State.StatusType status(State.Sample sample) {
        for (State.StatusType status : state.seed.statuses) {
            if (status.code.equals(sample.statusCode)) return status;
        }
        return null;
    }

    /** A unit alone at its place; its asset id is the unit id the app asks details for. */
    private Feature marker(State.Unit unit) {
        State.Sample last = last(unit);
        State.StatusType status = status(last);
        Feature feature = new Feature();
        feature.geometry = point(last.lat, last.lng);
        feature.properties = new Properties();
        feature.properties.unitId = unit.id;
        feature.properties.assetId = unit.id;
        feature.properties.assetName = unit.name;
        feature.properties.color = status == null ? null : status.color;
        feature.properties.image = unit.iconName;
        feature.properties.type = "MARKER";
        feature.properties.count = 1;
        return feature;
    }

    private EquipmentInfo info(State.Unit unit) {
        State.Sample last = last(unit);
        State.StatusType status = status(last);
        State.Company company = state.company(unit.companyId);
        List<String> fleetNames = new ArrayList<>();
        for (State.Fleet fleet : state.seed.fleets) {
            List<String> unitIds = state.seed.fleetUnits.get(fleet.id);
            if (unitIds != null && unitIds.contains(unit.id)) fleetNames.add(fleet.name);
        }
        EquipmentInfo info = new EquipmentInfo();
        info.unitId = unit.id;
        info.companyName = company == null ? null : company.name;
        info.unitName = unit.name;
        info.statusId = status == null ? 0 : status.id;
        info.statusName = status == null ? null : status.name;
        info.statusColor = status == null ? null : status.color;
        info.brandName = unit.brandName;
        info.modelName = unit.modelName;
        info.typeName = unit.typeName;
        info.typeCode = unit.typeCode;
        info.iconName = unit.iconName;
        info.engineHours = last.engineHours;
        info.speed = last.speed;
        info.heading = last.heading;
        info.timestamp = last.timestamp;
        info.odometer = last.odometer;
        info.fuelLevel = Math.round(last.fuelLevel);
        info.fleetList = String.join(", ", fleetNames);
        info.lastPositionTimestamp = last.timestamp;
        info.lastUpdateTimestamp = last.timestamp;
        info.lastPositionLatitude = last.lat;
        info.lastPositionLongitude = last.lng;
        info.lastPosition = point(last.lat, last.lng);
        info.address = unit.address;
        return info;
    }
}
