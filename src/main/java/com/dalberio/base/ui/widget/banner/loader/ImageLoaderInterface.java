/*
 * Serializable loader that creates a View of type T, then displays any path object inside it.
 */
package com.dalberio.base.ui.widget.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);

}
