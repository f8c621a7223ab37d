/*
 * Three market states; declaration order gives UP, NORMAL, DOWN ordinals 0, 1, 2.
 */
package com.ixsanex.minioption.enum_

enum class Market {
    UP, NORMAL, DOWN
}
