/*
 * Empty open Serializable base; subclasses inherit it to become serializable.
 */
package com.ixsanex.minioption.model

import java.io.Serializable

open class BaseModel : Serializable
