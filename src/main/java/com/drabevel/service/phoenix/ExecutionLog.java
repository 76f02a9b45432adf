package com.drabevel.service.phoenix;

import java.util.Date;

/**
 * Records one run window with its status, team, environment and an arbitrary payload.
 */
public interface ExecutionLog {

    void log(Date start, Date end, Integer firstTestId, String status, String teamName, String environmentName,
             Object payload);

}
