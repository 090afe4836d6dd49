/*
 * Hides the soft keyboard, either for a given view or for whichever view has focus in an activity.
 * The activity overload finds the focused view and passes it to the view overload, which hides the
 * keyboard and then clears that view's focus.
 */
package com.jaldator.app.tool;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * 隐藏指定EditText的软键盘
     * @param context 上下文
     * @param editText 需要隐藏键盘的输入框
     */
    public static void hideKeyboard(Context context, View editText) {
        if (context == null || editText == null) {
            return;
        }

        // 获取输入法管理器
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is hidden through the view's window token, and flag 0 adds no extra
        // conditions.
        if (imm != null) {
            // 隐藏软键盘
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

        // 清除焦点
        editText.clearFocus();
    }

    /**
     * 隐藏Activity中所有软键盘
     * @param activity 当前Activity
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }

        // 获取当前焦点视图
        View view = activity.getCurrentFocus();

        // When nothing in the activity has focus, the method does nothing.
        if (view != null) {
            hideKeyboard(activity, view);
        }
    }

}
