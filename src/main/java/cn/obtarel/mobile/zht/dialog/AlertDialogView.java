/*
 * Shows a layout as an AlertDialog anchored to the bottom of the screen. The layout is inflated in
 * the constructor, so getView can be used to find and wire child views before show. onCreate then
 * installs that view as the whole content and applies the R.style.mystyle window animation.
 */
package cn.obtarel.mobile.zht.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import cn.obtarel.mobile.zht.R;

public class AlertDialogView extends AlertDialog {
    private View mView;
    private int style;
    private int animStyle;

    public AlertDialogView(Context context, int layoutResID) {
        super(context, R.style.dialog);
        // A null parent means the layout_ attributes on the layout root are not applied.
        this.mView = LayoutInflater.from(context).inflate(layoutResID, null);
    }

    public AlertDialogView(Context context, int layoutResID, int style) {
        super(context, style);
        this.mView = LayoutInflater.from(context).inflate(layoutResID, null);
    }

    public AlertDialogView(Context context, int layoutResID, int style, int animStyle) {
        super(context, style);
        this.animStyle = animStyle;
        this.mView = LayoutInflater.from(context).inflate(layoutResID, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(mView);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);// 设置显示在底部
        window.setWindowAnimations(R.style.mystyle);//设置动画
    }

    public View getView() {
        return mView;
    }
}
