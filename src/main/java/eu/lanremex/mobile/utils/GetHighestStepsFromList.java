/*
 * Returns the largest step count found in a list of pedometer history entries.
 */
package eu.lanremex.mobile.utils;

import eu.lanremex.mobile.db.entity.UsersPedometerHistoryEntity;

import java.util.List;

/**
 * Class that return highest steps from list with this object.
 */

public class GetHighestStepsFromList {
    public int getSteps(List<UsersPedometerHistoryEntity> stepsEntityList) {
        // Because the maximum starts at zero, an empty list, or one with only zero or negative
        // counts, yields 0.
        int highestSteps = 0;
        for (UsersPedometerHistoryEntity entity : stepsEntityList) {
            if (highestSteps < entity.getSteps()) {
                highestSteps = entity.getSteps();
            }
        }
        return highestSteps;
    }
}
