package net.taltevan.is1pay.statistics;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IPlatformReports {
    Map<String, List<Point>> getTransactionLogReports(Date d1, Date d2, List<String> orders) throws Exception;

    Map<String, List<Point>> getTransactionLogReports(String month, Date d1, Date d2, List<String> orders) throws Exception;
}
