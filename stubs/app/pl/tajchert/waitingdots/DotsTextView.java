package pl.tajchert.waitingdots;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Replacement for the waiting-dots library's view: a TextView whose start() makes its text end
 * in one, two, three and then no dots, in turn, while the view is attached.
 */
public class DotsTextView extends TextView {
    private static final long STEP_MILLIS = 400;
    private CharSequence baseText;
    private int dots;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            dots = (dots + 1) % 4;
            StringBuilder text = new StringBuilder(baseText);
            for (int i = 0; i < dots; i++) {
                text.append('.');
            }
            setText(text);
            postDelayed(this, STEP_MILLIS);
        }
    };

    public DotsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        baseText = getText();
        removeCallbacks(step);
        postDelayed(step, STEP_MILLIS);
    }
}
