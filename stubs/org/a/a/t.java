// Stand-in for the shrunk date type (org.a.a.t): a day, handed on to joda-time's LocalDate.
package org.a.a;

import org.joda.time.LocalDate;

public final class t {
    private final LocalDate date;

    private t(LocalDate date) {
        this.date = date;
    }

    /** Today. */
    public static t t_() {
        return new t(LocalDate.now());
    }

    /** The day of the year. */
    public int D() {
        return date.getDayOfYear();
    }

    /** The year. */
    public int z() {
        return date.getYear();
    }
}
