/*
 * Turns a flat list of catalog items into a three-level tree for chained spinners. Items are
 * grouped in nested hash maps keyed by type, then program, then payment occurrence. The maps are
 * then converted recursively into SpinnerItem lists, sorted by name at each level. Leaves carry
 * the CatalogItem as their value; inner nodes carry children and no value.
 */
package com.weldaza.fma.views.widgets;

import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a list of {@link SpinnerItem}'s organized by their type, program, and payment.
 */
public class SummaryTreeBuilder {
    private static Map<String, Object> buildMap(Map<String, Object> map,
                                                List<CatalogItem> items) {
        for (CatalogItem item : items) {
            putItem(map, item);
        }

        return map;
    }

    /**
     * Items (Class, Yoga, Monthly) and (Class, Yoga, Yearly) give one Class node holding Yoga,
     * which holds Monthly and Yearly.
     */
    public static List<SpinnerItem> buildTree(List<CatalogItem> items) {
        HashMap<String, Object> map = new HashMap<>();
        buildMap(map, items);
        return toItems(map);
    }

    /**
     * Creates a missing level on first use. The cast holds because only maps are ever stored at
     * the first two levels.
     */
    private static Map<String, Object> getOrCreateChild(Map<String, Object> map, String key) {
        Map<String, Object> child = (Map<String, Object>) map.get(key);

        if (child == null) {
            child = new HashMap<>();
            map.put(key, child);
        }

        return child;
    }

    private static void putItem(Map<String, Object> map, CatalogItem item) {
        map = getOrCreateChild(map, item.getType()); // type
        map = getOrCreateChild(map, item.getProgram()); // program
        // A later item with the same type, program and occurrence replaces the earlier one, so
        // only the last reaches the tree.
        map.put(item.getPaymentOccurrence(), item); // payment occurrence
    }

    private static List<SpinnerItem> toItems(HashMap<String, Object> map) {
        List<SpinnerItem> items = new ArrayList<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            SpinnerItem item;


            if (value instanceof Map) {
                // Nested maps become parents with children; leaves carry the CatalogItem as their
                // value.
                List<SpinnerItem> children = toItems((HashMap<String, Object>)value);
                item = new SpinnerItem(entry.getKey(), children, null);
            } else {
                item = new SpinnerItem(entry.getKey(), null, value);
            }

            items.add(item);
        }

        // sort by name
        if (items.size() > 1) {
            // byName throws NullPointerException if a null type, program or occurrence key has
            // siblings at its level.
            Collections.sort(items, SpinnerItem.byName());
        }

        return items;
    }
}
