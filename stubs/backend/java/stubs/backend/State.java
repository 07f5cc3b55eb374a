// Stand-in for the fleet backend (https://mobile-api.fleet.example/), which can't be reached here:
// the in-memory state of the stand-in, seeded from the resource stubs/backend/data.json.
package stubs.backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Everything the stand-in knows. The public fields of the nested classes are the seed file's keys.
 * Handlers read and change it only while holding the lock of this object (the router takes it).
 */
final class State {

    static final String SEED_RESOURCE = "stubs/backend/data.json";

    // ---- seed sections --------------------------------------------------------------------------

    static final class Language {
        public int id;
        public String value;
        /** Locale code, e.g. "en-GB". */
        public String code;
        /** Two-letter code, the key of the translations map. */
        public String iso2c;
    }

    static final class Preset {
        public int id;
        public String value;
    }

    /** A measurement unit; a user picks one per type (LENGTH, AREA, VOLUME, FLOWRATES, SPEED). */
    static final class MeasurementUnit {
        public int id;
        public String label;
        public int typeId;
        public String typeCode;
    }

    static final class Company {
        public String id;
        public String name;
        public String tenant;
        public String currency;
        public String currencyCode;
    }

    static final class Fleet {
        public String id;
        public String name;
        public String companyId;
        public boolean isDefault;
    }

    static final class User {
        public String userId;
        public String username;
        /** Plain password; the app sends sha256hex(password) + md5hex(password). */
        public String password;
        public String name;
        public String surname;
        public String email;
        public String companyId;
        /** Two-letter language code (Language.iso2c). */
        public String language;
        public int presetId;
        public int groupId;
        public String notificationMode;
        public String mobilePhone;
        public String officePhone;
        public boolean isExternal;
        public boolean isMultipleDealer;
        public boolean isVisibleInNotification;
        public List<String> acl = new ArrayList<>();
        public List<String> features = new ArrayList<>();
        /** One MeasurementUnit id per unit type. */
        public List<Integer> muIds = new ArrayList<>();
        public String javaDateFormat;
        public String javaTimeFormat;
    }

    static final class StatusType {
        public int id;
        public String code;
        public String name;
        /** Hex colour without '#'. */
        public String color;
    }

    /** One position/state message of a unit. day/time are relative to the load date (UTC). */
    static final class Sample {
        public int day;
        public String time;
        public double lat;
        public double lng;
        public String statusCode;
        public boolean engineOn;
        public double speed;
        public double heading;
        public double fuelLevel;
        public double engineHours;
        public double odometer;
        public Map<String, Double> parameters = new LinkedHashMap<>();
        /** Epoch ms, computed at load from day and time. */
        transient long timestamp;
    }

    static final class Unit {
        public String id;
        public String name;
        public String companyId;
        public String brandName;
        public String modelName;
        public String typeName;
        public String typeCode;
        public String iconName;
        public String serial;
        public String address;
        /** Oldest first; only samples not later than the load time are kept. */
        public List<Sample> samples = new ArrayList<>();
    }

    static final class AlarmType {
        public int id;
        public String code;
        public String name;
    }

    static final class Priority {
        public int id;
        public String code;
    }

    static final class Alarm {
        public String id;
        public String unitId;
        public int alarmTypeId;
        public String priorityCode;
        public int day;
        public String time;
        public String text;
        public boolean read;
        transient long timestamp;
    }

    static final class NotificationGroup {
        public String id;
        public String companyId;
        public String value;
    }

    /** Area unit, work type and work status lookups share this shape. */
    static final class Lookup {
        public int id;
        public String value;
        public String code;
        public String label;
    }

    static final class PlatformVersion {
        public String version;
        public long buildNumber;
        public boolean forceUpdate;
    }

    static final class AppVersionEntry {
        public String brand;
        public Map<String, PlatformVersion> version = new LinkedHashMap<>();
    }

    static final class MobileConfig {
        public String version;
        public List<AppVersionEntry> appVersion = new ArrayList<>();
    }

    static final class Icons {
        public String version;
        public String lastUpdate;
        public List<String> names = new ArrayList<>();
    }

    /** The seed file as a whole. */
    static final class Seed {
        public List<Language> languages = new ArrayList<>();
        public String defaultLanguage;
        public List<Preset> presets = new ArrayList<>();
        public List<MeasurementUnit> measurementUnits = new ArrayList<>();
        public List<Company> companies = new ArrayList<>();
        public List<Fleet> fleets = new ArrayList<>();
        public Map<String, List<String>> fleetUnits = new LinkedHashMap<>();
        public List<User> users = new ArrayList<>();
        public List<StatusType> statuses = new ArrayList<>();
        public List<Unit> units = new ArrayList<>();
        public List<AlarmType> alarmTypes = new ArrayList<>();
        public List<Priority> priorities = new ArrayList<>();
        public List<Alarm> alarms = new ArrayList<>();
        public List<NotificationGroup> notificationGroups = new ArrayList<>();
        public List<Lookup> areaUnits = new ArrayList<>();
        public List<Lookup> workTypes = new ArrayList<>();
        public List<Lookup> workStatuses = new ArrayList<>();
        /** language iso2c -> (vocabulary key -> text). */
        public Map<String, Map<String, String>> translations = new LinkedHashMap<>();
        public MobileConfig mobileConfig;
        public Icons icons;
        // area measurement (AreaApi): the companies' fields, and the square metres of each area unit code
        public List<AreaApi.Area> areas = new ArrayList<>();
        public Map<String, Double> areaUnitSquareMetres = new LinkedHashMap<>();
        // geofences (FenceApi)
        public List<FenceApi.Fence> fenceProfiles = new ArrayList<>();

        // reports (ReportApi): name and unit of each parameter code of the samples
        public List<ReportApi.ParameterType> parameterTypes = new ArrayList<>();
    }

    /** A token handed out by auth/login. */
    static final class Session {
        final String token;
        final String userId;
        final long loginTimestamp;

        Session(String token, String userId, long loginTimestamp) {
            this.token = token;
            this.userId = userId;
            this.loginTimestamp = loginTimestamp;
        }
    }

    // ---- state -----------------------------------------------------------------------------------

    final Seed seed;
    /** token -> session */
    final Map<String, Session> sessions = new HashMap<>();

    // ---- profile (ProfileApi) ----------------------------------------------------------------------
    /** user id -> SHA-256 hex of the password set through users/change-password (Auth.passwordMatches). */
    final Map<String, String> changedPasswords = new HashMap<>();

    private State(Seed seed) {
        this.seed = seed;
    }

    /** Reads the seed from the class path and turns the relative sample/alarm times into epoch ms. */
    static State load(Gson gson) {
        InputStream in = State.class.getClassLoader().getResourceAsStream(SEED_RESOURCE);
        if (in == null) {
            throw new IllegalStateException("resource " + SEED_RESOURCE + " not on the class path");
        }
        Seed seed;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = gson.fromJson(reader, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SEED_RESOURCE, e);
        }
        long now = System.currentTimeMillis();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        for (Unit unit : seed.units) {
            for (Iterator<Sample> it = unit.samples.iterator(); it.hasNext(); ) {
                Sample sample = it.next();
                sample.timestamp = epochMs(today, sample.day, sample.time);
                if (sample.timestamp > now) {
                    it.remove(); // not sent by the unit yet
                }
            }
        }
        for (Alarm alarm : seed.alarms) {
            alarm.timestamp = epochMs(today, alarm.day, alarm.time);
        }
        return new State(seed);
    }

    private static long epochMs(LocalDate today, int day, String time) {
        return today.plusDays(day).atTime(LocalTime.parse(time)).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    // ---- look-ups --------------------------------------------------------------------------------

    User userById(String userId) {
        for (User user : seed.users) {
            if (user.userId.equals(userId)) return user;
        }
        return null;
    }

    User userByUsername(String username) {
        for (User user : seed.users) {
            if (user.username.equalsIgnoreCase(username)) return user;
        }
        return null;
    }

    /** A unit of the user's company; 404 otherwise. */
    Unit companyUnit(User user, String unitId) {
        for (Unit unit : seed.units) {
            if (unit.id.equals(unitId) && unit.companyId.equals(user.companyId)) return unit;
        }
        throw new Router.ApiError(404, "Unit not found: " + unitId);
    }

    Company company(String companyId) {
        for (Company company : seed.companies) {
            if (company.id.equals(companyId)) return company;
        }
        return null;
    }

    MeasurementUnit measurementUnit(int id) {
        for (MeasurementUnit unit : seed.measurementUnits) {
            if (unit.id == id) return unit;
        }
        return null;
    }

    /** The user's language, or the default one when the user's code is not listed. */
    Language language(User user) {
        Language fallback = null;
        for (Language language : seed.languages) {
            if (language.iso2c.equals(user.language)) return language;
            if (language.iso2c.equals(seed.defaultLanguage)) fallback = language;
        }
        return fallback;
    }

    Session newSession(User user) {
        Session session = new Session(UUID.randomUUID().toString(), user.userId, System.currentTimeMillis());
        sessions.put(session.token, session);
        return session;
    }
}
