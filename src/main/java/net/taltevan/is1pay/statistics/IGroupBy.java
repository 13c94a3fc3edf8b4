/*
 * Maps an entry to the name of its group; this may throw.
 */
package net.taltevan.is1pay.statistics;

public interface IGroupBy<T> {
    public String getGroupName(T entry) throws Exception;
}
