/*
 * Shows a confirm dialog whose layout and view ids are looked up by name at runtime. It binds a
 * tip text, a title, cancel, confirm and "other" buttons, and a container that is hidden together
 * with the cancel button. Callers set texts, button listeners and visibility through setters, then
 * show the dialog. saveAccountPic draws the dialog's view into a screen-sized bitmap and writes it
 * as a PNG to the root of external storage.
 */
package com.sp.sdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sp.sdk.utils.XResourceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainDialog extends Dialog {
    private TextView mCancelText;
    private TextView mOther;
    private TextView mConfimText;
    private TextView mTipText;
    private TextView mTvTitle;
    /**
     * Hidden and shown together with the cancel button by setCancelIsGone.
     */
    private LinearLayout mLlOtt;

    public MainDialog(Context context) {
        // The style is found by the name "edit_dialog". The transparent window background lets
        // only the layout's own background show.
        super(context, XResourceUtil.getStyleId(context,"edit_dialog"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LayoutInflater inflater = LayoutInflater.from(context);
        View localView = inflater.inflate(XResourceUtil.
                        getLayoutId(context,"sp_select_confirm_dialog"),
                null);
        LinearLayout dialogView = localView.findViewById
                (XResourceUtil.getId(context,"dialog_view"));
        mTipText = localView.findViewById(XResourceUtil.getId(context,"tip_text"));
        mCancelText = localView.findViewById(XResourceUtil.getId(context,"cancel"));
        mConfimText = localView.findViewById(XResourceUtil.getId(context,"sure"));
        mOther = localView.findViewById(XResourceUtil.getId(context,"other"));
        mTvTitle = localView.findViewById(XResourceUtil.getId(context,"tv_title"));
        mLlOtt = localView.findViewById(XResourceUtil.getId(context,"ll_ott"));
        // By default neither the back key nor a touch outside closes the dialog; callers may
        // re-enable this after construction.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(dialogView, params);
    }


    /**
     * Same construction as the first constructor but with a style chosen by the caller; most ids
     * are resolved through the dialog's own context.
     */
    public MainDialog(Context context, int styleId) {
        super(context, styleId);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LayoutInflater inflater = LayoutInflater.from(context);
        View localView = inflater.inflate(XResourceUtil.getLayoutId(getContext(),"sp_select_confirm_dialog"), null);
        LinearLayout dialogView = localView.findViewById
                (XResourceUtil.getId(getContext(),"dialog_view"));
        mTipText = localView.findViewById(XResourceUtil.getId(getContext(),"tip_text"));
        mCancelText = localView.findViewById(XResourceUtil.getId(getContext(),"cancel"));
        mConfimText = localView.findViewById(XResourceUtil.getId(getContext(),"sure"));
        mOther = localView.findViewById(XResourceUtil.getId(getContext(),"other"));
        mTvTitle = localView.findViewById(XResourceUtil.getId(context,"tv_title"));
        mLlOtt = localView.findViewById(XResourceUtil.getId(context,"ll_ott"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(dialogView, params);
    }

    /**
     * This calls Dialog's own setOnCancelListener with a DialogInterface listener, not the
     * overload below that binds the cancel button.
     */
    public MainDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        this(context);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }


    public void setTitleText(String text){
        mTvTitle.setText(text);
    }
    public void setTipText(String text) {
        mTipText.setText(text);
    }

    public void setCancelText(String text) {
        mCancelText.setText(text);
    }

    public void setConfimText(String text) {
        mConfimText.setText(text);
    }

    public void setOtherText(String text) {
        mOther.setText(text);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        mConfimText.setOnClickListener(listener);
    }

    /**
     * This overload takes a View.OnClickListener and only handles clicks on the cancel button;
     * Dialog's cancel events are not affected.
     */
    public void setOnCancelListener(View.OnClickListener listener) {
        mCancelText.setOnClickListener(listener);
    }

    public void setOnOhterListener(View.OnClickListener listener) {
        mOther.setOnClickListener(listener);
    }

    /**
     * The cancel button and the ll_ott container always change visibility together.
     */
    public void setCancelIsGone(boolean isGone) {
        if (isGone) {
            mCancelText.setVisibility(View.GONE);
            mLlOtt.setVisibility(View.GONE);
        } else {
            mCancelText.setVisibility(View.VISIBLE);
            mLlOtt.setVisibility(View.VISIBLE);

        }
    }

    public void setOhterIsGone(boolean isGone) {
        if (isGone) {
            mOther.setVisibility(View.GONE);
        } else {
            mOther.setVisibility(View.VISIBLE);
        }
    }

    public void saveAccountPic(String name) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The bitmap has the size of the whole display, not of the view. The view draws from the
        // top-left, and the rest of the ARGB_8888 bitmap stays transparent.
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        // A null name becomes "null", and separators become "_", so the name cannot create
        // subdirectories.
        name = String.valueOf(name).replace('/', '_').replace(File.separatorChar, '_');
        // Example: name "abc" gives <external root>/sp_abc_<yyyyMMddHHmmss>.png. Two saves for the
        // same name in the same second write to the same path.
        String fileName = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/sp_" + name + "_" + format.format(date) + ".png";
        View dialogLayout = findViewById(XResourceUtil.getId(getContext(),"dialog_view"));
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The view draws only at its laid-out size, so a capture before the dialog has been shown
        // and laid out is empty.
        dialogLayout.draw(canvas);
        FileOutputStream fos;
        File file = new File(fileName);
        try {
            // If the file cannot be opened, the method logs and returns without telling the
            // caller.
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // PNG is lossless, so the quality argument has no effect, and the compress result is not
        // checked here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
