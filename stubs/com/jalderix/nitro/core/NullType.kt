// Stand-in for the Nitro core's NullType: JavaScript's null inside a variant.
package com.jalderix.nitro.core

data object NullType
