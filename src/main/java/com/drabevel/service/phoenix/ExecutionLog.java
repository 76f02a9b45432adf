package com.drabevel.service.phoenix;

import java.util.Date;

/**
 * Records one run window with its status, test, method, comment and an arbitrary context.
 */
public interface ExecutionLog {

    void log(Date start, Date end, Integer statusCode, String testId, String method, String comment,
             Object context);

}
