/*
 * Base activity that removes the window title bar; subclasses keep this only by calling
 * super.onCreate.
 */
package com.zeus.core.impl.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * 透明无标题栏的基础页面（透明主题在 AndroidManifest.xml 中设置）
 */
public class BaseTranslucentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and before any content is set; Android rejects window
        // feature requests made later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
