// Stand-in for the fleet backend (https://mobile-api.fleet.example/), which can't be reached here:
// the work done on the areas: incomes per area and day, work type/status look-ups, the working-area
// activities and their month schedule, and the daily profit sheet (API.md "Area measurement").
package stubs.backend;

import com.google.gson.JsonParseException;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Field names of the kept and answered classes are the JSON names the app's Gson maps. Incomes,
 * activities and profit sheets live here (only this area and SummaryApi read them); the areas are
 * AreaApi's, read through {@link #area}.
 */
final class WorkApi {

    // ---- kept and answered (entity.IncomeDetail, WamActivity, ProfitDetail, ScheduleCalendar) -----

    static final class Income {
        String createdUserId;
        String createdUsername;
        String modifiedUserId;
        String modifiedUsername;
        String createdDateTime;
        String modifiedDateTime;
        String id;
        /** e.g. "2024-03-05T10:00:00.000Z"; its first ten characters are the day. */
        String date;
        String areaId;
        String companyId;
        String equipmentId;
        String equipmentName;
        String workTypeCode;
        String workTypeCustom;
        BigDecimal income;
        BigDecimal incomePerUnit;
        String currency;
    }

    static final class Activity {
        String id;
        String date;
        String areaId;
        String areaName;
        Double areaSize;
        String workTypeCode;
        String workTypeCustom;
        String workStatusCode;
        transient String companyId;
    }

    static final class Profit {
        String id;
        String companyId;
        String companyName;
        String createdUserId;
        String createdUsername;
        String modifiedUserId;
        String modifiedUsername;
        String createdDateTime;
        String modifiedDateTime;
        String date;
        Double incomeDaily;
        BigDecimal incomeAdditional;
        String incomeNote;
        /** Negative, as the app sends it; so are the expenses. */
        BigDecimal discount;
        BigDecimal expenseLabor;
        BigDecimal expenseFuel;
        BigDecimal expenseSpare;
        BigDecimal expenseAdditional;
        String expenseNote;
        String currency;
    }

    static final class ScheduleItem {
        String statusCode;
    }

    static final class ScheduleCalendar {
        ScheduleItem schedule = new ScheduleItem();
    }

    /** Work status code of a fully worked area (workStatuses "ALL"). */
    static final String WORKED_ALL = "ALL";
    static final String WORKED_PARTIAL = "PARTIAL";
    private static final String ACL_ADD = "AM_AREA_ADD";

    private final State state;
    final List<Income> incomes = new ArrayList<>();
    final List<Activity> activities = new ArrayList<>();
    final List<Profit> profits = new ArrayList<>();
    private int lastId;

    private WorkApi(State state) {
        this.state = state;
    }

    /** Registers the endpoints; the instance is handed back so SummaryApi reads the same records. */
    static WorkApi register(Router router, State state) {
        WorkApi api = new WorkApi(state);
        router.add("GET", "/area-measurement/area/{id}/income/day/{day}", api::areaDailyIncomes)
                .add("POST", "/area-measurement/income", api::createIncome)
                .add("PUT", "/area-measurement/income/{id}", api::updateIncome)
                .add("DELETE", "/area-measurement/income/{id}", api::deleteIncome)
                .add("GET", "/area-measurement/lookup/work-type", call -> api.lookup(call, state.seed.workTypes))
                .add("GET", "/area-measurement/lookup/work-status", call -> api.lookup(call, state.seed.workStatuses))
                .add("POST", "/area-measurement/activity", api::createActivity)
                .add("GET", "/area-measurement/activity/day/{day}", api::dailyActivities)
                .add("GET", "/area-measurement/activity/{id}", api::activity)
                .add("PUT", "/area-measurement/activity/{id}", api::updateActivity)
                .add("DELETE", "/area-measurement/activity/{id}", api::deleteActivity)
                .add("GET", "/area-measurement/report/schedule/month/{yearMonth}", api::schedule)
                .add("GET", "/area-measurement/profit/day/{day}", api::dailyProfit)
                .add("POST", "/area-measurement/profit", api::createProfit)
                .add("PUT", "/area-measurement/profit/{id}", api::updateProfit);
        return api;
    }

    // ---- incomes -----------------------------------------------------------------------------------

    /** GET area-measurement/area/{id}/income/day/{day} (bearer): the area's incomes of that day. */
    private Router.Reply areaDailyIncomes(Router.Call call) {
        State.User user = Auth.user(call, state);
        String areaId = call.pathParam("id");
        String day = call.pathParam("day");
        List<Income> answer = new ArrayList<>();
        for (Income income : incomes) {
            if (income.companyId.equals(user.companyId) && income.areaId.equals(areaId) && day(income.date).equals(day)) {
                answer.add(income);
            }
        }
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /** POST area-measurement/income (bearer, AM_AREA_ADD): a new income of one equipment on an area. */
    private Router.Reply createIncome(Router.Call call) {
        State.User user = writer(call);
        Income income = body(call, Income.class);
        existingArea(user, income.areaId);
        income.id = nextId("I");
        income.companyId = user.companyId;
        income.createdUserId = user.userId;
        income.createdUsername = user.username;
        income.createdDateTime = Instant.now().toString();
        stamp(income, user);
        incomes.add(income);
        return Router.Reply.json(200, call.gson().toJson(income));
    }

    /** PUT area-measurement/income/{id} (bearer, AM_AREA_ADD): the income takes the sent values. */
    private Router.Reply updateIncome(Router.Call call) {
        State.User user = writer(call);
        Income old = existingIncome(user, call.pathParam("id"));
        Income income = body(call, Income.class);
        existingArea(user, income.areaId);
        income.id = old.id;
        income.companyId = old.companyId;
        income.createdUserId = old.createdUserId;
        income.createdUsername = old.createdUsername;
        income.createdDateTime = old.createdDateTime;
        stamp(income, user);
        incomes.set(incomes.indexOf(old), income);
        return Router.Reply.json(200, call.gson().toJson(income));
    }

    /** DELETE area-measurement/income/{id} (bearer, AM_AREA_ADD). */
    private Router.Reply deleteIncome(Router.Call call) {
        State.User user = writer(call);
        incomes.remove(existingIncome(user, call.pathParam("id")));
        return Router.Reply.json(200, "true");
    }

    private void stamp(Income income, State.User user) {
        income.modifiedUserId = user.userId;
        income.modifiedUsername = user.username;
        income.modifiedDateTime = Instant.now().toString();
        income.equipmentName = null;
        for (State.Unit unit : state.seed.units) {
            if (unit.id.equals(income.equipmentId)) income.equipmentName = unit.name;
        }
    }

    private Income existingIncome(State.User user, String id) {
        for (Income income : incomes) {
            if (income.id.equals(id) && income.companyId.equals(user.companyId)) return income;
        }
        throw new Router.ApiError(404, "Income not found");
    }

    // ---- look-ups ----------------------------------------------------------------------------------

    /** GET area-measurement/lookup/work-type and work-status (bearer). */
    private Router.Reply lookup(Router.Call call, List<State.Lookup> values) {
        Auth.user(call, state);
        return Router.Reply.json(200, call.gson().toJson(values));
    }

    // ---- activities --------------------------------------------------------------------------------

    /** POST area-measurement/activity (bearer, AM_AREA_ADD): the area's name and size are filled in. */
    private Router.Reply createActivity(Router.Call call) {
        State.User user = writer(call);
        Activity activity = body(call, Activity.class);
        activity.id = nextId("W");
        fill(activity, user);
        activities.add(activity);
        return Router.Reply.json(200, call.gson().toJson(activity));
    }

    /** GET area-measurement/activity/{id} (bearer). */
    private Router.Reply activity(Router.Call call) {
        State.User user = Auth.user(call, state);
        return Router.Reply.json(200, call.gson().toJson(existingActivity(user, call.pathParam("id"))));
    }

    /** PUT area-measurement/activity/{id} (bearer, AM_AREA_ADD). */
    private Router.Reply updateActivity(Router.Call call) {
        State.User user = writer(call);
        Activity old = existingActivity(user, call.pathParam("id"));
        Activity activity = body(call, Activity.class);
        activity.id = old.id;
        fill(activity, user);
        activities.set(activities.indexOf(old), activity);
        return Router.Reply.json(200, call.gson().toJson(activity));
    }

    /** DELETE area-measurement/activity/{id} (bearer, AM_AREA_ADD). */
    private Router.Reply deleteActivity(Router.Call call) {
        State.User user = writer(call);
        activities.remove(existingActivity(user, call.pathParam("id")));
        return Router.Reply.json(200, "true");
    }

    /** GET area-measurement/activity/day/{day} (bearer): the company's activities of that day. */
    private Router.Reply dailyActivities(Router.Call call) {
        State.User user = Auth.user(call, state);
        List<Activity> answer = new ArrayList<>();
        for (Activity activity : activities) {
            if (activity.companyId.equals(user.companyId) && day(activity.date).equals(call.pathParam("day"))) {
                answer.add(activity);
            }
        }
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /**
     * GET area-measurement/report/schedule/month/{yearMonth} (bearer): each day of the month with
     * activities; "ALL" when every activity of the day left its area fully worked, else "PARTIAL".
     */
    private Router.Reply schedule(Router.Call call) {
        State.User user = Auth.user(call, state);
        String month = call.pathParam("yearMonth");
        Map<String, ScheduleCalendar> answer = new LinkedHashMap<>();
        for (Activity activity : activitiesOf(user, month)) {
            String day = day(activity.date);
            ScheduleCalendar calendar = answer.get(day);
            boolean all = WORKED_ALL.equals(activity.workStatusCode);
            if (calendar == null) {
                calendar = new ScheduleCalendar();
                calendar.schedule.statusCode = all ? WORKED_ALL : WORKED_PARTIAL;
                answer.put(day, calendar);
            } else if (!all) {
                calendar.schedule.statusCode = WORKED_PARTIAL;
            }
        }
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    private void fill(Activity activity, State.User user) {
        AreaApi.Area area = existingArea(user, activity.areaId);
        if (activity.date == null || activity.date.length() < 10) {
            throw new Router.ApiError(400, "Missing field 'date'");
        }
        activity.companyId = user.companyId;
        activity.areaName = area.name;
        activity.areaSize = area.size;
    }

    private Activity existingActivity(State.User user, String id) {
        for (Activity activity : activities) {
            if (activity.id.equals(id) && activity.companyId.equals(user.companyId)) return activity;
        }
        throw new Router.ApiError(404, "Activity not found");
    }

    /** The company's activities whose day starts with the prefix ("yyyy-MM" or "yyyy-MM-dd"). */
    List<Activity> activitiesOf(State.User user, String prefix) {
        List<Activity> found = new ArrayList<>();
        for (Activity activity : activities) {
            if (activity.companyId.equals(user.companyId) && day(activity.date).startsWith(prefix)) found.add(activity);
        }
        return found;
    }

    // ---- profit sheet ------------------------------------------------------------------------------

    /**
     * GET area-measurement/profit/day/{day}?ignore404=true (bearer): the day's sheet, or a sheet
     * without id when none was saved; incomeDaily is always the sum of the day's incomes.
     */
    private Router.Reply dailyProfit(Router.Call call) {
        State.User user = Auth.user(call, state);
        String day = call.pathParam("day");
        Profit profit = profitOf(user, day);
        if (profit == null) {
            profit = new Profit();
            profit.date = day;
            State.Company company = state.company(user.companyId);
            profit.currency = company == null ? null : company.currency;
        }
        profit.incomeDaily = incomeOf(user, day).doubleValue();
        return Router.Reply.json(200, call.gson().toJson(profit));
    }

    /** POST area-measurement/profit (bearer, AM_AREA_ADD): the day's sheet (one per day). */
    private Router.Reply createProfit(Router.Call call) {
        State.User user = writer(call);
        Profit profit = body(call, Profit.class);
        if (profit.date == null || profit.date.length() < 10) throw new Router.ApiError(400, "Missing field 'date'");
        if (profitOf(user, day(profit.date)) != null) throw new Router.ApiError(400, "The day already has a profit sheet");
        profit.id = nextId("P");
        profit.companyId = user.companyId;
        profit.createdUserId = user.userId;
        profit.createdUsername = user.username;
        profit.createdDateTime = Instant.now().toString();
        profit.modifiedUserId = user.userId;
        profit.modifiedUsername = user.username;
        profit.modifiedDateTime = profit.createdDateTime;
        profits.add(profit);
        return Router.Reply.json(200, call.gson().toJson(profit));
    }

    /** PUT area-measurement/profit/{id} (bearer, AM_AREA_ADD): the sheet takes the sent values. */
    private Router.Reply updateProfit(Router.Call call) {
        State.User user = writer(call);
        Profit old = null;
        for (Profit profit : profits) {
            if (profit.id.equals(call.pathParam("id")) && profit.companyId.equals(user.companyId)) old = profit;
        }
        if (old == null) throw new Router.ApiError(404, "Profit not found");
        Profit profit = body(call, Profit.class);
        profit.id = old.id;
        profit.companyId = old.companyId;
        profit.date = old.date;
        profit.createdUserId = old.createdUserId;
        profit.createdUsername = old.createdUsername;
        profit.createdDateTime = old.createdDateTime;
        profit.modifiedUserId = user.userId;
        profit.modifiedUsername = user.username;
        profit.modifiedDateTime = Instant.now().toString();
        profits.set(profits.indexOf(old), profit);
        return Router.Reply.json(200, call.gson().toJson(profit));
    }

    /** The company's sheet of the day, or null. */
    Profit profitOf(State.User user, String day) {
        for (Profit profit : profits) {
            if (profit.companyId.equals(user.companyId) && day(profit.date).equals(day)) return profit;
        }
        return null;
    }

    /** The company's incomes whose day starts with the prefix ("yyyy-MM" or "yyyy-MM-dd"). */
    List<Income> incomesOf(State.User user, String prefix) {
        List<Income> found = new ArrayList<>();
        for (Income income : incomes) {
            if (income.companyId.equals(user.companyId) && day(income.date).startsWith(prefix)) found.add(income);
        }
        return found;
    }

    BigDecimal incomeOf(State.User user, String prefix) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Income income : incomesOf(user, prefix)) {
            if (income.income != null) sum = sum.add(income.income);
        }
        return sum;
    }

    // ---- areas (AreaApi's) -------------------------------------------------------------------------

    /** The company's areas; the one place this class reads AreaApi's state. */
    List<AreaApi.Area> areas(State.User user) {
        List<AreaApi.Area> found = new ArrayList<>();
        for (AreaApi.Area area : state.seed.areas) {
            if (area.companyId.equals(user.companyId)) found.add(area);
        }
        return found;
    }

    AreaApi.Area area(State.User user, String id) {
        for (AreaApi.Area area : areas(user)) {
            if (area.id.equals(id)) return area;
        }
        return null;
    }

    private AreaApi.Area existingArea(State.User user, String id) {
        AreaApi.Area area = area(user, id);
        if (area == null) throw new Router.ApiError(404, "Area not found");
        return area;
    }

    // ---- helpers -----------------------------------------------------------------------------------

    /** "2024-03-05T10:00:00.000Z" -> "2024-03-05" */
    static String day(String date) {
        return date == null || date.length() < 10 ? "" : date.substring(0, 10);
    }

    private State.User writer(Router.Call call) {
        State.User user = Auth.user(call, state);
        if (!user.acl.contains(ACL_ADD)) throw new Router.ApiError(403, "Not allowed to change area work");
        return user;
    }

    private static <T> T body(Router.Call call, Class<T> type) {
        call.jsonBody();
        try {
            return call.gson().fromJson(call.body, type);
        } catch (JsonParseException | NumberFormatException e) {
            throw new Router.ApiError(400, "Invalid body: " + e.getMessage());
        }
    }

    private String nextId(String prefix) {
        return prefix + String.format("%04d", ++lastId);
    }
}
