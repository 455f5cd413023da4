/*
 * Fetches the sign plan for the current city and runs a countdown over its promotions, publishing
 * the current promotion's remaining time, bonus, day, term and tips. checkSignPlan loads the plan,
 * and setSignPlan adjusts the promotion times and starts a chain in which countTime reposts itself
 * on the handler every 100 ms while isGoing is true. Each step and each fetched plan ends in tick,
 * which sends the remaining time and whole hours to CountDownEvent listeners. The public getters
 * reset their cached value to -1 or empty when the plan is absent, not a contract plan, or
 * switched off.
 */
package com.prilavia.pie.manager;

import android.os.Handler;

import com.driver.http.callback.GsonCallback;
import com.prilavia.pie.manager.event.CountDownEvent;
import com.prilavia.pie.manager.event.TabRefreshEvent;
import com.prilavia.pie.model.Promotion;
import com.prilavia.pie.model.SignPlan;
import com.prilavia.pie.utils.HttpUtil;

import okhttp3.Call;

public class SignActivityManager {
    private static SignActivityManager manager;

    private SignActivityManager() {
    }

    public static SignActivityManager getInstance() {
        if (manager == null) {
            manager = new SignActivityManager();
        }
        return manager;
    }

    private SignPlan signPlan = null;//签约计划
    /**
     * True while a countTime chain is scheduled; setSignPlan starts a chain only when this is
     * false, so at most one runs.
     */
    private boolean isGoing = false;
    //当前计时时间
    private long expireTime = -1;
    /**
     * -1 here, like empty tips, means there is no active promotion, and the getters return these
     * sentinels.
     */
    private int bonus = -1;
    private int day = -1;
    private int term = -1;
    private String tips = "";

    //倒计时
    Runnable timer = new Runnable() {
        @Override
        public void run() {
            countTime();
        }
    };

    /**
     * Bound to the Looper of the thread that first creates the singleton, so that thread must have
     * one; countTime runs on it.
     */
    private Handler handler = new Handler();

    //置空处理
    public void stopCountDown() {
        // Posted callbacks are not removed; the next countTime finds signPlan null, clears isGoing
        // and stops.
        signPlan = null;
        isGoing = false;
        expireTime = -1;
        bonus = -1;
        day = -1;
        term = -1;
        tips = "";
    }

    //外部获取term
    public int getTerm() {
        // Resetting the cached term here means a plan that was switched off or replaced no longer
        // reports the last counted value.
        if (signPlan == null || !"true".equals(signPlan.contractPlan) || !signPlan.onOff) {
            term = -1;
        }
        return term;
    }

    //外部获取tips
    public String getTips() {
        if (signPlan == null || !"true".equals(signPlan.contractPlan) || !signPlan.onOff) {
            tips = "";
        }
        return tips;
    }

    //外部获取bonus
    public int getBonus() {
        if (signPlan == null || !"true".equals(signPlan.contractPlan) || !signPlan.onOff) {
            bonus = -1;
        }
        return bonus;
    }

    //外部获取day
    public int getDay() {
        if (signPlan == null || !"true".equals(signPlan.contractPlan) || !signPlan.onOff) {
            day = -1;
        }
        return day;
    }

    //外部获取expireTime
    public long getExpireTime() {
        if (signPlan == null || !"true".equals(signPlan.contractPlan) || !signPlan.onOff) {
            expireTime = -1;
        }
        return expireTime;
    }

    /**
     * 获取当前城市的签约计划；needUpdateCityText 时首页显示刚设置的城市并重新加载
     */
    public void checkSignPlan(boolean needUpdateCityText) {
        if (needUpdateCityText) {
            TabRefreshEvent.getInstance().onRefresh(0);
        }
        HttpUtil.get(API.contractPlan()).execute(new GsonCallback<SignPlan>() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onError(int ret, int code, String msg) {
            }

            @Override
            public void onResponse(SignPlan signPlan) {
                // Both error callbacks are empty, so a failed request leaves the previous plan and
                // countdown unchanged.
                setSignPlan(signPlan);
                TabPopupManager.getInstance().setSignPlan(signPlan);
                // tick runs even when setSignPlan rejects the plan, so listeners get -1 when the
                // plan is missing, not a contract plan, or switched off.
                tick();
            }
        });
    }

    public void setSignPlan(final SignPlan signPlan) {
        this.signPlan = signPlan;
        if (this.signPlan == null || !"true".equals(this.signPlan.contractPlan) || !this.signPlan.onOff || this.signPlan.promotions == null || this.signPlan.promotions.size() <= 0) {
            isGoing = false;
            return;
        }
        // isGoing prevents a second tick chain. A plan set while one is running replaces
        // signPlan, gets the adjustment below, and the running chain picks it up.
        long term1Time = -1;
        // Term-2 times are rebased on the last term-1 time seen earlier in the list, because term
        // 2 is counted only after term 1 reaches a minute; e.g. term 1 at 3,600,000 and term 2 at
        // 5,400,000 leave term 2 with 1,800,000.
        for (Promotion promotion : this.signPlan.promotions) {
            if (promotion.term == 1) {
                term1Time = promotion.expireTime;
            } else if (promotion.term == 2) {
                promotion.expireTime -= term1Time;
            }
        }
        if (!isGoing) {
            isGoing = true;
            countTime();
        }
    }

    private void countTime() {
        if (this.signPlan == null || !"true".equals(this.signPlan.contractPlan) || !this.signPlan.onOff || this.signPlan.promotions == null || this.signPlan.promotions.size() <= 0) {
            isGoing = false;
            return;
        }
        for (Promotion promotion : this.signPlan.promotions) {
            // Promotions at or below one minute are skipped, so the first one above a minute is
            // the one counted down; a term-3 promotion at or below a minute publishes its values
            // with expireTime -1 and ends the chain.
            if (promotion.expireTime <= 1000 * 60) {
                if (promotion.term == 3) {
                    expireTime = -1;
                    bonus = promotion.bonus;
                    day = promotion.day;
                    term = promotion.term;
                    tips = promotion.tips;
                    isGoing = false;
                }
            } else {
                // The decrement is written back into the promotion, so the plan object itself
                // holds the remaining time from step to step.
                expireTime = (promotion.expireTime -= 100);
                bonus = promotion.bonus;
                day = promotion.day;
                term = promotion.term;
                tips = promotion.tips;
                break;
            }
        }
        tick();
        if (isGoing) {
            handler.postDelayed(timer, 100);
        }
    }

    //通知倒计时监听者（倒计时浮标、SignCountDownDialog）
    private void tick() {
        // Hours come from integer division, e.g. 5,400,000 ms gives 1 and -1 gives 0.
        CountDownEvent.getInstance().onTick(getExpireTime(), (int) (getExpireTime() / (1000 * 60 * 60)));
    }

    public boolean getSignActivityOnOff() {
        if (signPlan != null) {
            return signPlan.onOff;
        }
        return false;
    }

    public boolean getCityActivityOnOff() {
        if (signPlan != null) {
            return signPlan.cityOnOff;
        }
        return false;
    }

    public boolean isHouseShowCountDown() {
        // Unlike isShowCountDown this ignores the remaining times: any active contract plan with
        // promotions counts.
        if (signPlan == null || !"true".equals(signPlan.contractPlan) || !signPlan.onOff || signPlan.promotions == null || signPlan.promotions.size() <= 0) {
            return false;
        }
        return true;
    }

    public boolean isShowCountDown() {
        if (signPlan == null || !"true".equals(signPlan.contractPlan) || !signPlan.onOff || signPlan.promotions == null || signPlan.promotions.size() <= 0) {
            return false;
        }
        for (Promotion promotion : signPlan.promotions) {
            // True only while a term-2 promotion still has more than one minute left.
            if (promotion.term == 2 && promotion.expireTime > 1000 * 60) {
                return true;
            }
        }
        return false;
    }

    public void logout() {
        if (signPlan != null) {
            // Blanking contractPlan makes the getters return their sentinels and makes the next
            // countTime stop the chain before the refetch replaces the plan.
            signPlan.contractPlan = "";
            signPlan.promotions = null;
        }
        checkSignPlan(false);
    }
}
