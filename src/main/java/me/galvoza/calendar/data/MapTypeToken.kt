package me.galvoza.calendar.data

import L3.a_2

// Type token for reading JSON objects as maps
internal class MapTypeToken : a_2<Map<String, Any?>>()
