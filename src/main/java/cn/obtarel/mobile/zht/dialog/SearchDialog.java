/*
 * Shows an inflated layout as a plain Dialog with the R.style.search_dialog theme and the
 * R.style.mystyle window animation. getView returns the view inflated in the constructor, so
 * callers can wire it before show.
 */
package cn.obtarel.mobile.zht.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import cn.obtarel.mobile.zht.R;

public class SearchDialog extends Dialog{
    private View mView;
    private int gravity;
    public SearchDialog(Context context,int layoutResID) {
        super(context,R.style.search_dialog);
        this.mView = LayoutInflater.from(context).inflate(layoutResID,null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which the framework calls on the first show.
        this.setContentView(mView);
        Window window = this.getWindow();
        // gravity is never assigned in this class, so 0 is passed.
        window.setGravity(gravity);//设置显示位置
        window.setWindowAnimations(R.style.mystyle);//设置动画
    }

    public View getView(){
        return mView;
    }
}
