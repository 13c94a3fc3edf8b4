/*
 * Reads the inclusive position range begin..end of a sorted list in pages of up to 1000 objects,
 * though a final 1001 remaining are fetched together. Every object is fed to every spec, and then
 * each spec's result is collected under its name. Specs sharing a name overwrite one another in
 * the map.
 */
package net.taltevan.is1pay.statistics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.taltevan.pigeon.flexobject.IFlexObjectFactory;
import net.taltevan.pigeon.list.ISortList;
import net.taltevan.pigeon.util.CommonTools;

public class StatisticsUtils {
    public static <T> Map<String, List<Point>> getReport(ISortList sortList, int begin, int end, final Class<T> clazz
            , IFlexObjectFactory flexObjectFactory, List<IStatSpec<T>> specs) throws Exception {
        final int steps = 1000;
        for (int curPos = begin; curPos <= end;) {
            // For example, begin 0 and end 2500 give pages of 1000, 1000 and 501 covering
            // positions 2000 to 2500. If end is below begin, no page is read and each spec reports
            // on no entries.
            final int num = (end - curPos > steps) ? steps : (end - curPos + 1);
            final List<T> objs = CommonTools.getObjects(sortList, curPos, num, clazz, flexObjectFactory);
            for (T o : objs) {
                for (IStatSpec<T> spec : specs) {
                    spec.add(o);
                }
            }
            curPos += num;
        }
        final Map<String, List<Point>> result = new HashMap<String, List<Point>>();
        for (IStatSpec<T> spec : specs) {
            result.put(spec.getName(), spec.getResult());
        }
        return result;
    }
}
