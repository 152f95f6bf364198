/*
 * Callback receiving the tapped OwnerButton; unlike the other listeners, it passes no position.
 */
package eu.lanremex.mobile.adapters.interfaces;

import eu.lanremex.mobile.entities.OwnerButton;

public interface OwnerButtonOnClickListener {

    void processOnClick(OwnerButton ownerButton);
}
