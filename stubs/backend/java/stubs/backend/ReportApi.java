// Stand-in for the fleet backend (https://mobile-api.fleet.example/), which can't be reached here:
// the reports computed from the units' samples (API.md §3 "Reports") and a unit's last machine
// parameters (lastinfo).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Field names of the answer classes are the JSON names the app's Gson maps. A sample's status,
 * engine state and fuel level hold until the unit's next sample; the last sample starts nothing.
 * A unit with no sample inside the asked period has nothing to report for it.
 */
final class ReportApi {

    // ---- answers (entity.EquipmentStatus, FuelConsumptionResponse, LastInfo) ---------------------

    static final class EquipmentStatus {
        String status;
        String statusCode;
        Long statusSeconds;
        String statusColor;
    }

    static final class FuelConsumption {
        String unitId;
        String unitName;
        String typeCode;
        long onTimeSeconds;
        float onTime;
        float fuelAverage;
        float fuelBurned;
    }

    static final class LastInfoParameter {
        String png;
        String name;
        String value;
        String uomSymbol;
        String uomName;
        String lastUpdate;
    }

    static final class LastInfo {
        String unitId;
        String lastUpdate;
        List<LastInfoParameter> parameters = new ArrayList<>();
    }

    /** Utilization counts the statuses of a running or keyed-on machine, not ENGINE_OFF. */
    private static final String ENGINE_OFF = "ENGINE_OFF";

    private final State state;

    private ReportApi(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        ReportApi api = new ReportApi(state);
        router.add("GET", "/report/equipment-utilization/unit", api::utilization)
                .add("POST", "/report/fuel-consumption/units", api::fuelConsumption)
                .add("GET", "/trackings/units/{unitId}/lastinfo", api::lastInfo);
    }

    /** GET report/equipment-utilization/unit?fromDate&toDate&offsetUTC&unitId: seconds per status. */
    private Router.Reply utilization(Router.Call call) {
        State.User user = Auth.user(call, state);
        State.Unit unit = unit(user, call.query.get("unitId"));
        long from = longQuery(call, "fromDate");
        long to = longQuery(call, "toDate");
        Map<String, Long> seconds = new LinkedHashMap<>();
        if (hasSampleIn(unit, from, to)) {
            for (int i = 0; i + 1 < unit.samples.size(); i++) {
                State.Sample sample = unit.samples.get(i);
                long ms = overlap(sample, unit.samples.get(i + 1), from, to);
                if (ms > 0 && !ENGINE_OFF.equals(sample.statusCode)) {
                    seconds.merge(sample.statusCode, ms / 1000, Long::sum);
                }
            }
        }
        List<EquipmentStatus> answer = new ArrayList<>();
        for (Map.Entry<String, Long> entry : seconds.entrySet()) {
            State.StatusType type = statusType(entry.getKey());
            EquipmentStatus status = new EquipmentStatus();
            status.status = type == null ? entry.getKey() : type.name;
            status.statusCode = entry.getKey();
            status.statusSeconds = entry.getValue();
            status.statusColor = type == null ? null : type.color;
            answer.add(status);
        }
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /**
     * POST report/fuel-consumption/units {unitIds, fromDate, toDate (ISO-8601), sortBy, sortDir}:
     * per unit the engine-on time and the fuel burned (the drops of the fuel level; refills don't
     * count), the average per engine-on hour.
     */
    private Router.Reply fuelConsumption(Router.Call call) {
        State.User user = Auth.user(call, state);
        JsonObject body = call.jsonBody();
        long from = isoMillis(call.requiredString(body, "fromDate"));
        long to = isoMillis(call.requiredString(body, "toDate"));
        JsonElement ids = body.get("unitIds");
        if (ids == null || !ids.isJsonArray()) throw new Router.ApiError(400, "Missing field 'unitIds'");
        List<FuelConsumption> answer = new ArrayList<>();
        for (JsonElement id : (JsonArray) ids) {
            State.Unit unit = unit(user, id.getAsString());
            if (!hasSampleIn(unit, from, to)) continue;
            long onMs = 0;
            double burned = 0;
            for (int i = 0; i + 1 < unit.samples.size(); i++) {
                State.Sample sample = unit.samples.get(i);
                State.Sample next = unit.samples.get(i + 1);
                long ms = overlap(sample, next, from, to);
                if (ms <= 0) continue;
                if (sample.engineOn) onMs += ms;
                double drop = sample.fuelLevel - next.fuelLevel;
                if (drop > 0) burned += drop * ms / (next.timestamp - sample.timestamp);
            }
            FuelConsumption item = new FuelConsumption();
            item.unitId = unit.id;
            item.unitName = unit.name;
            item.typeCode = unit.typeCode;
            item.onTimeSeconds = onMs / 1000;
            item.onTime = (float) (onMs / 3_600_000.0);
            item.fuelBurned = (float) burned;
            item.fuelAverage = onMs == 0 ? 0f : (float) (burned / (onMs / 3_600_000.0));
            answer.add(item);
        }
        if ("NAME".equals(stringMember(body, "sortBy"))) {
            Comparator<FuelConsumption> byName = Comparator.comparing(item -> item.unitName);
            answer.sort("DESC".equals(stringMember(body, "sortDir")) ? byName.reversed() : byName);
        }
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /** GET /trackings/units/{unitId}/lastinfo (OkHttp trims the space the app's path ends in): the last sample's parameters. */
    private Router.Reply lastInfo(Router.Call call) {
        State.User user = Auth.user(call, state);
        State.Unit unit = unit(user, call.pathParam("unitId"));
        LastInfo answer = new LastInfo();
        answer.unitId = unit.id;
        answer.lastUpdate = "";
        if (!unit.samples.isEmpty()) {
            State.Sample last = unit.samples.get(unit.samples.size() - 1);
            answer.lastUpdate = Instant.ofEpochMilli(last.timestamp).toString();
            for (Map.Entry<String, Double> value : last.parameters.entrySet()) {
                State.Seed.ParameterType type = parameterType(value.getKey());
                LastInfoParameter parameter = new LastInfoParameter();
                parameter.name = type == null ? value.getKey() : type.name;
                parameter.value = number(value.getValue());
                parameter.uomSymbol = type == null ? null : type.uomSymbol;
                parameter.uomName = type == null ? null : type.uomName;
                parameter.png = type == null ? null : type.png;
                parameter.lastUpdate = answer.lastUpdate;
                answer.parameters.add(parameter);
            }
        }
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** A unit of the caller's company; 404 otherwise. */
    private State.Unit unit(State.User user, String unitId) {
        for (State.Unit unit : state.seed.units) {
            if (unit.id.equals(unitId) && unit.companyId.equals(user.companyId)) return unit;
        }
        throw new Router.ApiError(404, "Unit not found: " + unitId);
    }

    private static boolean hasSampleIn(State.Unit unit, long from, long to) {
        for (State.Sample sample : unit.samples) {
            if (sample.timestamp >= from && sample.timestamp <= to) return true;
        }
        return false;
    }

    /** Milliseconds of [sample, next) inside [from, to]. */
    private static long overlap(State.Sample sample, State.Sample next, long from, long to) {
        return Math.min(next.timestamp, to) - Math.max(sample.timestamp, from);
    }

    private State.StatusType statusType(String code) {
        for (State.StatusType type : state.seed.statuses) {
            if (type.code.equals(code)) return type;
        }
        return null;
    }

    private State.Seed.ParameterType parameterType(String code) {
        for (State.Seed.ParameterType type : state.seed.parameterTypes) {
            if (type.code.equals(code)) return type;
        }
        return null;
    }

    /** 12.0 -> "12", 13.5 -> "13.5". */
    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static long longQuery(Router.Call call, String name) {
        try {
            return Long.parseLong(call.query.get(name));
        } catch (NumberFormatException e) {
            throw new Router.ApiError(400, "Query '" + name + "' must be a number");
        }
    }

    private static long isoMillis(String text) {
        try {
            return OffsetDateTime.parse(text).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new Router.ApiError(400, "Not an ISO-8601 date-time: " + text);
        }
    }

    private static String stringMember(JsonObject object, String member) {
        JsonElement value = object.get(member);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
