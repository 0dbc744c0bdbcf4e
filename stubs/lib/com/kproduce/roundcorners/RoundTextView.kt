// Stand-in for RoundCorners (com.kproduce.roundcorners), which no registry here serves: the plain
// TextView under the library's name. The corner attributes are the library's own resources, which
// this app does not declare, so corners are square.
package com.kproduce.roundcorners

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

open class RoundTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs)
