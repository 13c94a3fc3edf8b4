/*
 * Pages through a sorted list keyed by reversed 13-digit timestamps, limited to a begin..end time
 * window, then loads the chosen entries as beans of the given class. end's key maps to the lower
 * index endPos, which becomes the window start, and begin's key maps to beginPos, the last index.
 */
package net.taltevan.is1pay.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.taltevan.pigeon.flexobject.IFlexObjectFactory;
import net.taltevan.pigeon.list.ISortList;
import net.taltevan.pigeon.list.SortListObject;
import net.taltevan.pigeon.util.CommonTools;

public class PayUtils {

    //按时间排序（键为反转的时间戳），取得 begin 到 end 时间段内的对象，从 from 开始取 number 个
    public static <T> List<T> getObjects(ISortList list, Class<T> clazz, Date begin, Date end, int from, int number, IFlexObjectFactory flexObjectFactory) throws Exception {

        int beginPos = (int) list.getLessOrEqualPos(new SortListObject(CommonTools.getRevertComparableString(begin.getTime(), 13)));
        int endPos = (int) list.getLessOrEqualPos(new SortListObject(CommonTools.getRevertComparableString(end.getTime(), 13)));

        List<SortListObject> objs = list.getRange(endPos, 1);
        if (objs.size() == 0) {
            return new ArrayList<T>();
        }
        SortListObject obj = objs.get(0);
        // An entry whose key is below end's key lies outside the window, so the start moves one
        // forward.
        if (obj.getKey().compareTo(CommonTools.getRevertComparableString(end.getTime(), 13)) < 0) {
            endPos++;
        }
        int size = (int) list.getSize();
        objs = list.getRange(beginPos, 1);
        if (objs.size() == 0) {
            // With no entry at begin's position, the last list index becomes the window end.
            beginPos = size - 1;
        } else {
            SortListObject obj1 = objs.get(0);
            if (obj1.getKey().compareTo(CommonTools.getRevertComparableString(begin.getTime(), 13)) > 0) {
                beginPos--;
            }
        }
        // from counts from the window start. For example, endPos 3, from 2, beginPos 10 and number
        // 20 give from 5 and number 6, which covers indices 5 to 10.
        from = endPos + from;
        if (from > beginPos) {
            return new ArrayList<>();
        }
        if (from + number > beginPos + 1) {
            number = beginPos + 1 - from;
        }
        return CommonTools.getObjects(list, from, number, clazz, flexObjectFactory);
    }
}
