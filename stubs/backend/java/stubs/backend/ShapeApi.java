// Stand-in for the fleet backend (https://mobile-api.fleet.example/), which can't be reached here:
// the shape check used by geofences and areas (API.md §3 "Geofences", validateAreaShape).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A GeofenceShape is valid when it is a circle with a positive radius, or a polygon with at least
 * three distinct vertices whose edges cross nowhere but at the vertices they share.
 */
final class ShapeApi {

    private final State state;

    private ShapeApi(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        ShapeApi api = new ShapeApi(state);
        router.add("POST", "/area-measurement/area/shape/validate", api::validate);
    }

    /** POST area-measurement/area/shape/validate (bearer): body GeofenceShape, answer true/false. */
    private Router.Reply validate(Router.Call call) {
        Auth.user(call, state);
        return Router.Reply.json(200, String.valueOf(isValid(call.jsonBody())));
    }

    static boolean isValid(JsonObject shape) {
        String type = string(shape, "shapeType");
        if ("CIRCLE".equalsIgnoreCase(type)) {
            JsonElement radius = shape.get("circleRadius");
            return radius != null && radius.isJsonPrimitive() && radius.getAsJsonPrimitive().isNumber()
                    && radius.getAsDouble() > 0;
        }
        if (!"POLYGON".equalsIgnoreCase(type)) return false;
        List<double[]> ring = ring(shape.get("geometry"));
        if (ring.isEmpty()) ring = ring(shape.get("polygon"));
        return isSimplePolygon(ring);
    }

    /**
     * The first ring of {type, coordinates:[[[lng,lat],...]]}, without a closing point that repeats
     * the first one.
     */
    static List<double[]> ring(JsonElement geometry) {
        List<double[]> points = new ArrayList<>();
        if (geometry == null || !geometry.isJsonObject()) return points;
        JsonElement coordinates = geometry.getAsJsonObject().get("coordinates");
        if (coordinates == null || !coordinates.isJsonArray() || coordinates.getAsJsonArray().size() == 0) {
            return points;
        }
        JsonElement first = coordinates.getAsJsonArray().get(0);
        if (!first.isJsonArray()) return points;
        for (JsonElement point : first.getAsJsonArray()) {
            if (!point.isJsonArray() || point.getAsJsonArray().size() < 2) return new ArrayList<>();
            JsonArray pair = point.getAsJsonArray();
            points.add(new double[] {pair.get(0).getAsDouble(), pair.get(1).getAsDouble()});
        }
        int last = points.size() - 1;
        if (last > 0 && same(points.get(0), points.get(last))) points.remove(last);
        return points;
    }

    static boolean isSimplePolygon(List<double[]> points) {
        int n = points.size();
        if (n < 3) return false;
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                if (same(points.get(i), points.get(j))) return false;
            }
        }
        for (int i = 0; i < n; i++) {
            double[] a = points.get(i);
            double[] b = points.get((i + 1) % n);
            for (int j = i + 1; j < n; j++) {
                boolean adjacent = j == i + 1 || (i == 0 && j == n - 1);
                if (adjacent) continue;
                if (segmentsMeet(a, b, points.get(j), points.get((j + 1) % n))) return false;
            }
        }
        // all vertices on one line: no area
        double twiceArea = 0;
        for (int i = 0; i < n; i++) {
            double[] p = points.get(i);
            double[] q = points.get((i + 1) % n);
            twiceArea += p[0] * q[1] - q[0] * p[1];
        }
        return twiceArea != 0;
    }

    /** Whether segments pq and rs share any point (crossing or touching). */
    private static boolean segmentsMeet(double[] p, double[] q, double[] r, double[] s) {
        double d1 = cross(r, s, p);
        double d2 = cross(r, s, q);
        double d3 = cross(p, q, r);
        double d4 = cross(p, q, s);
        if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0))) {
            return true;
        }
        return (d1 == 0 && within(r, s, p)) || (d2 == 0 && within(r, s, q))
                || (d3 == 0 && within(p, q, r)) || (d4 == 0 && within(p, q, s));
    }

    /** z of (b - a) x (c - a). */
    private static double cross(double[] a, double[] b, double[] c) {
        return (b[0] - a[0]) * (c[1] - a[1]) - (b[1] - a[1]) * (c[0] - a[0]);
    }

    /** For c on the line ab: whether it lies within the segment's box. */
    private static boolean within(double[] a, double[] b, double[] c) {
        return Math.min(a[0], b[0]) <= c[0] && c[0] <= Math.max(a[0], b[0])
                && Math.min(a[1], b[1]) <= c[1] && c[1] <= Math.max(a[1], b[1]);
    }

    private static boolean same(double[] a, double[] b) {
        return a[0] == b[0] && a[1] == b[1];
    }

    private static String string(JsonObject object, String member) {
        JsonElement value = object.get(member);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }
}
