/*
 * Accumulator: reset clears it, add feeds it entries, and getResult returns the aggregate.
 */
package net.taltevan.is1pay.statistics;

import java.math.BigDecimal;

public interface IStatFunction<T> {
    public void reset();
    public void add(final T t);
    public BigDecimal getResult();
}
