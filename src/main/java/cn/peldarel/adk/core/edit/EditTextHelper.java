/*
 * Places the caret after the last character by selecting at the text's length.
 */
package cn.peldarel.adk.core.edit;

import android.widget.EditText;

public class EditTextHelper {

    public static void moveCursorToEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }
}
