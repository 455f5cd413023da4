/*
 * Check-in state. DailyClickAdapter shows one row for each rewardList entry and marks the first
 * signInDays rows as done.
 */
package com.prilavia.pie.model;

import java.io.Serializable;
import java.util.List;

/**
 * 每日打卡
 */

public class DailyClickable implements Serializable {

    public boolean isSignIn;
    public int signInDays;
    public boolean isDouble;
    public List<String> rewardList;


}
