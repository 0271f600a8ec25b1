/*
 * Callback that ElementAU fires after an upload-mode delete removes a file.
 */
package cn.obtarel.mobile.zht.element;

public interface ElementAUOnClickListener {

    void onClick();

}
