/*
 * Single-method callback that receives a UserDetails result.
 */
package eu.lanremex.mobile.requests.retrofit.interfaces;

import eu.lanremex.mobile.entities.UserDetails;

public interface AsyncUserDetailsResponse {

    void processData(UserDetails data);

}
