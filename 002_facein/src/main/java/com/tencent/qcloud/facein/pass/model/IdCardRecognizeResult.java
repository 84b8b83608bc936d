/*
 * Holds the ID card recognition reply as a list of per-card results read from result_list, and
 * decides success from the confidences in them. isSuccess checks the fields for the side the
 * caller names, using ConfidenceSuccessTools.success with the caller's rate and minThreshold.
 * getIdCardMessage returns the message of the first entry only.
 */
package com.tencent.qcloud.facein.pass.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.tencent.qcloud.facein.pass.model.assist.IdCardMessage;
import com.tencent.qcloud.facein.pass.model.assist.IdCardResult;
import com.tencent.qcloud.facein.pass.tools.ConfidenceSuccessTools;
import com.tencent.qcloud.network.logger.QCloudLogger;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IdCardRecognizeResult extends FaceInResult {
    private Logger logger = LoggerFactory.getLogger(IdCardRecognizeResult.class);

    @JSONField(name = "result_list")
    private List<IdCardResult> idCardResults;

    public List<IdCardResult> getIdCardResults() {
        return idCardResults;
    }

    public void setIdCardResults(List<IdCardResult> idCardResults) {
        this.idCardResults = idCardResults;
    }

    /**
     * Logs the whole result first. It returns true as soon as any non-null entry passes every
     * check for the chosen side. A non-zero code, a null or empty list, or entries that are all
     * null or have null messages give false.
     */
    public boolean isSuccess(float rate, int minThreshold, boolean faceSide) {
        QCloudLogger.debug(logger, toString());
        if (getCode() == 0 && idCardResults != null) {
            // For the front side, the name, ID and address confidences must each pass. For
            // example, an entry whose address confidence fails is skipped even if the other two
            // pass, and the loop moves on to the next entry.
            if (faceSide) {
                for (IdCardResult idCardResult : idCardResults) {
                    if (idCardResult != null) {
                        IdCardMessage idCardMessage = idCardResult.getIdCardMessage();
                        if (idCardMessage != null) {
                            if (ConfidenceSuccessTools.success(idCardMessage.getNameConfidence(), rate, minThreshold)
                                    && ConfidenceSuccessTools.success(idCardMessage.getIdConfidence(), rate, minThreshold)
                                    && ConfidenceSuccessTools.success(idCardMessage.getAddressConfidence(), rate, minThreshold)) {
                                return true;
                            }
                        }
                    }
                }
            } else {
                // For the back side, only the authority and valid-date confidences are checked.
                for (IdCardResult idCardResult : idCardResults) {
                    if (idCardResult != null) {
                        IdCardMessage idCardMessage = idCardResult.getIdCardMessage();
                        if (idCardMessage != null) {
                            if (ConfidenceSuccessTools.success(idCardMessage.getAuthorityConfidence(), rate,
                                    minThreshold) && ConfidenceSuccessTools.success(idCardMessage.getValidDateConfidence(), rate, minThreshold)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Looks only at the first entry. It returns null when the list is null or empty, or when that
     * first entry is null, even if later entries hold data.
     */
    public IdCardMessage getIdCardMessage() {
        if (idCardResults != null && !idCardResults.isEmpty()) {
            IdCardResult idCardResult = idCardResults.get(0);
            if (idCardResult != null) {
                return idCardResult.getIdCardMessage();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Appends the list's own text after the base text; a null list adds nothing.
        StringBuilder sb = new StringBuilder(super.toString());
        if (idCardResults != null) {
            sb.append(idCardResults.toString());
        }
        return sb.toString();
    }
}
