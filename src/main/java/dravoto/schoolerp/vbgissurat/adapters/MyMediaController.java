/*
 * A MediaController whose show(int) always passes 0 to the superclass, so any requested timeout is
 * ignored; a shown controller stays up until hide is called.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

public class MyMediaController extends MediaController {

    public MyMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    public MyMediaController(Context context) {
        super(context);
    }

    // Keeps the controller visible until hidden explicitly
    @Override
    public void show(int timeout) {
        super.show(0);
    }

}
