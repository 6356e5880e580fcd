/*
 * Stand-in for the platform's QFilter: "=", "!=" and "in" on one property, and-ed with others.
 */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Rows are matched in memory, and only "=", "!=" and "in" are read, so any other compare throws
 * here, while the platform's QFilter also takes comparisons such as ">", "<" and "like".
 */
public class QFilter {

    private final String property;
    private final String compare;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String compare, Object value) {
        this.property = property;
        this.compare = compare;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject row) {
        Object actual = row.get(property);
        boolean match;
        if ("=".equals(compare)) {
            match = same(actual, value);
        } else if ("!=".equals(compare)) {
            match = !same(actual, value);
        } else if ("in".equals(compare)) {
            match = ((Collection<?>) value).stream().anyMatch(item -> same(actual, item));
        } else {
            throw new IllegalArgumentException("compare " + compare);
        }
        return match && ands.stream().allMatch(filter -> filter.test(row));
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return Objects.equals(a, b);
    }
}
