/*
 * Callback receiving a tapped UsersPedometerHistoryEntity row and its position in the list.
 */
package eu.lanremex.mobile.adapters.interfaces;

import eu.lanremex.mobile.db.entity.UsersPedometerHistoryEntity;

public interface StepsOnClickListener {

    void processOnClick(UsersPedometerHistoryEntity data, Integer position);
}
