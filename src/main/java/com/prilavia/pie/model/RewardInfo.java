/*
 * Pairs a reward's name with its amount, both kept as strings.
 */
package com.prilavia.pie.model;

public class RewardInfo {
    public String name;//名字
    public String amount;//金额
}
