/*
 * Callback receiving a tapped FundraisingTargetEntity and its position as a primitive int.
 */
package eu.lanremex.mobile.adapters.interfaces;

import eu.lanremex.mobile.db.entity.FundraisingTargetEntity;

public interface BusinessOnClickListener {

    void processOnClick(FundraisingTargetEntity fundraisingTarget, int position);
}
