/*
 * Indexes product listings and owned purchases by SKU in two hash maps. A lookup for an unknown
 * SKU returns null.
 */
package com.zaldenia.sdk.common.googlepay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owned purchases and product listings found by a v3 inventory query.
 */
public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public List<Purchase> getAllPurchases() {
        // Returns a new list, so callers may change it without touching the map. Its order follows
        // HashMap iteration and is not stable.
        return new ArrayList<>(mPurchaseMap.values());
    }
}
