/*
 * Predicate deciding whether an entry takes part in a statistic.
 */
package net.taltevan.is1pay.statistics;

public interface IFilter<T> {
    boolean shouldInclude(T entry);
}
