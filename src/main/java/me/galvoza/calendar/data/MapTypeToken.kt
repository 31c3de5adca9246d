package me.galvoza.calendar.data

import com.google.gson.reflect.TypeToken

// Type token for reading JSON objects as maps
internal class MapTypeToken : TypeToken<Map<String, Any?>>()
