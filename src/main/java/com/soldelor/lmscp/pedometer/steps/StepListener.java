package com.soldelor.lmscp.pedometer.steps;

/**
 * 걸음 감지 리스너
 */
public interface StepListener {
    /**
     * @param step 지난 이벤트 이후 새로 걸은 걸음수
     */
    void onStep(int step);
}
