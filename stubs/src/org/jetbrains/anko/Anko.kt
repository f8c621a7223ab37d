// Stand-in for the three Anko view properties the app sets (Anko is not served by any registry).
package org.jetbrains.anko

import android.view.View
import android.widget.ImageView
import android.widget.TextView

var View.backgroundColor: Int
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(value) = setBackgroundColor(value)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(value) = setImageResource(value)
