// Stand-in for the fleet backend (https://mobile-api.fleet.example/), which can't be reached here:
// the money and activities summary of a month or a day, computed from the incomes, profit sheets
// and activities WorkApi keeps and the areas AreaApi keeps (API.md "Area measurement").
package stubs.backend;

import java.math.BigDecimal;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Field names of the answer classes are the JSON names the app's Gson maps. Money: a day's income
 * is the equipment incomes plus the additional income plus the (negative) discount, its expense the
 * sum of the sheet's expenses as positive amounts, and net the difference. Activities: an area
 * counts as worked when its activity says "ALL", else as unworked; sizes are in the user's area
 * unit.
 */
final class SummaryApi {

    // ---- answers (entity.MoneyCalendar, ReportIncomeDetail, ReportExpenseDetail, ActivityCalendar,
    // ActivityWorkingAreas) --------------------------------------------------------------------------

    static final class MoneyReport {
        double income;
        double expense;
        double net;
        String currency;
    }

    static final class ActivityReport {
        double worked;
        double unworked;
        String statusCode;
    }

    static final class SummaryReport {
        MoneyReport money;
        ActivityReport activity;
    }

    static final class PeriodReport {
        MoneyReport money;
        ActivityReport activity;
    }

    static final class MoneyCalendar {
        String currency;
        PeriodReport period = new PeriodReport();
        Map<String, SummaryReport> days = new TreeMap<>();
    }

    static final class ReportEquipment {
        String equipmentId;
        String equipmentName;
        String equipmentSerial;
        double income;
    }

    static final class ReportIncomeDetail {
        String currency;
        String startDate;
        String endDate;
        double numberOfEquipments;
        double incomePeriod;
        double incomeAdditional;
        double totalIncomes;
        double discount;
        /** All the equipments' income together. */
        ReportEquipment equipment;
        List<ReportEquipment> equipments = new ArrayList<>();
    }

    static final class ReportExpenseDetail {
        String currency;
        String startDate;
        String endDate;
        double expenseLabor;
        double expenseFuel;
        double expenseSpare;
        double expenseAdditional;
        double totalExpenses;
        /** Per equipment that earned in the period; 0 without one. */
        double expenseAverage;
        double numberOfEquipments;
    }

    static final class ActivityCalendar {
        String unit;
        PeriodReport period = new PeriodReport();
        Map<String, SummaryReport> days = new TreeMap<>();
    }

    static final class AreaDetail {
        String id;
        String name;
        String note;
        double size;
        String unit;
        com.google.gson.JsonElement shape;
        boolean isLocked;
    }

    static final class WorkingAreaDetail {
        double worked;
        double unworked;
        String statusCode;
        AreaDetail area;
    }

    static final class ActivityWorkingAreas {
        String unit;
        PeriodReport period = new PeriodReport();
        List<WorkingAreaDetail> areas = new ArrayList<>();
    }

    private static final String NOT_WORKED = "NONE";

    private final State state;
    private final WorkApi work;

    private SummaryApi(State state, WorkApi work) {
        this.state = state;
        this.work = work;
    }

    static void register(Router router, State state, WorkApi work) {
        SummaryApi api = new SummaryApi(state, work);
        router.add("GET", "/area-measurement/report/money/month/{yearMonth}", api::moneyCalendar)
                .add("GET", "/area-measurement/report/money/income/day/{day}", call -> api.income(call, call.pathParam("day")))
                .add("GET", "/area-measurement/report/money/income/month/{yearMonth}", call -> api.income(call, month(call)))
                .add("GET", "/area-measurement/report/money/expense/day/{day}", call -> api.expense(call, call.pathParam("day")))
                .add("GET", "/area-measurement/report/money/expense/month/{yearMonth}", call -> api.expense(call, month(call)))
                .add("GET", "/area-measurement/report/activity/month/{yearMonth}", api::activityCalendar)
                .add("GET", "/area-measurement/report/fields/month/{yearMonth}", api::fields);
    }

    // ---- money -------------------------------------------------------------------------------------

    /** GET report/money/month/{yearMonth} (bearer): each day with incomes or a sheet, and the month. */
    private Router.Reply moneyCalendar(Router.Call call) {
        State.User user = Auth.user(call, state);
        String month = month(call);
        MoneyCalendar answer = new MoneyCalendar();
        answer.currency = currency(user);
        List<String> days = new ArrayList<>();
        for (WorkApi.Income income : work.incomesOf(user, month)) days.add(WorkApi.day(income.date));
        for (WorkApi.Profit profit : work.profits) {
            if (profit.companyId.equals(user.companyId) && WorkApi.day(profit.date).startsWith(month)) days.add(WorkApi.day(profit.date));
        }
        for (String day : days) {
            if (answer.days.containsKey(day)) continue;
            SummaryReport report = new SummaryReport();
            report.money = money(user, day);
            answer.days.put(day, report);
        }
        answer.period.money = money(user, month);
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /** The money of a day ("yyyy-MM-dd") or a month ("yyyy-MM"). */
    private MoneyReport money(State.User user, String prefix) {
        ReportIncomeDetail income = incomeDetail(user, prefix);
        ReportExpenseDetail expense = expenseDetail(user, prefix);
        MoneyReport money = new MoneyReport();
        money.income = income.totalIncomes;
        money.expense = expense.totalExpenses;
        money.net = round(money.income - money.expense);
        money.currency = currency(user);
        return money;
    }

    /** GET report/money/income/day/{day} and income/month/{yearMonth} (bearer). */
    private Router.Reply income(Router.Call call, String prefix) {
        State.User user = Auth.user(call, state);
        return Router.Reply.json(200, call.gson().toJson(incomeDetail(user, prefix)));
    }

    /** GET report/money/expense/day/{day} and expense/month/{yearMonth} (bearer). */
    private Router.Reply expense(Router.Call call, String prefix) {
        State.User user = Auth.user(call, state);
        return Router.Reply.json(200, call.gson().toJson(expenseDetail(user, prefix)));
    }

    private ReportIncomeDetail incomeDetail(State.User user, String prefix) {
        ReportIncomeDetail detail = new ReportIncomeDetail();
        detail.currency = currency(user);
        period(prefix, detail);
        Map<String, ReportEquipment> byEquipment = new LinkedHashMap<>();
        BigDecimal period = BigDecimal.ZERO;
        for (WorkApi.Income income : work.incomesOf(user, prefix)) {
            BigDecimal amount = income.income == null ? BigDecimal.ZERO : income.income;
            period = period.add(amount);
            ReportEquipment equipment = byEquipment.computeIfAbsent(String.valueOf(income.equipmentId), id -> equipment(income.equipmentId));
            equipment.income = round(equipment.income + amount.doubleValue());
        }
        BigDecimal additional = BigDecimal.ZERO;
        BigDecimal discount = BigDecimal.ZERO;
        for (WorkApi.Profit profit : profitsOf(user, prefix)) {
            additional = additional.add(orZero(profit.incomeAdditional));
            discount = discount.subtract(orZero(profit.discount).abs());
        }
        detail.equipments.addAll(byEquipment.values());
        detail.numberOfEquipments = byEquipment.size();
        detail.incomePeriod = period.doubleValue();
        detail.incomeAdditional = additional.doubleValue();
        detail.discount = discount.doubleValue();
        detail.totalIncomes = period.add(additional).add(discount).doubleValue();
        detail.equipment = new ReportEquipment();
        detail.equipment.income = detail.incomePeriod;
        return detail;
    }

    private ReportExpenseDetail expenseDetail(State.User user, String prefix) {
        ReportExpenseDetail detail = new ReportExpenseDetail();
        detail.currency = currency(user);
        period(prefix, detail);
        BigDecimal labor = BigDecimal.ZERO;
        BigDecimal fuel = BigDecimal.ZERO;
        BigDecimal spare = BigDecimal.ZERO;
        BigDecimal additional = BigDecimal.ZERO;
        for (WorkApi.Profit profit : profitsOf(user, prefix)) {
            labor = labor.add(orZero(profit.expenseLabor).abs());
            fuel = fuel.add(orZero(profit.expenseFuel).abs());
            spare = spare.add(orZero(profit.expenseSpare).abs());
            additional = additional.add(orZero(profit.expenseAdditional).abs());
        }
        List<String> equipments = new ArrayList<>();
        for (WorkApi.Income income : work.incomesOf(user, prefix)) {
            if (!equipments.contains(income.equipmentId)) equipments.add(income.equipmentId);
        }
        BigDecimal total = labor.add(fuel).add(spare).add(additional);
        detail.expenseLabor = labor.doubleValue();
        detail.expenseFuel = fuel.doubleValue();
        detail.expenseSpare = spare.doubleValue();
        detail.expenseAdditional = additional.doubleValue();
        detail.totalExpenses = total.doubleValue();
        detail.numberOfEquipments = equipments.size();
        detail.expenseAverage = equipments.isEmpty() ? 0 : round(total.doubleValue() / equipments.size());
        return detail;
    }

    private List<WorkApi.Profit> profitsOf(State.User user, String prefix) {
        List<WorkApi.Profit> found = new ArrayList<>();
        for (WorkApi.Profit profit : work.profits) {
            if (profit.companyId.equals(user.companyId) && WorkApi.day(profit.date).startsWith(prefix)) found.add(profit);
        }
        return found;
    }

    private ReportEquipment equipment(String unitId) {
        ReportEquipment equipment = new ReportEquipment();
        equipment.equipmentId = unitId;
        for (State.Unit unit : state.seed.units) {
            if (unit.id.equals(unitId)) {
                equipment.equipmentName = unit.name;
                equipment.equipmentSerial = unit.serial;
            }
        }
        return equipment;
    }

    // ---- activities --------------------------------------------------------------------------------

    /**
     * GET report/activity/month/{yearMonth} (bearer): each day with activities (worked and unworked
     * area of that day's activities) and the month as the fields report counts it.
     */
    private Router.Reply activityCalendar(Router.Call call) {
        State.User user = Auth.user(call, state);
        String month = month(call);
        ActivityCalendar answer = new ActivityCalendar();
        answer.unit = userAreaUnit(user);
        Map<String, List<WorkApi.Activity>> byDay = new TreeMap<>();
        for (WorkApi.Activity activity : work.activitiesOf(user, month)) {
            byDay.computeIfAbsent(WorkApi.day(activity.date), day -> new ArrayList<>()).add(activity);
        }
        for (Map.Entry<String, List<WorkApi.Activity>> day : byDay.entrySet()) {
            ActivityReport report = new ActivityReport();
            for (WorkApi.Activity activity : day.getValue()) {
                AreaApi.Area area = work.area(user, activity.areaId);
                add(report, area == null ? 0 : size(area, answer.unit), activity.workStatusCode);
            }
            SummaryReport summary = new SummaryReport();
            summary.activity = status(report);
            answer.days.put(day.getKey(), summary);
        }
        answer.period.activity = fieldsOf(user, month, answer.unit, null);
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /**
     * GET report/fields/month/{yearMonth} (bearer): every area of the company with its status in the
     * month (its last activity's; unworked when it had none) and the month's worked and unworked area.
     */
    private Router.Reply fields(Router.Call call) {
        State.User user = Auth.user(call, state);
        ActivityWorkingAreas answer = new ActivityWorkingAreas();
        answer.unit = userAreaUnit(user);
        answer.period.activity = fieldsOf(user, month(call), answer.unit, answer.areas);
        return Router.Reply.json(200, call.gson().toJson(answer));
    }

    /** The month's worked and unworked area over the company's areas; each area is listed when a list is given. */
    private ActivityReport fieldsOf(State.User user, String month, String unit, List<WorkingAreaDetail> list) {
        ActivityReport period = new ActivityReport();
        List<WorkApi.Activity> activities = work.activitiesOf(user, month);
        for (AreaApi.Area area : work.areas(user)) {
            String status = NOT_WORKED;
            String last = "";
            for (WorkApi.Activity activity : activities) {
                if (area.id.equals(activity.areaId) && activity.date.compareTo(last) >= 0) {
                    last = activity.date;
                    status = activity.workStatusCode;
                }
            }
            double size = size(area, unit);
            ActivityReport report = new ActivityReport();
            add(report, size, status);
            add(period, size, status);
            if (list != null) {
                WorkingAreaDetail detail = new WorkingAreaDetail();
                detail.worked = report.worked;
                detail.unworked = report.unworked;
                detail.statusCode = status;
                detail.area = new AreaDetail();
                detail.area.id = area.id;
                detail.area.name = area.name;
                detail.area.note = area.note;
                detail.area.size = area.size;
                detail.area.unit = area.unit;
                detail.area.shape = area.shape;
                detail.area.isLocked = area.isLocked;
                list.add(detail);
            }
        }
        return status(period);
    }

    private static void add(ActivityReport report, double size, String statusCode) {
        if (WorkApi.WORKED_ALL.equals(statusCode)) report.worked = round(report.worked + size);
        else report.unworked = round(report.unworked + size);
    }

    /** ALL when nothing is left unworked, NONE when nothing is worked, else PARTIAL. */
    private static ActivityReport status(ActivityReport report) {
        report.statusCode = report.unworked == 0 ? WorkApi.WORKED_ALL
                : report.worked == 0 ? NOT_WORKED : WorkApi.WORKED_PARTIAL;
        return report;
    }

    /** The area's size in the unit, through each unit's square metres. */
    private double size(AreaApi.Area area, String unit) {
        Double from = squareMetres(area.unit);
        Double to = squareMetres(unit);
        return from == null || to == null ? area.size : round(area.size * from / to);
    }

    private Double squareMetres(String code) {
        for (Map.Entry<String, Double> unit : state.seed.areaUnitSquareMetres.entrySet()) {
            if (unit.getKey().equalsIgnoreCase(code)) return unit.getValue();
        }
        return null;
    }

    /** The label of the user's AREA measurement unit (e.g. "rai"). */
    private String userAreaUnit(State.User user) {
        for (Integer id : user.muIds) {
            State.MeasurementUnit unit = state.measurementUnit(id);
            if (unit != null && "AREA".equals(unit.typeCode)) return unit.label;
        }
        return null;
    }

    // ---- helpers -----------------------------------------------------------------------------------

    /** The yearMonth path parameter; 400 unless "yyyy-MM". */
    private static String month(Router.Call call) {
        String month = call.pathParam("yearMonth");
        try {
            YearMonth.parse(month);
        } catch (DateTimeParseException e) {
            throw new Router.ApiError(400, "Invalid month '" + month + "'");
        }
        return month;
    }

    private static void period(String prefix, Object detail) {
        String start = prefix.length() == 7 ? prefix + "-01" : prefix;
        String end = prefix.length() == 7 ? YearMonth.parse(prefix).atEndOfMonth().toString() : prefix;
        if (detail instanceof ReportIncomeDetail) {
            ((ReportIncomeDetail) detail).startDate = start;
            ((ReportIncomeDetail) detail).endDate = end;
        } else {
            ((ReportExpenseDetail) detail).startDate = start;
            ((ReportExpenseDetail) detail).endDate = end;
        }
    }

    private String currency(State.User user) {
        State.Company company = state.company(user.companyId);
        return company == null ? null : company.currency;
    }

    private static BigDecimal orZero(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
