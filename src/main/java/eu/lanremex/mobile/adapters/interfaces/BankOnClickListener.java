/*
 * Callback an adapter invokes with the tapped Bank and its list position.
 */
package eu.lanremex.mobile.adapters.interfaces;

import eu.lanremex.mobile.entities.Bank;

public interface BankOnClickListener {

    void processOnClick(Bank bank, Integer position);
}
