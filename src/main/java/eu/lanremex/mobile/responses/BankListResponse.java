/*
 * Holds the list of banks from a reply; getBanks returns null when the field is never set.
 */
package eu.lanremex.mobile.responses;

import eu.lanremex.mobile.entities.Bank;

import java.util.List;

public class BankListResponse extends AbstractResponse {

    private List<Bank> banks;

    public List<Bank> getBanks() {
        return banks;
    }
}
