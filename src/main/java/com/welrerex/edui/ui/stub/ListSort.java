/*
 * Comparator that treats every pair of objects as equal by always returning zero.
 */
package com.welrerex.edui.ui.stub;

import java.util.Comparator;

public class ListSort implements Comparator<Object> {



    @Override
    public int compare(Object obj1, Object obj2) {


        return 0;
    }

}
