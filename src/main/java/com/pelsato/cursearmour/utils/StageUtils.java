/*
 * Formats a stage for display, e.g. name "Ruin" with number 2 gives "Ruin (Stage 2)".
 */
package com.pelsato.cursearmour.utils;

import com.pelsato.cursearmour.models.CurseStage;

public class StageUtils {

    public static String getStageDisplayName(CurseStage stage) {
        return stage.getName() + " (Stage " + stage.getNumber() + ")";
    }
}
