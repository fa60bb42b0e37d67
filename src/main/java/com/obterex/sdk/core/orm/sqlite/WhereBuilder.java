/*
 * Builds an AND-joined clause with ? placeholders and a parallel list of argument strings, in the
 * form SQLiteDatabase's query and delete take them.
 */
package com.obterex.sdk.core.orm.sqlite;

import java.util.ArrayList;
import java.util.List;

/** A where clause whose values are bound as parameters. */
public final class WhereBuilder {

    private final StringBuilder clause = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().and(column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        if (clause.length() > 0) {
            clause.append(" AND ");
        }
        // The column is quoted but the operator is inserted as given; for example, and("id", ">",
        // 5) adds "id" > ? with argument "5".
        clause.append('"').append(column).append("\" ").append(op).append(" ?");
        // Booleans become 1 or 0 to match how DbManagerImpl stores them.
        args.add(value == null ? null : String.valueOf(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value));
        return this;
    }

    public String getClause() {
        return clause.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
