/*
 * Named statistic fed one entry at a time, whose result is a list of Points.
 */
package net.taltevan.is1pay.statistics;

import java.util.List;

public interface IStatSpec<T> {
    public String getName();
    public void add(T entry) throws Exception;
    List<Point> getResult();
}
