/*
 * Builds an account/create request from a new user's details and turns each detail into a form
 * string.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class IDRegisterRequest extends IDRequest {

    private static final String EMAIL = "login";
    private static final String PASS = "pass";
    private static final String NAME = "name";
    private static final String HEIGHT = "height";
    private static final String WEIGHT = "weight";
    private static final String SEX = "sex";
    private static final String BIRTHDAY = "birthday";
    
    
    public IDRegisterRequest(String email, String password, String name, Integer height, Float weigth, boolean isMale, Date birthday, IDResponseListener responseListener) {
        super(responseListener);
        // The birthday is sent as a two-digit day, a two-digit month and a four-digit year
        // separated by dots, formatted in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
        // Sex is encoded as "0" for male and "1" for anything else.
        String sex = "1";
        if (isMale) sex = "0";
        
        httpBody = new HashMap<String, String>();
        
        httpBody.put(IDRegisterRequest.EMAIL, email);
        httpBody.put(IDRegisterRequest.PASS, password);
        httpBody.put(IDRegisterRequest.NAME, name);
        // Height and weight go through toString, so a null value throws NullPointerException, and
        // a weight of 72.5f is sent as "72.5".
        httpBody.put(IDRegisterRequest.HEIGHT, height.toString());
        httpBody.put(IDRegisterRequest.WEIGHT, weigth.toString());
        httpBody.put(IDRegisterRequest.SEX, sex);
        httpBody.put(IDRegisterRequest.BIRTHDAY, formatter.format(birthday));
        
    }
    
    @Override
    public String methodName() {
        return "account/create";
    }
}
