/*
 * Fixed list of ten radius options from 5 to 1000 km. Each key is the kilometre count as text, and
 * its label puts a plus sign in front, e.g. key "50" shows as "+50 km". The labels are literals,
 * not resources, so they are not localized.
 */
package eu.lanremex.mobile.collections;

import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;

public class DistanceCollection {

    public static ArrayList<KeyValue> getCollection() {
        ArrayList<KeyValue> list = new ArrayList<>();

        list.add(new KeyValue("5",  "+5 km"));
        list.add(new KeyValue("10",  "+10 km"));
        list.add(new KeyValue("15",  "+15 km"));
        list.add(new KeyValue("20",  "+20 km"));
        list.add(new KeyValue("30",  "+30 km"));
        list.add(new KeyValue("50",  "+50 km"));
        list.add(new KeyValue("100",  "+100 km"));
        list.add(new KeyValue("200",  "+200 km"));
        list.add(new KeyValue("500",  "+500 km"));
        list.add(new KeyValue("1000",  "+1000 km"));

        return list;
    }
}
