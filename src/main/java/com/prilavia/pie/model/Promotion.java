/*
 * Describes one promotion: its term, whole-number bonus, current and expiry times, tips and active
 * flag.
 */
package com.prilavia.pie.model;

public class Promotion {
    public int id;

    public long currentTime;

    public long expireTime;

    public int term;

    public int bonus;

    public String description;

    public boolean active;

    public String tips;

    public String obtainBonusTips;

    /**
     * 租客签约生效后几天才能获取
     */
    public int day;
}
