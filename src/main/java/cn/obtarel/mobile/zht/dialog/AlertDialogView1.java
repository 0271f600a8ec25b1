/*
 * Shows an inflated layout as an AlertDialog whose window position comes from a constructor
 * argument. The view is inflated at construction and returned by getView. onCreate sets it as
 * content, then applies the gravity and the R.style.mystyle animation.
 */
package cn.obtarel.mobile.zht.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import cn.obtarel.mobile.zht.R;

public class AlertDialogView1 extends AlertDialog {
    private View mView;
    private int style;
    private int animStyle;
    private int gravity;

    /**
     * Uses the R.style.dialog theme; the other constructors take the theme resource id from the
     * caller.
     */
    public AlertDialogView1(Context context, int layoutResID) {
        super(context, R.style.dialog);
        this.mView = LayoutInflater.from(context).inflate(layoutResID, null);
    }

    public AlertDialogView1(Context context, int layoutResID, int style) {
        super(context, style);
        this.mView = LayoutInflater.from(context).inflate(layoutResID, null);
    }

    public AlertDialogView1(Context context, int layoutResID, int style, int animStyle) {
        super(context, style);
        this.animStyle = animStyle;
        this.mView = LayoutInflater.from(context).inflate(layoutResID, null);
    }
    /**
     * gravity is passed to Window.setGravity, so give Gravity flags such as Gravity.TOP |
     * Gravity.CENTER_HORIZONTAL.
     */
    public AlertDialogView1(Context context,int layoutResID,int style,int animStyle,int gravity) {
        super(context,style);
        this.animStyle = animStyle;
        this.gravity = gravity;
        this.mView = LayoutInflater.from(context).inflate(layoutResID,null);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the inflated view replaces the alert's built-in content.
        this.setContentView(mView);
        Window window = this.getWindow();

        // Constructors without gravity leave it at 0, which is Gravity.NO_GRAVITY.
        window.setGravity(gravity);//设置显示位置
        window.setWindowAnimations(R.style.mystyle);//设置动画
    }

    /**
     * Returns the same view instance on every call, and it is available before the dialog is
     * shown.
     */
    public View getView() {
        return mView;
    }
}
