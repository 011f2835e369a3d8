package com.welrerex.universallib.util;

public class NumberUtil {
    /**
     * Pads 0–9 to two digits, so 7 becomes "07"; all other numbers, negatives included, are
     * returned unchanged.
     */
    public static String convertNumberWith0(int number){
        if(number<10&&number>=0){
            return "0"+number;
        }else{
            return ""+number;
        }
    }
}
