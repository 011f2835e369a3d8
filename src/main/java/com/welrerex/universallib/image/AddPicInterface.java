/*
 * Holds two callbacks: one asks for a picture to be picked, the other delivers the picked bitmap
 * with its file path.
 */
package com.welrerex.universallib.image;

import android.graphics.Bitmap;

public class AddPicInterface {
    public interface IAddPic {

        void addPic(Bitmap addBMap, String path);

    }

    public interface IStartGetPic {

        void startGetPic();

    }
}
