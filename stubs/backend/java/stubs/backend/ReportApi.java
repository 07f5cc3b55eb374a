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

    /** Seed: the name and unit of a parameter code of the samples. */
    static final class ParameterType {
        public String code;
        public String name;
        public String uomSymbol;
        public String uomName;
        /** Icon file name, or null. */
        public String png;
    }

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

    static final class EngineSlot {
        String range;
        String day;
        float hours;
    }

    static final class CalendarLabel {
        long minSecs;
        long maxSecs;
        String name;
        String displayText;
    }

    static final class CalendarDay {
        double secs;
        String labelName;
    }

    static final class EquipmentCalendar {
        List<CalendarLabel> labels = new ArrayList<>();
        double totalSecs;
        Map<String, CalendarDay> heatmap = new LinkedHashMap<>();
        String averageDailySecsPerUnit;
    }

    static final class Geometry {
        String type = "Point";
        List<Double> coordinates = new ArrayList<>();
    }

    static final class HistoryItem {
        Long positionId;
        String messageType;
        String unitName;
        String speed;
        String notes;
        String positionTime;
        Geometry position = new Geometry();
        String statusColor;
        String unitId;
        String statusDesc;
    }

    static final class HistoryReport {
        String totalCount;
        List<HistoryItem> items = new ArrayList<>();
        double latMin;
        double latMax;
        double lonMin;
        double lonMax;
    }

    /** Heat-map levels: the engine-on hours a day per unit, up to the level's maximum. */
    private static final String[] LEVELS = {"LESS_2H", "RANGE_2H_4H", "RANGE_4H_6H", "RANGE_6H_8H", "MORE_8H"};
    private static final long LEVEL_SECS = 2 * 3600;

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
                .add("GET", "/trackings/units/{unitId}/lastinfo", api::lastInfo)
                .add("GET", "/report/engine-on-off/unit", api::engineSlots)
                .add("POST", "/report/engine-on-off/heatmap", api::heatmap)
                .add("POST", "/report/history/units/position-list", api::history);
    }

    /** GET report/equipment-utilization/unit?fromDate&toDate&offsetUTC&unitId: seconds per status. */
    private Router.Reply utilization(Router.Call call) {
        State.User user = Auth.user(call, state);
        State.Unit unit = state.companyUnit(user, call.query.get("unitId"));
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
            State.Unit unit = state.companyUnit(user, id.getAsString());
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
        State.Unit unit = state.companyUnit(user, call.pathParam("unitId"));
        LastInfo answer = new LastInfo();
        answer.unitId = unit.id;
        answer.lastUpdate = "";
        if (!unit.samples.isEmpty()) {
            State.Sample last = unit.samples.get(unit.samples.size() - 1);
            answer.lastUpdate = Instant.ofEpochMilli(last.timestamp).toString();
            for (Map.Entry<String, Double> value : last.parameters.entrySet()) {
                ParameterType type = parameterType(value.getKey());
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

    /**
     * GET report/engine-on-off/unit?fromDate&toDate&offsetUTC&unitId: the runs of engine on and off
     * inside the period, cut at local midnight (offsetUTC), as "ON_HH:mm - HH:mm" in the user's time
     * format, the day in the user's date format followed by that day's engine-on time
     * (days:hours:minutes:seconds), and the run's hours.
     */
    private Router.Reply engineSlots(Router.Call call) {
        State.User user = Auth.user(call, state);
        State.Unit unit = state.companyUnit(user, call.query.get("unitId"));
        long from = longQuery(call, "fromDate");
        long to = longQuery(call, "toDate");
        java.time.ZoneOffset zone = zone(call.query.get("offsetUTC"));
        java.time.format.DateTimeFormatter time = java.time.format.DateTimeFormatter.ofPattern(user.javaTimeFormat);
        java.time.format.DateTimeFormatter date = java.time.format.DateTimeFormatter.ofPattern(user.javaDateFormat);
        List<long[]> runs = new ArrayList<>();
        Map<java.time.LocalDate, Long> onMs = new LinkedHashMap<>();
        if (hasSampleIn(unit, from, to)) {
            for (int i = 0; i + 1 < unit.samples.size(); i++) {
                State.Sample sample = unit.samples.get(i);
                if (overlap(sample, unit.samples.get(i + 1), from, to) <= 0) continue;
                long start = Math.max(sample.timestamp, from);
                long end = Math.min(unit.samples.get(i + 1).timestamp, to);
                while (start < end) {
                    java.time.LocalDate day = Instant.ofEpochMilli(start).atOffset(zone).toLocalDate();
                    long cut = Math.min(end, day.plusDays(1).atStartOfDay().toInstant(zone).toEpochMilli());
                    long[] last = runs.isEmpty() ? null : runs.get(runs.size() - 1);
                    if (last != null && last[1] == start && (last[2] == 1) == sample.engineOn
                            && Instant.ofEpochMilli(last[0]).atOffset(zone).toLocalDate().equals(day)) {
                        last[1] = cut;
                    } else {
                        runs.add(new long[]{start, cut, sample.engineOn ? 1 : 0});
                    }
                    if (sample.engineOn) onMs.merge(day, cut - start, Long::sum);
                    start = cut;
                }
            }
        }
        List<EngineSlot> answer = new ArrayList<>();
        for (long[] run : runs) {
            OffsetDateTime begin = Instant.ofEpochMilli(run[0]).atOffset(zone);
            long seconds = onMs.getOrDefault(begin.toLocalDate(), 0L) / 1000;
            EngineSlot slot = new EngineSlot();
            slot.range = (run[2] == 1 ? "ON_" : "OFF_") + begin.format(time) + " - " + Instant.ofEpochMilli(run[1]).atOffset(zone).format(time);
            slot.day = begin.format(date) + " " + String.format("%d:%02d:%02d:%02d",
                    seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
            slot.hours = (float) ((run[1] - run[0]) / 3_600_000.0);
            answer.add(slot);
        }
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /**
     * POST report/engine-on-off/heatmap {fromDate, toDate, offsetUTC, unitIds}: per local day
     * (yyyy-MM-dd) the engine-on seconds of the units, its level by the hours per unit, the total,
     * and the average a day per unit over the days with engine-on time.
     */
    private Router.Reply heatmap(Router.Call call) {
        State.User user = Auth.user(call, state);
        JsonObject body = call.jsonBody();
        long from = body.get("fromDate").getAsLong();
        long to = body.get("toDate").getAsLong();
        java.time.ZoneOffset zone = zone(stringMember(body, "offsetUTC"));
        List<State.Unit> units = new ArrayList<>();
        for (JsonElement id : body.getAsJsonArray("unitIds")) units.add(state.companyUnit(user, id.getAsString()));
        EquipmentCalendar answer = new EquipmentCalendar();
        for (int level = 0; level < LEVELS.length; level++) {
            CalendarLabel label = new CalendarLabel();
            label.minSecs = level * LEVEL_SECS;
            label.maxSecs = level == LEVELS.length - 1 ? 24 * 3600 : (level + 1) * LEVEL_SECS;
            label.name = LEVELS[level];
            label.displayText = (label.minSecs / 3600) + "-" + (label.maxSecs / 3600) + "h";
            answer.labels.add(label);
        }
        Map<String, Double> secs = new java.util.TreeMap<>();
        for (State.Unit unit : units) {
            for (int i = 0; i + 1 < unit.samples.size(); i++) {
                State.Sample sample = unit.samples.get(i);
                if (!sample.engineOn || overlap(sample, unit.samples.get(i + 1), from, to) <= 0) continue;
                long start = Math.max(sample.timestamp, from);
                long end = Math.min(unit.samples.get(i + 1).timestamp, to);
                while (start < end) {
                    java.time.LocalDate day = Instant.ofEpochMilli(start).atOffset(zone).toLocalDate();
                    long cut = Math.min(end, day.plusDays(1).atStartOfDay().toInstant(zone).toEpochMilli());
                    secs.merge(day.toString(), (cut - start) / 1000.0, Double::sum);
                    start = cut;
                }
            }
        }
        for (Map.Entry<String, Double> entry : secs.entrySet()) {
            CalendarDay day = new CalendarDay();
            day.secs = entry.getValue();
            long perUnit = (long) (entry.getValue() / units.size());
            day.labelName = LEVELS[(int) Math.min(LEVELS.length - 1, perUnit / LEVEL_SECS)];
            answer.heatmap.put(entry.getKey(), day);
            answer.totalSecs += entry.getValue();
        }
        answer.averageDailySecsPerUnit = secs.isEmpty() ? "0"
                : String.valueOf((long) (answer.totalSecs / secs.size() / units.size()));
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /**
     * POST report/history/units/position-list {fromDate, toDate (epoch ms as text), timezone,
     * unitIds, limit, offsetUTC, showAll}: the unit's positions in the period, oldest first, the
     * time local to offsetUTC in the user's formats, and their bounds.
     */
    private Router.Reply history(Router.Call call) {
        State.User user = Auth.user(call, state);
        JsonObject body = call.jsonBody();
        long from = Long.parseLong(call.requiredString(body, "fromDate"));
        long to = Long.parseLong(call.requiredString(body, "toDate"));
        java.time.ZoneOffset zone = zone(stringMember(body, "offsetUTC"));
        java.time.format.DateTimeFormatter format =
                java.time.format.DateTimeFormatter.ofPattern(user.javaDateFormat + " " + user.javaTimeFormat);
        HistoryReport answer = new HistoryReport();
        for (JsonElement id : body.getAsJsonArray("unitIds")) {
            State.Unit unit = state.companyUnit(user, id.getAsString());
            for (int i = 0; i < unit.samples.size(); i++) {
                State.Sample sample = unit.samples.get(i);
                if (sample.timestamp < from || sample.timestamp > to) continue;
                State.StatusType status = statusType(sample.statusCode);
                HistoryItem item = new HistoryItem();
                item.positionId = (long) i + 1;
                item.messageType = "POSITION";
                item.unitName = unit.name;
                item.speed = number(sample.speed);
                item.positionTime = Instant.ofEpochMilli(sample.timestamp).atOffset(zone).format(format);
                item.position.coordinates.add(sample.lng);
                item.position.coordinates.add(sample.lat);
                item.statusColor = status == null ? null : status.color;
                item.unitId = unit.id;
                item.statusDesc = status == null ? sample.statusCode : status.name;
                if (answer.items.isEmpty()) {
                    answer.latMin = answer.latMax = sample.lat;
                    answer.lonMin = answer.lonMax = sample.lng;
                }
                answer.latMin = Math.min(answer.latMin, sample.lat);
                answer.latMax = Math.max(answer.latMax, sample.lat);
                answer.lonMin = Math.min(answer.lonMin, sample.lng);
                answer.lonMax = Math.max(answer.lonMax, sample.lng);
                answer.items.add(item);
            }
        }
        answer.totalCount = String.valueOf(answer.items.size());
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /** offsetUTC in hours, e.g. "5.5"; none = UTC. */
    private static java.time.ZoneOffset zone(String hours) {
        if (hours == null || hours.isEmpty()) return java.time.ZoneOffset.UTC;
        return java.time.ZoneOffset.ofTotalSeconds((int) Math.round(Double.parseDouble(hours) * 3600));
    }

    // ---- helpers ---------------------------------------------------------------------------------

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

    private ParameterType parameterType(String code) {
        for (ParameterType type : state.seed.parameterTypes) {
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
