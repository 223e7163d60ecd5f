/*
 * Shared constants: a bottom-centred gravity value and boxed Boolean true and false.
 */
package app.ui;

import android.view.Gravity;

public final class Constants {
    public static final Integer DEFAULT_GRAVITY = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    public static final Boolean FALSE_VALUE = false;
    public static final Boolean TRUE_VALUE = true;
}
