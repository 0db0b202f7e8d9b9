/*
 * Builds the request that adds a user-defined food product. The constructor copies its twelve
 * string arguments into the inherited httpBody map under the server's field names. methodName
 * supplies the add_custom endpoint path, and delayedData returns true.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;

import java.util.HashMap;

public class IDSetCustomProductRequest extends IDRequest {
    
    /**
     * Form keys sent to the server. Capacity values go out as weight and weight_units, so these
     * constants, not the parameter names, decide the names on the wire.
     */
    private static final String NAME = "name";
    private static final String CAPACITY = "weight";
    private static final String CAPACITY_UNITS = "weight_units";
    private static final String CATEGORY_ID = "categoryId";
    private static final String PROTEINS = "protein";
    private static final String CARBS = "carbohydrate";
    private static final String FATS = "fat";
    private static final String CALORIES = "kcal";
    private static final String SORT_PRIORITY = "sortPriority";
    private static final String WATER_AMOUNT_PLUS = "waterAmountPlus";
    private static final String WATER_AMOUNT_MINUS = "waterAmountMinus";
    private static final String TYPE = "type";
    
    /**
     * Every argument is stored unchanged, so numbers must already be formatted as text. HashMap
     * accepts null values, so a null argument becomes a null entry rather than being left out.
     */
    public IDSetCustomProductRequest(IDResponseListener responseListener, String name, String capacity, String units, String categoryID, String proteins, String carbs, String fats, String calories, String sortPriority, String waterAmoutPlus, String waterAmountMinus, String type) {
        super(responseListener);
        
        // A fresh map replaces whatever httpBody held after the superclass constructor, so exactly
        // these twelve keys are sent.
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
        this.httpBody.put(WATER_AMOUNT_MINUS, waterAmountMinus);
        this.httpBody.put(WATER_AMOUNT_PLUS, waterAmoutPlus);
        this.httpBody.put(TYPE, type);

    }

    @Override
    public String methodName() {
        return "food/add_custom";
    }
    
    @Override
    public boolean delayedData() {
        return true;
    }

}
