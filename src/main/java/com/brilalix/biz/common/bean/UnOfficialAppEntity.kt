/*
 * Holds an app's package name and label as a value whose equality and hash both depend on the two
 * mutable fields, so changing either one changes how it compares and hashes.
 */
package com.brilalix.biz.common.bean

import com.brilalix.biz.common.utils.BaseEntity
import decoder.StringDecoder

data class UnOfficialAppEntity(
    var packageName: String,
    var label: String
) : BaseEntity() {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // A subclass instance passes this check, so equality is decided by the two fields alone.
        if (other !is UnOfficialAppEntity) {
            return false
        }
        val entity: UnOfficialAppEntity = other
        if (packageName != entity.packageName) {
            return false
        }
        return if (label != entity.label) {
            false
        } else true
    }

    override fun hashCode(): Int {
        var result = packageName.hashCode()
        // Multiplying by 31 makes the field order count, so swapped values usually hash
        // differently.
        result = result * 31 + label.hashCode()
        return result
    }


    override fun toString(): String {
        // The two fields are placed between decoded text fragments.
        return StringDecoder.decode(11903) + packageName + StringDecoder.decode(11904) + label + StringDecoder.decode(11905)
    }
}
