/*
 * Holds one plan's bonus, term, description, tips and active flag as plain fields.
 */
package com.prilavia.pie.model;

public class PlanDetail {
    public int id;
    public String bonus;
    public String term;
    public String description;
    public boolean active;
    public String tips;
    public String obtainBonusTips;
}
