/*
 * Holds three payment type codes as shared string constants.
 */
package eu.lanremex.mobile.models;

public class PaymentTypes {

    public static final String PROFORMA = "proforma";
    public static final String PAYU = "payu";
    public static final String COD = "cod";
}
