/*
 * Carries an info string, a single code string, two separate lists of LoyalityCode objects named
 * codes and chips, and a boxed Integer total, plus the inherited message. All fields are public
 * with setters and getters.
 */
package eu.lanremex.mobile.responses;

import eu.lanremex.mobile.entities.LoyalityCode;

import java.util.ArrayList;

public class LoyalityResponse extends AbstractResponse {

    public String info;
    /**
     * A plain string, distinct from the LoyalityCode objects held in the two lists.
     */
    public String code;
    public ArrayList<LoyalityCode> codes;
    /**
     * A separate list from codes; the class neither merges the two nor checks them for overlap.
     */
    public ArrayList<LoyalityCode> chips;
    /**
     * Boxed, so it is null when unset, and nothing here ties it to the size of either list.
     */
    public Integer total;

    public void setChips(ArrayList<LoyalityCode> chips) {
        this.chips = chips;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodes(ArrayList<LoyalityCode> codes) {
        this.codes = codes;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getTotal() {
        return total;
    }

    public String getInfo() {
        return info;
    }

    public String getCode() {
        return code;
    }

    public ArrayList<LoyalityCode> getCodes() {
        return codes;
    }

    public ArrayList<LoyalityCode> getChips() {
        return chips;
    }
}
