/*
 * Builds a guest email from a Gson JsonObject. A field is read only if it is a JSON primitive;
 * otherwise to, subject, body and method become empty and text and ics null, while copy is kept
 * only if it is an object.
 */
package me.galvoza.calendar.core

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

class GuestMail(
    val to: String,
    val subject: String,
    val body: String,
    val text: String?,
    val ics: String?,
    val method: String,
    val copy: JsonObject?,
) {
    companion object {
        private fun JsonObject.s(key: String): String? = (get(key) as? JsonPrimitive)?.asString

        fun parse(obj: JsonObject): GuestMail = GuestMail(
            to = obj.s("to") ?: "",
            subject = obj.s("subject") ?: "",
            body = obj.s("body") ?: "",
            text = obj.s("text"),
            ics = obj.s("ics"),
            method = obj.s("method") ?: "",
            copy = obj.get("copy") as? JsonObject,
        )
    }
}
