// Stand-in for xUtils 2's Selector (not served by any registry): which table rows a find reads.
package com.lidroid.xutils.db.sqlite;

public class Selector<T> {
    private final Class<T> type;
    private WhereBuilder where;

    private Selector(Class<T> type) {
        this.type = type;
    }

    public static <T> Selector<T> from(Class<T> type) {
        return new Selector<>(type);
    }

    public Selector<T> where(String column, String op, Object value) {
        where = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector<T> where(WhereBuilder builder) {
        where = builder;
        return this;
    }

    public Class<T> getEntityType() {
        return type;
    }

    public String getWhereSql() {
        return where == null ? null : where.getSql();
    }

    public String[] getWhereArgs() {
        return where == null ? null : where.getArgs();
    }
}
