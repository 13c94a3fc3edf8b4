/*
 * Builds named series of Points from transaction logs between two dates, either platform-wide or
 * for one account, keyed by report name.
 */
package net.taltevan.is1pay.statistics;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IPlatformReports {
    Map<String, List<Point>> getTransactionLogReports(Date begin, Date end, List<String> reportNames) throws Exception;

    Map<String, List<Point>> getTransactionLogReports(String accountId, Date begin, Date end, List<String> reportNames) throws Exception;
}
