/*
 * Declares a model type that has no fields or members.
 */
package com.ixsanex.minioption.model

class InterenstsListModel
