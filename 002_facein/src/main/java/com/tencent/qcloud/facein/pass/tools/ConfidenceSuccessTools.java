package com.tencent.qcloud.facein.pass.tools;

import java.util.List;

/**
 * 通过置信度的预判断方式.
 */
public class ConfidenceSuccessTools {

    /**
     * 根据列表判断是否成功.
     * @param confidences 置信度信息
     * @param successRate 成功率,范围在0-1之间
     * @param confidenceThreshold 置信度阀值
     * @return 是否是成功的
     */
    public static boolean success(List<Integer> confidences, float successRate, int confidenceThreshold) {
        // An empty or null list is never a success, so the rate check below never sees a zero
        // size.
        if(confidences == null || confidences.size() == 0)
            return false;

        int successCount = 0;
        for(int i : confidences) {
            if(i >= confidenceThreshold)
                successCount++;
        }

        // Inclusive comparison: with 10 values and rate 0.8, at least 8 must reach the threshold.
        return successRate * confidences.size() <= successCount;
    }
}
