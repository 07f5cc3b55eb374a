// Stand-in for the fleet backend (https://mobile-api.fleet.example/), which can't be reached here:
// the alarm report, the alarm-type lookup, the recent alarms and marking an alarm read (API.md §3
// "Reports" and "Alarms").
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Field names of the answer classes are the JSON names the app's Gson maps. Only alarms of units of
 * the caller's company that have been raised by now are seen. A read alarm is answered with the
 * priority code READ (the app greys it out by that code) and its read flag set.
 */
final class AlarmApi {

    // ---- answers (entity.AlarmType, entity.Alarm, data.models.response.Alarms, RecentAlarmResponse) --

    static final class AlarmType {
        String id;
        String value;
    }

    static final class Alarm {
        String alarmId;
        String unitName;
        double latitude;
        double longitude;
        boolean isRead;
        long priorityId;
        String priorityCode;
        String text;
        String alarmTime;
        /** The seed holds no reception time. */
        String receivedTime;
        String alarmType;
        String unitId;
        long positionId;
    }

    static final class Alarms {
        long totalCount;
        List<Alarm> items = new ArrayList<>();
    }

    static final class RecentAlarm {
        String alarmTypeCode;
        String idVehicle;
        String priorityCode;
        String id;
        String vehicleName;
        boolean state;
        String body;
        /** The seed holds no reception time. */
        String alarmTimestamp;
        String alarmTime;
    }

    private final State state;

    private AlarmApi(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        AlarmApi api = new AlarmApi(state);
        router.add("POST", "/report/alarm/unit", api::report)
                .add("GET", "/lookup-tables/alarm-types", api::alarmTypes)
                .add("GET", "/alarms", api::recent)
                .add("POST", "/alarms/{alarmId}/markAsRead", api::markAsRead);
    }

    /**
     * POST report/alarm/unit {fromDate, toDate, offsetUTC, unitIds[], alarmTypes[]} (bearer): the
     * alarms of the listed units between the two instants, of the listed type ids (all types when the
     * list is empty), newest first.
     */
    private Router.Reply report(Router.Call call) {
        State.User user = Auth.user(call, state);
        JsonObject body = call.jsonBody();
        long from = requiredLong(body, "fromDate");
        long to = requiredLong(body, "toDate");
        ZoneOffset offset = offset(body.has("offsetUTC") ? body.get("offsetUTC").getAsFloat() : 0f);
        Set<String> unitIds = strings(body, "unitIds");
        Set<String> typeIds = strings(body, "alarmTypes");

        Alarms answer = new Alarms();
        for (State.Alarm alarm : visibleAlarms(user)) {
            if (alarm.timestamp < from || alarm.timestamp > to || !unitIds.contains(alarm.unitId)) continue;
            if (!typeIds.isEmpty() && !typeIds.contains(String.valueOf(alarm.alarmTypeId))) continue;
            State.Unit unit = unit(alarm.unitId);
            int sample = sampleAt(unit, alarm.timestamp);
            Alarm item = new Alarm();
            item.alarmId = alarm.id;
            item.unitName = unit.name;
            item.latitude = sample < 0 ? 0 : unit.samples.get(sample).lat;
            item.longitude = sample < 0 ? 0 : unit.samples.get(sample).lng;
            item.isRead = alarm.read;
            item.priorityId = priorityId(alarm.priorityCode);
            item.priorityCode = alarm.read ? "READ" : alarm.priorityCode;
            item.text = alarm.text;
            item.alarmTime = format(user, alarm.timestamp, offset);
            item.alarmType = typeCode(alarm.alarmTypeId);
            item.unitId = alarm.unitId;
            item.positionId = sample + 1;
            answer.items.add(item);
        }
        answer.totalCount = answer.items.size();
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /** GET lookup-tables/alarm-types (bearer): [{id, value}] with the type id as text. */
    private Router.Reply alarmTypes(Router.Call call) {
        Auth.user(call, state);
        List<AlarmType> answer = new ArrayList<>();
        for (State.AlarmType type : state.seed.alarmTypes) {
            AlarmType item = new AlarmType();
            item.id = String.valueOf(type.id);
            item.value = type.name;
            answer.add(item);
        }
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /** GET alarms?start&limit&offsetUtc (bearer): the alarms raised since start, newest first, at most limit. */
    private Router.Reply recent(Router.Call call) {
        State.User user = Auth.user(call, state);
        long start = queryLong(call, "start");
        long limit = queryLong(call, "limit");
        ZoneOffset offset = offset(call.query.containsKey("offsetUtc") ? queryFloat(call, "offsetUtc") : 0f);

        List<RecentAlarm> answer = new ArrayList<>();
        for (State.Alarm alarm : visibleAlarms(user)) {
            if (alarm.timestamp < start || answer.size() >= limit) continue;
            RecentAlarm item = new RecentAlarm();
            item.alarmTypeCode = typeCode(alarm.alarmTypeId);
            item.idVehicle = alarm.unitId;
            item.priorityCode = alarm.read ? "READ" : alarm.priorityCode;
            item.id = alarm.id;
            item.vehicleName = unit(alarm.unitId).name;
            item.state = alarm.read;
            item.body = alarm.text;
            item.alarmTime = format(user, alarm.timestamp, offset);
            answer.add(item);
        }
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /** POST alarms/{alarmId}/markAsRead?unitId (bearer): the alarm of that unit is read from now on; 404 when there is none. */
    private Router.Reply markAsRead(Router.Call call) {
        State.User user = Auth.user(call, state);
        String alarmId = call.pathParam("alarmId");
        String unitId = call.query.get("unitId");
        for (State.Alarm alarm : visibleAlarms(user)) {
            if (alarm.id.equals(alarmId) && alarm.unitId.equals(unitId)) {
                alarm.read = true;
                return Router.Reply.noContent();
            }
        }
        throw new Router.ApiError(404, "Alarm not found");
    }

    // ---- helpers -----------------------------------------------------------------------------------

    /** Alarms of the units of the user's company raised by now, newest first. */
    private List<State.Alarm> visibleAlarms(State.User user) {
        long now = System.currentTimeMillis();
        List<State.Alarm> alarms = new ArrayList<>();
        for (State.Alarm alarm : state.seed.alarms) {
            State.Unit unit = unit(alarm.unitId);
            if (unit != null && unit.companyId.equals(user.companyId) && alarm.timestamp <= now) alarms.add(alarm);
        }
        alarms.sort(Comparator.comparingLong((State.Alarm alarm) -> alarm.timestamp).reversed());
        return alarms;
    }

    private State.Unit unit(String unitId) {
        for (State.Unit unit : state.seed.units) {
            if (unit.id.equals(unitId)) return unit;
        }
        return null;
    }

    /** Index of the unit's last sample not later than the instant (else its first one; -1 when it has none). */
    private static int sampleAt(State.Unit unit, long timestamp) {
        int found = unit.samples.isEmpty() ? -1 : 0;
        for (int i = 0; i < unit.samples.size(); i++) {
            if (unit.samples.get(i).timestamp <= timestamp) found = i;
        }
        return found;
    }

    private long priorityId(String code) {
        for (State.Priority priority : state.seed.priorities) {
            if (priority.code.equals(code)) return priority.id;
        }
        return 0;
    }

    private String typeCode(int typeId) {
        for (State.AlarmType type : state.seed.alarmTypes) {
            if (type.id == typeId) return type.code;
        }
        return null;
    }

    /** The instant in the user's date and time formats, at the given offset from UTC. */
    private static String format(State.User user, long timestamp, ZoneOffset offset) {
        return DateTimeFormatter.ofPattern(user.javaDateFormat + " " + user.javaTimeFormat, Locale.ENGLISH)
                .format(Instant.ofEpochMilli(timestamp).atOffset(offset));
    }

    private static ZoneOffset offset(float hours) {
        return ZoneOffset.ofTotalSeconds(Math.round(hours * 3600));
    }

    private static long requiredLong(JsonObject body, String member) {
        JsonElement value = body.get(member);
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
            throw new Router.ApiError(400, "Missing field '" + member + "'");
        }
        return value.getAsLong();
    }

    private static Set<String> strings(JsonObject body, String member) {
        Set<String> values = new HashSet<>();
        JsonElement value = body.get(member);
        if (value != null && value.isJsonArray()) {
            for (JsonElement element : (JsonArray) value) values.add(element.getAsString());
        }
        return values;
    }

    private static long queryLong(Router.Call call, String name) {
        try {
            return Long.parseLong(call.query.get(name));
        } catch (NumberFormatException e) {
            throw new Router.ApiError(400, "Query '" + name + "' must be a number");
        }
    }

    private static float queryFloat(Router.Call call, String name) {
        try {
            return Float.parseFloat(call.query.get(name));
        } catch (NumberFormatException e) {
            throw new Router.ApiError(400, "Query '" + name + "' must be a number");
        }
    }
}
