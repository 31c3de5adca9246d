/*
 * Gson-mapped holiday country: its code, default language and available languages.
 */
package me.galvoza.calendar.data

import com.google.gson.annotations.SerializedName

class HolidayCountry(
    val code: String,
    @SerializedName("default_language") val defaultLanguage: String,
    val languages: List<String>,
)
