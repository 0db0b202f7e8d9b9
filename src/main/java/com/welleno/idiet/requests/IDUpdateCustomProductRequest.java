/*
 * Edits an existing custom product. It sends the same fields as the add request plus the product
 * id to food/update_custom. The shorter constructor forwards to the full one with an empty type,
 * so every instance posts all thirteen keys.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;

import java.util.HashMap;

public class IDUpdateCustomProductRequest extends IDRequest {
    
    private static final String NAME = "name";
    private static final String CAPACITY = "weight";
    private static final String CAPACITY_UNITS = "weight_units";
    private static final String CATEGORY_ID = "categoryId";
    private static final String PROTEINS = "protein";
    private static final String CARBS = "carbohydrate";
    private static final String FATS = "fat";
    private static final String CALORIES = "kcal";
    private static final String SORT_PRIORITY = "sortPriority";
    /**
     * Tells the server which stored product to change; the add request has no such key.
     */
    private static final String ID = "id";
    private static final String WATER_AMOUNT_PLUS = "waterAmountPlus";
    private static final String WATER_AMOUNT_MINUS = "waterAmountMinus";
    private static final String TYPE = "type";
    
    /**
     * Overload for callers without a type. It passes "" rather than null, so type is still sent,
     * as an empty value.
     */
    public IDUpdateCustomProductRequest(IDResponseListener responseListener, String name, String capacity, String units, String categoryID, String proteins, String carbs, String fats, String calories, String sortPriority, String id, String waterAmoutPlus, String waterAmountMinus) {
        this(responseListener, name, capacity, units, categoryID, proteins, carbs, fats, calories, sortPriority, id, waterAmoutPlus, waterAmountMinus, "");
    }           

    public IDUpdateCustomProductRequest(IDResponseListener responseListener, String name, String capacity, String units, String categoryID, String proteins, String carbs, String fats, String calories, String sortPriority, String id, String waterAmoutPlus, String waterAmountMinus, String type) {
        super(responseListener);
        
        // As in the add request, a new map is built and each string goes in unchanged. Numeric
        // fields must therefore already be text, and a null argument is stored as a null entry.
        this.httpBody = new HashMap<String, String>();
        this.httpBody.put(NAME, name);
        this.httpBody.put(CAPACITY, capacity);
        this.httpBody.put(CAPACITY_UNITS, units);
        this.httpBody.put(CATEGORY_ID, categoryID);
        this.httpBody.put(PROTEINS, proteins);
        this.httpBody.put(CARBS, carbs);
        this.httpBody.put(FATS, fats);
        this.httpBody.put(CALORIES, calories);
        this.httpBody.put(SORT_PRIORITY, sortPriority);
        // The id is the only value that separates this body from the add request's body. Passing
        // the wrong id changes a different product.
        this.httpBody.put(ID, id);
        this.httpBody.put(WATER_AMOUNT_MINUS, waterAmountMinus);
        this.httpBody.put(WATER_AMOUNT_PLUS, waterAmoutPlus);
        this.httpBody.put(TYPE, type);

    }

    @Override
    public String methodName() {
        return "food/update_custom";
    }
    
    @Override
    public boolean delayedData() {
        return true;
    }

}
