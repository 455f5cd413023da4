/*
 * Signing-plan settings; contractPlan is a string flag while the two switches are booleans.
 */
package com.prilavia.pie.model;

import java.util.List;

/**
 * 签约计划
 */
public class SignPlan {
    public boolean onOff;
    public boolean cityOnOff;
    public String contractPlan;     //"true" 表示开启
    public List<Promotion> promotions;
}
