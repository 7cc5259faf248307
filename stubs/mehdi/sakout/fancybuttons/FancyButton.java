package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** Stand-in for the FancyButtons library's button (not served): a plain Button with its text. */
public class FancyButton extends Button {

    /**
     * This stub is a plain Button, while FancyButton itself is a LinearLayout that draws its own
     * text, icon, border and corner radius.
     */
    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
