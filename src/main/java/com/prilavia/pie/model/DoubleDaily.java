/*
 * Serializable check-in summary with the total money and the number of signed-in days.
 */
package com.prilavia.pie.model;

import java.io.Serializable;

public class DoubleDaily implements Serializable {

    /****金额汇总  */
    public double money;

    /****签到天数  */
    public int signInDays;
}
