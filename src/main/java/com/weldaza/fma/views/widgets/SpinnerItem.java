/*
 * Holds a display name, an optional child list and an optional value, with no setters, forming the
 * tree that chained spinners walk.
 */
package com.weldaza.fma.views.widgets;

import java.util.Comparator;
import java.util.List;

/** Complex Object to hold nested dictionary items for use in an {@link android.widget.Adapter} */
public class SpinnerItem {
    private String name;
    private List<SpinnerItem> children;
    private Object value;

    public SpinnerItem(String name, List<SpinnerItem> children, Object value) {
        this.name = name;
        this.children = children;
        this.value = value;
    }

    public static Comparator<SpinnerItem> byName() {
        return new Comparator<SpinnerItem>() {
            @Override
            public int compare(SpinnerItem lhs, SpinnerItem rhs) {
                // Uses case-sensitive String ordering; a null name on either side throws
                // NullPointerException.
                return lhs.getName().compareTo(rhs.getName());
            }
        };
    }

    public String getName() {
        return name;
    }

    public List<SpinnerItem> getChildren() {
        return children;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        // ArrayAdapter displays this text, so the name is what each spinner row shows.
        return name;
    }

}
