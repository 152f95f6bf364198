/*
 * Declares the single string-to-string transformation that every filter implements.
 */
package eu.lanremex.mobile.utils.filters;

interface FilterInterface {
    String filter(String value);
}
