/*
 * Compound view that inflates item_duiplay_lift into itself and keeps its image and text children
 * so callers can fill them. setImageResource loads a URL asynchronously through the shared
 * Universal Image Loader instance, which must already be initialized, and setTextViewText sets the
 * caption. Both constructors do the same inflation, so the view behaves alike whether inflated
 * from XML or created in code.
 */
package com.welrerex.edui.ui.stub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.R;

public class LiftShow extends LinearLayout {

    ImageView imageView = null;
    TextView textView = null;

    public LiftShow(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_duiplay_lift, this);

        this.imageView = (ImageView) findViewById(R.id.iv_prize1);
        this.textView = (TextView) findViewById(R.id.tv_prize1);
    }
    public LiftShow(Context context){
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_duiplay_lift, this);

        this.imageView = (ImageView) findViewById(R.id.iv_prize1);
        this.textView = (TextView) findViewById(R.id.tv_prize1);
    }

    public void setImageResource(String url){
        ImageLoader.getInstance().displayImage(url, imageView);

    }
    public void setTextViewText(String text){
        this.textView.setText(text);
    }

}
