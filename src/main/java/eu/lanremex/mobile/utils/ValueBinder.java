/*
 * Fills TextViews from a data object by reflection. Each view's resource entry name, such as
 * "postCode", becomes a getter name ("getPostCode"), which is invoked on the object. A non-empty
 * String result is passed through any filters registered under that name before being shown. The
 * constructor binds at once, so filters added afterwards with addFilter only take effect on a
 * later call to bind().
 */
package eu.lanremex.mobile.utils;

import android.content.res.Resources;
import android.util.Log;
import android.widget.TextView;

import eu.lanremex.mobile.utils.filters.AbstractFilter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Bind data values to appropriate TextView.
 */

public class ValueBinder {
    protected Object object;
    protected Resources resources;
    protected List<TextView> views;
    /**
     * Maps a view/property name to its filters, which are applied in insertion order. Names with
     * no entry are shown unfiltered.
     */
    protected HashMap<String, List<AbstractFilter>> dataFilters = new HashMap<>();

    public Object getObject() {
        return object;
    }

    public void setObject(final Object object) {
        this.object = object;
    }

    public Resources getResources() {
        return resources;
    }

    public void setResources(final Resources resources) {
        this.resources = resources;
    }

    public List<TextView> getViews() {
        return views;
    }

    public void setViews(final List<TextView> views) {
        this.views = views;
    }

    /**
     * Binding runs before any filter can be added, so this first pass shows raw values. The
     * object, resources and views must be non-null here.
     */
    public ValueBinder(Object obj, Resources res, List<TextView> views) {
        object = obj;
        resources = res;
        this.views = views;
        bind();
    }

    public HashMap<String, List<AbstractFilter>> getDataFilters() {
        return dataFilters;
    }

    public void setDataFilters(final HashMap<String, List<AbstractFilter>> dataFilters) {
        this.dataFilters = dataFilters;
    }

    /**
     * Bind the getter value of the data object to each view whose id name equals the field name.
     */
    public void bind() {
        for (TextView view : views) {
            bindValue(view);
        }
    }

    /**
     * Bind value to TextView.
     *
     * @param tv TextView.
     */
    private void bindValue(TextView tv) {
        // A view whose id is not a resource id makes getResourceEntryName throw
        // Resources.NotFoundException.
        String elementName = resources.getResourceEntryName(tv.getId());

        // Only methods declared by the object's own class are found, not inherited getters. A
        // missing getter leaves the view unchanged.
        Method method = getDeclaredMethod(object, getMethodName(elementName));
        if (method == null)
            return;
        try {

            // Getters that do not return String are only logged. A null or empty string leaves the
            // view's current text as it is.
            if (method.getReturnType().getName().equals("java.lang.String")) {
                String value = (String) method.invoke(object);
                if (value != null && !value.equals("")) {
                    tv.setText(getFilteredValue(value, elementName));
                }
            } else {
                Log.d("xxx", method.getReturnType().getName());
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    private String getMethodName(String fieldName) {
        // Upper-cases the first character, so "postCode" becomes "getPostCode". An empty name
        // would throw StringIndexOutOfBoundsException.
        return "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
    }

    private Method getDeclaredMethod(Object obj, String methodName) {
        try {
            return obj.getClass().getDeclaredMethod(methodName);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Reached when the lookup failed. The stack trace was printed but not rethrown.
        return null;
    }


    /**
     * Each filter receives the previous one's output. For example, TrimFilter then
     * CapitalizeFilter turns "  new york " into "New York".
     */
    public String getFilteredValue(String value, String propertyName) {
        List<AbstractFilter> filters = getDataFilters().get(propertyName);
        if (filters == null)
            return value;

        String filteredValue = value;

        for(AbstractFilter filter: filters) {
            filteredValue = filter.filter(filteredValue);
        }
        return filteredValue;
    }

    /**
     * Appends to any existing list for the name, so adding the same filter twice runs it twice.
     */
    public void addFilter(String propertyName, AbstractFilter filter) {
        List<AbstractFilter> filtersArray = dataFilters.get(propertyName);
        if (filtersArray == null)
            filtersArray = new ArrayList<>();

        filtersArray.add(filter);
        // The put is needed for a newly created list. For an existing list it stores the same
        // reference again.
        dataFilters.put(propertyName, filtersArray);
    }
}
