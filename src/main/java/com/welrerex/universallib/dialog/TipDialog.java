/*
 * Shows a themed confirmation dialog with a message and two buttons, each of which runs its
 * optional callback and then closes the dialog. Both constructors build the layout through
 * setContentView, which also fills tv_content, so setMessage works straight after construction.
 * Callers register callbacks through the two setters, set the text, then show the dialog.
 * requestCode and activity are only stored and handed back for the caller.
 */
package com.welrerex.universallib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welrerex.universallib.R;
import com.welrerex.universallib.util.DensityUtil;

public class TipDialog extends Dialog implements View.OnClickListener {
    PositiveButtonClickListener pl;
    NagativeButtonClickListener nl;
    TextView tv_content;
    Context context;
    Activity activity = null;


    private int requestCode = 0;

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public TipDialog(Context context){
        this(context,R.style.PicDialog);
        this.context = context;
        setContentView();
    }
    public void setMessage(String content){
        tv_content.setText(content);
    }
    public TipDialog(Context context, int theme){
        super(context, theme);
        this.context = context;
        setContentView();
    }

    public void setPositiveButtonClickListener(PositiveButtonClickListener pl){
        this.pl = pl;
    }
    public void setNagativeButtonClickListener(NagativeButtonClickListener nl){
        this.nl = nl;
    }

    /**
     * Inflates the dialog layout and routes both buttons to this dialog's onClick. It caps the
     * message width at two thirds of DensityUtil.getWidth(context), so a width of 1080 gives 720.
     * setMessage depends on tv_content being assigned here.
     */
    public void setContentView() {
        View v = LayoutInflater.from(context).inflate(R.layout.item_tip_dialog, null);
        v.findViewById(R.id.tv_tip_dialog_cancel).setOnClickListener(this);
        v.findViewById(R.id.tv_tip_dialog_sure).setOnClickListener(this);
        tv_content = (TextView) v.findViewById(R.id.tv_tip_dialog_content);
        tv_content.setWidth(DensityUtil.getWidth(context)*2/3);
        super.setContentView(v);
    }

    /**
     * Buttons are told apart by view id. The callback runs before the dialog closes, and dismiss
     * is skipped if the dialog is no longer showing. With no listener set, a button just closes
     * the dialog.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_tip_dialog_cancel){
            if(nl!=null){
                nl.onClick();
            }
            if(isShowing()){
                dismiss();
            }
        }else if(view.getId() == R.id.tv_tip_dialog_sure){
            if(pl!=null){
                pl.onClick();
            }
            if(isShowing()){
                dismiss();
            }
        }
    }
    public interface PositiveButtonClickListener{
        public void onClick();
    }
    public interface NagativeButtonClickListener{
        public void onClick();
    }
}
