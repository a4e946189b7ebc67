// Stand-in for the Polyv video SDK media controller: the platform MediaController.
package com.easefun.polyvsdk.view;

import android.content.Context;
import android.widget.MediaController;

public class PopupMediaController extends MediaController {

    public PopupMediaController(Context context) {
        super(context);
    }
}
